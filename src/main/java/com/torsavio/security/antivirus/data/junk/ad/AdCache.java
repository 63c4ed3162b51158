/*
 * Junk item for one ad cache location: it holds a display name and a path under external storage,
 * measures that path on demand and deletes it on clean.
 */
package com.torsavio.security.antivirus.data.junk.ad;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.data.junk2.JunkType;
import com.torsavio.security.antivirus.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad-related cache entry made from an ad name and a path.
 */
public class AdCache extends JunkItem {
    private static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public String adName;
    protected List<String> paths = new ArrayList<>();

    public AdCache(Context context, String adName, String path) {
        this.type = JunkType.AD_CACHE;
        this.context = context;
        this.adName = adName;
        if (path != null) {
            // A path that does not already contain the external storage root is treated as
            // relative to it, so "/x/ads" becomes root + "/x/ads"; a null path leaves the item
            // with no paths.
            if (!path.contains(externalDir)) {
                path = externalDir + path;
            }
            this.paths.add(path);
        }

        setSelected(isEnabled());
    }

    @Override
    public void clean() {
        for (String path : this.paths) {
            FileUtils.deletePath(path);
        }

    }

    @Override
    public long getSize() {
        // A computed total is stored only when it is positive, so an empty or missing path is
        // measured again on every call.
        if (this.size >= 0) {
            return this.size;
        }
        long total = 0;
        for (String filePath : paths) {
            total += FileUtils.getPathSize(filePath);
        }
        if (total > 0) {
            this.size = total;
        }
        return this.size;
    }

    @Override
    public String getName() {
        return adName;
    }

    @Override
    public void loadIcon(ImageView imageView) {
        imageView.setImageResource(R.mipmap.a5);
    }
}
