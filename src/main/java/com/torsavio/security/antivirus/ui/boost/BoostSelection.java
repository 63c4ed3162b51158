package com.torsavio.security.antivirus.ui.boost;

import com.torsavio.security.antivirus.memorymodel.RunningAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The running apps chosen on the boost screen, handed from the scan to the kill.
 */
public class BoostSelection {
    private static final BoostSelection INSTANCE = new BoostSelection();

    /**
     * A single list for the whole process, empty until setApps.
     */
    private List<RunningAppInfo> apps = new ArrayList<>();

    public static BoostSelection getInstance() {
        return INSTANCE;
    }

    public void setApps(List<RunningAppInfo> apps) {
        // Kept as given, not copied, so later changes by the caller show here.
        this.apps = apps;
    }

    public List<RunningAppInfo> getApps() {
        return apps;
    }
}
