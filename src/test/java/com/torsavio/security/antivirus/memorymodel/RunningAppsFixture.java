package com.torsavio.security.antivirus.memorymodel;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Apps that MemoryScanner finds running on Android O and later (installed, used today, with an
 * app size), and the ActivityManager kill calls. Tests using it run with
 * {@code @Config(shadows = {RunningAppsFixture.KillRecorder.class, RunningAppsFixture.AppBytes.class})}.
 */
public final class RunningAppsFixture {

    /** Records every package whose background processes are killed. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * Static, so it outlives a single test; install clears it, and tests read it only after
         * waiting for the kills they expect.
         */
        public static final List<String> killed = new ArrayList<>();
        /** While it is closed, each kill waits: a test acts while the stopping is under way. */
        public static volatile CountDownLatch hold = new CountDownLatch(0);

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            try {
                // The default latch has count 0 and returns at once; a latch of 1 keeps the kill
                // thread here until endHeldKill counts it down.
                hold.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the kill thread can still see it after the wait
                // gives up.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Answers the per-uid query that Robolectric leaves out: the sizes given for the uid, else none. */
    @Implements(StorageStatsManager.class)
    public static class AppBytes extends ShadowStorageStatsManager {
        static final Map<Integer, StorageStats> statsByUid = new HashMap<>();

        @Implementation
        protected StorageStats queryStatsForUid(UUID uuid, int uid) {
            // An uid with no entry reads as a fresh StorageStats with zero sizes, not null.
            return statsByUid.containsKey(uid) ? statsByUid.get(uid) : new StorageStats();
        }

        /**
         * A second put for the same uid replaces the first; install always passes 0 data bytes, so
         * the whole app size is code.
         */
        public static void put(int uid, long codeBytes, long dataBytes) {
            StorageStats stats = new StorageStats();
            stats.codeBytes = codeBytes;
            stats.dataBytes = dataBytes;
            statsByUid.put(uid, stats);
        }
    }

    /**
     * Installs the apps, given as package name, label and app size in bytes (triples), with
     * today's usage and usage access granted. Each app's foreground time is its size in ms.
     */
    public static void install(Object... apps) {
        Context context = RuntimeEnvironment.getApplication();
        // These statics stay set from one test to the next, so each install starts with no kills,
        // an open latch and no sizes.
        KillRecorder.killed.clear();
        KillRecorder.hold = new CountDownLatch(0);
        AppBytes.statsByUid.clear();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowStorageManager storage = shadowOf(context.getSystemService(android.os.storage.StorageManager.class));
        // Cleared first so repeated installs leave a single primary volume, not one more each
        // time.
        storage.resetStorageVolumeList();
        storage.addStorageVolume(new StorageVolumeBuilder("internal", new File("/data"), "Internal",
                UserHandle.of(0), "mounted").setIsPrimary(true).build());
        PackageManager pm = context.getPackageManager();
        ShadowUsageStatsManager usage = shadowOf(context.getSystemService(UsageStatsManager.class));
        // Reads triples: a length that is not a multiple of 3 throws
        // ArrayIndexOutOfBoundsException, and an int size instead of a long throws
        // ClassCastException.
        for (int i = 0; i < apps.length; i += 3) {
            String packageName = (String) apps[i];
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = (String) apps[i + 1];
            // i steps by 3, so the uids are 10100, 10103, 10106 and so on, one per app.
            info.applicationInfo.uid = 10100 + i;
            shadowOf(pm).installPackage(info);
            try {
                // Keyed by the uid the package manager returns for the name, the one a lookup by
                // package name sees.
                AppBytes.put(pm.getApplicationInfo(packageName, 0).uid, (Long) apps[i + 2], 0);
            } catch (PackageManager.NameNotFoundException e) {
                // The package was installed just above, so its absence fails the test.
                throw new AssertionError(e);
            }
            // The stats run from time 0 to now, so they cover today.
            UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(packageName).setFirstTimeStamp(0)
                    .setLastTimeStamp(System.currentTimeMillis())
                    .setTotalTimeInForeground((Long) apps[i + 2]).build();
            stats.mLaunchCount = 1;
            usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
        }
    }

    /** Runs the main looper (and lets the scanner's threads work) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds, each moving the main looper 100 ms and sleeping 10 ms so other threads
        // run: 30 s of looper time, at least 3 s of real time.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checked once more so a condition met during the last round still passes.
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** Lets the held kill go on and waits until the kill thread has posted its reports. */
    public static void endHeldKill() throws Exception {
        KillRecorder.hold.countDown();
        // Done when no thread whose class name ends in MemoryScanner$KillThread is left alive.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getName().endsWith("MemoryScanner$KillThread")));
    }

    /** After a kill the scanner reports no apps for 30 s; let that pass for the next test. */
    public static void endKillPause() {
        // One second past the 30 s pause, so the pause has surely ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }
}
