package com.torsavio.security.antivirus.data.db.model.notificationcleaner;

import org.litepal.crud.DataSupport;

/**
 * An app's entry in the notification cleaner's white list; a white app's notifications are left
 * in the status bar.
 */
public class NotificationAppInfo extends DataSupport {
    /**
     * Has no getter here; LitePal fills it from its column.
     */
    private String packageName;
    private String appName;
    private boolean white;

    public boolean isWhite() {
        return white;
    }

    public String getAppName() {
        return appName;
    }
}
