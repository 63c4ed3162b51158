package com.cyroza.engine;

/**
 * Results of a Wi-Fi scan (AVLEngine.scanWifi), reported on the main thread. Result codes: 0 clean,
 * 2 found, -1 not checked (Wi-Fi off or no address).
 */
public interface AVLScanWifiListener {
    void onScanStart();

    void onWifiStateResult(boolean wifiEnabled, boolean connected, int securityType);

    void onARPResult(int result);

    /**
     * Gets the result of the HTTP probe check, passed on from the detector's onHttpDone.
     */
    void onMITMAttackpResult(int result);

    void onEvilDeviceResult(int result);

    void onScanFinished();

    void onScanStop();
}
