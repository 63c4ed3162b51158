/*
 * Process-wide record of selected package names, plus listeners that hear about each change.
 * selectPackage, deselectPackage and removePackage notify only when the selection actually
 * changes, so repeated calls stay silent. Listeners are called synchronously on the caller's
 * thread, in the order they registered.
 */
package com.torsavio.security.antivirus.ui.appmanager.data;

import android.content.Context;

import com.torsavio.security.antivirus.ui.appmanager.callback.PackageStateListener;

import java.util.ArrayList;

public class AppListManager {
    private static AppListManager instance;
    /**
     * Kept in selection order; contains and remove are linear scans.
     */
    private ArrayList<String> selectedPackages = new ArrayList<String>();
    private ArrayList<PackageStateListener> listeners = new ArrayList<PackageStateListener>();

    private AppListManager() {
    }

    /**
     * Created lazily on the first call; the Context argument is not stored.
     */
    public static AppListManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppListManager();
        }

        return instance;
    }

    public boolean isSelected(String packageName) {
        return selectedPackages.contains(packageName);
    }

    public void addListener(PackageStateListener listener) {
        // A listener already present is not added a second time, so one event reaches each
        // listener once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PackageStateListener listener) {
        if (!listeners.remove(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * A package already selected produces no callbacks.
     */
    public void selectPackage(String packageName) {
        if (!selectedPackages.contains(packageName)) {
            selectedPackages.add(packageName);
            for (PackageStateListener listener : listeners) {
                listener.onPackageSelected(packageName);
            }
        }
    }

    public void deselectPackage(String packageName) {
        if (selectedPackages.contains(packageName)) {
            selectedPackages.remove(packageName);
            for (PackageStateListener listener : listeners) {
                listener.onPackageDeselected(packageName);
            }
        }
    }

    /**
     * Fires onPackageRemoved only for a package that was selected; for others it does nothing.
     */
    public void removePackage(String packageName) {
        if (selectedPackages.contains(packageName)) {
            selectedPackages.remove(packageName);
            for (PackageStateListener listener : listeners) {
                listener.onPackageRemoved(packageName);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change the selection without any
     * listener being told.
     */
    public ArrayList<String> getSelectedPackages() {
        return selectedPackages;
    }
}
