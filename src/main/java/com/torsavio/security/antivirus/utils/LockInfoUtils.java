package com.torsavio.security.antivirus.utils;

import com.torsavio.security.antivirus.ui.applock.databases.bean.CommLockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockInfoUtils {

    public static List<CommLockInfo> removeDuplicatePackages(List<CommLockInfo> originList){
        HashMap<String,CommLockInfo> hs = new HashMap<>();
        for (CommLockInfo pi:originList){
            if(!hs.containsKey(pi.getPackageName())){
                hs.put(pi.getPackageName(),pi);
            }
        }
        List<CommLockInfo> newList = new ArrayList<>();
        for(Map.Entry<String,CommLockInfo> pi :hs.entrySet()){
            newList.add(pi.getValue());
        }
        return newList;
    }
}
