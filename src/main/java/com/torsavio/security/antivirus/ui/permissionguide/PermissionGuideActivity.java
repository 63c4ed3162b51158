/*
 * Reads the permission_guide_info extra to choose between notification access and usage access,
 * shows the matching text, and when the grant button is pressed opens that system settings page
 * and closes itself.
 */
package com.torsavio.security.antivirus.ui.permissionguide;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.permissionguide.PermissionGuideInfo;
import com.torsavio.security.antivirus.ui.base.BaseActivity;

/**
 * Tells the user which special access the app needs and sends them to the system setting for it.
 */
public class PermissionGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        PermissionGuideInfo info = getIntent().getParcelableExtra("permission_guide_info");
        // A missing extra, or any permission other than notification access, falls back to usage
        // access.
        final boolean notificationAccess = info != null
                && info.permission == PermissionGuideInfo.NOTIFICATION_ACCESS;
        ((TextView) findViewById(R.id.guide_text)).setText(notificationAccess
                ? R.string.guide_notification_access : R.string.guide_usage_access);
        findViewById(R.id.guide_grant).setOnClickListener(v -> {
            startActivity(new Intent(notificationAccess
                    ? Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS : Settings.ACTION_USAGE_ACCESS_SETTINGS));
            // Finishing here means Back from the settings page skips this guide.
            finish();
        });
    }
}
