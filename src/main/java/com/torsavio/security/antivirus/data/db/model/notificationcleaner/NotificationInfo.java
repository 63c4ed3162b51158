package com.torsavio.security.antivirus.data.db.model.notificationcleaner;

import android.app.PendingIntent;

import org.litepal.crud.DataSupport;

/**
 * A notification the cleaner took from the status bar. The notification's own id is kept in
 * notificationId (LitePal owns the "id" column); the PendingIntent is not stored, so it is lost
 * once the entry is read back after a restart.
 */
public class NotificationInfo extends DataSupport {
    private int notificationId;
    private String targetPackage;
    private String tag;
    private long postTime;
    private String notificationTitle;
    private String contentText;

    /**
     * Not among the stored columns. It is null for entries read back from the database.
     */
    public PendingIntent pendingIntent;

    /**
     * LitePal needs a no-argument constructor to build rows read back from the database.
     */
    public NotificationInfo() {
    }

    public NotificationInfo(int id, String targetPackage, String tag, long postTime, String title, String contentText) {
        this.notificationId = id;
        this.targetPackage = targetPackage;
        this.tag = tag;
        this.postTime = postTime;
        this.notificationTitle = title;
        this.contentText = contentText;
    }

    /**
     * Returns the notification's own id, not LitePal's row id.
     */
    public int getId() {
        return notificationId;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getContentText() {
        return contentText;
    }

    public long getPostTime() {
        return postTime;
    }
}
