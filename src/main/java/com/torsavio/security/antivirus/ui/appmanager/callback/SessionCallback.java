package com.torsavio.security.antivirus.ui.appmanager.callback;

import com.torsavio.security.antivirus.ui.appmanager.data.AppInfo;

import java.util.ArrayList;

/**
 * Progress of an AppSession, always called on the main thread.
 */
public interface SessionCallback {
    void onLoadStarted();

    void onLoadEntriesCompleted();

    void onRunningChanged(boolean runningChanged);

    void onReset();

    void onPackageSizeChanged(String packageName);

    /**
     * Also called when sizes were skipped for lack of usage access, but not when a pause cut the
     * pass short.
     */
    void onAllSizesComputed();

    void updateEntries(ArrayList<AppInfo> entries);
}
