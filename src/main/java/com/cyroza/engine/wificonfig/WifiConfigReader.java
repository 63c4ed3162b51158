/*
 * Wraps another ConfigSource, passes get through unchanged, and exposes Wi-Fi timeouts and the
 * scan mode as ints parsed from string values.
 */
package com.cyroza.engine.wificonfig;

import android.text.TextUtils;

import com.cyroza.engine.config.ConfigSource;

public class WifiConfigReader implements ConfigSource {
	private final ConfigSource source;

	public WifiConfigReader(ConfigSource source) {
		this.source = source;
	}

	/**
	 * Non-string values, including null, come back as null, so the getters treat them as missing
	 * keys.
	 */
	private String getString(String key) {
		Object value = this.get(key);
		return value instanceof String ? (String)value : null;
	}

	@Override
	public final Object get(String key) {
		return this.source.get(key);
	}

	/**
	 * Each getter returns -1 when the key is missing, empty or not a string; a non-numeric string
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public final int getArpTimeout() {
		String value = getString("wifi.timeout.arp");
		return TextUtils.isEmpty(value)?-1:Integer.parseInt(value);
	}

	public final int getMitmTimeout() {
		String value = getString("wifi.timeout.mitm");
		return TextUtils.isEmpty(value)?-1:Integer.parseInt(value);
	}

	public final int getEvilTimeout() {
		String value = getString("wifi.timeout.evil");
		return TextUtils.isEmpty(value)?-1:Integer.parseInt(value);
	}

	public final int getCacheTimeout() {
		String value = getString("wifi.timeout.cache");
		return TextUtils.isEmpty(value)?-1:Integer.parseInt(value);
	}

	public final int getScanMode() {
		String value = getString("wifi.scan.mode");
		return TextUtils.isEmpty(value)?-1:Integer.parseInt(value);
	}
}
