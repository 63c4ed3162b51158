package com.cyroza.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyroza.engine.core.Config;
import com.cyroza.engine.core.ScanContext;
import com.cyroza.engine.detect.WifiDetector;
import com.cyroza.engine.detect.wifi.DefaultCheckParams;
import com.torsavio.security.antivirus.data.db.model.security.AppScanInfo;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.utils.SecurityScanUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

/**
 * The engine's entry points: app scan, virus database update and Wi-Fi scan. The original virus
 * engine can't be had: an app scan is a plain match of each app against the signature database
 * (VirusDatabase), whose updates come from the server in the "virus_update_server" setting.
 */
public class AVLEngine {
    private static Context appContext;

    /**
     * Must run before any scan, update or database call, since they read appContext. Clearing
     * database makes the next use load it from this context.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        database = null;
    }

    private static final String TAG = "AVLEngine";
    private static volatile VirusDatabase database;
    /**
     * Cleared by each scanAll, so a new scan also revokes a stop that an older scan has not yet
     * seen.
     */
    private static volatile boolean scanStopped;

    /** There is no cloud service: apps are matched against the local signature database only. */
    public static void setCloudScanEnabled(boolean enabled) {
    }

    /**
     * Scans the installed non-system apps on a thread of its own; the listener hears of each app on
     * the main thread. Returns 0 once started.
     */
    public static int scanAll(Context context, AVLScanListener listener, int type) {
        // The application context keeps the thread from holding an activity.
        final Context app = context.getApplicationContext();
        scanStopped = false;
        new Thread(() -> {
            // Main-thread posts run in order, so the listener sees the events in the order sent.
            postMain(listener::scanStart);
            try {
                Map<String, AppScanInfo> apps = SecurityScanUtils.collectAppScanInfo(app);
                postMain(() -> listener.scanCount(apps.size()));
                for (AppScanInfo info : apps.values()) {
                    // Checked between apps only; the app in progress finishes first.
                    if (scanStopped) {
                        postMain(listener::scanStop);
                        return;
                    }
                    postMain(() -> listener.scanSingleIng(info.getPackageName(), info.getAppName(), null));
                    AVLAppInfo result = scanApp(info.getPackageName(), info.getSignSha1(), info.getFilePath());
                    postMain(() -> listener.scanSingleEnd(result));
                }
                postMain(listener::scanFinished);
            } catch (RuntimeException e) {
                Log.e(TAG, "scan failed", e);
                postMain(listener::onCrash);
            }
        }, "avl-scan").start();
        return 0;
    }

    /**
     * Matches one app (package name, signing-certificate SHA-1 and APK path as AppScanInfo records
     * them) against the signature database, on the caller's thread.
     */
    public static AVLAppInfo scanApp(String packageName, String signSha1, String apkPath) {
        // The first call may load the database on this thread, and throws IllegalStateException
        // when it cannot.
        return database().match(packageName, signSha1, apkPath);
    }

    public static void stopScan(Context context) {
        scanStopped = true;
    }

    /** The payment, privacy and behaviour descriptions of a virus, or null for an unknown name. */
    public static String[] getDescriptionByVirusName(Context context, String virusName) {
        return database().describe(virusName);
    }

    private static VirusDatabase database() {
        // Double-checked: volatile makes the loaded database visible to other threads without the
        // lock.
        if (database == null) {
            synchronized (AVLEngine.class) {
                if (database == null) {
                    try {
                        database = VirusDatabase.load(appContext);
                    } catch (IOException e) {
                        throw new IllegalStateException("no signature database", e);
                    }
                }
            }
        }
        return database;
    }

    private static void postMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Set and tested inside the synchronized update(), and cleared by its worker thread.
     */
    private static volatile boolean updating;
    private static volatile boolean updateStopped;

    /**
     * Asks the update server (AppSettings' virus update server) for its database version and size;
     * the answer comes on the main thread. Returns 0 once started.
     */
    public static int checkUpdate(AVLUpdateCheckCallBack callBack) {
        // Posted before the thread starts, so it always precedes updateCheckEnd.
        postMain(callBack::updateCheckStart);
        new Thread(() -> {
            AVLCheckUpdate update = new AVLCheckUpdate();
            HttpURLConnection connection = null;
            try {
                connection = open("/version");
                Properties answer = new Properties();
                // The answer is a properties text with "version" and "size". A missing one parses
                // as "" and fails, giving -1.
                answer.load(connection.getInputStream());
                long serverVersion = Long.parseLong(answer.getProperty("version", "").trim());
                update.virusLibSize = Long.parseLong(answer.getProperty("size", "").trim());
                // Numeric compare, e.g. server 42 over local 41 gives 1, and a server value of 41
                // or lower gives 0. A non-numeric local version fails the check.
                update.virusLibUpdate = serverVersion > Long.parseLong(getVirusDatabaseVersion()) ? 1 : 0;
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "update check failed: " + e);
                // Also set for any answer other than HTTP 200.
                update.virusLibUpdate = -1;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            postMain(() -> callBack.updateCheckEnd(update));
        }, "avl-update-check").start();
        return 0;
    }

