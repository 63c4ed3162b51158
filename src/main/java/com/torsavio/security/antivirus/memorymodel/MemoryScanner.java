/*
 * Lists user apps that seem to be using memory or storage, and stops the ones a caller marks as
 * recommended, reporting through ScanCallback and ProgressListener. Callers use the single
 * INSTANCE: they call init with a Context, set listeners, then call startScan. Each scan runs on a
 * new ScanThread that picks one of three data sources by API level and reports each candidate with
 * onAppFound before onScanFinished. startKill runs a KillThread over a chosen list, then sets
 * scanPaused so that the next scan on API 26 and above, if started before a delayed message clears
 * the flag, finishes at once with no apps.
 */
package com.torsavio.security.antivirus.memorymodel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.process.ProcessListUtils;
import com.torsavio.security.antivirus.process.models.AndroidAppProcess;
import com.torsavio.security.antivirus.utils.PermissionUtils;
import com.torsavio.security.antivirus.utils.ProbabilityUtils;
import com.torsavio.security.antivirus.utils.SessionHolder;
import com.torsavio.security.antivirus.utils.StorageStatsUtils;
import com.torsavio.security.antivirus.utils.Logger;
import com.torsavio.security.antivirus.utils.worker.TaskDispatcher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryScanner {

    /**
     * Holds the application context taken in init; while it is null the scanner counts as not
     * initialized, and startScan and startKill throw IllegalStateException.
     */
    private Context context;
    /**
     * The constructor is private, so every caller of INSTANCE shares the state below.
     */
    public static final MemoryScanner INSTANCE = new MemoryScanner();
    /**
     * Read by ScanThread at each report, so replacing or clearing it during a scan changes where
     * later results go.
     */
    private ScanCallback scanListener;
    /**
     * May be null; KillThread still stops the apps and only skips the callbacks.
     */
    private ProgressListener killListener;

    // set after a kill run, cleared again by a delayed handler message
    private boolean scanPaused;

    // system service
    private ActivityManager activityManager;
    private PackageManager packageManager;
    /**
     * Created lazily by getMemoryInfo and refilled on every call.
     */
    private ActivityManager.MemoryInfo memoryInfo;

    /**
     * Filled only by collectLaunchableApps, which clears it first; getTempAppList hands out this
     * same list.
     */
    private ArrayList<RunningAppInfo> runningApps = new ArrayList<>();

    private MemoryScanner() {
    }

    /**
     * Created in init on the caller's Looper; KillThread posts its delayed message 65537 here, and
     * MessageHandlerCallback handles it on that Looper's thread.
     */
    private Handler handler;


    public void setKillListener(ProgressListener listener) {
        killListener = listener;
    }

    public void setScanListener(ScanCallback listener) {
        scanListener = listener;
    }

    /**
     * init the model environment, sets the context.
     */
    public void init(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("Context be null!");
        }

        // Keeps the application context rather than the one given, so an Activity passed in is not
        // held by the singleton.
        this.context = ctx.getApplicationContext();
        this.activityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        this.packageManager = ctx.getPackageManager();

        // Looper.myLooper() returns the calling thread's Looper, so init must be called on a
        // thread that has one, such as the main thread.
        handler = new Handler(Looper.myLooper(), new MessageHandlerCallback());
    }

    /**
     * Current system memory state
     */
    public ActivityManager.MemoryInfo getMemoryInfo() {
        // The same MemoryInfo object is returned on every call and refilled in place, so a caller
        // holding an earlier result sees it change.
        if (memoryInfo == null) {
            memoryInfo = new ActivityManager.MemoryInfo();
        }

        if (activityManager != null) {
            // If the query throws, the exception is only logged and the previous or default values
            // are returned.
            try {
                activityManager.getMemoryInfo(memoryInfo);
            } catch (Exception e) {
                Logger.debug("MemoryScanner", "getMemoryInfo Exception:" + e.toString());
            }
        }

        return memoryInfo;
    }

    /**
     * Stops a package by name. It uses killBackgroundProcesses through reflection when the lookup
     * finds it, and restartPackage otherwise. Any exception from either path is logged and
     * swallowed, so the caller gets no failure signal.
     */
    public void killProcess(String pkg) {
        Method method = findKillMethod();
        try {
            if (method != null) {
                method.invoke(activityManager, pkg);
            } else {
                activityManager.restartPackage(pkg);
            }
        } catch (Exception e) {
            Logger.warn("MemoryScanner", e.toString());
        }
    }

    /**
     * Looks up killBackgroundProcesses(String) declared on ActivityManager. It returns null when
     * the lookup throws, which sends killProcess to restartPackage. The lookup is repeated on each
     * kill.
     */
    private Method findKillMethod() {
        Method method = null;
        try {
            method = ActivityManager.class.getDeclaredMethod(
                    "killBackgroundProcesses", String.class);
        } catch (Exception e) {
        }
        return method;
    }

    public void startScan() {
        if (this.context == null) {
            throw new IllegalStateException(
                    "Model must be initialized before using! @see init(Context ctx)");
        }

        // The earlier thread is sent cancel(), which clears its handler field, before the
        // reference is replaced with a new thread.
        if (scanThread != null) {
            scanThread.cancel();
            scanThread = null;
        }
        scanThread = new ScanThread();
        scanThread.start();
    }

    /**
     * Stops the given apps on a background KillThread; init must have run. Any earlier kill thread
     * gets the same cancel-and-replace step as in startScan.
     */
    public void startKill(List<RunningAppInfo> apps) {
        if (this.context == null) {
            throw new IllegalStateException(
                    "Model must be initialized before using! @see init(Context ctx)");
        }

        if (killThread != null) {
            killThread.cancel();
            killThread = null;
        }
        killThread = new KillThread(apps);
        killThread.start();
    }

    /**
     * Orders UsageStats newest first by last timestamp. The raw Comparator casts both arguments,
     * so only UsageStats may be passed to it.
     */
    class UsageStatsComparator implements Comparator {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public int compare(Object o1, Object o2) {
            return compareByLastTime((UsageStats) o1, (UsageStats) o2);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public final int compareByLastTime(UsageStats a, UsageStats b) {
            // Returns b minus a, narrowed to int: for a at 1000 and b at 3000 it returns 2000, so
            // a sorts after b.
            return (int) (b.getLastTimeStamp() - a.getLastTimeStamp());
        }
    }

    /**
     * Runs one scan and reports to scanListener. SDK_INT picks the source: UsageStats on API 26
     * and above, running services on API 24 and 25, and the ProcessListUtils process listing on
     * API 23 and below.
     */
    private final class ScanThread extends Thread {
        private boolean cancelled = false;
        private Handler handler;
        private Map<String, String> packageLabels = new HashMap<String, String>();
        private UsageStatsComparator comparator = new UsageStatsComparator();

        public ScanThread() {
        }

        /**
         * Clears only this thread's handler field, under its own lock; the scan loop does not
         * consult that field.
         */
        public void cancel() {
            synchronized (this) {
                handler = null;
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {
            // Background priority keeps the scan from competing with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            synchronized (this) {
                // With no listener at start, the scan does nothing, not even onScanFinished.
                if (scanListener == null) {
                    return;
                }

                scanListener.onScanStart();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Set by KillThread after a kill run. The scan reports finished with no apps and
                // clears the flag itself, so only the first scan after a kill is skipped, even if
                // the delayed message has not arrived yet.
                if (scanPaused) {
                    synchronized (this) {
                        if (scanListener != null) {
                            scanListener.onScanFinished();
                            Logger.debug("MemoryScanner", "MSG_ON_GET_FINISHED");
                        }
                    }
                    scanPaused = false;
                    return;
                }
                // The usage window is the last 24 hours, ending now.
                long endTime = System.currentTimeMillis();
                long beginTime = endTime - DateUtils.DAY_IN_MILLIS;
                UsageStatsManager usageStatsManager = null;
                Map<String, UsageStats> usageStatsMap = null;
                // Without usage access, usageStatsMap stays null and the fallback below is taken.
                if (PermissionUtils.hasUsageStatsAccessLegacy(context)) {
                    usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                    usageStatsMap = usageStatsManager.queryAndAggregateUsageStats(beginTime, endTime);
                }
                // The fallback fills runningApps through collectLaunchableApps instead of calling
                // onAppFound, so a listener must read getTempAppList after onScanFinished to see
                // these apps.
                if (usageStatsMap == null || usageStatsMap.isEmpty()) {
                    collectLaunchableApps();
                    synchronized (this) {
                        if (scanListener != null) {
                            scanListener.onScanFinished();
                            Logger.debug("MemoryScanner", "MSG_ON_GET_FI NISHED");
                        }
                    }
                    return;
                }

                for (Map.Entry<String, UsageStats> entry : usageStatsMap.entrySet()) {
                    UsageStats pkgStat = entry.getValue();
                    String packageName = pkgStat.getPackageName();
                    ApplicationInfo appInfo = null;
                    try {
                        // A package that is no longer installed yields null here and is logged and
                        // skipped.
                        appInfo = packageManager.getApplicationInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    if (appInfo == null) {
                        Logger.error("MemoryScanner", "packageName :" + packageName + ", failed to get app info");
                        continue;
                    }
                    int lastLaunch = 0;
                    try {
                        // getField finds only public fields, so these reads work only where
                        // UsageStats exposes them; on any exception the value stays 0.
                        Field field = UsageStats.class.getField("mLastEvent");
                        lastLaunch = field.getInt(pkgStat);
                    } catch (Exception e) {
                    }
                    int launchCount = 0;
                    try {
                        Field field = UsageStats.class.getField("mLaunchCount");
                        launchCount = field.getInt(pkgStat);
                    } catch (Exception e) {
                    }
                    Logger.debug("MemoryScanner","-->: " + packageName + ", launchCount: " + launchCount + ", lastEvent: " + lastLaunch
                            + ", firstTimestamp: " + pkgStat.getFirstTimeStamp() +
                            ", lastTimestamp: " + pkgStat.getLastTimeStamp() + ", totleTime: " + pkgStat.getTotalTimeInForeground());
                    // For every entry, the default home app is resolved and added to the shared
                    // ignore list, so the isIgnored check below can exclude the launcher even when
                    // its name passes the name checks.
                    IgnoreList ignores = AppFilters.ignoreList;
                    Intent homeIntent = new Intent("android.intent.action.MAIN");
                    homeIntent.addCategory("android.intent.category.HOME");
                    ResolveInfo ri = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (ri != null && ri.activityInfo != null) {
                        ignores.addIgnored(ri.activityInfo.packageName);
                    }

                    // don't kill self
                    // do not kill system process or system launcher
                    if ("system".equals(packageName)
                            || "com.android.phone".equals(packageName)
                            || "com.android.settings".equals(packageName)
                            || "android.process.acore".equals(packageName)
                            || "android.process.media".equals(packageName)
                            || context.getPackageName().equals(packageName)
                            || packageName.startsWith("com.google.android.")
                            || packageName.split("\\.").length < 2
                            || packageName.contains("launcher")
                            || packageName.contains("systemui")) {
                        // Reached for the platform, phone, settings, acore and media names, for
                        // this app itself, for any com.google.android. package, for names with
                        // fewer than two dot-separated parts ("system" splits into one), and for
                        // names containing launcher or systemui.
                        continue;
                    }

                    // An app is reported only when it is not ignored and has a launch count above
                    // 0 or a nonzero last event. When both reflective reads above failed, both
                    // values are 0 and no app passes.
                    if (!ignores.isIgnored(packageName) && (launchCount > 0
                            || lastLaunch != 0)) {
                        String label = null;
                        // Falls back to the package name when the label is null.
                        CharSequence title = appInfo.loadLabel(packageManager);
                        if (title != null) {
                            label = title.toString();
                        } else {
                            label = packageName;
                        }

                        int memSize = 0;
                        try {
                            // memSize here is the app's code size from the first StorageStats
                            // entry, in bytes divided by 1000: 52,400,000 bytes gives 52400. Any
                            // exception, including get(0) on an empty list, leaves it at 0.
                            StorageStats storageStats = StorageStatsUtils.getAllAppStorageStats(context, packageName).get(0);
                            long totalStorage = storageStats.getAppBytes();
                            Logger.debug("MemoryScanner","appBytes: " + totalStorage);
                            memSize = (int) (totalStorage/1000);

                        } catch (Exception e) {
                        }

                        // One pid slot, left at 0, since this path has no process to point at.
                        int[] pids = new int[1];
                        // Apps whose size could not be read, or is under 1000 bytes, are not
                        // reported.
                        if (memSize == 0) {
                            continue;
                        }
                        // The icon is null on this path.
                        RunningAppInfo runningAppInfo = new RunningAppInfo(
                                pids, appInfo.uid, packageName, label, memSize,
                                null, appInfo);
                        Logger.debug("MemoryScanner", "runningAppInfo: " + runningAppInfo);
                        synchronized (this) {
                            if (scanListener != null) {
                                scanListener.onAppFound(runningAppInfo);
                            }
                        }
                    }

                }
                synchronized (this) {
                    if (scanListener != null) {
                        scanListener.onScanFinished();
                        Logger.debug("MemoryScanner", "MSG_ON_GET_FINISHED");
                    }
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // Builds one RunningProcess per distinct process name from the running services
                // list.
                List<RunningProcess> appProcesses = new ArrayList<RunningProcess>();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningServiceInfo> serviceInfoList = am.getRunningServices(Integer.MAX_VALUE);
                List<String> result = new ArrayList<String>();
                if (serviceInfoList != null && serviceInfoList.size() > 0) {
                    for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceInfoList) {
                        // result tracks the process names already seen, so the first service in
                        // each process supplies that entry's pid, uid and package; later services
                        // in the same process are dropped.
                        if (!result.contains(runningServiceInfo.process)) {
                            result.add(runningServiceInfo.process);
                            appProcesses.add(new RunningProcess(runningServiceInfo.pid, runningServiceInfo.uid, runningServiceInfo.service.getPackageName()));
                        }
                    }
                }


                IgnoreList ignores = AppFilters.ignoreList;
                Intent homeIntent = new Intent("android.intent.action.MAIN");
                homeIntent.addCategory("android.intent.category.HOME");
                ResolveInfo ri = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (ri != null && ri.activityInfo != null) {
                    ignores.addIgnored(ri.activityInfo.packageName);
                }

                // Groups processes by uid; get followed by put appends to an existing group or
                // starts a new one. SparseArray keeps its keys sorted, so groups are visited in
                // ascending uid order.
                SparseArray<List<RunningProcess>> appGroups = new SparseArray<List<RunningProcess>>();
                if (appProcesses != null && appProcesses.size() > 0) {
                    for (int i = 0; i < appProcesses.size(); i++) {
                        RunningProcess appProcess = appProcesses.get(i);
                        List<RunningProcess> groups = appGroups.get(appProcess.uid);
                        if (groups == null) {
                            groups = new ArrayList<RunningProcess>();
                        }
                        groups.add(appProcess);
                        appGroups.put(appProcess.uid, groups);
                    }
                }

                if (appGroups != null && appGroups.size() > 0) {
                    for (int i = 0; i < appGroups.size(); i++) {
                        int uid = appGroups.keyAt(i);
                        List<RunningProcess> processes = appGroups.get(uid);
                        Logger.debug("MemoryScanner", "app process group uid:" + uid + ", contain " + processes + " processes");
                        if (processes == null || processes.isEmpty()) {
                            continue;
                        }
                        // The first process of the group supplies the package name, filters and
                        // label for the whole uid.
                        RunningProcess process = processes.get(0);
                        String packageName = process.getPackageName();
                        // Only uids at or above Process.FIRST_APPLICATION_UID are considered, so
                        // system uids are skipped without a report.
                        if (process.uid >= Process.FIRST_APPLICATION_UID) {
                            // do not kill system process or system launcher
                            if ("system".equals(packageName)
                                    || "com.android.phone".equals(packageName)
                                    || "com.android.settings"
                                    .equals(packageName)
                                    || "android.process.acore"
                                    .equals(packageName)
                                    || "android.process.media"
                                    .equals(packageName)
                                    || context.getPackageName().equals(
                                    packageName)
                                    || packageName.startsWith("com.google.android.")) {
                                continue;
                            }

                            // skip ignored packages
                            if (ignores.isIgnored(packageName)) {
                                continue;
                            }

                            // app info
                            ApplicationInfo appInfo = getAppInfo(packageName);
                            if (appInfo == null) {
                                Logger.warn("MemoryScanner", "packageName :" + packageName + ", failed to get app info");
                                continue;
                            }

                            // label
                            String label = null;
                            CharSequence title = appInfo.loadLabel(packageManager);
                            if (title != null) {
                                label = title.toString();
                            } else {
                                label = packageName;
                            }
                            // pids holds every process of the group, so the memory query covers
                            // them all.
                            int[] pids = new int[processes.size()];
                            for (int j = 0; j < processes.size(); j++) {
                                RunningProcess prs = processes.get(j);
                                Logger.debug("MemoryScanner", "sub process pkg:" + prs.getPackageName() + ", pid:" + prs.pid);
                                pids[j] = prs.pid;
                            }
                            int memSize = 0;
                            if (am != null) {
                                // getTotalPss is in kilobytes, and memSize sums it across the
                                // group: two processes at 30000 and 12000 give 42000.
                                Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(pids);
                                if (memInfos != null && memInfos.length > 0) {
                                    for (Debug.MemoryInfo memInfo : memInfos) {
                                        memSize += memInfo.getTotalPss();
                                    }
                                }
                            }

                            // Groups whose PSS sum is 0 are not reported.
                            if (memSize == 0) {

                                continue;
                            }

                            RunningAppInfo runningAppInfo = new RunningAppInfo(
                                    pids, process.uid, packageName, label, memSize,
                                    null, appInfo);
                            synchronized (this) {
                                if (scanListener != null) {
                                    scanListener.onAppFound(runningAppInfo);
                                }
                            }
                        }
                    }
                }

                synchronized (this) {
                    if (scanListener != null) {
                        scanListener.onScanFinished();
                        Logger.debug("MemoryScanner", "MSG_ON_GET_FINISHED");
                    }
                }
            }
            else {
                // Reads processes through ProcessListUtils and logs how long the listing took.
                final long start = System.currentTimeMillis();
                List<AndroidAppProcess> appProcesses = ProcessListUtils.listProcesses();
                final long cost = System.currentTimeMillis() - start;
                Logger.debug("MemoryScanner", "getRunningAppProcesses cost:" + cost + "ms");
                // A null listing ends the scan with onScanFinished and no apps.
                if (appProcesses == null) {
                    synchronized (this) {
                        if (scanListener != null) {
                            scanListener.onScanFinished();
                            Logger.debug("MemoryScanner", "MSG_ON_GET_FINISHED");
                        }
                    }
                    return;
                }
                IgnoreList ignores = AppFilters.ignoreList;
                Intent homeIntent = new Intent("android.intent.action.MAIN");
                homeIntent.addCategory("android.intent.category.HOME");
                ResolveInfo ri = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (ri != null && ri.activityInfo != null) {
                    ignores.addIgnored(ri.activityInfo.packageName);
                }

                SparseArray<List<AndroidAppProcess>> appGroups = new SparseArray<List<AndroidAppProcess>>();

                // Same uid grouping as the API 24 and 25 path, with ascending uid order from
                // SparseArray.
                for (int i = 0; i < appProcesses.size(); i++) {
                    AndroidAppProcess appProcess = appProcesses.get(i);
                    List<AndroidAppProcess> groups = appGroups.get(appProcess.uid);
                    if (groups == null) {
                        groups = new ArrayList<AndroidAppProcess>();
                    }
                    groups.add(appProcess);
                    appGroups.put(appProcess.uid, groups);
                }

                for (int i = 0; i < appGroups.size(); i++) {
                    int uid = appGroups.keyAt(i);
                    List<AndroidAppProcess> processes = appGroups.get(uid);
                    Logger.debug("MemoryScanner", "app process group uid:" + uid + ", contain " + processes + " processes");
                    if (processes == null || processes.isEmpty()) {
                        continue;
                    }
                    AndroidAppProcess process = processes.get(0);
                    String packageName = process.getPackageName();

                    // Same uid threshold and name filters as the API 24 and 25 path.
                    if (process.uid >= Process.FIRST_APPLICATION_UID) {
                        // do not kill system process or system launcher
                        if ("system".equals(packageName)
                                || "com.android.phone".equals(packageName)
                                || "com.android.settings"
                                .equals(packageName)
                                || "android.process.acore"
                                .equals(packageName)
                                || "android.process.media"
                                .equals(packageName)
                                || context.getPackageName().equals(
                                packageName)
                                || packageName.startsWith("com.google.android.")) {
                            continue;
                        }
                        // skip ignored packages
                        if (ignores.isIgnored(packageName)) {
                            continue;
                        }

                        // app info
                        ApplicationInfo appInfo = getAppInfo(packageName);
                        if (appInfo == null) {
                            Logger.warn("MemoryScanner", "packageName :" + packageName + ", failed to get app info");
                            continue;
                        }

                        // label
                        String label = null;
                        CharSequence title = appInfo.loadLabel(packageManager);
                        if (title != null) {
                            label = title.toString();
                        } else {
                            label = packageName;
                        }
                        int[] pids = new int[processes.size()];
                        for (int j = 0; j < processes.size(); j++) {
                            AndroidAppProcess prs = processes.get(j);
                            Logger.debug("MemoryScanner", "sub process pkg:" + prs.getPackageName() + ", pid:" + prs.pid);
                            pids[j] = prs.pid;
                        }

                        // memSize is the PSS sum in kilobytes, as above; unlike the API 24 and 25
                        // path, a zero sum is still reported.
                        int memSize = 0;
                        if (activityManager != null) {

                            Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(pids);
                            if (memInfos != null && memInfos.length > 0) {
                                for (Debug.MemoryInfo memInfo : memInfos) {
                                    memSize += memInfo.getTotalPss();
                                }
                            }
                        }

                        // This path also loads the app icon into the result.
                        RunningAppInfo runningAppInfo = new RunningAppInfo(
                                pids, process.uid, packageName, label, memSize,
                                packageManager.getApplicationIcon(appInfo), appInfo);
                        synchronized (this) {
                            if (scanListener != null) {
                                scanListener.onAppFound(runningAppInfo);
                            }
                        }
                    }
                }
                synchronized (this) {
                    if (scanListener != null) {
                        scanListener.onScanFinished();
                        Logger.debug("MemoryScanner", "MSG_ON_GET_FINISHED");
                    }
                }

            }
        }
    }

    /**
     * Stops the apps marked recommended in the given list and reports progress, then starts the
     * scan pause.
     */
    private final class KillThread extends Thread {

        private List<RunningAppInfo> apps;
        private Handler handler;

        public KillThread(List<RunningAppInfo> apps) {

            // Keeps the caller's list itself; it is read in place during run.
            this.apps = apps;
        }

        public void cancel() {
            synchronized (this) {
                handler = null;
            }
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The whole run holds this thread's own lock, which is shared only with cancel(), so
            // cancel waits until the run ends.
            synchronized (this) {
                if (killListener != null) {
                    killListener.onStart();
                }

                if (apps != null && apps.size() > 0) {
                    // totalSize sums every app in the list, recommended or not. With sizes 300,
                    // 200 and 100 and the first and third recommended, progress reports (600, 300)
                    // and then (600, 200).
                    int totalSize = 0;
                    int cleaned = 0;
                    for (RunningAppInfo app : apps) {
                        totalSize += app.memSize;
                    }

                    for (RunningAppInfo app : apps) {
                        if (app.recommended) {
                            INSTANCE.killProcess(app.packageName);
                            cleaned += app.memSize;
                            if (killListener != null) {
                                // onProgress gets the total and the amount left after this kill.
                                killListener.onProgress(totalSize, totalSize - cleaned);
                            }
                            try {
                                // Waits 50 ms between kills; an interrupt is only printed, and the
                                // loop goes on.
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                }


                // Set even when the list was null or empty.
                scanPaused = true;
                // At most one message 65537 is pending at a time, so a second kill within 30
                // seconds does not push back the time at which MessageHandlerCallback clears
                // scanPaused.
                if (!MemoryScanner.this.handler.hasMessages(65537)) {
                    MemoryScanner.this.handler.sendEmptyMessageDelayed(65537, 30 * DateUtils.SECOND_IN_MILLIS);
                }

                if (killListener != null) {
                    killListener.onFinish();
                }
            }
        }
    }

    private KillThread killThread;

    private ScanThread scanThread;

    /**
     * Re-posts itself every 5000 ms on the background dispatcher while SessionHolder.getCurrent()
     * returns a value other than "organic" in any case. It stops once the value is null or equals
     * "organic".
     */
    private Runnable channelCheckTask = new Runnable() {
        @Override
        public void run() {
            if (SessionHolder.getCurrent() == null || SessionHolder.getCurrent().toLowerCase().equalsIgnoreCase("organic")) {

            } else {
                TaskDispatcher.postBackgroundDelayed(this, 5000);
            }

        }
    };

    /**
     * Application information
     */
    private ApplicationInfo getAppInfo(String pkgName) {
        // Returns the ApplicationInfo with meta-data, or null when the lookup throws anything,
        // including for a missing package.
        try {
            return packageManager.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Rebuilds runningApps from launcher activities rather than running processes. Each app that
     * passes the same name rules as the API 26 scan may be added, sized by its code bytes. It
     * returns early, leaving the list unchanged, when init has not run.
     */
    public void collectLaunchableApps() {
        if (null == packageManager) return;
        // Cleared first, so each call replaces the previous result.
        if(runningApps != null) runningApps.clear();
        Intent filter = new Intent(Intent.ACTION_MAIN, null);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = null;
        try {
            // A query failure is logged and leaves apps null, so the list ends up empty.
            apps = packageManager.queryIntentActivities(filter, 0);
        } catch (Exception e) {
            Logger.warn("MemoryScanner", "onHandleIntent exception1:" + e.toString());
        }
        if (apps != null && apps.size() > 0) {
            boolean isSystem = false;
            for (ResolveInfo ri : apps) {
                // Reset for each entry; an entry whose activityInfo or package name is null keeps
                // false and is not excluded by name.
                isSystem = false;
                if (ri.activityInfo != null
                        && ri.activityInfo.packageName != null) {

                    // don't kill self
                    // do not kill system process or system launcher
                    if ("system".equals(ri.activityInfo.packageName)
                            || "com.android.phone".equals(ri.activityInfo.packageName)
                            || "com.android.settings".equals(ri.activityInfo.packageName)
                            || "android.process.acore".equals(ri.activityInfo.packageName)
                            || "android.process.media".equals(ri.activityInfo.packageName)
                            || context.getPackageName().equals(ri.activityInfo.packageName)
                            || ri.activityInfo.packageName.startsWith("com.google.android.")
                            || ri.activityInfo.packageName.split("\\.").length < 2
                            || ri.activityInfo.packageName.contains("launcher")
                            || ri.activityInfo.packageName.contains("systemui")) {
                        isSystem = true;
                    }
                }
                Logger.debug("MemoryScanner","name: "+ri.activityInfo.applicationInfo.name+"  isSystem:"+isSystem);

                if (isSystem == true) {
                    continue;
                }
                int size = 0;
                try {
                    long totalStorage = 0;
                    // Below API 26, totalStorage stays 0, so size is 0 and such apps are still
                    // added.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        StorageStats storageStats = StorageStatsUtils.getAllAppStorageStats(context, ri.activityInfo.packageName).get(0);
                        totalStorage = storageStats.getAppBytes();
                    }
                    // Same bytes-to-size conversion as the scan: 52,400,000 bytes gives 52400.
                    size = (int) (totalStorage/1000);
                    Logger.debug("MemoryScanner","--------size1:"+size);

                } catch (Exception e) {
                    // A failed storage read is logged and leaves size at 0; the app is not skipped
                    // because of it.
                    Logger.debug("MemoryScanner","name: "+ri.activityInfo.applicationInfo.name+"  isSystem:"+isSystem+" ----->"+e.toString());
                }

                // One pid slot, holding 0; these entries carry no process id.
                int[] pids = new int[1];

                // Each remaining app is added only when ProbabilityUtils.randomChance(50) returns
                // true, so repeated calls can give different lists for the same installed apps.
                if(!ProbabilityUtils.randomChance(50))
                {
                    continue;
                }
                if (runningApps != null) {
                    // Label and icon come from the launcher activity, and uid from its application
                    // info; zero-size entries are kept, unlike in the scan paths.
                    RunningAppInfo runningAppInfo = new RunningAppInfo(pids, ri.activityInfo.applicationInfo.uid, ri.activityInfo.packageName,
                            ri.activityInfo.applicationInfo.loadLabel(packageManager).toString(), size,
                            ri.activityInfo.loadIcon(packageManager), ri.activityInfo.applicationInfo);
                    Logger.debug("MemoryScanner", "runningAppInfo: " + runningAppInfo);
                    runningApps.add(runningAppInfo);
                }
            }

        }
    }

    /**
     * Returns the live runningApps list, not a copy, so a later collectLaunchableApps call clears
     * and refills what the caller holds.
     */
    public ArrayList<RunningAppInfo> getTempAppList() {
        Logger.debug("MemoryScanner", "getTempAppList------" + runningApps);
        return runningApps;
    }

    /**
     * Handles messages on the Looper given to init; message 65537, posted by KillThread, clears
     * scanPaused.
     */
    class MessageHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            Logger.debug("ScanHandler", "handleMessage: " + message.what);
            if (message != null) {
                switch (message.what) {
                    case 65537:
                        scanPaused = false;
                        break;
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    }

}
