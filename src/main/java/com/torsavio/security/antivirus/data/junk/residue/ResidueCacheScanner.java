/*
 * Walks the whole external storage tree, depth first, from its root. It picks files whose name
 * ends in .tmp or .log in any letter case and emits each one holding data as a FileJunk through
 * the Observable given to deliver. The walk stops early once the subscriber disposes.
 */
package com.torsavio.security.antivirus.data.junk.residue;

import android.content.Context;
import android.os.Environment;

import com.torsavio.security.antivirus.data.junk.FileJunk;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.data.junk2.JunkListener;
import com.torsavio.security.antivirus.data.junk2.JunkScanner;
import com.torsavio.security.antivirus.data.junk2.JunkType;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Walks external storage for temporary and log files (".tmp", ".log"); each non-empty one is a
 * TMP_LOG item.
 */
public class ResidueCacheScanner extends JunkScanner {
    private static final String TAG = "ResidueCacheScanner";

    public ResidueCacheScanner(Context context, List<JunkItem> items) {
        super(context, items);
    }

    public Disposable scan(final JunkListener listener) {
        return deliver(Observable.create((ObservableOnSubscribe<JunkItem>) emitter -> {
            walk(Environment.getExternalStorageDirectory(), emitter);
            finished = true;
            emitter.onComplete();
        }), listener, JunkType.TMP_LOG, TAG);
    }

    /**
     * Recursive, so the call depth grows with folder nesting.
     */
    private void walk(File dir, ObservableEmitter<JunkItem> emitter) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable path or one that is not a directory, so such a
        // folder is skipped and the scan does not fail.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Checked for each entry, so a disposed scan stops within one file. The recursion then
            // unwinds level by level, and scan still sets finished and calls onComplete, which a
            // disposed emitter ignores.
            if (emitter.isDisposed()) {
                return;
            }
            if (file.isDirectory()) {
                walk(file, emitter);
                continue;
            }
            // Lowering with Locale.US keeps the match stable: "Trace.LOG" matches, while
            // "app.log.gz" does not.
            String name = file.getName().toLowerCase(Locale.US);
            if (name.endsWith(".tmp") || name.endsWith(".log")) {
                FileJunk junk = new FileJunk(context, JunkType.TMP_LOG, file.getAbsolutePath());
                // A zero-byte file frees nothing, so it is left out.
                if (junk.getSize() > 0) {
                    emitter.onNext(junk);
                }
            }
        }
    }
}
