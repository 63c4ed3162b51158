/*
 * Queries foreground time per package over the last day and turns each installed app's time into a
 * percentage of the summed time. It then scales that percentage by the fraction of charge already
 * used to give an estimate. Results come back unsorted, and the app's own entry is flagged hidden.
 */
package com.torsavio.security.antivirus.ui.saver;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Per-app battery use. The platform's battery statistics are closed to ordinary apps, so each
 * app's share is its share of today's foreground time (usage access), and the part of the battery
 * it drained is that share of the charge used so far.
 */
public class BatteryStatsReader {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context context;

    public BatteryStatsReader(Context context) {
        // The application context is kept so the reader holds no activity.
        this.context = context.getApplicationContext();
    }

    public List<SaverItem> readStats() {
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        Map<String, UsageStats> stats = usage.queryAndAggregateUsageStats(now - DAY, now);
        long total = 0;
        for (UsageStats stat : stats.values()) {
            total += stat.getTotalTimeInForeground();
        }
        double used = 1;
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing sticky battery intent or a zero scale leaves used at 1, so the estimates equal
        // the percentages.
        if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0) > 0) {
            // Example: level 40 of scale 100 gives used = 0.6.
            used = 1 - battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    / (double) battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        }

        PackageManager pm = context.getPackageManager();
        List<SaverItem> items = new ArrayList<>();
        for (UsageStats stat : stats.values()) {
            // Skipping zero-time entries also means no division happens when total is 0.
            if (stat.getTotalTimeInForeground() <= 0) {
                continue;
            }
            ApplicationInfo app;
            try {
                app = pm.getApplicationInfo(stat.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Uninstalled packages are dropped, yet their time stays in total, so the
                // percentages can sum to under 100.
                continue;
            }
            // Example: 30 of 120 total minutes gives 25.0, and with used 0.6 an estimate of 15.0.
            double percent = stat.getTotalTimeInForeground() * 100.0 / total;
            SaverItem item = new SaverItem(app.loadIcon(pm), app.loadLabel(pm), app.packageName,
                    percent, percent * used);
            item.hidden = app.packageName.equals(context.getPackageName());
            items.add(item);
        }
        return items;
    }
}
