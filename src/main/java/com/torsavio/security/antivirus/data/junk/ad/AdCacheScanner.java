/*
 * Scans for ad cache junk. On an I/O thread it reads name/path pairs from the cache database,
 * turns each into an AdCache and emits those whose size is positive. Results are delivered on the
 * main thread, where each is added to the scanner's items and reported to the listener, and
 * onScanFinished follows completion.
 */
package com.torsavio.security.antivirus.data.junk.ad;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.data.db.CacheDatabase;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.data.junk2.JunkListener;
import com.torsavio.security.antivirus.data.junk2.JunkScanner;
import com.torsavio.security.antivirus.data.junk2.JunkType;
import com.torsavio.security.antivirus.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class AdCacheScanner extends JunkScanner {

    private static final String TAG = "b";

    public AdCacheScanner(Context context, List<JunkItem> list) {
        super(context, list);
    }

    /**
     * The returned Disposable cancels delivery and belongs to the caller.
     */
    public Disposable scan(final JunkListener junkListener) {
        return Observable.create((ObservableOnSubscribe<JunkItem>) emitter -> {
            // A fresh CacheDatabase is built for each scan run.
            CacheDatabase dataBaseHelper = new CacheDatabase(context);
            try {
                Map<String, String> adCaches = dataBaseHelper.queryAdCaches();
                Logger.debug(TAG, "adCaches:" + adCaches.size());
                for (Map.Entry<String, String> entry : adCaches.entrySet()) {
                    // A failure on one entry is logged and skips only that entry; the outer catch
                    // covers the query itself.
                    try {
                        Logger.debug(TAG, "path:" + entry.getValue() + ", name:" + entry.getKey());
                        // Map value is passed as the ad name and key as the path, the reverse of the
                        // debug line above.
                        AdCache junkItem = new AdCache(context, entry.getValue(), entry.getKey());
                        // getSize measures the files here on the I/O thread, and entries of zero
                        // size are never emitted.
                        if (junkItem.getSize() > 0) {
                            emitter.onNext(junkItem);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            } catch (Exception e) {
                // ignored
            }
            // finished is set before onComplete is sent, so the completion handler below sees it
            // as true.
            finished = true;
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(junkItem -> {
                            items.add(junkItem);
                            junkListener.onJunkFound(junkItem);
                        },
                        throwable -> Logger.debug(TAG, throwable.getMessage()),
                        () -> {
                            if (finished) {
                                junkListener.onScanFinished(JunkType.AD_CACHE);
                            }
                        });
    }
}
