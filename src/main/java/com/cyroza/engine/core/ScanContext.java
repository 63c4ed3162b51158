package com.cyroza.engine.core;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context the engine's detectors run in: the app's context, wrapped.
 */
public class ScanContext extends ContextWrapper {
    public ScanContext(Context base) {
        super(base);
    }
}
