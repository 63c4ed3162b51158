package com.cyroza.engine.wifi;

/**
 * The state of the Wi-Fi link: on, connected (with the probe reachable), and its security type
 * (0 none, 1 WEP, 2 PSK, 3 EAP, -1 unknown).
 */
public class DetectResult {
    private boolean wifiEnabled;
    private boolean connected;
    /**
     * Defaults to 0 (none) until set, so an unset result reads as an open network rather than -1.
     */
    private int securityType;

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getSecurityType() {
        return securityType;
    }

    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }
}
