/*
 * Junk item for one app's cache directories. Path templates in cacheDirs are resolved lazily into
 * resolvedDirs: each placeholder is expanded with the package name and the result is joined to the
 * external storage root. The path is kept if it exists; otherwise, when subdirectory search is on,
 * a regex segment marked by "<<<" is matched against the directory's children. Size is the sum of
 * those paths, falling back to the system's per-app cache figure on Android O and later, and clean
 * deletes the resolved paths.
 */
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

public class AppCache extends JunkItem {
    private static final String TAG = "a";
    private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    private ApplicationInfo appInfo;
    /**
     * Path templates filled in from outside; read only while resolvedDirs is still empty.
     */
    public final List<String> cacheDirs = new ArrayList<>();
    /**
     * Absolute paths actually found on disk; subclasses may fill it directly.
     */
    protected List<String> resolvedDirs = new ArrayList<>();
    public String packageName;
    protected String appLabel;
    private boolean searchSubdirs;

    /**
     * enabled sets enabled and initial selection, searchSubdirs allows wildcard expansion when a
     * path is missing.
     */
    public AppCache(Context context, String packageName, String appLabel, boolean enabled, boolean searchSubdirs) {
        this.context = context;
        this.packageName = packageName;
        this.appLabel = appLabel;
        setEnabled(enabled);
        this.searchSubdirs = searchSubdirs;
        setSelected(isEnabled());
    }

    public void setAppInfo(ApplicationInfo applicationInfo) {
        this.appInfo = applicationInfo;
    }

    private List<String> resolvePaths(String template) {
        String path;
        List<String> paths = new ArrayList<>();
        if (template.contains("@1")) {
            path = template.replace("@1", new StringBuilder("/Android/data/").append(this.packageName).append("/cache").toString());
        } else if (template.contains("@2")) {
            path = template.replace("@2", new StringBuilder("/Android/data/").append(this.packageName).append("/files").toString());
        } else if (template.contains("@3")) {
            path = template.replace("@3", new StringBuilder("/Android/data/").append(this.packageName).append("/").toString());
        } else {
            path = template;
        }
        String fullPath = externalRoot + path;
        if (new File(fullPath).exists()) {
            paths.add(fullPath);
        } else if (this.searchSubdirs) {
            // Wildcard search gets the relative path without the root; listMatchingDirs adds the
            // root back.
            List<String> matches = this.expandWildcard(path);
            if (matches != null) {
                paths.addAll(matches);
            }
        }
        return paths;
    }

    /**
     * Returns null when there is no "<<<" marker or when splitting or listing fails.
     */
    private List<String> expandWildcard(String path) {
        List<String> list = null;
        if (!(TextUtils.isEmpty(path) || !path.contains("<<<"))) {
            try {
                String namePattern;
                String subPath;
                String[] segments = path.split("/<<<");
                int slash = segments[1].indexOf("/");
                if (slash == -1) {
                    namePattern = segments[1];
                    subPath = null;
                } else {
                    subPath = segments[1].substring(slash);
                    namePattern = segments[1].substring(0, slash);
                }
                // A pattern without a suffix leaves subPath null, so only matching names are
                // returned.
                list = this.listMatchingDirs(segments[0], subPath, namePattern);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return list;
    }

    private List<String> listMatchingDirs(String parentPath, String subPath, String namePattern) {
        if (!parentPath.contains(externalRoot)) {
            parentPath = externalRoot + parentPath;
        }
        File parent = new File(parentPath);
        if (!parent.isDirectory()) {
            // Returns null, not an empty list, for a missing or empty parent; resolvePaths checks
            // for null.
            return null;
        }
        File[] children = parent.listFiles();
        if (children == null || children.length == 0) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (File child : children) {
            String name = child.getName();
            // String.matches requires the whole name to match the regex, not just a part of it.
            if (name.matches(namePattern)) {
                String candidate = parentPath + File.separator + name;
                if (subPath != null) {
                    candidate = candidate + subPath;
                }
                // A matching child is kept only if the full candidate, sub path included, exists.
                if (new File(candidate).exists()) {
                    paths.add(candidate);
                }
            }
        }
        return paths;
    }

    public List<String> getResolvedDirs() {
        // Resolution runs once and is then cached; if nothing resolved, the templates are resolved
        // again on each call, touching the disk each time.
        if (this.resolvedDirs.size() == 0) {
            if (this.cacheDirs.size() == 0) {
                return this.resolvedDirs;
            }
            for (String cacheDir : this.cacheDirs) {
                if (cacheDir != null) {
                    Logger.debug(TAG, new StringBuilder("path:").append(cacheDir).toString());
                    this.resolvedDirs.addAll(this.resolvePaths(cacheDir));
                }
            }
        }
        return this.resolvedDirs;
    }

    @Override
    public void clean() {
        for (String dir : getResolvedDirs()) {
            FileUtils.deletePath(dir);
        }
    }

    @Override
    public long getSize() {
        // Any size of zero or more is returned without touching the disk.
        if (this.size >= 0) {
            return this.size;
        }
        long total = 0;
        for (String resolvedDir : this.getResolvedDirs()) {
            total += FileUtils.getPathSize(resolvedDir);
        }
        if (total > 0) {
            this.size = total;
        }
        // On Android O and later, with no files found, falls back to the app's cache bytes.
        if (this.size < 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    List<StorageStats> pkgStats = StorageStatsUtils.getAllAppStorageStats(this.context, this.packageName);
                    // Only the first stats entry is used; an empty list or missing permission
                    // throws and leaves size negative.
                    StorageStats storageStats = pkgStats.get(0);
                    this.size = storageStats.getCacheBytes();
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
        // Without ApplicationInfo no icon is loaded; the custom model loader and decoder turn the
        // ApplicationInfo into a Drawable, with disk caching off.
        if (imageView != null && this.appInfo != null) {
            Glide.with(this.context).using(
                    new ModelWrapperLoader(),
                    ApplicationInfo.class).from(ApplicationInfo.class).as(Drawable.class).decoder(new AppIconLoader(this.context))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).load(this.appInfo).into(imageView);
        }
    }
}
