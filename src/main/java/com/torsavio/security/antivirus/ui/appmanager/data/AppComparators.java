/*
 * Sort orders and filters for the app list. Each comparator orders by one key and, on a tie, falls
 * back to label order from a Collator for the default locale, so entries with equal keys come out
 * alphabetically. The numeric comparators sort descending, largest first. Each filter's filterApp
 * returns true or false from the ApplicationInfo flags or the enabled field alone.
 */
package com.torsavio.security.antivirus.ui.appmanager.data;

import android.content.pm.ApplicationInfo;

import com.torsavio.security.antivirus.ui.appmanager.callback.AppFilter;

import java.text.Collator;
import java.util.Comparator;

public class AppComparators {
    public static final Comparator<AppInfo> BY_SYSTEM_THEN_NAME = new Comparator<AppInfo>() {
        // Created once per comparator, so it keeps the locale that was the default when the class
        // was loaded.
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(AppInfo object1, AppInfo object2) {
            return compareEntries(object1, object2);
        }

        // Enabled apps that have FLAG_INSTALLED come before all others; within each group the
        // order is by label. For example, an enabled installed "Zoo" sorts before a disabled
        // "Alpha".
        public int compareEntries(AppInfo object1, AppInfo object2) {
            boolean grp1 = object1.appInfo.enabled
                    && (object1.appInfo.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
            boolean grp2 = object2.appInfo.enabled
                    && (object2.appInfo.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
            if (grp1 != grp2) {
                return grp1 ? -1 : 1;
            } else {
                return sCollator.compare(object1.label, object2.label);
            }
        }
    };

    public final static Comparator<AppInfo> BY_INSTALL_DATE = new Comparator<AppInfo>() {
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(AppInfo object1, AppInfo object2) {
            return compareEntries(object1, object2);
        }

        // Newest install first. With installTime values of 2000 and 1000, compare returns -1, so
        // 2000 comes first. Entries whose install time could not be read hold 0 and go last.
        public int compareEntries(AppInfo object1, AppInfo object2) {
            if (object1.installTime < object2.installTime) {
                return 1;
            } else if (object1.installTime > object2.installTime) {
                return -1;
            } else {
                return sCollator.compare(object1.label, object2.label);
            }
        }
    };

    public final static Comparator<AppInfo> BY_TOTAL_SIZE = new Comparator<AppInfo>() {
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(AppInfo object1, AppInfo object2) {
            return compareEntries(object1, object2);
        }

        // Largest total size first. totalSize starts at -1 in AppInfo, so entries without a
        // computed size sort after every computed one.
        public int compareEntries(AppInfo object1, AppInfo object2) {
            if (object1.totalSize < object2.totalSize) {
                return 1;
            } else if (object1.totalSize > object2.totalSize) {
                return -1;
            } else {
                return sCollator.compare(object1.label, object2.label);
            }
        }
    };

    //表示启动次数
    public final static Comparator<AppInfo> BY_LAUNCH_COUNT = new Comparator<AppInfo>() {
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(AppInfo object1, AppInfo object2) {
            return compareEntries(object1, object2);
        }

        // Most launches first; entries that loadLaunchCounts never matched keep the default 0 and
        // fall to the end, in name order.
        public int compareEntries(AppInfo object1, AppInfo object2) {
            if (object1.launchCount < object2.launchCount) {
                return 1;
            } else if (object1.launchCount > object2.launchCount) {
                return -1;
            } else {
                return sCollator.compare(object1.label, object2.label);
            }
        }
    };

    public final static Comparator<AppInfo> BY_DATA_SIZE = new Comparator<AppInfo>() {
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(AppInfo object1, AppInfo object2) {
            return compareEntries(object1, object2);
        }

        // Largest dataSize first, with ties in label order.
        public int compareEntries(AppInfo object1, AppInfo object2) {
            if (object1.dataSize < object2.dataSize) {
                return 1;
            } else if (object1.dataSize > object2.dataSize) {
                return -1;
            } else {
                return sCollator.compare(object1.label, object2.label);
            }
        }
    };

    public final static Comparator<AppInfo> BY_CACHE_SIZE = new Comparator<AppInfo>() {
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(AppInfo object1, AppInfo object2) {
            return compareEntries(object1, object2);
        }

        // Largest cacheSize first, with ties in label order.
        public int compareEntries(AppInfo object1, AppInfo object2) {
            if (object1.cacheSize < object2.cacheSize) {
                return 1;
            } else if (object1.cacheSize > object2.cacheSize) {
                return -1;
            } else {
                return sCollator.compare(object1.label, object2.label);
            }
        }
    };

    public static final AppFilter SYSTEM_FILTER = new AppFilter() {
        @Override
        public void init() {
        }

        @Override
        public boolean filterApp(ApplicationInfo info) {
            if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) return true;
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) return true;

            return false;
        }
    };

    public static final AppFilter DISABLED_FILTER = new AppFilter() {
        @Override
        public void init() {
        }

        @Override
        public boolean filterApp(ApplicationInfo info) {
            return !info.enabled;
        }
    };

    public static final AppFilter ENABLED_FILTER = new AppFilter() {
        @Override
        public void init() {
        }

        @Override
        public boolean filterApp(ApplicationInfo info) {
            if (info.enabled) return true;

            return false;
        }
    };
}
