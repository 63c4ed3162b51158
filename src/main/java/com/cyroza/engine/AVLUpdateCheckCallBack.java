package com.cyroza.engine;

/**
 * Progress of a virus database update check, reported on the main thread.
 */
public interface AVLUpdateCheckCallBack {
    void updateCheckStart();

    void updateCheckEnd(AVLCheckUpdate update);
}
