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
 * An ad-related cache entry made from an ad id and a path.
 */
public class AdCache extends JunkItem {
    private static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public String adId;
    protected List<String> paths = new ArrayList<>();

    public AdCache(Context context, String str, String str2) {
        this.type = JunkType.AD_CACHE;
        this.context = context;
        this.adId = str;
        if (str2 != null) {
            // Relative paths are prefixed with the external storage root, e.g. "/x" becomes
            // "<root>/x"; a path already holding the root is kept as is.
            if (!str2.contains(externalDir)) {
                str2 = externalDir + str2;
            }
            this.paths.add(str2);
        }

        setSelected(isEnabled());
    }

    @Override
    public void clean() {
        for (String str : this.paths) {
            FileUtils.deletePath(str);
        }

    }

    @Override
    public long getSize() {
        // A size of zero or more is cached; an empty path set leaves size unchanged, so an empty
        // entry is recomputed on every call.
        if (this.size >= 0) {
            return this.size;
        }
        long j = 0;
        for (String filePath : paths) {
            j += FileUtils.getPathSize(filePath);
        }
        if (j > 0) {
            this.size = j;
        }
        return this.size;
    }

    @Override
    public String getName() {
        return adId;
    }

    @Override
    public void loadIcon(ImageView imageView) {
        imageView.setImageResource(R.mipmap.a5);
    }
}
