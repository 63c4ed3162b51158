package com.torsavio.security.antivirus.memorymodel;

/**
 * Callbacks arrive as onScanStart, then onAppFound once per app, then onScanFinished.
 */
public interface ScanCallback {
    /**
     * 扫描结束回调
     */
    void onScanFinished();

    /**
     * 一个App扫描完成回调
     */
    void onAppFound(RunningAppInfo info);

    /**
     * 扫描开始回调
     */
    void onScanStart();
}
