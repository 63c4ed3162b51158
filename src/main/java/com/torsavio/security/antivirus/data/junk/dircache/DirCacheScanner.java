/*
 * Checks a fixed pair of thumbnail folders under external storage and emits each one holding data
 * as a FileJunk. The work runs inside an Observable handed to the base class's deliver together
 * with the listener, the junk type and the tag.
 */
package com.torsavio.security.antivirus.data.junk.dircache;

import android.content.Context;
import android.os.Environment;

import com.torsavio.security.antivirus.data.junk.FileJunk;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.data.junk2.JunkListener;
import com.torsavio.security.antivirus.data.junk2.JunkScanner;
import com.torsavio.security.antivirus.data.junk2.JunkType;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

/**
 * Finds the thumbnail caches that gallery apps keep on external storage; each non-empty one is a
 * GALLERY_THUMB item.
 */
public class DirCacheScanner extends JunkScanner {
    private static final String TAG = "DirCacheScanner";
    /** Thumbnail cache folders, relative to the external storage root. */
    private static final String[] THUMBNAIL_DIRS = {"/DCIM/.thumbnails", "/Pictures/.thumbnails"};

    public DirCacheScanner(Context context, List<JunkItem> items) {
        super(context, items);
    }

    public Disposable scan(final JunkListener listener) {
        // The lambda runs only once the Observable is subscribed, not when scan is called.
        return deliver(Observable.create((ObservableOnSubscribe<JunkItem>) emitter -> {
            File root = Environment.getExternalStorageDirectory();
            for (String dir : THUMBNAIL_DIRS) {
                FileJunk junk = new FileJunk(context, JunkType.GALLERY_THUMB, new File(root, dir).getAbsolutePath());
                // getSize measures the whole folder; a folder whose size is not above 0, such as
                // an empty one, is left out.
                if (junk.getSize() > 0) {
                    emitter.onNext(junk);
                }
            }
            // finished is set before onComplete, so anything reacting to completion already sees
            // the scanner as done.
            finished = true;
            emitter.onComplete();
        }), listener, JunkType.GALLERY_THUMB, TAG);
    }
}
