/*
 * Runs SslStripCheck.runCheck on a worker thread and stores its integer result for another thread
 * to read, with synchronized accessors so the stored value is seen across threads.
 */
package com.cyroza.engine.mitm;

import com.cyroza.engine.detect.state.HttpCheckSession;
import com.cyroza.engine.wifi.CheckParams;
import com.cyroza.engine.wifi.WifiInfoCollector;
import com.cyroza.engine.util.Logger;

final class MitmScanTask implements Runnable {
	/**
	 * Holds this initial value until run finishes, so a reader can tell the scan has not
	 * completed.
	 */
	private int result = -10086;
	private final WifiInfoCollector wifiInfo;
	private final CheckParams params;
	private final HttpCheckSession session;

	MitmScanTask(WifiInfoCollector wifiInfo, CheckParams params, HttpCheckSession session) {
		this.wifiInfo = wifiInfo;
		this.params = params;
		this.session = session;
	}

	private synchronized void setResult(int result) {
		this.result = result;
	}

	public final synchronized int getResult() {
		return result;
	}

	public final void run() {
		// Stays 0 when the check throws, so a failed scan still replaces the initial value.
		int scanResult=0;
		try {
			scanResult = SslStripCheck.runCheck(wifiInfo, params, session);
		} catch (Exception e) {
			Logger.debug("SSLStripShield", "catch a exception while scan MITM", e);
		}
		setResult(scanResult);
	}
}
