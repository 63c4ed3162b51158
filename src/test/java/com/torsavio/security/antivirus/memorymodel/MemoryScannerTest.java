/*
 * Tests MemoryScanner's shared INSTANCE: finding running apps, stopping the recommended ones, and
 * listing launchable apps. Apps come from RunningAppsFixture, each with an app size and today's
 * usage. The first test adds a home launcher and the app's own usage, then runs startScan and
 * waits through the fixture's waitFor for onScanFinished. It then passes the found apps to
 * startKill and reads which packages the KillRecorder shadow saw. The second test registers a
 * launcher activity and calls collectLaunchableApps until the temporary list fills. Since the
 * instance is shared, init is called with each test's Application first.
 */
package com.torsavio.security.antivirus.memorymodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.torsavio.security.antivirus.memorymodel.RunningAppsFixture.KillRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Collections;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {KillRecorder.class, RunningAppsFixture.AppBytes.class})
public class MemoryScannerTest {

    @Test
    public void scanLeavesOutTheLauncherItselfAndSizelessAppsAndKillStopsOnlyRecommendedOnes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Triples of package, label and bytes; the idle app is given size 0, which is what leaves
        // it out of the scan.
        RunningAppsFixture.install("com.example.alpha", "Alpha", 5_000_000L, "com.example.beta", "Beta", 7_000_000L,
                "com.example.home", "Home", 9_000_000L, "com.example.idle", "Idle", 0L);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "com.example.home.Main";
        // Registering the home package as the HOME intent's answer makes it the launcher that the
        // scan leaves out despite its size.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // the app itself, used today and with a size
        RunningAppsFixture.AppBytes.put(app.getApplicationInfo().uid, 8_000_000L, 0);
        UsageStats own = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(app.getPackageName())
                .setFirstTimeStamp(0).setLastTimeStamp(System.currentTimeMillis()).setTotalTimeInForeground(1).build();
        // The launch count has no builder setter, so the field is set directly.
        own.mLaunchCount = 1;
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST, own);

        MemoryScanner scanner = MemoryScanner.INSTANCE;
        scanner.init(app);
        TreeMap<String, RunningAppInfo> found = new TreeMap<>();
        AtomicBoolean done = new AtomicBoolean();
        scanner.setScanListener(new ScanCallback() {
            @Override
            public void onScanFinished() {
                done.set(true); // called last
            }

            @Override
            public void onAppFound(RunningAppInfo info) {
                found.put(info.packageName, info);
            }

            @Override
            public void onScanStart() {
            }
        });
        scanner.startScan();
        RunningAppsFixture.waitFor(done::get);
        // Only alpha and beta remain: the launcher, the zero-size app and the app itself are all
        // dropped.
        assertEquals("[com.example.alpha, com.example.beta]", found.keySet().toString());

        // Marking beta as not recommended must keep it from being stopped.
        found.get("com.example.beta").recommended = false;
        // Resets the flag so the next wait is for the kill's onFinish, not the earlier scan.
        done.set(false);
        scanner.setKillListener(new ProgressListener() {
            @Override
            public void onProgress(int progress, int max) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                done.set(true);
            }
        });
        scanner.startKill(new ArrayList<>(found.values()));
        RunningAppsFixture.waitFor(done::get);
        // Exactly one kill call, for alpha, even though both found apps were passed in.
        assertEquals(Collections.singletonList("com.example.alpha"), KillRecorder.killed);
        // Moves the clock past the scanner's post-kill pause so a later test using the shared
        // instance sees apps again.
        RunningAppsFixture.endKillPause();
    }

    @Test
    public void launchableAppsAreListedUnderTheirLabel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RunningAppsFixture.install("com.example.alpha", "Alpha", 5_000_000L);
        ResolveInfo alpha = new ResolveInfo();
        alpha.activityInfo = new ActivityInfo();
        alpha.activityInfo.packageName = "com.example.alpha";
        alpha.activityInfo.name = "com.example.alpha.Main";
        // The application info comes from the package manager, so the installed label "Alpha" is
        // the one the scanner reads.
        alpha.activityInfo.applicationInfo = app.getPackageManager().getApplicationInfo("com.example.alpha", 0);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), alpha);
        MemoryScanner scanner = MemoryScanner.INSTANCE;
        scanner.init(app);
        // each app is taken at random, about one time in two
        for (int i = 0; i < 100 && scanner.getTempAppList().isEmpty(); i++) {
            scanner.collectLaunchableApps();
        }
        assertEquals("Alpha", scanner.getTempAppList().get(0).appName);
    }
}
