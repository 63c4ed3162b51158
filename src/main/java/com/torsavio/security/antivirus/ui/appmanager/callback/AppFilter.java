package com.torsavio.security.antivirus.ui.appmanager.callback;

import android.content.pm.ApplicationInfo;

/**
 * Decides which installed apps a session rebuild keeps; init runs once before each rebuild.
 */
public interface AppFilter {
    void init();

    /**
     * true keeps the app. Called once for each loaded app, after init.
     */
    boolean filterApp(ApplicationInfo info);
}
