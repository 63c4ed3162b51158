/*
 * Package-manager helpers: check whether a package is installed, tell whether an activity can no
 * longer show UI, get an app icon as a Bitmap with a bundled fallback, and list installed
 * packages. When the full query comes back empty, the list falls back to launcher activities and
 * builds minimal PackageInfo records by hand.
 */
package com.torsavio.security.antivirus.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.torsavio.security.antivirus.R;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    public static boolean isPackageInstalled(String pkgName,
            PackageManager packageManager) {
        try {
            // With flags 0, an absent package throws NameNotFoundException, and that exception is
            // the only signal used.
            packageManager.getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isActivityGone(FragmentActivity activity) {
        // isDestroyed exists only from API 17, so older versions check isFinishing alone.
        return (null == activity) || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static Bitmap getAppIcon(Context context, PackageManager packageManager, PackageInfo packageInfo) {
        Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
        // Only a BitmapDrawable has a ready Bitmap; any other drawable type falls back to the
        // bundled image instead of being drawn.
        if (drawable instanceof BitmapDrawable) {
            return  ((BitmapDrawable) drawable).getBitmap();
        }
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ai);
    }

    /**
     * synchronized on the class, so concurrent callers run one at a time. Each call returns a new
     * list; on any exception it returns what was collected up to that point.
     */
    public static synchronized List<PackageInfo> getInstalledPackageList(Context context){
        List<PackageInfo> packageInfoList = new ArrayList<>();
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> resultInfos = packageManager
                    .getInstalledPackages(0);
            // A null or empty result switches to the launcher-intent query.
            if (null != resultInfos && resultInfos.size() > 0) {
                packageInfoList.addAll(resultInfos);

            } else {
                // 列表为空时改用启动器入口查询
                Intent intent = new Intent(
                        Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
                // An app with several launcher activities is added once per activity, since the
                // loop does not drop repeats.
                for(ResolveInfo info : apps){
                    // This app and the system settings package are left out of the fallback list
                    // only; the main branch keeps them.
                    if(info.activityInfo.packageName.equals(context.getPackageName())){continue;}
                    if(info.activityInfo.packageName.equals("com.android.settings")){continue;}
                    // If the package is gone, this throws NameNotFoundException; the outer catch
                    // then ends the loop and returns the partial list.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(info.activityInfo.packageName, 0);

                    // These records carry only applicationInfo and packageName; every other field
                    // keeps its default.
                    PackageInfo packageInfo = new PackageInfo();
                    packageInfo.applicationInfo = applicationInfo;
                    packageInfo.packageName = info.activityInfo.packageName;
                    packageInfoList.add(packageInfo);
                }
            }
        } catch (Exception ignored) {
        }
        return packageInfoList;
    }

}
