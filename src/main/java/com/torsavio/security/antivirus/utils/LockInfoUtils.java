/*
 * Collapses a list of lock records to one per package name, keeping the first record seen for each
 * name.
 */
package com.torsavio.security.antivirus.utils;

import com.torsavio.security.antivirus.ui.applock.databases.bean.CommLockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockInfoUtils {

    public static List<CommLockInfo> removeDuplicatePackages(List<CommLockInfo> originList){
        HashMap<String,CommLockInfo> byPackage = new HashMap<>();
        for (CommLockInfo info:originList){
            // The containsKey check keeps the earliest entry; a plain put would keep the last. All
            // records with a null name collapse into one.
            if(!byPackage.containsKey(info.getPackageName())){
                byPackage.put(info.getPackageName(),info);
            }
        }
        // Because the list is built from a HashMap, output order is unrelated to input order.
        List<CommLockInfo> newList = new ArrayList<>();
        for(Map.Entry<String,CommLockInfo> entry :byPackage.entrySet()){
            newList.add(entry.getValue());
        }
        return newList;
    }
}
