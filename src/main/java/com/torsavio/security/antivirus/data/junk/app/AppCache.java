package com.torsavio.security.antivirus.data.junk.app;

import android.app.usage.StorageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.utils.FileUtils;
import com.torsavio.security.antivirus.utils.StorageStatsUtils;
import com.torsavio.security.antivirus.utils.glide.AppIconLoader;
import com.torsavio.security.antivirus.utils.glide.ModelWrapperLoader;
import com.torsavio.security.antivirus.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Cache of one app, from database path templates (cacheDirs) resolved lazily into concrete
 * directories.
 */
public class AppCache extends JunkItem {
    private static final String TAG = "a";
    private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    private ApplicationInfo appInfo;
    public final List<String> cacheDirs = new ArrayList<>();
    protected List<String> resolvedDirs = new ArrayList<>();
    public String packageName;
    protected String appLabel;
    private boolean searchSubdirs;

    /**
     * str is the package name and str2 the label; z sets enabled and initial selection, z2 allows
     * wildcard expansion when a path is missing.
     */
    public AppCache(Context context, String str, String str2, boolean z, boolean z2) {
        this.context = context;
        this.packageName = str;
        this.appLabel = str2;
        setEnabled(z);
        this.searchSubdirs = z2;
        setSelected(isEnabled());
    }

    public void setAppInfo(ApplicationInfo applicationInfo) {
        this.appInfo = applicationInfo;
    }

    private List<String> resolvePaths(String str) {
        String str2;
        List<String> arrayList = new ArrayList<>();
        // Only the first matching marker is replaced; e.g. "@1/img" for package p becomes
        // "/Android/data/p/cache/img".
        if (str.contains("@1")) {
            str2 = str.replace("@1", new StringBuilder("/Android/data/").append(this.packageName).append("/cache").toString());
        } else if (str.contains("@2")) {
            str2 = str.replace("@2", new StringBuilder("/Android/data/").append(this.packageName).append("/files").toString());
        } else if (str.contains("@3")) {
            str2 = str.replace("@3", new StringBuilder("/Android/data/").append(this.packageName).append("/").toString());
        } else {
            str2 = str;
        }
        // The external root is prefixed unconditionally here, unlike in listMatchingDirs.
        String str3 = externalRoot + str2;
        if (new File(str3).exists()) {
            arrayList.add(str3);
        } else if (this.searchSubdirs) {
            List<String> expandWildcard = this.expandWildcard(str2);
            if (expandWildcard != null) {
                arrayList.addAll(expandWildcard);
            }
        }
        return arrayList;
    }

    private List<String> expandWildcard(String str) {
        List<String> list = null;
        if (!(TextUtils.isEmpty(str) || !str.contains("<<<"))) {
            try {
                String str2;
                String str3;
                String[] split = str.split("/<<<");
                int indexOf = split[1].indexOf("/");
                if (indexOf == -1) {
                    str2 = split[1];
                    str3 = null;
                } else {
                    str3 = split[1].substring(indexOf);
                    str2 = split[1].substring(0, indexOf);
                }
                // A pattern without a suffix leaves str3 null, so only matching names are
                // returned.
                list = this.listMatchingDirs(split[0], str3, str2);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return list;
    }

    private List<String> listMatchingDirs(String str, String str2, String str3) {
        if (!str.contains(externalRoot)) {
            str = externalRoot + str;
        }
        File file = new File(str);
        if (!file.isDirectory()) {
            return null;
        }
        File[] listFiles = file.listFiles();
        // An unreadable or empty directory yields null, which the caller treats as no paths.
        if (listFiles == null || listFiles.length == 0) {
            return null;
        }
        List<String> arrayList = new ArrayList<>();
        for (File file2 : listFiles) {
            String name = file2.getName();
            if (name.matches(str3)) {
                String str4 = str + File.separator + name;
                if (str2 != null) {
                    str4 = str4 + str2;
                }
                if (new File(str4).exists()) {
                    arrayList.add(str4);
                }
            }
        }
        return arrayList;
    }

    public List<String> getResolvedDirs() {
        // Resolution runs once; if nothing resolves, it is attempted again on every call.
        if (this.resolvedDirs.size() == 0) {
            if (this.cacheDirs.size() == 0) {
                return this.resolvedDirs;
            }
            for (String str : this.cacheDirs) {
                if (str != null) {
                    Logger.debug(TAG, new StringBuilder("path:").append(str).toString());
                    this.resolvedDirs.addAll(this.resolvePaths(str));
                }
            }
        }
        return this.resolvedDirs;
    }

    @Override
    public void clean() {
        for (String str : getResolvedDirs()) {
            FileUtils.deletePath(str);
        }
    }

    @Override
    public long getSize() {
        if (this.size >= 0) {
            return this.size;
        }
        long j = 0;
        for (String resolvedDir : this.getResolvedDirs()) {
            j += FileUtils.getPathSize(resolvedDir);
        }
        if (j > 0) {
            this.size = j;
        }
        // On Android O and later, with no files found, falls back to app, cache and data bytes
        // together, which can count far more than cache alone.
        if (this.size < 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    List<StorageStats> pkgStats = StorageStatsUtils.getAllAppStorageStats(this.context, this.packageName);
                    StorageStats storageStats = pkgStats.get(0);
                    this.size = storageStats.getAppBytes() + storageStats.getCacheBytes() + storageStats.getDataBytes();
                }
            } catch (Exception e) {
                // ignored
            }
        }
        return this.size;
    }

    @Override
    public String getName() {
        return this.appLabel;
    }

    @Override
    public void loadIcon(ImageView imageView) {
        if (imageView != null && this.appInfo != null) {
            Glide.with(this.context).using(
                    new ModelWrapperLoader(),
                    ApplicationInfo.class).from(ApplicationInfo.class).as(Drawable.class).decoder(new AppIconLoader(this.context))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).load(this.appInfo).into(imageView);
        }
    }
}
