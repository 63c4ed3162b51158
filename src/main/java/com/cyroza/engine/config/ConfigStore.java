package com.cyroza.engine.config;

import android.content.Context;

import com.cyroza.engine.detect.wifi.PrefStore;

/**
 * Gives a check its context and the named sections where it keeps values between runs.
 */
public interface ConfigStore {
    Context getContext();

    /**
     * BaseDetector returns a new PrefStore for each call, backed by the section's own file.
     */
    PrefStore getSection(String name);
}
