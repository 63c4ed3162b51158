package com.torsavio.security.antivirus.ui.scan.scanresult;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.security.wifiscan.WifiScanResult;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;

/**
 * Work in progress: issue 4 fills this screen in.
 */
public class ScanResultActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("security_scan_mode", 0) == 2) {
            showWifiResult((WifiScanResult) getIntent().getParcelableExtra("wifi_scan_result"));
        }
    }

    // ---- Wi-Fi scan result (mode 2) ----

    /**
     * The result's fields carry: trusted = Wi-Fi on, hidden = connected, count = encryption type,
     * rssi = ARP, security = SSL strip (MITM), channel = evil device; each check 0 ok, 2 found,
     * -1 not checked.
     */
    private void showWifiResult(WifiScanResult result) {
        setContentView(R.layout.scan_result_wifi);
        setupToolbar((Toolbar) findViewById(R.id.mx), getString(R.string.c9));
        LinearLayout checks = findViewById(R.id.wifi_result_checks);
        boolean online = result.isTrusted() && result.isHidden();
        addWifiRow(checks, R.string.wifi_check_connection, getString(!result.isTrusted() ? R.string.wifi_status_off
                : online ? R.string.wifi_status_online : R.string.wifi_status_offline), online ? R.color.wifi_safe : R.color.wifi_risk);
        String[] types = getResources().getStringArray(R.array.wifi_encryption);
        int type = result.getCount();
        addWifiRow(checks, R.string.wifi_check_encryption, type >= 0 && type < types.length ? types[type]
                : getString(R.string.wifi_status_unchecked), R.color.wifi_unchecked);
        int risks = online ? 0 : 1;
        risks += addWifiCheck(checks, R.string.wifi_check_ssl, result.getSecurity());
        risks += addWifiCheck(checks, R.string.wifi_check_arp, result.getRssi());
        risks += addWifiCheck(checks, R.string.wifi_check_evil, result.getChannel());
        TextView summary = findViewById(R.id.wifi_result_summary);
        summary.setText(risks == 0 ? getString(R.string.wifi_result_safe)
                : getResources().getQuantityString(R.plurals.wifi_result_risks, risks, risks));
        summary.setBackgroundColor(ContextCompat.getColor(this, risks == 0 ? R.color.wifi_safe : R.color.wifi_risk));
    }

    /** Adds the row of a check (0 ok, 2 found, else not checked); returns 1 when it found a risk. */
    private int addWifiCheck(LinearLayout checks, int label, int code) {
        if (code == 0) {
            addWifiRow(checks, label, getString(R.string.wifi_status_safe), R.color.wifi_safe);
        } else if (code == 2) {
            addWifiRow(checks, label, getString(R.string.wifi_status_risk), R.color.wifi_risk);
        } else {
            addWifiRow(checks, label, getString(R.string.wifi_status_unchecked), R.color.wifi_unchecked);
        }
        return code == 2 ? 1 : 0;
    }

    private void addWifiRow(LinearLayout checks, int label, String status, int color) {
        View row = getLayoutInflater().inflate(R.layout.scan_result_wifi_row, checks, false);
        ((TextView) row.findViewById(R.id.wifi_row_label)).setText(label);
        TextView statusView = row.findViewById(R.id.wifi_row_status);
        statusView.setText(status);
        statusView.setTextColor(ContextCompat.getColor(this, color));
        checks.addView(row);
    }
}
