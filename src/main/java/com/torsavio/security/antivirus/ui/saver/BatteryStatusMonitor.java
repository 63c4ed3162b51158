/*
 * Keeps one process-wide monitor that tracks battery readings, a memory ratio and per-app battery
 * stats. init gets the system services, registers with EventBus and builds the stats reader, so it
 * has to run before the stats tasks use statsReader. Each BatteryStatusEvent passes through
 * onEvent, which compares it with the previous reading to start or stop a fifteen-minute tickle
 * that posts TickleEvent once a minute. Stats are refreshed on background threads under the
 * instance lock and announced with DataUpdatedEvent, and getBatteryStats reads them under the same
 * lock.
 */
package com.torsavio.security.antivirus.ui.saver;

import android.content.Context;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.android.internal.os.PowerProfile;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.utils.Logger;
import com.torsavio.security.antivirus.utils.ReflectionUtils;
import com.torsavio.security.antivirus.utils.worker.TaskDispatcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.List;

// 电池状态数据监听器, 负责监听电池状态的变化
public class BatteryStatusMonitor extends PhoneStateListener {

    private static BatteryStatusMonitor instance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static BatteryStatusMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryStatusMonitor();
        }

        return instance;
    }

    private TelephonyManager telephonyManager;
    private BatteryManager batteryManager;
    private Context context;
    private PowerManager powerManager;
    private PowerProfile powerProfile;
    private BatteryStatsReader statsReader;
    /**
     * Previous reading, null until the first event arrives; while it is null, getPercent and
     * getPlugged return 0.
     */
    private BatteryStatusEvent lastStatus;
    private int signalLevel = 0;
    private boolean monitoring = false;
    /**
     * Start time of the current tickle in wall-clock milliseconds; 0 means no tickle is running.
     */
    private long lastTickleTime = 0;
    private List<SaverItem> batteryStats;
    private double factor = 0;

    private BatteryStatusMonitor() {

    }

    public int getPlugged() {
        return lastStatus != null ? lastStatus.plugged : 0;
    }

    public int getPercent() {
        // Integer percent from level over scale; for example, level 45 with scale 50 gives 90, and
        // the cast truncates, so 99.9 reads as 99.
        return lastStatus != null ? (int) (((float) lastStatus.level / (float) lastStatus.scale) * 100f) : 0;
    }

    public boolean isPlugged() {
        return getPlugged() != 0;
    }

    // 充满电后每分钟发送一次事件, 直到倒计时结束
    private Runnable tickleRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new TickleEvent());

            // Reschedules itself 60 seconds later only while time remains, so the posts stop once
            // the fifteen minutes run out.
            if (getRemainingTickleSeconds() > 0) {
                TaskDispatcher.removeBackground(tickleRunnable);
                TaskDispatcher.postBackgroundDelayed(tickleRunnable, 60 * 1000L);
            }
        }
    };

    // 通过反射读取 /proc/meminfo, 计算可用内存占总内存的比例
    private static double readMemFactor() {
        try {
            // Finds Process.readProcLines by name through reflection; any failure here or in the
            // invoke lands in the catch and yields 0.
            final Method readMethod = ReflectionUtils.findMethod("android.os.Process", "readProcLines", String.class, String[].class, long[].class);
            final String[] memInfoFields = new String[]{"MemTotal:", "MemFree:", "Buffers:", "Cached:"};
            final long[] memInfoSizes = new long[memInfoFields.length];
            memInfoSizes[0] = 30;
            memInfoSizes[1] = -30;

            readMethod.invoke(null, "/proc/meminfo", memInfoFields, memInfoSizes);

            for (int i = 0; i < memInfoSizes.length; i++) {
                Logger.log("BatteryStatusMonitor", "outSizes[" + i
                        + "]:" + memInfoSizes[i]);
            }

            // Ratio of free plus buffers plus cached to total; for example, 400 + 100 + 500 over
            // 2000 gives 0.5.
            return (memInfoSizes[1] + memInfoSizes[2] + memInfoSizes[3]) * 1.0 / memInfoSizes[0];
        } catch (Exception e) {
            return 0;
        }
    }

    private Runnable factorTaskRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Any exception thrown while starting the task is swallowed, so a failed start
                // posts nothing.
                new CalculateFactorTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ignored) {
            }
        }
    };

    private Runnable statsTaskRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                new ReadBatteryStatsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ignored) {
            }
        }
    };

    // 初始化监听器
    public void init(Context context) {
        // Keeps the application context, so the singleton holds no reference to the caller's own
        // context.
        this.context = context.getApplicationContext();
        batteryManager = (BatteryManager) this.context.getSystemService(Context.BATTERY_SERVICE);
        powerProfile = new PowerProfile(this.context);
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        // Registers for BatteryStatusEvent once, however often init runs.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        statsReader = new BatteryStatsReader(context);

        // Hook called last in init; its body here is empty.
        onInitialized();
    }

    @Subscribe
    public void onEvent(BatteryStatusEvent event) {
        Logger.log("BatteryStatusMonitor", "BatteryStatus event");

        if (lastStatus != null) {
            // The old percent has to be read here, because lastStatus is replaced at the end of
            // this method.
            int oldPercent = getPercent();
            int newPercent = (int) (((float) event.level / (float) event.scale) * 100f);

            Logger.log("BatteryStatusMonitor", "BatteryStatus event, oldPercent:" + oldPercent + ", new Percent:" + newPercent);

            // Starts the tickle when power arrives with the battery already at 100 percent, stops
            // it when power is removed, or starts it when a charging battery reaches 100. For
            // example, a reading plugged at 98 followed by a plugged event at 100 takes the third
            // branch.
            if (!isPlugged() && event.plugged != 0 && newPercent == 100) {
                // 接通电源时已经充满
                Logger.log("BatteryStatusMonitor", "start start tickle");
                startTickle();
            } else if (isPlugged() && event.plugged == 0) {
                // 拔掉电源
                stopTickle();
            } else if (isPlugged() && oldPercent != 100 && newPercent == 100) {
                // start tickle
                Logger.log("BatteryStatusMonitor", "full start tickle");
                startTickle();
            }
        } else {
            // With no earlier reading there is no transition to compare, so only an event that is
            // both plugged and at 100 percent starts the tickle.
            int newPercent = (int) (((float) event.level / (float) event.scale) * 100f);

            // 应用刚拉起的时候
            if (event.plugged != 0 && newPercent == 100) {
                // 接通电源时已经充满
                Logger.log("BatteryStatusMonitor", "first launch --> start start tickle");
                startTickle();
            }

        }

        // Stored after the comparisons, so the next event is compared against this one.
        lastStatus = event;
    }

    private void startTickle() {
        lastTickleTime = System.currentTimeMillis();
        // The first TickleEvent goes out right away; the runnable then schedules each later one
        // itself.
        TaskDispatcher.postBackground(tickleRunnable);
    }

    private void stopTickle() {
        TaskDispatcher.removeBackground(tickleRunnable);
        // Zeroing the start time makes getRemainingTickleSeconds return 0, which also stops a
        // running tickle from rescheduling.
        lastTickleTime = 0;
    }

    public int getRemainingTickleSeconds() {
        if (lastTickleTime == 0) return 0;

        // 900 seconds minus the elapsed whole seconds; for example, a tickle started 5 minutes ago
        // gives 900 - 300 = 600, and negative results clamp to 0.
        long remaining = (15 * 60) - (System.currentTimeMillis() - lastTickleTime) / 1000;
        return (remaining >= 0 ? (int) remaining : 0);
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        Logger.log("BatteryStatusMonitor", "onSignalStrengthsChanged strength:" + signalStrength.getGsmSignalStrength());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getLevel needs API 23, so on older releases signalLevel stays at its initial 0.
            signalLevel = signalStrength.getLevel();
        }
    }

    public synchronized List<SaverItem> getBatteryStats() {
        return batteryStats;
    }

    public void startMonitoring() {
        TaskDispatcher.removeBackground(monitorRunnable);
        TaskDispatcher.postBackground(monitorRunnable);
    }

    private Runnable monitorRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                long startTime = System.currentTimeMillis();
                double factor;
                List<SaverItem> stats;
                // The memory ratio and the stats are both read and stored inside the lock, so
                // getBatteryStats sees either the old list or the whole new one.
                synchronized (BatteryStatusMonitor.this) {
                    factor = readMemFactor();
                    stats = statsReader.readStats();

                    BatteryStatusMonitor.this.factor = factor;
                    BatteryStatusMonitor.this.batteryStats = stats;
                }

                long cost = System.currentTimeMillis() - startTime;
                Logger.log("BatteryStatusMonitor", "monitorTask cost:" + cost + "ms");

                // Posted only after both values are stored; an exception skips the post.
                EventBus.getDefault().post(new DataUpdatedEvent());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    public void onInitialized() {

    }

    private class CalculateFactorTask extends AsyncTask<Void, Void, Double> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.log("BatteryStatusMonitor", "CalculateFactorTask onPreExecute");
        }

        @Override
        protected Double doInBackground(Void... params) {
            // Drops this worker thread to background priority before the /proc read.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            Logger.log("BatteryStatusMonitor", "CalculateFactorTask doInBackground");

            return readMemFactor();
        }

        @Override
        protected void onPostExecute(Double newFactor) {
            super.onPostExecute(newFactor);
            Logger.log("BatteryStatusMonitor", "CalculateFactorTask onPostExecute factor:" + newFactor);

            factor = newFactor;

            if (lastStatus != null) {
                // Re-posting the stored reading lets subscribers recompute with the new factor.
                // For onEvent here the plug state and percent are unchanged, so none of its tickle
                // branches fire.
                EventBus.getDefault().post(lastStatus);
            }

            // Schedules the next run 30 minutes ahead, and only while monitoring is true.
            if (monitoring) {
                TaskDispatcher.removeBackground(factorTaskRunnable);
                TaskDispatcher.postBackgroundDelayed(factorTaskRunnable, 30 * 60 * 1000L);
            }
        }
    }

    private class ReadBatteryStatsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Logger.log("BatteryStatusMonitor", "ReadBatteryStatsTask onPreExecute");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            Logger.log("BatteryStatusMonitor", "ReadBatteryStatsTask doInBackground");

            try {
                synchronized (BatteryStatusMonitor.this) {
                    // Written under the same lock that getBatteryStats takes.
                    batteryStats = statsReader.readStats();
                }

                return true;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Logger.log("BatteryStatusMonitor", "ReadBatteryStatsTask onPostExecute result:" + result);

            // DataUpdatedEvent goes out only when the read succeeded; the 30-minute reschedule
            // below happens either way while monitoring is true.
            if (result) {
                EventBus.getDefault().post(new DataUpdatedEvent());
            }

            if (monitoring) {
                TaskDispatcher.removeBackground(statsTaskRunnable);
                TaskDispatcher.postBackgroundDelayed(statsTaskRunnable, 30 * 60 * 1000L);
            }
        }
    }
}
