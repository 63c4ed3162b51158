/*
 * One row of the app list: the package's ApplicationInfo plus its label, icon, install date, sizes
 * and launch count. The constructor resolves the label and install date at once; the icon comes
 * later through loadIcon. installed records whether the APK at sourceDir exists, and both
 * refreshLabel and loadIcon check it again, so a package-name label or placeholder icon is
 * replaced once the APK is present.
 */
package com.torsavio.security.antivirus.ui.appmanager.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.torsavio.security.antivirus.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class AppInfo extends AppStats {
    static final Pattern diacriticsPattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    public Drawable icon;
    public String label;

    public boolean selectable;

    public ApplicationInfo appInfo;

    public long installTime;

    final long uid;

    final File apkFile;

    public long usageTime;

    public String dateText;

    public int launchCount;

    public boolean installed;

    public String sizeText;

    public String dataText;

    public String sizeError;

    public long dataSize;

    public long cacheSize;

    public long totalSize;

    public AppInfo(Context context, ApplicationInfo info, long id) {
        apkFile = new File(info.sourceDir);
        uid = id;
        appInfo = info;
        // -1 marks a size that is not yet computed; BY_TOTAL_SIZE sorts such entries last.
        totalSize = -1;
        selectable = true;
        refreshLabel(context);
        loadInstallTime(context);
    }

    void refreshLabel(Context context) {
        // Recomputed only when no label is set yet or the app was last seen without its APK. When
        // the APK exists but loadLabel yields null, the package name is used instead.
        if (label == null || !installed) {
            if (apkFile.exists()) {
                installed = true;
                CharSequence cs = appInfo.loadLabel(context.getPackageManager());
                label = cs != null ? cs.toString() : appInfo.packageName;
            } else {
                installed = false;
                label = appInfo.packageName;
            }
        }
    }

    void loadInstallTime(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            android.content.pm.PackageInfo pi = pm.getPackageInfo(appInfo.packageName, 0);
            installTime = pi.firstInstallTime;
            // Month abbreviation, day and four-digit year, formatted in the default locale.
            dateText = new SimpleDateFormat("MMM d, yyyy").format(new Date(installTime));
        } catch (PackageManager.NameNotFoundException nnfe) {
            // An unknown package gets install time 0; dateText is then the epoch Date's toString,
            // and BY_INSTALL_DATE sorts the entry last.
            installTime = 0;
            dateText = new Date(installTime).toString();
        }
    }


    /**
     * Returns true only when a real icon was just loaded: either on first use with the APK
     * present, or when a placeholder is replaced because the APK has appeared. Setting a
     * placeholder, or leaving an existing icon alone, returns false.
     */
    public boolean loadIcon(Context context, PackageManager packageManager) {
        if (icon == null) {
            if (apkFile.exists()) {
                icon = appInfo.loadIcon(packageManager);
                return true;
            } else {
                installed = false;
                icon = context.getResources().getDrawable(R.mipmap.bs);
            }
        } else if (!installed && apkFile.exists()) {
            installed = true;
            icon = appInfo.loadIcon(packageManager);
            return true;
        }
        return false;
    }

}
