/*
 * scan first asks the callback whether to go on, then reads the installed apps and the stored rows
 * and drops stale or duplicate rows. It then splits the apps into those to rescan and those whose
 * stored verdict still holds. Kept verdicts are counted at once; the rest go through AVLEngine one
 * by one and are saved and counted. The callback can stop the run at each step, and then the final
 * state, result and database version are not written. Counters and result belong to the instance,
 * so a second scan on the same object adds to them.
 */
package com.torsavio.security.antivirus.data.security.virusscan;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.AVLEngine;
import com.torsavio.security.antivirus.data.db.model.security.AppScanInfo;
import com.torsavio.security.antivirus.utils.SecurityScanUtils;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The incremental virus scan of the installed apps: apps that are new, changed, or were judged with
 * another virus database go through AVLEngine; the others keep the verdict stored in their
 * AppScanInfo row. At the end it records the scan state and result through SecurityScanUtils.
 */
public class VirusScanner {

    /**
     * Asked during a scan; a non-zero answer stops it.
     */
    public interface ScanCallback {
        int shouldStop();

        int shouldStopAfterClassify(List<AppScanInfo> toScan, List<AppScanInfo> known, List<AppScanInfo> safe);

        int shouldStopBeforeApp(AppScanInfo app);

        int shouldStopAfterApp(AppScanInfo app);

        int onScanFinished();
    }

    private final Context context;
    private final SecurityScanResult scanResult = new SecurityScanResult();
    private int totalCount;
    private int scannedCount;
    private int threatCount;
    private Set<String> whitelist;

    public VirusScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Runs on the caller's thread.
     */
    public void scan(ScanCallback callback) {
        // Checked before any work, so a run stopped here leaves the database untouched.
        if (callback.shouldStop() != 0) {
            return;
        }
        long startTime = System.currentTimeMillis();
        String dbVersion = AVLEngine.getVirusDatabaseVersion();
        // Compared with the version stored by the last finished scan; any change sends every app
        // to be rescanned below.
        boolean dbChanged = !dbVersion.equals(SecurityScanUtils.getScannedDbVersion(context));
        Map<String, AppScanInfo> installed = SecurityScanUtils.collectAppScanInfo(context);
        Map<String, AppScanInfo> stored = new HashMap<>();
        // Keeps the first row for each installed package. Rows of apps no longer installed, and
        // later duplicates, are deleted; with two rows for one package, the second is deleted.
        for (AppScanInfo row : DataSupport.findAll(AppScanInfo.class)) {
            if (installed.containsKey(row.getPackageName()) && !stored.containsKey(row.getPackageName())) {
                stored.put(row.getPackageName(), row);
            } else {
                row.delete();
            }
        }
        // Must be set before record is first called below, since record reads it.
        whitelist = SecurityScanUtils.getWhiteListPackages();

        List<AppScanInfo> toScan = new ArrayList<>();
        List<AppScanInfo> known = new ArrayList<>();
        List<AppScanInfo> safe = new ArrayList<>();
        for (AppScanInfo app : installed.values()) {
            AppScanInfo row = stored.get(app.getPackageName());
            // A rescan deletes the old row and scans the fresh entry from installed, which is
            // saved as a new row later. If the run stops before that app is reached, its row stays
            // deleted, so the next scan treats the app as new.
            if (row == null || dbChanged || changed(row, app)) {
                if (row != null) {
                    row.delete();
                }
                toScan.add(app);
            } else {
                (row.getDangerLevel() == 0 ? safe : known).add(row);
                // Kept verdicts are counted here, before any engine call.
                record(row);
            }
        }
        // scannedCount already equals known plus safe here: with 40 apps installed and 35
        // unchanged, progress reads 35 of 40 before the first engine call.
        totalCount = installed.size();
        if (callback.shouldStopAfterClassify(toScan, known, safe) != 0) {
            return;
        }

        for (AppScanInfo app : toScan) {
            if (callback.shouldStopBeforeApp(app) != 0) {
                return;
            }
            fill(app, AVLEngine.scanApp(app.getPackageName(), app.getSignSha1(), app.getFilePath()));
            // Saved before record and the stop check, so a verdict is kept even if the run stops
            // right after it.
            app.save();
            record(app);
            if (callback.shouldStopAfterApp(app) != 0) {
                return;
            }
        }

        // Reached only when the loop ran to its end without a stop.
        SecurityScanUtils.saveScanState(context, startTime, false, threatCount, getRiskLevel());
        SecurityScanUtils.setScanResult(scanResult);
        // Stored only on a finished run, so a stopped run leaves the old version and the next scan
        // compares against it.
        SecurityScanUtils.setScannedDbVersion(context, dbVersion);
        SecurityScanUtils.setNeedRescan(context, false);
        // Its return value is not used.
        callback.onScanFinished();
    }

    private static boolean changed(AppScanInfo row, AppScanInfo app) {
        // Any difference in version code, signing SHA-1 or file path counts as a change;
        // TextUtils.equals treats two nulls as equal.
        return row.getVersionCode() != app.getVersionCode()
                || !TextUtils.equals(row.getSignSha1(), app.getSignSha1())
                || !TextUtils.equals(row.getFilePath(), app.getFilePath());
    }

    private void fill(AppScanInfo app, AVLAppInfo verdict) {
        app.setDangerLevel(verdict.getDangerLevel());
        // Safe apps get no virus name or description.
        if (verdict.getDangerLevel() != 0) {
            app.setVirusName(verdict.getVirusName());
            String[] description = AVLEngine.getDescriptionByVirusName(context, verdict.getVirusName());
            // Indexes 0, 1 and 2 are read, so a non-null array must hold at least three entries.
            if (description != null) {
                app.setVirusDescPay(description[0]);
                app.setVirusDescPry(description[1]);
                app.setVirusDescBehavior(description[2]);
            }
        }
    }

    /** Level 1 is a threat (riskApps, malwares), level 2 is listed apart; white-listed apps are not. */
    private void record(AppScanInfo app) {
        // Counted before the whitelist check, so white-listed apps advance progress but never
        // count as threats.
        scannedCount++;
        if (whitelist.contains(app.getPackageName())) {
            return;
        }
        // Apps at any level other than 1 or 2 are counted but listed nowhere.
        if (app.getDangerLevel() == 1) {
            threatCount++;
            scanResult.riskApps.add(app);
            scanResult.malwares.add(app);
        } else if (app.getDangerLevel() == 2) {
            scanResult.levelTwoApps.add(app);
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getScannedCount() {
        return scannedCount;
    }

    public int getThreatCount() {
        return threatCount;
    }

    /** The security status it leads to: 1 safe, 3 at risk. */
    public int getRiskLevel() {
        // One threat or more gives 3, none gives 1; level-2 apps do not raise it.
        return threatCount > 0 ? 3 : 1;
    }

    public SecurityScanResult getScanResult() {
        return scanResult;
    }
}
