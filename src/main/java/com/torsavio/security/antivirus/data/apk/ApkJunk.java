/*
 * Represents one APK archive found on storage as a junk entry of type OBSOLETE_APK. The scanner
 * builds it from parsed archive info. Its size is read from the file system on first request and
 * then cached. Cleaning deletes the file at path, and the icon is decoded from the carried
 * ApplicationInfo through Glide.
 */
package com.torsavio.security.antivirus.data.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.data.junk2.JunkType;
import com.torsavio.security.antivirus.utils.FileUtils;
import com.torsavio.security.antivirus.utils.glide.AppIconLoader;
import com.torsavio.security.antivirus.utils.glide.ModelWrapperLoader;

public class ApkJunk extends JunkItem {
    public String label;            // 应用名
    public String packageName;      // 包名
    public String path;             // 路径
    public ApplicationInfo appInfo; //应用信息

    /**
     * 构造函数
     *
     * @param label       应用名称
     * @param path        文件路径
     * @param packageName 应用包名
     * @param installed   包名是否已安装
     */
    public ApkJunk(Context context, String label, String packageName, String path, boolean installed, ApplicationInfo appInfo) {
        this.type = JunkType.OBSOLETE_APK;
        this.context = context;
        this.label = label;
        this.packageName = packageName;
        this.path = path;
        // Enabled mirrors whether the archive's package is installed, and the next step selects
        // the item exactly when it is enabled. So an archive for an installed package starts
        // preselected, and one for an absent package starts disabled and unselected.
        setEnabled(installed);
        this.appInfo = appInfo;
        setSelected(isEnabled());
    }

    @Override
    public void clean() {
        FileUtils.deletePath(path);
    }

    @Override
    public long getSize() {
        // Size stays -1 until first computed; with an empty path nothing is read and -1 is
        // returned.
        if (size < 0 && !TextUtils.isEmpty(path)) {
            size = FileUtils.getPathSize(path);
        }
        return size;
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public void loadIcon(final ImageView iv) {
        // Without appInfo no icon is loaded and the view keeps its current image; disk caching is
        // off, so the drawable is decoded each time instead of being read from Glide's disk cache.
        if (iv != null && appInfo != null) {
            Glide.with(context)
                    .using(new ModelWrapperLoader(), ApplicationInfo.class)
                    .from(ApplicationInfo.class)
                    .as(Drawable.class)
                    .decoder(new AppIconLoader(context))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(appInfo)
                    .into(iv);
        }
    }
}
