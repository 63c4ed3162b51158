/*
 * Formats detection results into "detect mitm ID:" and "detect arp ID:" strings and hands them to
 * Logger.report. MITM reports go out on every call. The two ARP methods each remember in a static
 * field the last raw id they reported and skip any call whose id matches it, so a repeated finding
 * is logged once until clear resets both memories.
 */
package com.cyroza.engine.detect2;

import android.text.TextUtils;

import com.cyroza.engine.detect.state.HttpCheckSession;
import com.cyroza.engine.util.IdEncoder;
import com.cyroza.engine.util.Logger;

import java.util.Locale;

public final class DetectionLog {
	private static String lastArpId;
	private static String lastArpSuffixId;

	public static void clear() {
		DetectionLog.lastArpId = null;
		DetectionLog.lastArpSuffixId = null;
	}

	/**
	 * The message is encoded by IdEncoder and placed after the numeric code, separated by a space.
	 */
	public static void reportMitm(int errorCode, String errorMsg) {
		String id = String.format(Locale.getDefault(), "%d %s", errorCode, IdEncoder.encode(errorMsg));
		id = "detect mitm ID:" + id;
		Logger.report(id);
	}

	public static void reportMitmResult(HttpCheckSession session) {
		String id = null;
		if(session == null) {
			id = "0";
		} else {
			// Flags are OR-ed into bits above any three-digit status code, e.g. 302 with an HTTPS
			// redirect gives 302 | 1024 = 1326; a null session reports 0.
			long result = session.getResponseCode();
			if(session.isHttpsRedirect()) {
				result |= 1024L;
			}

			if(session.isNoRedirection()) {
				result |= 2048L;
			}

			if(session.isCertificateError()) {
				result |= 4096L;
			}

			if(session.isSslStripped()) {
				result |= 8192L;
			}

			id = String.valueOf(result);
		}

		id = "detect mitm ID:" + id;
		Logger.report(id);
	}

	public static void reportArp(String ip, String mac, int prevent) {
		if(!TextUtils.isEmpty(ip)) {
			if(!TextUtils.isEmpty(mac)) {
				// Duplicates are compared on the raw text, e.g. ip + mac + "|" + prevent, and only
				// after that check is the id encoded.
				String id = ip.concat(mac).concat("|").concat(String.valueOf(prevent));
				if(!id.equals(DetectionLog.lastArpId)) {
					DetectionLog.lastArpId = id;
					id = IdEncoder.encode(id);
					id = "detect arp ID:".concat(id);
					Logger.report(id);
				}

			}
		}
	}

	public static void reportArpWithSuffix(String pre, String ip, String suffix, int prevent) {
		if(!TextUtils.isEmpty(pre) && !TextUtils.isEmpty(ip)) {
			if(!TextUtils.isEmpty(suffix)) {
				String id = pre.concat(suffix).concat(ip).concat("|").concat(String.valueOf(prevent));
				if(!id.equals(DetectionLog.lastArpSuffixId)) {
					DetectionLog.lastArpSuffixId = id;
					id = IdEncoder.encode(id);
					id = "detect arp ID:".concat(id);
					Logger.report(id);
				}

			}
		}
	}
}
