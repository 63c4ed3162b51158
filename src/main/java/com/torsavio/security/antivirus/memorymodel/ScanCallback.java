package com.torsavio.security.antivirus.memorymodel;

/**
 * Callbacks arrive as onStart, then onAppFound once per app, then onFinished.
 */
public interface ScanCallback {
    /**
     * 扫描开始回调
     */
    void onStart();

    /**
     * 一个App扫描完成回调
     */
    void onAppFound(RunningAppInfo info);

    /**
     * 扫描结束回调
     */
    void onFinished();
}
