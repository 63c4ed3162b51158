/*
 * Filters package broadcasts down to first installs and starts StayService with the
 * action_real_time_protection action and the package name.
 */
package com.torsavio.security.antivirus.ui.scan.rtp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsavio.security.antivirus.service.StayService;

/**
 * Real-time protection: hands each newly installed app (not an update) to StayService, which scans
 * it.
 */
public class RTPReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Updates carry EXTRA_REPLACING true and are skipped, as is any intent without a data URI.
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        // The data URI has the form package:<name>, so its scheme-specific part is the package
        // name.
        context.startService(new Intent(context, StayService.class)
                .setAction("action_real_time_protection")
                .putExtra("rtp_package_name", intent.getData().getSchemeSpecificPart()));
    }
}
