package com.torsavio.security.antivirus.ui.appmanager.callback;

/**
 * The list's host, told whenever a package is selected, deselected or removed.
 */
public interface AppListView {
    /**
     * Carries no package, so the host rereads the current state itself.
     */
    void onAppsStateChanged();
}
