/*
 * A static, process-wide holder that the scan page writes and the stopping page reads; the list is
 * stored as given, so both sides share the same list.
 */
package com.torsavio.security.antivirus.ui.saver;

import com.torsavio.security.antivirus.memorymodel.RunningAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps chosen on the saver's scan page, handed on to the page that stops them.
 */
public class SaverSelection {
    private static List<RunningAppInfo> selectedApps = new ArrayList<>();
    private static int selectedCount;

    public static void setSelectedApps(List<RunningAppInfo> apps) {
        selectedApps = apps;
        // The count starts as the list size but can be changed on its own through
        // setSelectedCount.
        selectedCount = apps.size();
    }

    public static List<RunningAppInfo> getSelectedApps() {
        return selectedApps;
    }

    public static void setSelectedCount(int count) {
        selectedCount = count;
    }

    public static int getSelectedCount() {
        return selectedCount;
    }

    public static void clearSelection() {
        // Only the list is reset; selectedCount keeps its last value.
        selectedApps = new ArrayList<>();
    }
}
