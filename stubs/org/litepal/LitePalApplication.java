/*
 * Stand-in for LitePal's LitePalApplication (LitePal is not served by the registry): an Application
 * that keeps the process context for the database and for callers that need one without a Context
 * of their own.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        // Null before onCreate, where LitePal's getContext throws instead.
        return context;
    }
}
