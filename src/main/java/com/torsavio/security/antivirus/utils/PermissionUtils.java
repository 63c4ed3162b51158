/*
 * Answers yes-or-no questions about the device and this app: whether usage-stats access, overlay
 * drawing and notification-listener access are granted, whether an intent resolves to an exported
 * activity, and whether the system build properties carry MIUI keys. Each check is a static method
 * that reads system services or settings at call time and keeps no state between calls. All four
 * permission checks return true on platform levels older than the one that introduced the
 * permission. The app-op checks return false when the lookup throws.
 */
package com.torsavio.security.antivirus.utils;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

public class PermissionUtils {

    private static int cachedSdkLevel = -1;

    /**
     * Loads build.prop from the system root directory into a Properties object. Any read failure
     * yields null, so callers must handle a missing result.
     */
    private static Properties readBuildProp() {
        try {
            File buildPropFile = new File(Environment.getRootDirectory(), "build.prop");
            FileInputStream fis = new FileInputStream(buildPropFile);
            Properties buildProperties = new Properties();
            buildProperties.load(fis);
            fis.close();
            return buildProperties;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Asks AppOpsManager whether the usage-stats op is allowed for this app's own uid and package,
     * both read from its ApplicationInfo. Only MODE_ALLOWED counts, so default or ignored modes
     * give false, as does any exception.
     */
    public static boolean hasUsageStatsAccess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager aom = null;
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                return aom.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, appInfo.uid, appInfo.packageName) == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                Logger.info("PermissionUtils", e.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Gives the same kind of answer as hasUsageStatsAccess, taking the uid from the current
     * process instead. Below Lollipop access is assumed, and any exception gives false.
     */
    public static boolean hasUsageStatsAccessLegacy(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return true;
        AppOpsManager appOpsManager = (AppOpsManager) context
                .getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
        try {
            int mode = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), context.getPackageName());
            } else {
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), 0);
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            Logger.info("PermissionUtils", e.toString());
            return false;
        }
    }

    /**
     * True when any one of three MIUI property keys is present in build.prop, whatever its value;
     * an unreadable file gives false.
     */
    public static boolean isMiui() {
        Properties prop = readBuildProp();
        if (prop == null) {
            return false;
        }
        return (prop.getProperty("ro.miui.ui.version.code", null) != null
                || prop.getProperty("ro.miui.ui.version.name", null) != null
                || prop.getProperty("ro.miui.internal.storage", null) != null);
    }

    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            try {
                AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // Overlay permission is read as the raw system_alert_window app op for this
                // process's uid, so only MODE_ALLOWED counts as granted.
                int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getApplicationContext().getPackageName());
                Logger.info("PermissionUtils", "canDrawOverlayViews mode:" + mode);
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                Logger.error("PermissionUtils", "canDrawOverlayViews EXCEPTION:" + e.toString());
                return false;
            }
        }
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return true;
        String pkgName = context.getPackageName();
        // The secure setting holds enabled listeners as flattened component names joined by
        // colons, e.g. "pkgA/.ListenerA:pkgB/.ListenerB". A null or empty value means none are
        // enabled and falls through to false.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that fail to unflatten are skipped; any component whose package matches
                // this app's counts, whichever class it names.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Queries activities matching the intent under MATCH_DEFAULT_ONLY and returns true at the
     * first exported one. No matches, or only unexported ones, give false.
     */
    public static boolean hasExportedActivityFor(Context context, Intent intent) {
        final List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean exported = false;
        for (ResolveInfo resolveInfo : resolves) {
            if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported) {
                exported = true;
                break;
            }
        }
        return exported;
    }
}
