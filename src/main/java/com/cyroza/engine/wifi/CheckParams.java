package com.cyroza.engine.wifi;

import com.cyroza.engine.http.params.HttpParams;

/**
 * Settings of a Wi-Fi check run. Flags: 1 ARP check, 2 UDP-137 sweep of the subnet during the ARP
 * check, 4 certificate checks in the SSL-strip check, 8 no ARP positive while the BSSID reads
 * 02:00:00:00:00:00, 0x10 the alternate probe host. Times are in milliseconds.
 */
public class CheckParams {
    /**
     * A bit set of the flags listed above. For example, 0x0b is 1 + 2 + 8: the ARP check, the
     * subnet sweep, and no positive while the BSSID reads 02:00:00:00:00:00.
     */
    protected int flags;
    /** between two ARP polls */
    protected long interval;
    /** how long the ARP check runs */
    protected long maxDuration;
    /** how long an ARP positive is remembered for the same network */
    protected int cacheTime;
    /** budget of the SSL-strip check */
    protected long timeout;
    /** connect timeout of the evil-device port probe */
    protected int portConfig;
    /**
     * Timeouts of the probe requests, in milliseconds like the other times.
     */
    protected int connectTimeout;
    protected int readTimeout;
    /** extra HTTP client settings, or null */
    protected HttpParams httpConfig;
    /** host of the plain-HTTP probe, whose page redirects to its HTTPS address */
    protected String probeHost;
    /** host of the second probe, asked when the first answer tells nothing */
    protected String substituteHost;
    /** gateway address of a known rogue access point, and its management port */
    protected String evilDeviceHost;
    /**
     * The port on evilDeviceHost that the probe connects to.
     */
    protected int evilDevicePort;

    public int getFlags() {
        return flags;
    }

    public long getInterval() {
        return interval;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getPortConfig() {
        return portConfig;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public HttpParams getHttpConfig() {
        return httpConfig;
    }

    public String getProbeHost() {
        return probeHost;
    }

    public String getSubstituteHost() {
        return substituteHost;
    }

    public String getEvilDeviceHost() {
        return evilDeviceHost;
    }

    public int getEvilDevicePort() {
        return evilDevicePort;
    }
}
