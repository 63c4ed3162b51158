package com.cyroza.engine;

/**
 * Progress of a full scan of the installed apps (AVLEngine.scanAll), reported on the main thread.
 */
public interface AVLScanListener {
    void scanStart();

    void scanCount(int count);

    void scanSingleIng(String packageName, String appName, String virusName);

    void scanSingleEnd(AVLAppInfo appInfo);

    void scanFinished();

    void onCrash();

    void scanStop();
}
