/*
 * Holds the installed apps for one screen and refreshes them in two passes on the loader looper:
 * first the entries, then each app's size. Entries are swapped on the main thread, and every
 * callback runs there too. Each callback is gated by active at the moment it runs, while resumed
 * is read on the loader thread between apps. rebuild gives a filtered, sorted view of the current
 * entries.
 */
package com.torsavio.security.antivirus.ui.appmanager.data;

import android.app.usage.StorageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.torsavio.security.antivirus.ui.appmanager.callback.AppFilter;
import com.torsavio.security.antivirus.ui.appmanager.callback.SessionCallback;
import com.torsavio.security.antivirus.utils.FormatUtils;
import com.torsavio.security.antivirus.utils.Logger;
import com.torsavio.security.antivirus.utils.PermissionUtils;
import com.torsavio.security.antivirus.utils.StorageStatsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The installed apps as one screen sees them. Each resume reloads them on the loader thread, then
 * computes their sizes (StorageStats from O on, only with usage access; the package manager's size
 * info before O). The callback hears every step on the main thread while the session is active.
 */
public class AppSession {
    private final SessionCallback callback;
    private final Context context;
    /**
     * Runs load on the looper passed in; with a background looper, the package queries and the
     * latch wait do not block the UI.
     */
    private final Handler loaderHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Passed unchanged to getInstalledApplications.
     */
    private final int flags;

    /**
     * Replaced as a whole, only on the main thread, and never changed in place.
     */
    private ArrayList<AppInfo> entries = new ArrayList<>();
    /**
     * Read when each posted step runs; false drops that step.
     */
    private volatile boolean active;
    /**
     * Written by the caller and read by the loader thread between apps; volatile makes a pause
     * visible there.
     */
    private volatile boolean resumed;

    public AppSession(SessionCallback callback, Context context, Looper looper, int flags) {
        this.callback = callback;
        this.context = context;
        this.loaderHandler = new Handler(looper);
        this.flags = flags;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Resuming loads the apps again, so installs and removals made meanwhile show up; pausing stops
     * the size pass after the current app.
     */
    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        if (resumed) {
            loaderHandler.post(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            });
        }
    }

    /**
     * All loaded apps, unfiltered and unsorted; empty until the first load completes.
     */
    public ArrayList<AppInfo> getAllEntries() {
        return entries;
    }

    /**
     * init runs once, then filterApp runs once per entry. The result is a new list holding the
     * same AppInfo objects, sorted by the comparator. With nothing loaded, it is empty.
     */
    public ArrayList<AppInfo> rebuild(AppFilter filter, Comparator<AppInfo> comparator) {
        filter.init();
        ArrayList<AppInfo> result = new ArrayList<>();
        for (AppInfo entry : entries) {
            if (filter.filterApp(entry.appInfo)) {
                result.add(entry);
            }
        }
        Collections.sort(result, comparator);
        return result;
    }

    private void load() {
        // Queued first on the main looper, so onLoadStarted runs before onLoadEntriesCompleted.
        postToCallback(new Runnable() {
            @Override
            public void run() {
                callback.onLoadStarted();
            }
        });
        final ArrayList<AppInfo> loaded = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(flags)) {
            loaded.add(new AppInfo(context, info, info.uid));
        }
        postToCallback(new Runnable() {
            @Override
            public void run() {
                // The new list replaces the old one on the main thread, so code there never sees a
                // half-filled list.
                entries = loaded;
                callback.onLoadEntriesCompleted();
            }
        });
        // From O on, other apps' sizes need usage access; without it the rows show no size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || PermissionUtils.hasUsageStatsAccessLegacy(context)) {
            for (final AppInfo entry : loaded) {
                // Checked before each app: a pause lets the current size finish, then returns, so
                // onAllSizesComputed is not posted.
                if (!resumed) {
                    return;
                }
                computeSize(entry);
                // One callback per app, sent after its sizes are set, so its row can show the new
                // text.
                postToCallback(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPackageSizeChanged(entry.appInfo.packageName);
                    }
                });
            }
        }
        postToCallback(new Runnable() {
            @Override
            public void run() {
                callback.onAllSizesComputed();
            }
        });
    }

    private void computeSize(final AppInfo entry) {
        try {
            List<StorageStats> statsList = StorageStatsUtils.getAllAppStorageStats(context, entry.appInfo.packageName);
            // A null list sends the entry down the package manager path.
            if (statsList == null) {
                computeLegacySize(entry);
                return;
            }
            long code = 0, data = 0, cache = 0;
            // All stats for the package are summed; for example, two entries with 4 MB and 6 MB of
            // app bytes give 10 MB of code.
            for (StorageStats stats : statsList) {
                code += stats.getAppBytes();
                data += stats.getDataBytes();
                cache += stats.getCacheBytes();
            }
            setSizes(entry, code, data, cache);
        } catch (Exception e) {
            Logger.error("AppSession", "size of " + entry.appInfo.packageName + ": " + e);
            synchronized (entry) {
                entry.sizeError = e.toString();
            }
        }
    }

    /**
     * Before O: the package manager's hidden size query, answered on a binder thread.
     */
    private void computeLegacySize(final AppInfo entry) throws InterruptedException {
        // The observer answers on another thread; the latch makes the loader thread wait for it.
        final CountDownLatch done = new CountDownLatch(1);
        context.getPackageManager().getPackageSizeInfo(entry.appInfo.packageName, new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                if (succeeded) {
                    // Example: dataSize 5 MB, externalDataSize 1 MB, cacheSize 2 MB and
                    // externalCacheSize 1 MB give a cache of 3 MB and data of 9 MB.
                    long cache = stats.cacheSize + stats.externalCacheSize;
                    setSizes(entry, stats.codeSize + stats.externalCodeSize,
                            stats.dataSize + stats.externalDataSize + cache, cache);
                } else {
                    entry.sizeError = "size query failed";
                }
                done.countDown();
            }
        });
        // After 10 seconds with no answer, the pass moves on with an error text; a later answer
        // can still set the sizes.
        if (!done.await(10, TimeUnit.SECONDS)) {
            entry.sizeError = "size query timed out";
        }
    }

    /**
     * Data bytes include the cache, as StorageStats counts them.
     */
    private void setSizes(AppInfo entry, long code, long data, long cache) {
        // Locked on the entry, as computeSize's error path is, so readers that lock it see all
        // four fields together.
        synchronized (entry) {
            entry.dataSize = data;
            entry.cacheSize = cache;
            // Example: 10 MB of code and 9 MB of data give a total of 19 MB.
            entry.totalSize = code + data;
            entry.sizeText = FormatUtils.formatBytesLocalized(context, entry.totalSize);
        }
    }

    private void postToCallback(final Runnable step) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the step runs, not when it is posted, so steps queued before
                // setActive(false) are dropped.
                if (active) {
                    step.run();
                }
            }
        });
    }
}
