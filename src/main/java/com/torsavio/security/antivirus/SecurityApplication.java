/*
 * Runs once per process start, before any activity, service or receiver of the app is created. It
 * sets up the app-wide helpers and the scan engine, hooks activity tracking into the lifecycle,
 * and starts the long-running service.
 */
package com.torsavio.security.antivirus;

import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.ads.mediation.core.ActivityTracker;
import com.cyroza.engine.AVLEngine;
import com.torsavio.security.antivirus.memorymodel.MemoryScanner;
import com.torsavio.security.antivirus.service.StayService;
import com.torsavio.security.antivirus.ui.saver.BatteryStatusMonitor;
import com.torsavio.security.antivirus.utils.PreferenceHelper;
import com.torsavio.security.antivirus.utils.fcm.FcmJobScheduler;

import org.litepal.LitePalApplication;

/**
 * Start-up work that no screen or service does for itself.
 */
public class SecurityApplication extends LitePalApplication {

    @Override
    public void onCreate() {
        // Kept first so the base class finishes its own setup before the helpers below run.
        super.onCreate();
        PreferenceHelper.getInstance().init(this);
        FcmJobScheduler.init(this);
        AVLEngine.init(this);
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance(this));
        MemoryScanner.INSTANCE.init(this);
        BatteryStatusMonitor.getInstance().init(this);
        // On Android 8 and later the started service must call startForeground within a few
        // seconds or the system stops the app; on older versions this is a plain startService.
        ContextCompat.startForegroundService(this, new Intent(this, StayService.class));
    }
}
