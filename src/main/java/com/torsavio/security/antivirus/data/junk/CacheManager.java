/*
 * Process-wide hub for junk cleaning that owns six result lists, each tied to its own scanner, and
 * tracks the byte total of the selected items. Callers start the six scans separately and poll
 * isReady until all scanners report finished. They then read the lists, keep the total in step
 * with selection changes, and run clearEntries to delete the selected items. clearAll must run
 * before a fresh round of scans so that lists, scanner state and the total start from empty.
 */
package com.torsavio.security.antivirus.data.junk;

import android.content.Context;

import com.torsavio.security.antivirus.data.junk.ad.AdCacheScanner;
import com.torsavio.security.antivirus.data.apk.ApkScanner;
import com.torsavio.security.antivirus.data.junk.app.AppCacheScanner;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.data.junk2.JunkListener;
import com.torsavio.security.antivirus.data.junk.dircache.DirCacheScanner;
import com.torsavio.security.antivirus.data.residual.ResidualScanner;
import com.torsavio.security.antivirus.data.junk.residue.ResidueCacheScanner;

import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;

public class CacheManager {
    public static final String TAG = "a";
    /**
     * Read once, when the singleton is first built, so the scanners keep the application context
     * of the first getInstance call even though later calls overwrite appContext.
     */
    private Context context = appContext;
    private long totalSize = 0L;
    private List<JunkItem> appCacheList = new LinkedList<>();
    private List<JunkItem> appDataList = new LinkedList<>();
    private List<JunkItem> apkList = new LinkedList<>();
    private List<JunkItem> adFileList = new LinkedList<>();
    private List<JunkItem> fileList = new LinkedList<>();
    private List<JunkItem> extraList = new LinkedList<>();

    /**
     * Each scanner is built around one of the lists above; the getters below return these same
     * list objects, not copies.
     */
    private AppCacheScanner appCacheScanner = new AppCacheScanner(this.context, appCacheList);
    private ResidualScanner appDataScanner = new ResidualScanner(this.context, appDataList);
    private AdCacheScanner adCacheScanner = new AdCacheScanner(this.context, adFileList);
    private ApkScanner apkScanner = new ApkScanner(this.context, apkList);
    private DirCacheScanner fileScanner = new DirCacheScanner(this.context, fileList);
    private ResidueCacheScanner extraScanner = new ResidueCacheScanner(this.context, extraList);

    private static class SingletonHolder {
        /**
         * Built lazily when SingletonHolder is first touched, which only getInstance does, after
         * it has set appContext.
         */
        public static CacheManager instance = new CacheManager();
    }

    private CacheManager() {
    }

    private static Context appContext;

    public static CacheManager getInstance(Context context) {
        // Stores the application context rather than the caller's, so an Activity passed in is not
        // what the static field keeps.
        appContext = context.getApplicationContext();
        return SingletonHolder.instance;
    }

    /**
     * Puts all six lists, every scanner and the total back to the empty state expected before a
     * new round of scans.
     */
    public void clearAll() {
        appCacheList.clear();
        appDataList.clear();
        apkList.clear();
        adFileList.clear();
        fileList.clear();
        extraList.clear();
        appCacheScanner.reset();
        appDataScanner.reset();
        apkScanner.reset();
        adCacheScanner.reset();
        extraScanner.reset();
        fileScanner.reset();
        totalSize = 0L;
    }

    public Disposable scanAppCaches(JunkListener listener) {
        return appCacheScanner.scan(listener);
    }

    public Disposable scanAppData(JunkListener listener) {
        return appDataScanner.scan(listener);
    }

    public Disposable scanAdCaches(JunkListener listener) {
        return adCacheScanner.scan(listener);
    }

    public Disposable scanApks(JunkListener junkListener) {
        return apkScanner.scan(junkListener);
    }

    public Disposable scanFiles(JunkListener listener) {
        return fileScanner.scan(listener);
    }

    public Disposable scanExtra(JunkListener listener) {
        return extraScanner.scan(listener);
    }

    /**
     * True only when every one of the six scanners reports finished.
     */
    public boolean isReady() {
        return this.adCacheScanner.isFinished() && this.appCacheScanner.isFinished()
                && this.appDataScanner.isFinished() && this.fileScanner.isFinished()
                && this.apkScanner.isFinished() && this.extraScanner.isFinished();
    }

    public List<JunkItem> getAppCacheList() {
        return appCacheList;
    }

    public List<JunkItem> getAppDataList() {
        return appDataList;
    }

    public List<JunkItem> getApkList() {
        return apkList;
    }

    public List<JunkItem> getAdFileList() {
        return adFileList;
    }

    public List<JunkItem> getFileList() {
        return fileList;
    }

    public List<JunkItem> getExtraList() {
        return extraList;
    }

    /**
     * Sums the selected items of all six lists.
     */
    public void updateTotalSize() {
        long total = 0;
        for (JunkItem item : appCacheList) {
            if (item.isSelected()) {
                total += item.getSize();
            }
        }

        for (JunkItem item : appDataList) {
            if (item.isSelected()) {
                total += item.getSize();
            }
        }

        for (JunkItem item : apkList) {
            if (item.isSelected()) {
                total += item.getSize();
            }
        }

        for (JunkItem item : adFileList) {
            if (item.isSelected()) {
                total += item.getSize();
            }
        }
        for (JunkItem item : fileList) {
            if (item.isSelected()) {
                total += item.getSize();
            }
        }

        for (JunkItem item : extraList) {
            if (item.isSelected()) {
                total += item.getSize();
            }
        }

        // Overwrites the running total, discarding any drift left by adjustTotalSize calls.
        this.totalSize = total;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    /**
     * Incremental form of updateTotalSize for one toggle: pass true when the item becomes selected
     * and false when it is deselected. Example: with a total of 300, deselecting an item of 100
     * and passing false gives 200. A double call, or a call without a matching selection change,
     * leaves the total out of step until updateTotalSize runs.
     */
    public void adjustTotalSize(JunkItem junkItem, boolean adjust) {
        if (adjust) {
            totalSize += junkItem.getSize();
        } else {
            totalSize -= junkItem.getSize();
        }

    }

    /**
     * Deletes an item's data only when it is selected; the item stays in its list and the total
     * does not change.
     */
    public void clearEntry(JunkItem junkItem) {
        if (junkItem.isSelected()) {
            junkItem.clean();
        }
    }

    /**
     * Visits all six lists in order, cleaning each selected item synchronously on the calling
     * thread.
     */
    public void clearEntries() {
        for (JunkItem junkItem : appCacheList) {
            clearEntry(junkItem);
        }
        for (JunkItem junkItem : appDataList) {
            clearEntry(junkItem);
        }
        for (JunkItem junkItem : apkList) {
            clearEntry(junkItem);
        }
        for (JunkItem junkItem : adFileList) {
            clearEntry(junkItem);
        }
        for (JunkItem junkItem : fileList) {
            clearEntry(junkItem);
        }
        for (JunkItem junkItem : extraList) {
            clearEntry(junkItem);
        }

    }
}