    /**
     * Downloads the server's signature database with progress and installs it once it reads as a
     * whole database. Returns -1 while another update runs, else 0; a stopped update ends without
     * a callback.
     */
    public static synchronized int update(AVLUpdateCallback callback) {
        if (updating) {
            return -1;
        }
        updating = true;
        // Reset so a stop of an earlier update does not end this one.
        updateStopped = false;
        postMain(callback::updateStart);
        new Thread(() -> {
            int code;
            try {
                code = download(callback);
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "update failed: " + e);
                code = -1;
            }
            // Cleared before updateEnd is posted, so updateEnd may start the next update.
            updating = false;
            final int end = code;
            // A stopped update gets no updateEnd, whatever its code.
            if (!updateStopped) {
                postMain(() -> callback.updateEnd(end));
            }
        }, "avl-update").start();
        return 0;
    }

    private static int download(AVLUpdateCallback callback) throws IOException {
        File target = new File(appContext.getFilesDir(), VirusDatabase.FILE);
        // Downloads go to the .part file, so a broken download never replaces the installed
        // database.
        File part = new File(target.getPath() + ".part");
        target.getParentFile().mkdirs();
        HttpURLConnection connection = open("/signatures.txt");
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(part)) {
            // -1 when the server sends no length; progress then stays 0.
            long total = connection.getContentLength();
            long done = 0;
            int shown = -1;
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (updateStopped) {
                    // The .part file left behind is overwritten by the next download.
                    return -2;
                }
                out.write(buffer, 0, n);
                done += n;
                // In long arithmetic, e.g. 1,024,000 of 2,048,000 bytes gives 50.
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                // Only changes are posted, so there are at most 101 progress calls.
                if (progress != shown) {
                    shown = progress;
                    postMain(() -> callback.updateProgress(progress));
                }
            }
        } finally {
            connection.disconnect();
        }
        VirusDatabase downloaded;
        try (InputStream in = new FileInputStream(part)) {
            // The whole file must parse before it is installed. A failure leaves the installed
            // file and the loaded database as they were.
            downloaded = new VirusDatabase(in);
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot install " + target);
        }
        // Swapped only after the file is in place, so memory and file agree.
        database = downloaded;
        return 0;
    }

    private static HttpURLConnection open(String path) throws IOException {
        URL url = new URL(AppSettings.getInstance().getVirusUpdateServer() + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 10 s each for connecting and for each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // This sends the request.
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            // Disconnected here, so callers only ever hold a connection that answered 200.
            connection.disconnect();
            throw new IOException(url + " answered " + code);
        }
        return connection;
    }

    public static void stopUpdate() {
        // Takes effect at the next buffer read; no updateEnd follows.
        updateStopped = true;
    }

    public static String getVirusDatabaseVersion() {
        // Loads the database on first use and throws IllegalStateException when it cannot.
        return database().version;
    }

    private static final Object wifiLock = new Object();
    /** The detector of the running Wi-Fi scan, null when none runs; each new scan gets a new one. */
    private static WifiDetector wifiDetector;

    /**
     * Starts the Wi-Fi checks (a scan started while one runs joins it); the listener hears of them
     * on the main thread. Returns 0, or -1 when the scan could not start.
     */
    public static int scanWifi(Context context, AVLScanWifiListener listener) {
        synchronized (wifiLock) {
            // A running scan keeps its detector, and the new listener's handler joins it.
            if (wifiDetector == null) {
                Context app = context.getApplicationContext();
                wifiDetector = new WifiDetector(new Config(new ScanContext(app)), new DefaultCheckParams(app));
            }
            return wifiDetector.start(new WifiScanHandler(wifiDetector, listener));
        }
    }

    public static void stopWifiScan() {
        WifiDetector detector;
        synchronized (wifiLock) {
            detector = wifiDetector;
            wifiDetector = null;
        }
        // stop() runs outside the lock, so a detector that reports its end during stop can take
        // wifiLock in onWifiScanEnded.
        if (detector != null) {
            detector.stop();
        }
    }

    static void onWifiScanEnded(WifiDetector detector) {
        synchronized (wifiLock) {
            // Only the current detector is cleared, so the end of an older scan never drops a
            // newer one.
            if (wifiDetector == detector) {
                wifiDetector = null;
            }
        }
    }
}
