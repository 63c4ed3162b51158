package com.torsavio.security.antivirus.utils.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

/**
 * Glide decoder that turns an ApplicationInfo into the app's icon.
 */
public class AppIconLoader implements ResourceDecoder<ApplicationInfo, Drawable> {
    private final PackageManager packageManager;

    public AppIconLoader(Context context) {
        packageManager = context.getPackageManager();
    }

    @Override
    public Resource<Drawable> decode(ApplicationInfo source, int width, int height) {
        return new DrawableResource<Drawable>(packageManager.getApplicationIcon(source)) {
            @Override
            public int getSize() {
                return 1;
            }

            @Override
            public void recycle() {
            }
        };
    }

    @Override
    public String getId() {
        return "AppIconLoader";
    }
}
