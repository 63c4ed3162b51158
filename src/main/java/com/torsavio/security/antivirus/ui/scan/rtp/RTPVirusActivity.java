package com.torsavio.security.antivirus.ui.scan.rtp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.db.model.security.AppScanInfo;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;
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
        setupToolbar((Toolbar) findViewById(R.id.mx), getString(R.string.rtp_virus_title));
        AppScanInfo app = getIntent().getParcelableExtra("extra_app_scan_info");
        pkg = app.getPackageName();
        try {
            ((ImageView) findViewById(R.id.scan_result_icon)).setImageDrawable(getPackageManager().getApplicationIcon(pkg));
        } catch (PackageManager.NameNotFoundException e) {
            ((ImageView) findViewById(R.id.scan_result_icon)).setImageResource(R.mipmap.ai);
        }
        ((TextView) findViewById(R.id.scan_result_app_name)).setText(app.getAppName());
        ((TextView) findViewById(R.id.scan_result_virus_name)).setText(app.getVirusName());
        StringBuilder description = new StringBuilder();
        for (String part : new String[]{app.getVirusDescPay(), app.getVirusDescPry(), app.getVirusDescBehavior()}) {
            if (!TextUtils.isEmpty(part)) {
                description.append(description.length() > 0 ? "\n" : "").append(part);
            }
        }
        ((TextView) findViewById(R.id.scan_result_description)).setText(description);
        findViewById(R.id.scan_result_ignore).setOnClickListener(v -> {
            SecurityScanUtils.addWhiteListApp(pkg);
            finish();
        });
        findViewById(R.id.scan_result_uninstall).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkg, null))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from the uninstall dialog: the app is gone
        if (!PackageUtils.isPackageInstalled(pkg, getPackageManager())) {
            finish();
        }
    }
}
