/*
 * Maps the connected network's security to the codes in the class comment. From Android 12 (S) it
 * reads the current security type straight from WifiInfo. Earlier versions look for the configured
 * network whose id matches the connection and read its key management.
 */
package com.cyroza.engine.detect.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.List;

/**
 * The security type of the connected Wi-Fi: 0 none, 1 WEP, 2 PSK (and SAE), 3 EAP, -1 unknown.
 */
public final class SecurityChecker {
    public static int check(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no Wi-Fi service or no connection info, the type is -1.
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Any type not listed below falls to the default and is counted as 3.
            switch (info.getCurrentSecurityType()) {
                case WifiInfo.SECURITY_TYPE_UNKNOWN:
                    return -1;
                case WifiInfo.SECURITY_TYPE_OPEN:
                // OWE is counted as open (0).
                case WifiInfo.SECURITY_TYPE_OWE:
                    return 0;
                case WifiInfo.SECURITY_TYPE_WEP:
                    return 1;
                case WifiInfo.SECURITY_TYPE_PSK:
                case WifiInfo.SECURITY_TYPE_SAE:
                case WifiInfo.SECURITY_TYPE_WAPI_PSK:
                case WifiInfo.SECURITY_TYPE_DPP:
                    return 2;
                default:
                    return 3;
            }
        }
        List<WifiConfiguration> networks;
        try {
            // Reading the configured networks can throw SecurityException when the app lacks
            // permission; that gives -1.
            networks = wifiManager.getConfiguredNetworks();
        } catch (SecurityException e) {
            return -1;
        }
        if (networks != null) {
            for (WifiConfiguration network : networks) {
                if (network.networkId == info.getNetworkId()) {
                    // PSK is checked first, so a network that allows both PSK and EAP reports 2.
                    if (network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                        return 2;
                    }
                    if (network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                            || network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                        return 3;
                    }
                    // With neither key management set, a key in WEP slot 0 means WEP (1),
                    // otherwise open (0).
                    return network.wepKeys[0] != null ? 1 : 0;
                }
            }
        }
        // Reached when the list is null or no configured network matches the connection.
        return -1;
    }
}
