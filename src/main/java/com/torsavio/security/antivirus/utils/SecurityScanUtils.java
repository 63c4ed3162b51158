/*
 * Keeps the state of the antivirus scan: flags and counts in a private "security" preferences
 * file, a whitelist of package names and per-app scan records in the LitePal database, and a
 * cached SecurityScanResult in a static field. collectAppScanInfo turns installed non-system
 * packages, other than this app, into AppScanInfo records keyed by package name, each with a
 * signature SHA-1. buildScanResult reads stored records back and keeps those at danger level 1
 * whose package is not whitelisted. getScanResult builds this once and then returns the cache
 * until buildScanResult or setScanResult replaces it.
 */
package com.torsavio.security.antivirus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torsavio.security.antivirus.data.db.model.security.AppScanInfo;
import com.torsavio.security.antivirus.data.db.model.security.ScanWhiteListApp;
import com.torsavio.security.antivirus.data.security.virusscan.SecurityScanResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SecurityScanUtils {
    private static final String TAG = "r";
    /**
     * Shared by getScanResult, setScanResult and buildScanResult. It is not rebuilt when the
     * whitelist changes, so callers must call buildScanResult again to see such changes.
     */
    private static SecurityScanResult scanResult;

    /**
     * Picks the editor method by the value's simple class name. Only Integer, Boolean, String,
     * Float and Long are written; any other type writes nothing, though apply still runs. A null
     * value throws on getClass.
     */
    private static void putPref(Context context, String key, Object data) {
        String type = data.getClass().getSimpleName();
        SharedPreferences pref = context.getSharedPreferences("security", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) data);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) data);
        } else if ("String".equals(type)) {
            editor.putString(key, (String) data);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) data);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) data);
        }
        editor.apply();
    }

    /**
     * The default value's class picks the getter, so the default also fixes the stored type read
     * back. An unsupported default type returns null.
     */
    private static Object getPref(Context context, String key, Object defValue) {
        String type = defValue.getClass().getSimpleName();
        SharedPreferences pref = context.getSharedPreferences("security", Context.MODE_PRIVATE);
        Object result = null;
        if ("Integer".equals(type)) {
            result = pref.getInt(key, (Integer) defValue);
        } else if ("Boolean".equals(type)) {
            result = pref.getBoolean(key, (Boolean) defValue);
        } else if ("String".equals(type)) {
            result = pref.getString(key, (String) defValue);
        } else if ("Float".equals(type)) {
            result = pref.getFloat(key, (Float) defValue);
        } else if ("Long".equals(type)) {
            result = pref.getLong(key, (Long) defValue);
        }
        return result;
    }

    /**
     * Defaults to true, so a device with no saved state reads as never scanned.
     */
    public static boolean getNeverScan(Context context) {
        return (boolean) getPref(context, "never_scan", true);
    }

    public static void setNeverScan(Context context, boolean neverScan) {
        putPref(context, "never_scan", neverScan);
    }

    public static long getLastScanTime(Context context) {
        return (long) getPref(context, "last_scan_time", 0L);
    }

    public static void setLastScanTime(Context context, long timestamp) {
        putPref(context, "last_scan_time", timestamp);
    }

    public static int getSecurityStatus(Context context) {
        return (int) getPref(context, "security_status", 0);
    }

    public static void setSecurityStatus(Context context, int status) {
        putPref(context, "security_status", status);
    }

    public static void setRiskCount(Context context, int riskCount) {
        putPref(context, "risk_count", riskCount);
    }

    public static boolean getNeedRescan(Context context) {
        return (boolean) getPref(context, "need_rescan", false);
    }

    public static void setNeedRescan(Context context, boolean needRescan) {
        putPref(context, "need_rescan", needRescan);
    }

    /**
     * The virus database version the stored AppScanInfo verdicts were made with ("" if none).
     */
    public static String getScannedDbVersion(Context context) {
        return (String) getPref(context, "virus_db_version", "");
    }

    public static void setScannedDbVersion(Context context, String version) {
        putPref(context, "virus_db_version", version);
    }

    /**
     * 获取签名的sha1值
     */
    public static String getSignSha1(PackageInfo pi) {
        // Hashes only the first signing certificate and renders each digest byte as two uppercase
        // hex digits, padding single digits: byte 0x0A gives "0A" and 0xF3 gives "F3". If SHA1 is
        // unavailable the stack trace is printed and an empty string is returned.
        try {
            byte[] signs = pi.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(signs);
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255, so a negative byte such as -13
                // becomes "F3" rather than an eight-digit sign-extended form.
                String temp = Integer.toHexString(digest[i] & 0xFF).toUpperCase(Locale.US);
                if (temp.length() == 1) {
                    strBuf.append("0");
                }
                strBuf.append(temp);
            }
            String result = strBuf.toString();
            return result.substring(0, result.length() - 1);
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return new String();
    }

    public static Map<String, AppScanInfo> collectAppScanInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        // This query only lists packages. Signatures are fetched per package below with
        // GET_SIGNATURES, and a package that disappears in between is logged and skipped.
        List<PackageInfo> installedApps = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        Map<String, AppScanInfo> result = new HashMap<>();

        for (int i = 0; i < installedApps.size(); i++) {
            PackageInfo pi = installedApps.get(i);
            PackageInfo detail = null;
            try {
                detail = pm.getPackageInfo(pi.packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }

            if (detail != null) {
                // System apps are left out of the scan set.
                if ((detail.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    continue;

                // Comparing APK paths keeps this app out of its own scan.
                if (detail.applicationInfo.sourceDir.equals(context.getApplicationInfo().sourceDir))
                    continue;

                AppScanInfo info = new AppScanInfo();
                info.setPackageName(detail.packageName);
                info.setAppName(detail.applicationInfo.loadLabel(context.getPackageManager()).toString());
                info.setVersionCode(detail.versionCode);
                info.setSignSha1(getSignSha1(detail));
                info.setInstallTime(detail.firstInstallTime);
                info.setFilePath(detail.applicationInfo.sourceDir);

                // Keyed by package name, so a repeated package overwrites the earlier record.
                result.put(info.getPackageName(), info);
            }
        }
        return result;
    }

    /**
     * Loads every whitelist row synchronously; duplicate rows collapse into one entry in the set.
     */
    public static Set<String> getWhiteListPackages() {
        Set<String> result = new HashSet<>();
        for (ScanWhiteListApp app : DataSupport.findAll(ScanWhiteListApp.class)) {
            result.add(app.getPackageName());
        }
        return result;
    }

    public static void addWhiteListApp(String pkg) {
        Logger.info(TAG, "addToScanWhiteList, package name =" + pkg);
        ScanWhiteListApp whiteListApp = new ScanWhiteListApp();
        whiteListApp.setPackageName(pkg);
        // Saved asynchronously with no listener, so a read right after this call may not yet see
        // the new entry.
        whiteListApp.saveAsync().listen(null);
    }

    public static void removeWhiteListApp(String pkg) {
        // Deletes every row matching the package name, asynchronously and without a callback.
        DataSupport.deleteAllAsync(ScanWhiteListApp.class, "packageName = ?", pkg).listen(null);
    }

    /**
     * Built lazily from the database on first use; later calls return the same object until it is
     * replaced.
     */
    public static SecurityScanResult getScanResult() {
        if (scanResult == null) {
            buildScanResult();
        }
        return scanResult;
    }

    public static void setScanResult(SecurityScanResult scanResult) {
        SecurityScanUtils.scanResult = scanResult;
    }

    public static void buildScanResult() {
        SecurityScanResult result = new SecurityScanResult();
        List<AppScanInfo> installedApps = DataSupport.findAll(AppScanInfo.class);
        Set<String> whiteListApp = getWhiteListPackages();

        for (AppScanInfo appScanInfo : installedApps) {
            // danger level 1 marks a risky app
            if (appScanInfo.getDangerLevel() == 1
                    && !whiteListApp.contains(appScanInfo.getPackageName())) {
                result.riskApps.add(appScanInfo);
            }
        }
        // The field is assigned only after the whole list is built, so it holds either the old
        // result or the complete new one.
        scanResult = result;
    }

    public static void saveScanState(Context context, long lastScanTimestamp,
                                     boolean neverScan, int riskCount, int securityStatus) {
        // Each setter goes through apply, so values are queued for an asynchronous write. The
        // status is logged before it is stored.
        setLastScanTime(context, lastScanTimestamp);
        setNeverScan(context, neverScan);
        setRiskCount(context, riskCount);
        Logger.info(TAG, "status = " + securityStatus);
        setSecurityStatus(context, securityStatus);
    }

    public static String getFirstPathSegment(String path) {
        // Returns the text before the first slash, e.g. "apps/foo/bar" gives "apps". A path
        // without a slash makes indexOf return -1, and substring then throws.
        return path.substring(0, path.indexOf("/"));
    }

    public static String extractNameFromPath(String path) {
        // The greedy group runs from the first slash to the last '[', e.g. "root/dir/name[3]"
        // gives "dir/name". If no match is found, the method returns null.
        String pattern = "/(.*)\\[";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(path);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }
}
