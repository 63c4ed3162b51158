/*
 * Fills the CheckParams fields with built-in defaults and, in the Context constructor, overlays
 * values read from the engine's preferences. Timeouts come through WifiConfigReader and replace a
 * default only when positive; the scan mode replaces it when zero or more. The probe hosts and the
 * evil-device address come straight from string keys, with the default as fallback.
 */
package com.cyroza.engine.detect.wifi;

import android.content.Context;

import com.cyroza.engine.wifi.CheckParams;
import com.cyroza.engine.wificonfig.WifiConfigReader;

/**
 * The engine's check settings: the defaults below, or the values set in its settings (PrefStore).
 */
public class DefaultCheckParams extends CheckParams {
    public static final String KEY_PROBE_HOST = "wifi.probe.host";
    public static final String KEY_SUBSTITUTE_HOST = "wifi.probe.host.substitute";
    public static final String KEY_EVIL_DEVICE_HOST = "wifi.evil.host";
    public static final String KEY_EVIL_DEVICE_PORT = "wifi.evil.port";

    public DefaultCheckParams() {
        // the ARP check (bit 1) must be on: the scan screen waits for its result
        flags = 1 | 8;
        interval = 1000;
        maxDuration = 5000;
        cacheTime = 10 * 60 * 1000;
        timeout = 8000;
        portConfig = 1000;
        connectTimeout = 5000;
        readTimeout = 5000;
        probeHost = "m.baidu.com";
        substituteHost = "probe.example";
        evilDeviceHost = "172.16.42.1";
        evilDevicePort = 1471;
    }

    public DefaultCheckParams(Context context) {
        this();
        // The default section, so these keys are read from the engine preferences file.
        PrefStore settings = new PrefStore(context);
        WifiConfigReader reader = new WifiConfigReader(settings);
        // A value of 0 or below keeps the default; for example, an ARP timeout of 0 leaves
        // maxDuration at 5000.
        if (reader.getArpTimeout() > 0) {
            maxDuration = reader.getArpTimeout();
        }
        if (reader.getMitmTimeout() > 0) {
            timeout = reader.getMitmTimeout();
        }
        if (reader.getEvilTimeout() > 0) {
            portConfig = reader.getEvilTimeout();
        }
        if (reader.getCacheTimeout() > 0) {
            cacheTime = reader.getCacheTimeout();
        }
        // Unlike the timeouts, a mode of 0 is accepted, and it replaces all the flags, including
        // those set by default.
        if (reader.getScanMode() >= 0) {
            flags = reader.getScanMode();
        }
        probeHost = settings.getString(KEY_PROBE_HOST, probeHost);
        substituteHost = settings.getString(KEY_SUBSTITUTE_HOST, substituteHost);
        evilDeviceHost = settings.getString(KEY_EVIL_DEVICE_HOST, evilDeviceHost);
        // The port is stored as a string; a non-numeric value makes parseInt throw
        // NumberFormatException out of the constructor.
        evilDevicePort = Integer.parseInt(settings.getString(KEY_EVIL_DEVICE_PORT, String.valueOf(evilDevicePort)));
    }
}
