package com.torsavio.security.antivirus.memorymodel;

/**
 * Reports the progress of a kill run as the total against what is left, and reports when it starts
 * and ends.
 */
public interface ProgressListener {
    /**
     * Tell progress
     * @param total memory of all the apps of the run
     * @param remaining memory of the apps not killed yet
     */
    void onProgress(int total, int remaining);

    /**
     * Killing has started
     */
    void onStart();

    /**
     * Killing is done
     */
    void onFinish();
}
