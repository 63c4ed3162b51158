/*
 * Lists the apps that real-time protection passed, each with an icon and label looked up from the
 * package manager. Once the list is built it tells StayService to reset its data.
 */
package com.torsavio.security.antivirus.ui.scan.rtp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.service.StayService;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;

import java.util.ArrayList;

/**
 * The new apps real-time protection found safe (extra extra_app_pass_app, package names). Once
 * seen, the service starts a new batch (action_reset_rtp_data).
 */
public class RTPShowPassActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtp_pass);
        setupToolbar(findViewById(R.id.mx), getString(R.string.rtp_pass_title));
        ArrayList<String> apps = getIntent().getStringArrayListExtra("extra_app_pass_app");
        // A missing extra becomes an empty list, so the summary reads a count of 0.
        if (apps == null) {
            apps = new ArrayList<>();
        }
        ((TextView) findViewById(R.id.rtp_pass_summary)).setText(getString(R.string.hc, apps.size()));
        LinearLayout list = findViewById(R.id.rtp_pass_apps);
        PackageManager packageManager = getPackageManager();
        // The summary counts every name passed in, while a package no longer installed gets no
        // row, so the count can exceed the rows shown.
        for (String pkg : apps) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(pkg, 0);
                // Inflated against the list for its layout params but not attached; addView
                // attaches it.
                View row = getLayoutInflater().inflate(R.layout.rtp_pass_item, list, false);
                ((ImageView) row.findViewById(R.id.rtp_pass_icon)).setImageDrawable(info.loadIcon(packageManager));
                ((TextView) row.findViewById(R.id.rtp_pass_name)).setText(info.loadLabel(packageManager));
                list.addView(row);
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled since: not listed
            }
        }
        // Sent on every creation, recreation included, after the rows are built.
        startService(new Intent(this, StayService.class).setAction("action_reset_rtp_data"));
    }
}
