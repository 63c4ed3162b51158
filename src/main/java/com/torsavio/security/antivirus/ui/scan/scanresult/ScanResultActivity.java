/*
 * Builds one of two result pages, chosen by an intent extra. For a virus scan it merges the
 * result's four app lists into one list keyed by package and adds a row per app with uninstall and
 * ignore buttons. Its summary counts the level-1 apps still listed and not ignored, and rows drop
 * out on resume once their package is uninstalled. For a Wi-Fi scan it adds a row per check and
 * counts the checks that found a risk. Each ignore button's selected state is the ignored flag
 * that both the click handler and the summary read.
 */
package com.torsavio.security.antivirus.ui.scan.scanresult;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.db.model.security.AppScanInfo;
import com.torsavio.security.antivirus.data.security.virusscan.SecurityScanResult;
import com.torsavio.security.antivirus.data.security.wifiscan.WifiScanResult;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;
import com.torsavio.security.antivirus.utils.PackageUtils;
import com.torsavio.security.antivirus.utils.SecurityScanUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The result of a scan: extra security_scan_mode 0 shows a virus scan (security_scan_result),
 * 2 a Wi-Fi scan.
 */
public class ScanResultActivity extends ToolBarActivity {
    /** The row of each package on the virus result. */
    private final Map<String, View> virusRows = new LinkedHashMap<>();
    /** The packages of danger level 1, the ones the scan and the home status count as risks. */
    private final Set<String> threats = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode defaults to 0; a mode other than 0 or 2 sets no layout at all.
        switch (getIntent().getIntExtra("security_scan_mode", 0)) {
            case 0:
                showVirusResult(getIntent().getParcelableExtra("security_scan_result"));
                break;
            case 2:
                showWifiResult(getIntent().getParcelableExtra("wifi_scan_result"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after returning from an uninstall dialog; on a Wi-Fi result the
        // row map is empty and nothing changes.
        removeUninstalledApps();
    }

    /**
     * Lists the risky apps of every list the result carries (the scans fill different ones), each
     * with uninstall and ignore (white list; pressed again it restores the app and asks for a
     * rescan).
     */
    private void showVirusResult(SecurityScanResult result) {
        setContentView(R.layout.scan_result_virus);
        setupToolbar(findViewById(R.id.mx), getString(R.string.c1));
        // Keyed by package and kept in insertion order. A package in several lists appears once,
        // with the entry from the first list that holds it, taking the lists in the order
        // riskApps, otherRiskyApps, malwares, levelTwoApps.
        Map<String, AppScanInfo> apps = new LinkedHashMap<>();
        if (result != null) {
            for (List<AppScanInfo> list : Arrays.asList(result.riskApps, result.otherRiskyApps,
                    result.malwares, result.levelTwoApps)) {
                for (AppScanInfo app : list) {
                    if (!apps.containsKey(app.getPackageName())) {
                        apps.put(app.getPackageName(), app);
                    }
                }
            }
        }
        // Read once here; later ignore clicks update the buttons directly rather than this set.
        Set<String> whitelist = SecurityScanUtils.getWhiteListPackages();
        LinearLayout list = findViewById(R.id.scan_result_apps);
        for (AppScanInfo app : apps.values()) {
            View row = getLayoutInflater().inflate(R.layout.scan_result_virus_item, list, false);
            String pkg = app.getPackageName();
            bindVirusRow(this, row, app);
            Button ignore = row.findViewById(R.id.scan_result_ignore);
            setIgnored(ignore, whitelist.contains(pkg));
            ignore.setOnClickListener(v -> {
                // Selected means currently ignored, so this press restores the app: the package
                // leaves the white list and a rescan is requested.
                if (v.isSelected()) {
                    SecurityScanUtils.removeWhiteListApp(pkg);
                    SecurityScanUtils.setNeedRescan(this, true);
                } else {
                    SecurityScanUtils.addWhiteListApp(pkg);
                }
                // Flips the button's state after the white list change, so refreshVirusSummary
                // below sees the new value.
                setIgnored(ignore, !v.isSelected());
                refreshVirusSummary();
            });
            list.addView(row);
            virusRows.put(pkg, row);
            // Apps of other danger levels are listed but never counted as risks.
            if (app.getDangerLevel() == 1) {
                threats.add(pkg);
            }
        }
        refreshVirusSummary();
    }

    /**
     * Fills a scan_result_virus_item row (icon, names, description) and its uninstall button; the
     * real-time protection's threat screen shows the same row.
     */
    public static void bindVirusRow(Activity activity, View row, AppScanInfo app) {
        String pkg = app.getPackageName();
        // A package that is gone falls back to a bundled icon instead of failing.
        try {
            ((ImageView) row.findViewById(R.id.scan_result_icon))
                    .setImageDrawable(activity.getPackageManager().getApplicationIcon(pkg));
        } catch (PackageManager.NameNotFoundException e) {
            ((ImageView) row.findViewById(R.id.scan_result_icon)).setImageResource(R.mipmap.ai);
        }
        ((TextView) row.findViewById(R.id.scan_result_app_name)).setText(app.getAppName());
        ((TextView) row.findViewById(R.id.scan_result_virus_name)).setText(app.getVirusName());
        StringBuilder description = new StringBuilder();
        // Example: parts "A", empty and "B" give "A" and "B" on two lines, with no leading or
        // trailing newline.
        for (String part : new String[]{app.getVirusDescPay(), app.getVirusDescPry(), app.getVirusDescBehavior()}) {
            if (!TextUtils.isEmpty(part)) {
                description.append(description.length() > 0 ? "\n" : "").append(part);
            }
        }
        ((TextView) row.findViewById(R.id.scan_result_description)).setText(description);
        // Starts the system uninstall prompt; the screen learns the outcome only on resume, by
        // checking whether the package is still installed.
        row.findViewById(R.id.scan_result_uninstall).setOnClickListener(v ->
                activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkg, null))));
    }

    private void setIgnored(Button ignore, boolean ignored) {
        ignore.setSelected(ignored);
        // The text names the action a press will take: restore when the app is ignored, ignore
        // otherwise.
        ignore.setText(ignored ? R.string.scan_result_restore : R.string.scan_result_ignore);
    }

    private void removeUninstalledApps() {
        boolean removed = false;
        // An explicit iterator lets entries be removed while walking the map without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, View>> rows = virusRows.entrySet().iterator();
        while (rows.hasNext()) {
            Map.Entry<String, View> row = rows.next();
            if (!PackageUtils.isPackageInstalled(row.getKey(), getPackageManager())) {
                ((LinearLayout) findViewById(R.id.scan_result_apps)).removeView(row.getValue());
                rows.remove();
                removed = true;
            }
        }
        // Only a change refreshes the summary, so a resume with every app still installed leaves
        // it untouched.
        if (removed) {
            refreshVirusSummary();
        }
    }

    /** The count of level-1 apps listed and not ignored, or "no risk" on the safe colour. */
    private void refreshVirusSummary() {
        // Example: three rows, two of them level 1 and one of those ignored, give 1.
        int risks = 0;
        for (Map.Entry<String, View> row : virusRows.entrySet()) {
            if (threats.contains(row.getKey())
                    && !row.getValue().findViewById(R.id.scan_result_ignore).isSelected()) {
                risks++;
            }
        }
        TextView summary = findViewById(R.id.scan_result_summary);
        summary.setText(risks == 0 ? getString(R.string.c3)
                : getResources().getQuantityString(R.plurals.scan_result_risks, risks, risks));
        // The summary and the toolbar share the colour: bk when no risk remains, bj otherwise.
        int color = getResources().getColor(risks == 0 ? R.color.bk : R.color.bj);
        summary.setBackgroundColor(color);
        findViewById(R.id.mx).setBackgroundColor(color);
    }

    /**
     * The result's fields carry: trusted = Wi-Fi on, hidden = connected, count = encryption type,
     * rssi = ARP, security = SSL strip (MITM), channel = evil device; each check 0 ok, 2 found,
     * -1 not checked.
     */
    private void showWifiResult(WifiScanResult result) {
        setContentView(R.layout.scan_result_wifi);
        setupToolbar(findViewById(R.id.mx), getString(R.string.c9));
        LinearLayout checks = findViewById(R.id.wifi_result_checks);
        boolean online = result.isTrusted() && result.isHidden();
        // Three states: Wi-Fi off, online or offline; only online gets the safe colour.
        addWifiRow(checks, R.string.wifi_check_connection, getString(!result.isTrusted() ? R.string.wifi_status_off
                : online ? R.string.wifi_status_online : R.string.wifi_status_offline), online ? R.color.wifi_safe : R.color.wifi_risk);
        String[] types = getResources().getStringArray(R.array.wifi_encryption);
        int type = result.getCount();
        // An encryption index outside the string array shows as unchecked; this row always uses
        // the unchecked colour and never adds to the count.
        addWifiRow(checks, R.string.wifi_check_encryption, type >= 0 && type < types.length ? types[type]
                : getString(R.string.wifi_status_unchecked), R.color.wifi_unchecked);
        // Not being online counts as one risk before the three checks are added.
        int risks = online ? 0 : 1;
        // Each check adds 1 only for code 2. Example: offline, SSL 2, ARP 0, evil -1 give 2 risks.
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
        // Any code other than 0 or 2, such as -1 or 1, shows as unchecked and adds nothing.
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
        // Inflated with the list for its layout params, then attached by addView.
        View row = getLayoutInflater().inflate(R.layout.scan_result_wifi_row, checks, false);
        ((TextView) row.findViewById(R.id.wifi_row_label)).setText(label);
        TextView statusView = row.findViewById(R.id.wifi_row_status);
        statusView.setText(status);
        // The colour is a resource id, resolved through ContextCompat.
        statusView.setTextColor(ContextCompat.getColor(this, color));
        checks.addView(row);
    }
}
