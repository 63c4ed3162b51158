/*
 * Checks whether the app holds the usage-stats app-op, and sends the user to the home screen.
 */
package com.torsavio.security.antivirus.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.ui.base.BaseActivity;

public class SystemUtils {

    public static boolean hasUsageAccess(Context ctx) {
        //如果系统本身版本在KitKat之前，默认都是有访问权限的
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat it reports true without querying AppOpsManager.
            return true;
        }

        boolean granted = false;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), 0);

            AppOpsManager appOpsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
            appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);

            // Only MODE_ALLOWED counts, so MODE_DEFAULT and every other mode give false.
            granted = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any failure, such as a missing app-ops service or package lookup error, leaves the
            // result false.
            ThrowableExtension.printStackTrace(e);
        }
        return granted;
    }


    /**
     * 回到桌面
     */
    public static void goHome(BaseActivity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(intent);
        // Finishing right after starting the home intent means this activity is not kept to return
        // to.
        activity.finish();
    }
}
