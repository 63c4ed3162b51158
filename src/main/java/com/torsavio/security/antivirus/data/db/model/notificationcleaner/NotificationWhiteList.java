/*
 * Decides whether a package's notifications are white-listed by combining a fixed package list
 * from resources with NotificationAppInfo records stored through LitePal. The fixed list is
 * checked first, so the database is queried only for packages not on it.
 */
package com.torsavio.security.antivirus.data.db.model.notificationcleaner;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torsavio.security.antivirus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class NotificationWhiteList {
    private Context context;
    /**
     * Package-private, so other classes in this package can read or add to the fixed list.
     */
    List<String> whiteList = new ArrayList<>();
    /**
     * Orders white entries before non-white ones, and non-white ones by app name. Two white
     * entries, or a null or nameless one, compare equal, which leaves their order to the sort.
     */
    private Comparator<NotificationAppInfo> sortComparator = (lhs, rhs) -> {
        if (lhs == null || rhs == null) {
            return 0;
        }
        if (lhs.isWhite() && !rhs.isWhite()) {
            return -1;
        } else if (!lhs.isWhite() && rhs.isWhite()) {
            return 1;
        } else if (!lhs.isWhite() && !rhs.isWhite()) {
            if (lhs.getAppName() != null && rhs.getAppName() != null) {
                return lhs.getAppName().compareTo(rhs.getAppName());
            }
        }

        return 0;
    };
    private PackageManager packageManager;

    public NotificationWhiteList(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();

        // Seeds whiteList, the default white list, from the resource array.
        String[] whitePackages = context.getResources().getStringArray(R.array.b);
        Collections.addAll(whiteList, whitePackages);
    }

    /**
     * True if the package is on the default white list or any stored record for it is marked white.
     */
    public boolean isWhiteListed(String pkg) {
        if (whiteList.contains(pkg)) {
            return true;
        }
        List<NotificationAppInfo> cachedData = DataSupport.where("packageName = ?", pkg)
                .find(NotificationAppInfo.class);
        for (NotificationAppInfo info : cachedData) {
            if (info.isWhite()) {
                return true;
            }
        }
        return false;
    }
}
