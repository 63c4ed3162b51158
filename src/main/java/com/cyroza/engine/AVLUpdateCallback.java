package com.cyroza.engine;

/**
 * Progress of a virus database download, reported on the main thread: progress 0..100, end code
 * below 0 on failure.
 */
public interface AVLUpdateCallback {
    void updateStart();

    void updateProgress(int progress);

    void updateEnd(int code);
}
