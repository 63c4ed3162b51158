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

    private static final Object wifiLock = new Object();
    /** The detector of the running Wi-Fi scan, null when none runs; each new scan gets a new one. */
    private static com.cyroza.engine.detect.WifiDetector wifiDetector;

    /**
     * Starts the Wi-Fi checks (a scan started while one runs joins it); the listener hears of them
     * on the main thread. Returns 0, or -1 when the scan could not start.
     */
    public static int scanWifi(Context context, AVLScanWifiListener listener) {
        synchronized (wifiLock) {
            if (wifiDetector == null) {
                wifiDetector = WifiScanHandler.newDetector(context.getApplicationContext());
            }
            return wifiDetector.start(new WifiScanHandler(wifiDetector, listener));
        }
    }

    public static void stopWifiScan() {
        com.cyroza.engine.detect.WifiDetector detector;
        synchronized (wifiLock) {
            detector = wifiDetector;
            wifiDetector = null;
        }
        if (detector != null) {
            detector.stop();
        }
    }

    static void onWifiScanEnded(com.cyroza.engine.detect.WifiDetector detector) {
        synchronized (wifiLock) {
            if (wifiDetector == detector) {
                wifiDetector = null;
            }
        }
    }
}
