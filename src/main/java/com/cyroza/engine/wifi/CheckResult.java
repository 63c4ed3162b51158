/*
 * Setters collect what each Wi-Fi check found, and toString turns it into one text line for the
 * log; only the mark can be read back.
 */
package com.cyroza.engine.wifi;

/**
 * What a Wi-Fi check run found, for its report.
 */
public class CheckResult {
    private String securityType;
    private String arpTable;
    private String gatewayMac;
    private String evilDevice;
    private String ssid;
    private String bssid;
    private String mark;

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public void setArpTable(String arpTable) {
        this.arpTable = arpTable;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    public void setEvilDevice(String evilDevice) {
        this.evilDevice = evilDevice;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    @Override
    public String toString() {
        // Fields never set print as "null", so a partial run still gives one line with every key
        // present, in this fixed order.
        return "ssid=" + ssid + " bssid=" + bssid + " security=" + securityType + " gatewayMac=" + gatewayMac
                + " arp=" + arpTable + " mark=" + mark + " evilDevice=" + evilDevice;
    }
}
