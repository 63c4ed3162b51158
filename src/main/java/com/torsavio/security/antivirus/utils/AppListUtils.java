package com.torsavio.security.antivirus.utils;

import com.torsavio.security.antivirus.memorymodel.RunningAppInfo;
import com.torsavio.security.antivirus.ui.saver.SaverItem;

import java.util.ArrayList;
import java.util.List;

public class AppListUtils {

    /**
     * The saver's items as running apps to stop (each recommended and selected, size unknown).
     */
    public static List<RunningAppInfo> toAppInfoList(List<SaverItem> items) {
        List<RunningAppInfo> apps = new ArrayList<>();
        for (SaverItem item : items) {
            // Only the package name, name and icon come from the item. The other arguments are
            // empty, zero or null.
            apps.add(new RunningAppInfo(new int[0], 0, item.getPackageName(), item.getName(), 0,
                    item.getIcon(), null));
        }
        return apps;
    }
}
