package com.torsavio.security.antivirus.utils.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

/**
 * Glide decoder that loads the icon of an app (installed, or an archive whose source dirs point at
 * the file) through the PackageManager.
 */
public class AppIconLoader implements ResourceDecoder<ApplicationInfo, Drawable> {
    private final Context context;

    public AppIconLoader(Context context) {
        // Holds the application context, so a decoder that outlives an activity does not keep that
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Resource<Drawable> decode(ApplicationInfo source, int width, int height) {
        // Width and height are not used. The icon comes at its own size.
        return new SimpleResource<>(source.loadIcon(context.getPackageManager()));
    }

    @Override
    public String getId() {
        // The same id for every icon. The data fetcher's id is what tells one app's icon from
        // another's.
        return "AppIconLoader";
    }
}
