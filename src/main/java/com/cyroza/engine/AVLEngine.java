package com.cyroza.engine;

import android.content.Context;

/**
 * The engine's entry points: app scan, virus database update and Wi-Fi scan.
 * Work in progress: issues 4 (scan), 5 (update) and 6 (Wi-Fi) fill these in.
 */
public class AVLEngine {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    // ---- app scan (issue 4) ----

    public static void setCloudScanEnabled(boolean enabled) {
    }

    public static int scanAll(Context context, AVLScanListener listener, int type) {
        return -1;
    }

    public static void stopScan(Context context) {
    }

    public static String[] getDescriptionByVirusName(Context context, String virusName) {
        return null;
    }

    // ---- virus database update (issue 5) ----

    public static int checkUpdate(AVLUpdateCheckCallBack callBack) {
        return -1;
    }

    public static int update(AVLUpdateCallback callback) {
        return -1;
    }

    public static void stopUpdate() {
    }

    public static String getVirusDatabaseVersion() {
        return "";
    }

    // ---- Wi-Fi scan (issue 6) ----

    public static int scanWifi(Context context, AVLScanWifiListener listener) {
        return -1;
    }

    public static void stopWifiScan() {
    }
}
