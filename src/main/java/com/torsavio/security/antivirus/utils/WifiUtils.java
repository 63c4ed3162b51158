/*
 * Answers questions about the device's Wi-Fi by building a new WifiInfoCollector for each call.
 */
package com.torsavio.security.antivirus.utils;

import android.content.Context;

import com.cyroza.engine.wifi.WifiInfoCollector;

/**
 * The state of the device's Wi-Fi, read through the engine's WifiInfoCollector.
 */
public class WifiUtils {
    public static boolean isWifiEnabled(Context context) {
        return new WifiInfoCollector(context).isWifiEnabled();
    }

    public static boolean isWifiConnected(Context context) {
        return new WifiInfoCollector(context).isWifiConnected();
    }

    public static String getSsid(Context context) {
        WifiInfoCollector collector = new WifiInfoCollector(context);
        // Only the SSID is read after refreshWifiInfo; the enabled and connected checks query a
        // fresh collector directly.
        collector.refreshWifiInfo();
        return collector.getSsid();
    }
}
