package com.cyroza.engine.detect.state;

import com.cyroza.engine.wifi.CheckParams;
import com.cyroza.engine.wifi.CheckResult;
import com.cyroza.engine.wifi.WifiInfoCollector;

/**
 * A mutable holder for per-network scan state: identity, status, duplicate-MAC count, collaborators and
 * the result. There is no validation or synchronization; callers must not share one across threads
 * without their own locking.
 */
public final class ScanState {
    /**
     * network id: a hash of ssid, bssid and gateway
     */
    private String                  networkId;

    /**
     * gateway MAC
     */
    private String                  gatewayMac;

    /**
     * 状态
     */
    private int                     state;

    /**
     * whether the ssid is a carrier's, whose networks skip the duplicate-MAC scan
     */
    private Boolean                 carrierNetwork;

    /**
     * most hosts seen sharing the gateway's MAC
     */
    private int                     maxDuplicates;

    /**
     * 检测设置对象
     */
    private CheckParams params;

    /**
     * WiFi详细信息获取对象
     */
    private WifiInfoCollector       wifiInfo;

    /**
     * wifi检测结果
     */
    private CheckResult             result;

    /**
     * whether the network id has changed during the run
     */
    private boolean                 networkChanged;

    /**
     * 获取网关MAC
     */
    public final String getGatewayMac() {
        return gatewayMac;
    }

    /**
     * 设置最多重复数
     */
    public final void setMaxDuplicates(int maxDuplicates) {
        this.maxDuplicates = maxDuplicates;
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

    public final void setParams(CheckParams params) {
        this.params = params;
    }

    /**
     * 运营商网络标志位设置
     */
    public final void setCarrierNetwork(Boolean carrierNetwork) {
        // Takes a Boolean, so the flag may be null as well as true or false.
        this.carrierNetwork = carrierNetwork;
    }
    /**
     * 设置网关MAC
     */
    public final void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }
    
    /**
     * 设置网络变化标志位
     */
    public final void setNetworkChanged(boolean networkChanged ) {
        this.networkChanged = networkChanged;
    }

    /**
     * 获取网络标识
     */
    public final String getNetworkId() {
        return networkId;
    }

    /**
     * 设置当前wifi状态
     */
    public final void setState(int status) {
        this.state = status;
    }

    /**
     * 设置网络标识
     */
    public final void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    /**
     * 获取网络变化标志位
     */
    public final boolean isNetworkChanged() {
        return networkChanged;
    }

    /**
     * 获取运营商网络标志位
     */
    public final Boolean getCarrierNetwork() {
        // May return null when setCarrierNetwork was never called or was given null; unboxing such
        // a value throws.
        return carrierNetwork;
    }

    /**
     * 获取最多重复数
     */
    public final int getMaxDuplicates() {
        return maxDuplicates;
    }

    /**
     * 获取WiFI检测设置
     */
    public final CheckParams getParams() {
        return params;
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
