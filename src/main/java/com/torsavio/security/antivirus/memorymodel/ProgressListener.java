package com.torsavio.security.antivirus.memorymodel;

/**
 * Reports scan progress as a current value against a maximum, and reports how the scan ended.
 */
public interface ProgressListener {
    /**
     * Tell progress
     * @param progress current
     * @param max maximum
     */
    void onProgress(int progress, int max);

    /**
     * Scanning is cancelled
     */
    void onCancel();

    /**
     * Scanning is done
     */
    void onFinish();
}
