package com.torsavio.security.antivirus.data.security.virusscan;

import android.content.Context;

import com.torsavio.security.antivirus.data.db.model.security.AppScanInfo;

import java.util.List;

/**
 * The incremental virus scan of the installed apps.
 * Work in progress: issue 4 fills it in.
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

    public VirusScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void scan(ScanCallback callback) {
    }

    public int getTotalCount() {
        return 0;
    }

    public int getScannedCount() {
        return 0;
    }

    public int getThreatCount() {
        return 0;
    }

    public int getRiskLevel() {
        return 0;
    }

    public SecurityScanResult getScanResult() {
        return scanResult;
    }
}
