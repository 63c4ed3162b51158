/*
 * App cache item built from a system-reported cache size, which getSize returns unchanged;
 * cleaning asks the package manager to free cache space rather than deleting any path.
 */
package com.torsavio.security.antivirus.data.junk.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

public class PackageCache extends AppCache {
    public PackageCache(Context context, String appLabel, String packageName, long cacheSize, Drawable icon, ApplicationInfo applicationInfo) {
        super(context, packageName, appLabel, true, false);
        this.setAppInfo(applicationInfo);
        this.size = cacheSize;
        this.icon = icon;
    }

    @Override
    public void clean() {
        try {
            PackageManager packageManager = this.context.getPackageManager();
            // freeStorageAndNotify is reached by reflection and asked for Long.MAX_VALUE bytes, so
            // the request is not limited to this item's package.
            Method method = packageManager.getClass().getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class);
            method.invoke(packageManager,
                    Long.MAX_VALUE,
                    new IPackageDataObserver.Stub() {

                        // The completion result is ignored; failures to find or call the method
                        // are only logged.
                        @Override
                        public void onRemoveCompleted(String packageName, boolean succeeded) {
                        }
                    });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public String getName() {
        return this.appLabel;
    }

}
