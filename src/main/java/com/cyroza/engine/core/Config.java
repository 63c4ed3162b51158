package com.cyroza.engine.core;

/**
 * What a detector is created with: the context it runs in.
 */
public class Config {
    private final ScanContext context;

    public Config(ScanContext context) {
        this.context = context;
    }

    public ScanContext getContext() {
        return context;
    }
}
