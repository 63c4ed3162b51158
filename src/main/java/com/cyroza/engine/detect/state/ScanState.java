package com.cyroza.engine.detect.state;

import com.cyroza.engine.wifi.CheckParams;
import com.cyroza.engine.wifi.CheckResult;
import com.cyroza.engine.wifi.WifiInfoCollector;

/**
 * A mutable holder for per-network scan state: identity, status, retry settings, collaborators and
 * the result. There is no validation or synchronization; callers must not share one across threads
 * without their own locking.
 */
public final class ScanState {
    /**
     * ssid
     */
    private String                  ssid;

    /**
     * bssid
     */
    private String                  bssid;

    /**
     * 状态
     */
    private int                     state;

    /**
     * 重试开关，检测时使用
     */
    private Boolean                 flag;

    /**
     * 重试次数
     */
    private int                     retries;

    /**
     * 检测设置对象
     */
    private CheckParams detector;

    /**
     * WiFi详细信息获取对象
     */
    private WifiInfoCollector       wifiInfo;

    /**
     * wifi检测结果
     */
    private CheckResult             result;

    /**
     * 连接状态标志位
     */
    private boolean                 connected;

    /**
     * 获取bssid
     */
    public final String getBssid() {
        return bssid;
    }

    /**
     * 设置重试次数
     */
    public final void setRetries(int retries) {
        this.retries = retries;
    }

    /**
     * 设置网络信息获取对象
     */
    public final void setWifiInfo(WifiInfoCollector wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    /**
     * 设置WiFi详细信息
     */
    public final void setResult(CheckResult result) {
        this.result = result;
    }

    /**
     * 设置检测设置
     */

    public final void setSecurity(CheckParams security) {
        this.detector = security;
    }

    /**
     * 重试标志位设置
     */
    public final void setFlag(Boolean retry) {
        // Takes a Boolean, so the flag may be null as well as true or false.
        this.flag = retry;
    }
    /**
     * 设置bssid
     */
    public final void setBssid(String bssid) {
        this.bssid = bssid;
    }
    
    /**
     * 设置连接状态标志位
     */
    public final void setConnected(boolean connected ) {
        this.connected = connected;
    }

    /**
     * 获取ssid
     */
    public final String getSsid() {
        return ssid;
    }

    /**
     * 设置当前wifi状态
     */
    public final void setState(int status) {
        this.state = status;
    }

    /**
     * 设置ssid
     */
    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * 获取连接状态
     */
    public final boolean isConnected() {
        return connected;
    }

    /**
     * 获取重测标志位
     */
    public final Boolean getFlag() {
        // May return null when setFlag was never called or was given null; unboxing such a value
        // throws.
        return flag;
    }

    /**
     * 获取重测次数
     */
    public final int getRetries() {
        return retries;
    }

    /**
     * 获取WiFI检测设置
     */
    public final CheckParams getSecurity() {
        return detector;
    }

    /**
     * 获取网络获取对象
     */
    public final WifiInfoCollector getWifiInfo() {
        return wifiInfo;
    }

    /**
     * 获取WiFi检测结果
     */
    public final CheckResult getResult() {
        return result;
    }

    /**
     * 获取WiFi状态
     */
    public final int getState() {
        return state;
    }

}
