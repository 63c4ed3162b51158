package com.torsavio.security.antivirus.ui.appmanager.callback;

import com.torsavio.security.antivirus.ui.appmanager.data.AppInfo;

/**
 * Hears a tap on one row of the app list.
 */
public interface AppItemClickListener {
    /**
     * Called with the entry of the row that was tapped.
     */
    void onItemClick(AppInfo appInfo);
}
