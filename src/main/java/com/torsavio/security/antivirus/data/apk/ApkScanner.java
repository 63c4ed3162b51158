/*
 * Finds APK archives in storage directories listed in the cache database and reports each as an
 * ApkJunk. scan reads the directory list on the io thread, walks the direct children of each
 * existing directory, and passes every file ending in .apk to parseApk. parseApk builds the item
 * from the package manager's archive info and marks it by whether its package was installed when
 * the scanner was built. Found items are appended to the shared items list and reported to the
 * listener on the main thread, and onScanFinished follows once the walk ends.
 */
package com.torsavio.security.antivirus.data.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.data.db.CacheDatabase;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.data.junk2.JunkListener;
import com.torsavio.security.antivirus.data.junk2.JunkScanner;
import com.torsavio.security.antivirus.data.junk2.JunkType;
import com.torsavio.security.antivirus.utils.Logger;
import com.torsavio.security.antivirus.utils.PackageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ApkScanner extends JunkScanner {
    private static final String TAG = "a";
    private static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Filled once in the constructor, so packages installed or removed afterwards are not
     * reflected; each lookup walks the list linearly.
     */
    private List<String> installedPackages; // 所有已安装的应用的包名

    public ApkScanner(Context context, List<JunkItem> items) {
        super(context, items);
        List<PackageInfo> packages = PackageUtils.getInstalledPackageList(context);
        this.installedPackages = new LinkedList<>();
        for (PackageInfo pkg : packages) {
            installedPackages.add(pkg.packageName);
        }
    }

    /**
     * 扫描sd卡中根下指定文件夹的apk
     */
    public Disposable scan(final JunkListener listener) {
        return Observable.create((ObservableOnSubscribe<JunkItem>) emitter -> {
            try {
                CacheDatabase database = new CacheDatabase(context);
                List<String> apkPathList = database.queryApkPaths();
                Logger.log(TAG, "apk list size:" + apkPathList.size());
                for (String path : apkPathList) {
                    // Each directory has its own try, so a failure in one is logged and the loop
                    // moves on to the next path.
                    try {
                        Logger.log(TAG, "scan path: " + storageRoot + path);
                        // Database paths are relative and are appended to the external storage
                        // root; only the directory's direct children are checked, not its
                        // subdirectories.
                        File apkRoot = new File(storageRoot + path);
                        if (apkRoot.exists() && apkRoot.isDirectory()) {
                            File[] files = apkRoot.listFiles();
                            for (File file : files) {
                                Logger.log(TAG, "scan child: " + file.getAbsolutePath());
                                // 扫描该目录下的apk文件
                                if (!file.exists() || file.isDirectory()) continue;
                                if (file.getName().endsWith(".apk")) {
                                    ApkJunk junk = parseApk(file);
                                    if (junk != null) {
                                        emitter.onNext(junk);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            } catch (Exception e) {
                // A failure reading the database also lands here, and the stream still completes
                // normally, so the listener hears that the scan finished with whatever was already
                // found.
                ThrowableExtension.printStackTrace(e);
            }
            // Set before onComplete so the completion handler, which runs later on the main
            // thread, sees true and reports OBSOLETE_APK as finished.
            finished = true;
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(junk -> {
                            items.add(junk);
                            listener.onJunkFound(junk);
                        },
                        throwable -> Logger.log(TAG, throwable.getMessage()),
                        () -> {
                            if (finished) {
                                listener.onScanFinished(JunkType.OBSOLETE_APK);
                            }
                        });
    }

    /**
     * 解析apk
     *
     * @param apkFile apk文件对象
     */
    private ApkJunk parseApk(File apkFile) {
        Logger.log(TAG, "checkApk " + apkFile.getAbsolutePath());
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_META_DATA);
            if (info != null) {
                // Archive info carries no source location, so both dirs are pointed at the file;
                // loadLabel reads the archive's resources through them, and the ApplicationInfo
                // handed to the item carries them too.
                info.applicationInfo.sourceDir = apkFile.getAbsolutePath();
                info.applicationInfo.publicSourceDir = apkFile.getAbsolutePath();
                return new ApkJunk(context, info.applicationInfo.loadLabel(pm).toString(),
                        info.packageName, apkFile.getAbsolutePath(), installedPackages.contains(info.packageName), info.applicationInfo);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Null means the archive could not be parsed or an exception was thrown, and scan then
        // skips the file.
        return null;
    }
}
