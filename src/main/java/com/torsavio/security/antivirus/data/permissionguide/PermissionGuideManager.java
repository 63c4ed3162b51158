/*
 * Holds one shared instance. getRandomGuide checks usage-stats access and notification-listener
 * access against the application context and returns a guide for one that is still missing.
 * launchGuide passes such a guide to the guide screen as a Parcelable extra.
 */
package com.torsavio.security.antivirus.data.permissionguide;

import android.content.Context;
import android.content.Intent;

import com.torsavio.security.antivirus.ui.permissionguide.PermissionGuideActivity;
import com.torsavio.security.antivirus.utils.PermissionUtils;

import org.litepal.LitePalApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks a guide for a special access the app still lacks, and opens it.
 */
public class PermissionGuideManager {
    private static final PermissionGuideManager INSTANCE = new PermissionGuideManager();
    private final Random random = new Random();

    public static PermissionGuideManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return a guide for one of the missing accesses, or null when all are granted
     */
    public PermissionGuideInfo getRandomGuide() {
        Context context = LitePalApplication.getContext();
        List<PermissionGuideInfo> missing = new ArrayList<>();
        if (!PermissionUtils.hasUsageStatsAccess(context)) {
            // Both guides are built with type 0 (the home page) and flags 0.
            missing.add(new PermissionGuideInfo(0, 0, PermissionGuideInfo.USAGE_ACCESS));
        }
        if (!PermissionUtils.isNotificationListenerEnabled(context)) {
            missing.add(new PermissionGuideInfo(0, 0, PermissionGuideInfo.NOTIFICATION_ACCESS));
        }
        // With both accesses missing, each is picked with chance 1/2; with one missing it is
        // always that one, since nextInt(1) is 0.
        return missing.isEmpty() ? null : missing.get(random.nextInt(missing.size()));
    }

    public void launchGuide(Context context, PermissionGuideInfo info) {
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        // The guide travels as a Parcelable extra under this key, so any reader must use the same
        // key.
        intent.putExtra("permission_guide_info", info);
        // No new-task flag is set, so starting from an application or service context rather than
        // an activity can throw.
        context.startActivity(intent);
    }
}
