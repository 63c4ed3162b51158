package com.torsavio.security.antivirus.ui.appmanager.callback;

/**
 * Told when the session has loaded the installed apps and the list is filled.
 */
public interface AppLoadListener {
    /**
     * Called after the list is filled, so the list can be read here.
     */
    void onLoadCompleted();
}
