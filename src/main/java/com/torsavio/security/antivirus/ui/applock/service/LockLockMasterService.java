package com.torsavio.security.antivirus.ui.applock.service;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.q;
import com.torsavio.security.antivirus.ui.applock.databases.bean.CommLockInfo;
import com.torsavio.security.antivirus.ui.applock.gui.LockMasterAct;
import com.torsavio.security.antivirus.utils.PreferenceHelper;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * The app lock's job: while the lock is on it watches which app comes to the foreground (usage
 * stats) and opens the unlock screen for a locked one, unless its pattern was drawn within the
 * auto-lock delay. A job whose extras hold app_lock_state=false ends the watching.
 */
public class LockLockMasterService extends JobService {
    private static final long CHECK_INTERVAL = 500;
    /**
     * Only the last minute of usage events is read. The last MOVE_TO_FOREGROUND in it is taken as
     * the app on top.
     */
    private static final long EVENT_WINDOW = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String lastPackage;

    private final Runnable watcher = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public boolean a(q job) {
        // Any running loop is removed first, so a repeated start leaves only one loop.
        handler.removeCallbacks(watcher);
        Bundle extras = job.b();
        // A missing extra counts as lock on. Returning false tells the dispatcher that no work is
        // left.
        if (extras != null && !extras.getBoolean("app_lock_state", true)) {
            return false;
        }
        // Cleared so that the app already on top is checked again after a new start.
        lastPackage = null;
        handler.post(watcher);
        return true;
    }

    @Override
    public boolean b(q job) {
        handler.removeCallbacks(watcher);
        // false: the job is not rescheduled when it is stopped.
        return false;
    }

    private void checkForegroundApp() {
        UsageStatsManager usageStats = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usageStats.queryEvents(now - EVENT_WINDOW, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String top = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        // The unlock screen is this app: the locked app stays the last one while it shows.
        if (top == null || top.equals(getPackageName()) || top.equals(lastPackage)) {
            return;
        }
        // Set before the lookup, so an app is checked once each time it comes on top, not every
        // 500 ms.
        lastPackage = top;
        List<CommLockInfo> infos = DataSupport.where("packageName = ?", top).find(CommLockInfo.class);
        // An app with no record, or whose record has isSetUnLock true, is not locked.
        if (infos.isEmpty() || infos.get(0).isSetUnLock()) {
            return;
        }
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        // With the delay on, an app unlocked less than lock_apart_milliseconds ago passes. A
        // missing delay of 0 lets none pass.
        if (prefs.getBoolean("lock_auto_screen_time")
                && now - infos.get(0).getUnLockTime() < prefs.getLong("lock_apart_milliseconds", 0)) {
            return;
        }
        // NEW_TASK is needed to start an activity from a service.
        startActivity(new Intent(this, LockMasterAct.class)
                .putExtra(LockMasterAct.EXTRA_LOCKED_PACKAGE, top)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
    }
}
