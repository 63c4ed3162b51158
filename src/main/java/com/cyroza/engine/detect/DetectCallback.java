package com.cyroza.engine.detect;

/**
 * Called once when a detection run has ended (finished or stopped).
 */
interface DetectCallback {
    void onDone();
}
