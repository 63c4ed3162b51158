/*
 * Reports user actions as analytics events. Each method builds one event through AnalyticsManager,
 * adds at most one parameter and sends it at once. With FirebaseConfigHelper's manager, every
 * report becomes one info line in the log.
 */
package com.torsavio.security.antivirus.utils.storage;

import android.content.Context;

import com.torsavio.security.antivirus.utils.config.FirebaseConfigHelper.AnalyticsManager;

/**
 * The app's usage statistics, sent as analytics events.
 */
public class StatisticsReporter {

    public static void reportCreatePassword(String step) {
        // For a step of done, the logged line reads create_password {step=done}.
        AnalyticsManager.createEvent("create_password").put("step", step).send();
    }

    public static void reportForgetPassword(String step) {
        AnalyticsManager.createEvent("forget_password").put("step", step).send();
    }

    public static void reportClickJunkClean(Context context) {
        // Events without a parameter log their name followed by {}.
        AnalyticsManager.createEvent("click_junk_clean").send();
    }

    public static void reportShowWifiScan(Context context) {
        AnalyticsManager.createEvent("show_wifi_scan").send();
    }

    public static void reportQuitWifiScan(Context context) {
        AnalyticsManager.createEvent("quit_wifi_scan").send();
    }

    public static void reportShowWifiResult(Context context) {
        AnalyticsManager.createEvent("show_wifi_result").send();
    }

    public static void reportMainAntivirusClick(Context context, String entryPoint) {
        AnalyticsManager.createEvent("main_antivirus_click").put("entry_point", entryPoint).send();
    }

    public static void reportRtpVirusFound(Context context, String virusName) {
        AnalyticsManager.createEvent("rtp_virus_found").put("virus_name", virusName).send();
    }
}
