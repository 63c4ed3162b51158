/*
 * Wraps one path as a junk entry. Its size is measured on first use and then cached, the shown
 * name is the path below external storage, and cleaning deletes the path through FileUtils.
 */
package com.torsavio.security.antivirus.data.junk;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.data.junk2.JunkType;
import com.torsavio.security.antivirus.utils.FileUtils;

/**
 * One file or folder on external storage that is junk as a whole; clean() deletes it.
 */
public class FileJunk extends JunkItem {
    private static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final String path;

    public FileJunk(Context context, JunkType type, String path) {
        this.context = context;
        this.type = type;
        this.path = path;
        // New entries start selected exactly when isEnabled() says so.
        setSelected(isEnabled());
    }

    @Override
    public long getSize() {
        // A size below 0 is taken as not yet measured; after the first measurement later calls
        // reuse the number, even when it is 0.
        if (size < 0) {
            size = FileUtils.getPathSize(path);
        }
        return size;
    }

    /**
     * The path below the external storage root, e.g. "/DCIM/.thumbnails".
     */
    @Override
    public String getName() {
        // A path outside the root, such as "/data/x", is shown whole.
        return path.startsWith(storageRoot) ? path.substring(storageRoot.length()) : path;
    }

    @Override
    public void clean() {
        FileUtils.deletePath(path);
    }

    @Override
    public void loadIcon(ImageView imageView) {
        imageView.setImageResource(R.mipmap.ap);
    }
}
