/*
 * App cache item that takes other apps' cache folders directly as absolute paths, skipping
 * template resolution, and deletes each one on clean.
 */
package com.torsavio.security.antivirus.data.junk.app;

import android.content.Context;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.utils.FileUtils;

public class AppDirCache extends AppCache {

    private static final String TAG = "i";

    public AppDirCache(Context context) {
        super(context, null, null, false, false);
        // A size of 0 makes AppCache.getSize return 0 at once, so these folders are never
        // measured.
        this.size = 0;
    }

    public void addPath(String path) {
        this.resolvedDirs.add(path);
    }

    @Override
    public void clean() {
        // The try wraps the whole loop, so one failed delete stops the rest.
        try {
            for (String filePath : this.resolvedDirs) {
                FileUtils.deletePath(filePath);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void loadIcon(ImageView imageView) {
        imageView.setImageResource(R.mipmap.ap);
    }

}
