package com.torsavio.security.antivirus.data.repository;

import android.content.Context;

import com.torsavio.security.antivirus.data.db.model.notificationcleaner.NotificationInfo;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The notifications the cleaner holds, in memory and in the database (so they outlive the
 * process). Called from the listener's thread, the io scheduler and the main thread; listeners
 * run on the caller's thread. An entry is known by its notification id and package.
 */
public class NotificationRepository {
    /**
     * Created on first call under the class lock, so only one instance exists.
     */
    private static NotificationRepository instance;

    /**
     * Guarded by this; every read or change of it holds the lock.
     */
    private final List<NotificationInfo> notifications = new ArrayList<>();
    /**
     * Copy-on-write lists let listeners be added or removed while a notify loop runs, with no lock
     * held.
     */
    private final List<OnNotificationLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
    private final List<OnNotificationAddedListener> addedListeners = new CopyOnWriteArrayList<>();
    private final List<OnNotificationRemovedListener> removedListeners = new CopyOnWriteArrayList<>();

    private NotificationRepository() {
    }

    public static synchronized NotificationRepository getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationRepository();
        }
        return instance;
    }

    /** A copy, safe to walk while entries come and go. */
    public synchronized List<NotificationInfo> getNotifications() {
        return new ArrayList<>(notifications);
    }

    /** Adds the stored entries that are not in memory yet (after a restart); those in memory keep their PendingIntent. */
    public void refresh() {
        // The database is read outside the lock so other callers are not held up.
        List<NotificationInfo> stored = DataSupport.findAll(NotificationInfo.class);
        synchronized (this) {
            for (NotificationInfo info : stored) {
                // Matching is by id and package, so an entry already in memory wins over its
                // stored copy.
                if (indexOf(info) < 0) {
                    notifications.add(info);
                }
            }
        }
    }

    public void loadNotifications() {
        refresh();
        // Listeners run after the refresh, on the caller's thread.
        for (OnNotificationLoadedListener listener : loadedListeners) {
            listener.onNotificationLoaded();
        }
    }

    public void addNotification(NotificationInfo info) {
        synchronized (this) {
            // Appends without looking for an entry with the same id and package;
            // updateNotification does that check.
            notifications.add(info);
            info.save();
        }
        // Listeners are called outside the lock, so a slow listener does not block other threads.
        for (OnNotificationAddedListener listener : addedListeners) {
            listener.onNotificationAdded(info);
        }
    }

    /** Puts the entry in place of the one with the same id and package, or adds it. */
    public void updateNotification(NotificationInfo info) {
        synchronized (this) {
            int index = indexOf(info);
            if (index >= 0) {
                // The old row is deleted and the new one saved, so the stored row's LitePal id
                // changes. The position in the list is kept.
                notifications.remove(index).delete();
                notifications.add(index, info);
                info.save();
                // A replacement fires no listener; only a new entry does, through addNotification.
                return;
            }
        }
        addNotification(info);
    }

    public void removeNotification(NotificationInfo info) {
        synchronized (this) {
            int index = indexOf(info);
            // If nothing matches, there is no delete and no listener call.
            if (index < 0) {
                return;
            }
            notifications.remove(index).delete();
        }
        for (OnNotificationRemovedListener listener : removedListeners) {
            // Listeners get the argument, not the removed entry. The two share only the id and
            // package.
            listener.onNotificationRemoved(info);
        }
    }

    /**
     * The caller must hold the lock. This is a linear search, and the first match wins.
     */
    private int indexOf(NotificationInfo info) {
        for (int i = 0; i < notifications.size(); i++) {
            NotificationInfo entry = notifications.get(i);
            if (entry.getId() == info.getId() && entry.getTargetPackage().equals(info.getTargetPackage())) {
                return i;
            }
        }
        return -1;
    }

    public void addLoadedListener(OnNotificationLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeLoadedListener(OnNotificationLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    public void addAddedListener(OnNotificationAddedListener listener) {
        addedListeners.add(listener);
    }

    public void removeAddedListener(OnNotificationAddedListener listener) {
        addedListeners.remove(listener);
    }

    public void addRemovedListener(OnNotificationRemovedListener listener) {
        removedListeners.add(listener);
    }

    public void removeRemovedListener(OnNotificationRemovedListener listener) {
        removedListeners.remove(listener);
    }

    public interface OnNotificationLoadedListener {
        void onNotificationLoaded();
    }

    public interface OnNotificationAddedListener {
        void onNotificationAdded(NotificationInfo info);
    }

    public interface OnNotificationRemovedListener {
        void onNotificationRemoved(NotificationInfo info);
    }
}
