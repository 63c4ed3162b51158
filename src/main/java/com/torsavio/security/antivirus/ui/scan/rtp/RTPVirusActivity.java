/*
 * Shows one threatened app using the same row the scan result uses, and lets the user uninstall it
 * or add it to the white list. The screen closes once the app is gone.
 */
package com.torsavio.security.antivirus.ui.scan.rtp;

import android.os.Bundle;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.db.model.security.AppScanInfo;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;
import com.torsavio.security.antivirus.ui.scan.scanresult.ScanResultActivity;
import com.torsavio.security.antivirus.utils.PackageUtils;
import com.torsavio.security.antivirus.utils.SecurityScanUtils;

/**
 * Real-time protection found a threat in a new app (extra extra_app_scan_info): uninstall it, or
 * ignore it (white list).
 */
public class RTPVirusActivity extends ToolBarActivity {
    private String pkg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtp_virus);
        setupToolbar(findViewById(R.id.mx), getString(R.string.rtp_virus_title));
        AppScanInfo app = getIntent().getParcelableExtra("extra_app_scan_info");
        pkg = app.getPackageName();
        // The whole window is passed as the row, so the rtp_virus layout must hold the
        // scan_result_* ids that bindVirusRow looks up.
        ScanResultActivity.bindVirusRow(this, getWindow().getDecorView(), app);
        findViewById(R.id.scan_result_ignore).setOnClickListener(v -> {
            SecurityScanUtils.addWhiteListApp(pkg);
            finish();
        });
    }

    /**
     * Also runs right after onCreate, when the app is still installed and nothing happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // back from the uninstall dialog: the app is gone
        if (!PackageUtils.isPackageInstalled(pkg, getPackageManager())) {
            finish();
        }
    }
}
