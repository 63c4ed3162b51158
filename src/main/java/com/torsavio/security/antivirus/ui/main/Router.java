/*
 * Maps a screen name to its activity class and starts that activity from the given one; an unknown
 * or null name logs a warning and starts nothing. Several screens accept two spellings, so both
 * the home grid's labels and the notification names resolve.
 */
package com.torsavio.security.antivirus.ui.main;

import android.app.Activity;
import android.content.Intent;

import com.torsavio.security.antivirus.ui.appmanager.AppManagerActivity;
import com.torsavio.security.antivirus.ui.junkclean.JunkCleanActivity;
import com.torsavio.security.antivirus.ui.notificationcleaner.NotificationCleanerActivity;
import com.torsavio.security.antivirus.ui.boost.BoostActivity;
import com.torsavio.security.antivirus.ui.cool.CoolerActivity;
import com.torsavio.security.antivirus.ui.saver.SaverActivity;
import com.torsavio.security.antivirus.ui.scan.virusscan.ScanActivity;
import com.torsavio.security.antivirus.ui.scan.wifiscan.WifiScanActivity;
import com.torsavio.security.antivirus.ui.settings.SettingsActivity;
import com.torsavio.security.antivirus.utils.Logger;

/**
 * Opens a screen by name: the home grid's function names and the intent_goto names of the
 * notifications.
 */
public final class Router {

    /**
     * Only static methods; never instantiated.
     */
    private Router() {
    }

    public static void open(Activity activity, String name) {
        Class<? extends Activity> screen = screenOf(name);
        if (screen == null) {
            Logger.warn("Router", "no screen for " + name);
            return;
        }
        // The intent carries no extras, so screens opened here start without any.
        activity.startActivity(new Intent(activity, screen));
    }

    private static Class<? extends Activity> screenOf(String name) {
        // A switch on a null string would throw, so null is turned away first.
        if (name == null) {
            return null;
        }
        // Matching is exact and case-sensitive on the whole string: "Clean" and "Junk Clean" open
        // JunkCleanActivity, while "clean" or "Junk clean" falls to default and opens nothing.
        switch (name) {
            case "Security":
                return ScanActivity.class;
            case "Wi-Fi Scan":
                return WifiScanActivity.class;
            case "Setting":
                return SettingsActivity.class;
            case "App Manager":
                return AppManagerActivity.class;
            case "Junk Clean":
            case "Clean":
                return JunkCleanActivity.class;
            case "Notification Cleaner":
            case "NotificationCleaner":
                return NotificationCleanerActivity.class;
            case "Phone Boost":
            case "Boost":
                return BoostActivity.class;
            case "CPU Cooler":
            case "Cooler":
                return CoolerActivity.class;
            case "Battery Saver":
                return SaverActivity.class;
            default:
                return null;
        }
    }
}
