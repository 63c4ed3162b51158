package com.torsavio.security.antivirus.ui.appmanager.callback;

/**
 * Hears changes of the selection kept by AppListManager.
 */
public interface PackageStateListener {
    void onPackageSelected(String packageName);

    void onPackageDeselected(String packageName);

    /**
     * Each call names the one package whose state changed.
     */
    void onPackageRemoved(String packageName);
}
