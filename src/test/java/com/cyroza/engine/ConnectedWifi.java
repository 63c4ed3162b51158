/*
 * Puts Robolectric's Wi-Fi and connectivity services into the state of a device joined to one
 * access point. Engine scans under test then find a connected network with known addresses.
 */
package com.cyroza.engine;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;

/** The Wi-Fi the scans find connected: the tests' shared fixture. */
public final class ConnectedWifi {

    /**
     * Connects to the WPA2 access point 24:a4:3c:01:02:03 (ssid null: unknown), this device
     * 127.0.0.2, gateway 127.0.0.1/24.
     */
    public static void connect(Context app, String ssid, int networkId) throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo.Builder builder = new WifiInfo.Builder().setBssid("24:a4:3c:01:02:03").setNetworkId(networkId)
                .setCurrentSecurityType(WifiInfo.SECURITY_TYPE_PSK);
        // A null ssid leaves the builder's SSID unset; any other ssid is passed as its UTF-8
        // bytes.
        WifiInfo info = (ssid == null ? builder : builder.setSsid(ssid.getBytes(UTF_8))).build();
        // The COMPLETED supplicant state marks the association as finished.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0200007f;
        dhcp.gateway = 0x0100007f;
        dhcp.netmask = 0x00ffffff;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing first drops any networks already registered, leaving Wi-Fi network 1 as the
        // only one reported connected.
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
