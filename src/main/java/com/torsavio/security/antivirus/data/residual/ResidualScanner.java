/*
 * Finds leftovers of apps that are no longer installed by reading residual rules from the cache
 * database page by page. A rule is reported only when none of its package patterns matches an
 * installed package and its resolved paths hold more than zero bytes. The installed set is built
 * on the calling thread, while paging and sizing run on the io thread. Results reach the items
 * list and the listener on the main thread.
 */
package com.torsavio.security.antivirus.data.residual;

import android.content.Context;
import android.content.pm.PackageInfo;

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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResidualScanner extends JunkScanner {

    private static final String TAG = "b";

    public ResidualScanner(Context context, List<JunkItem> items) {
        super(context, items);
    }

    public Disposable scan(final JunkListener listener) {
        List<PackageInfo> localPackages = PackageUtils.getInstalledPackageList(context);

        // A hash set keeps each per-pattern membership check constant time across all pages.
        HashSet<String> packagesSet = new HashSet<>();
        for (PackageInfo localPackage : localPackages) {
            packagesSet.add(localPackage.packageName);
        }
        return Observable.create((ObservableOnSubscribe<JunkItem>) emitter -> {
            CacheDatabase cacheDb = new CacheDatabase(context);
            long start = System.currentTimeMillis();
            int totalCount = 0;
            // 分页读取，每页5000条
            while (true) {
                int offset = totalCount;
                List<ResidualJunk> residualJunks = cacheDb.queryResidualJunks(offset, 5000);
                // Example: 12000 rows come back as pages of 5000, 5000 and 2000, and the short
                // page ends the loop. With exactly 10000 rows, a third query returns no rows and
                // ends it. A null page counts as zero and also stops the loop.
                int count = residualJunks != null ? residualJunks.size() : 0;
                totalCount += count;
                if (residualJunks != null) {
                    for (ResidualJunk junk : residualJunks) {
                        if (!containsAny(packagesSet, junk.patterns)) {
                            // getSize resolves and measures the paths here, on the io thread,
                            // before the item is emitted.
                            long size = junk.getSize();
                            if (size > 0) {
                                emitter.onNext(junk);
                            }
                        }
                    }
                    residualJunks.clear();
                }
                if (count != 5000) {
                    break;
                }
            }
            // Set before onComplete so the main-thread completion handler sees it and reports
            // APP_RESIDUAL.
            finished = true;
            emitter.onComplete();
            Logger.log(TAG, "read ResidualJunk from db, cost:" + (System.currentTimeMillis() - start) + "ms");
            Logger.log(TAG, "read ResidualJunk totalCount:" + totalCount);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(junk -> {
                            items.add(junk);
                            listener.onJunkFound(junk);
                        },
                        throwable -> Logger.log(TAG, throwable.getMessage()),
                        () -> {
                            if (finished) {
                                listener.onScanFinished(JunkType.APP_RESIDUAL);
                            }
                        });
    }

    /**
     * 判断是否包含任意一个
     */
    private static boolean containsAny(Set<String> set, List<String> keys) {
        // An empty key list returns false, so a rule with no patterns is treated as a leftover.
        for (String key : keys) {
            if (set.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
