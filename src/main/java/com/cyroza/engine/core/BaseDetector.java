package com.cyroza.engine.core;

import com.cyroza.engine.config.ConfigStore;
import com.cyroza.engine.detect.wifi.PrefStore;

/**
 * A detector of the engine. Its config sections are stored in the engine's preferences.
 */
public abstract class BaseDetector implements ConfigStore {
    private final Config config;

    protected BaseDetector(Config config) {
        this.config = config;
    }

    public abstract String getName();

    @Override
    public ScanContext getContext() {
        return config.getContext();
    }

    @Override
    public PrefStore getSection(String name) {
        // A new store per call; its file is "cyroza_" plus the section name.
        return new PrefStore(getContext(), name);
    }
}
