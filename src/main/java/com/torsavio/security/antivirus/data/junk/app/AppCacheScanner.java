/*
 * Finds app cache junk by merging up to three sources into one stream. The first is a single item
 * gathering the cache folders of other apps under the shared external data root. The second is one
 * system-stats item per eligible installed package, and the third is the entries from the cache
 * database matched against installed packages. Sources run from an I/O thread, and found items
 * reach the main thread, where they join the scanner's items and go to the listener. Only the
 * database source sets finished, and it does so before completing, so onScanFinished is reached
 * once every merged source has completed.
 */
package com.torsavio.security.antivirus.data.junk.app;

import android.app.usage.StorageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.data.db.CacheDatabase;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.data.junk2.JunkListener;
import com.torsavio.security.antivirus.data.junk2.JunkScanner;
import com.torsavio.security.antivirus.data.junk2.JunkType;
import com.torsavio.security.antivirus.utils.PackageUtils;
import com.torsavio.security.antivirus.utils.StorageStatsUtils;
import com.torsavio.security.antivirus.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppCacheScanner extends JunkScanner {

    private static final String TAG = "b";
    /**
     * Installed package list kept after the first non-empty fetch, so later scans reuse it and
     * miss packages installed since then.
     */
    private List<PackageInfo> installedPackages = new LinkedList<>();

    public AppCacheScanner(Context context, List<JunkItem> list) {
        super(context, list);
    }

    public Disposable scan(final JunkListener junkListener) {
        List<Observable<JunkItem>> list = new LinkedList<>();
        // Null below Android M, in which case the merged stream has no directory source.
        Observable<JunkItem> appDirScanObservable = scanAppDataDirs();
        if (appDirScanObservable != null) {
            list.add(appDirScanObservable);
        }
        // Built now, when scan is called, so the already-scanned check reads items as they stand
        // before this run delivers anything.
        list.addAll(buildPackageScans());
        list.add(scanPackageStats());

        // merge completes only when all sources complete, and an error from any source ends the
        // stream without onScanFinished.
        return Observable.merge(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(junkItem -> {
                            items.add(junkItem);
                            junkListener.onJunkFound(junkItem);
                        },
                        throwable -> Logger.debug(TAG, throwable.getMessage()),
                        () -> {
                            if (finished) {
                                junkListener.onScanFinished(JunkType.APP_CACHE);
                            }
                        });
    }

    /**
     * Measures one package's cache through StorageStats on Android O and later. Below O it calls
     * the hidden getPackageSizeInfo by reflection, and that method's callback emits and completes.
     */
    private Observable<JunkItem> createPackageScan(final PackageInfo packageInfo) {
        // Emits one PackageCache per package (none when its stats fail), then completes.
        return Observable.create(emitter -> {

            Logger.debug(TAG, "start subscribe");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // StorageStatsUtils result is taken at index 0; an empty list throws, and a
                    // package whose stats cannot be read (no usage access) is skipped.
                    List<StorageStats> pkgStats = StorageStatsUtils.getAllAppStorageStats(context, packageInfo.packageName);
                    StorageStats storageStats = pkgStats.get(0);
                    // The label is loaded here on the I/O thread; the icon argument is null, so
                    // loadIcon works from the ApplicationInfo.
                    PackageCache appCache = new PackageCache(context, packageInfo.applicationInfo
                            .loadLabel(context.getPackageManager()).toString(), packageInfo.packageName, storageStats.getCacheBytes(), null, packageInfo.applicationInfo);
                    emitter.onNext(appCache);
                    emitter.onComplete();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    Logger.error(TAG, "exception occurred!");
                    emitter.onComplete();
                }
            } else {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    Method method = packageManager.getClass().getMethod(
                            "getPackageSizeInfo",
                            String.class, IPackageStatsObserver.class);
                    // Completion waits for the system callback, so this source stays open until
                    // onGetStatsCompleted runs.
                    method.invoke(packageManager, packageInfo.packageName, new IPackageStatsObserver.Stub() {

                        @Override
                        public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
                            PackageCache appCache = new PackageCache(context, packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString(),
                                    packageInfo.packageName, packageStats.cacheSize, null, packageInfo.applicationInfo);
                            emitter.onNext(appCache);
                            emitter.onComplete();
                        }
                    });
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    Logger.error(TAG, "exception occurred!");
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * On Android M and later, builds one AppDirCache holding the "cache" folder of every other
     * app's directory under the external data root.
     */
    private Observable<JunkItem> scanAppDataDirs() {
        Observable<JunkItem> junkItemObservable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            junkItemObservable = Observable.create(emitter -> {

                String externalDataDirRoot = getExternalCacheRoot(context);
                File[] dirs = new File(externalDataDirRoot).listFiles();
                if (dirs != null && dirs.length > 0) {
                    AppDirCache appDirCache = new AppDirCache(context);
                    for (File dir : dirs) {
                        // Skips any directory whose path contains this app's own package name, so
                        // its own cache is not collected here.
                        if (!dir.getAbsolutePath().contains(context.getPackageName())) {
                            File cache = new File(dir, "cache");
                            if (cache.exists()) {
                                appDirCache.addPath(cache.getAbsolutePath());
                            }
                        }
                    }
                    // Emitted whenever the root lists at least one entry, even when no cache
                    // folder was added; its size is fixed at 0.
                    emitter.onNext(appDirCache);
                }
                emitter.onComplete();
            });
        }
        return junkItemObservable;
    }

    private List<Observable<JunkItem>> buildPackageScans() {
        List<Observable<JunkItem>> observables = new LinkedList<>();
        if (installedPackages.isEmpty()) {
            installedPackages = PackageUtils.getInstalledPackageList(context);
        }
        List<PackageInfo> availablePackages = new LinkedList<>();
        for (PackageInfo packageInfo : installedPackages) {
            // Excludes this app, packages under a fixed set of name prefixes, and one exact name.
            if (!(packageInfo.packageName.equals(context.getPackageName()) || packageInfo.packageName.startsWith("com.android.") ||
                    packageInfo.packageName.startsWith("com.qualcomm.") || packageInfo.packageName.startsWith("com.oppo.") ||
                    packageInfo.packageName.startsWith("com.huawei.") || packageInfo.packageName.startsWith("com.htc.") ||
                    packageInfo.packageName.equals("com.svox.pico") || packageInfo.packageName.startsWith("com.sec.") ||
                    packageInfo.packageName.startsWith("com.miui.") || packageInfo.packageName.startsWith("com.yulong.") ||
                    packageInfo.packageName.startsWith("com.google.android."))) {
                // Also skips packages that already have an AppCache, other than the shared
                // AppDirCache, in items from an earlier run.
                if (!isScannedPackage(packageInfo.packageName)) {
                    availablePackages.add(packageInfo);
                }
            }
        }
        for (PackageInfo packageInfo : availablePackages) {
            observables.add(createPackageScan(packageInfo));
        }
        return observables;
    }

    /**
     * PackageCache counts too, since it extends AppCache; the AppDirCache test comes first because
     * that class is an AppCache with a null package name.
     */
    private boolean isScannedPackage(String packageName) {
        for (JunkItem junkItem : items) {
            if (!(junkItem instanceof AppDirCache) && ((junkItem instanceof AppCache)) && ((AppCache) junkItem).packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private Observable<JunkItem> scanPackageStats() {
        return Observable.create(emitter -> {
                    List<PackageInfo> list = PackageUtils.getInstalledPackageList(context);
                    // Takes a fresh installed list each run; the database returns AppCache entries
                    // keyed by package name for these packages.
                    Map<String, AppCache> packageStatsMap = new CacheDatabase(context).queryAppCaches(list);
                    for (PackageInfo packageInfo : list) {
                        AppCache appCache = null;
                        if (packageStatsMap != null) {
                            appCache = packageStatsMap.get(packageInfo.packageName);
                        }

                        // getSize resolves and measures paths here on the I/O thread, and only
                        // items with a positive size are emitted.
                        if (appCache != null && appCache.getSize() > 0) {
                            try {
                                if (context.getPackageManager() != null) {
                                    // A failed lookup is logged and the item still goes out, just
                                    // without an icon.
                                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(appCache.packageName, 0);
                                    Logger.debug(TAG, "appInfo  --->>>: " + appInfo.packageName);
                                    appCache.setAppInfo(appInfo);
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            emitter.onNext(appCache);
                        }
                    }
                    // The only place finished is set; it precedes onComplete so the completion
                    // handler sees true.
                    finished = true;
                    emitter.onComplete();
                }

        );
    }

    /**
     * Derives the shared external data root by cutting the app's own external cache path at its
     * package name: "/storage/emulated/0/Android/data/com.x/cache" with package "com.x" gives
     * "/storage/emulated/0/Android/data/". Returns "" when there is no external cache dir.
     */
    public static String getExternalCacheRoot(Context context) {
        String externalCacheRoot = "";
        String cacheDirPath = null;
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            cacheDirPath = externalCacheDir.getAbsolutePath();
        }
        if (!TextUtils.isEmpty(cacheDirPath)) {
            externalCacheRoot = cacheDirPath.substring(0, cacheDirPath.indexOf(context.getPackageName()));
        }
        return externalCacheRoot;
    }
}
