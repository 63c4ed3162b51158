/*
 * Decides whether HTTPS traffic on the current Wi-Fi looks intercepted; runCheck returns -1 when
 * Wi-Fi is unusable, 2 for a positive and 0 otherwise. check runs the work on a separate thread
 * bounded by the remaining time budget and records the gateway MAC on a positive. runCheck starts
 * from a plain HTTP probe session, and only an unusual response with a plausible server Date goes
 * on to an HTTPS certificate test. On newer Android that test tries a TLS connection first and
 * falls back to the HTTP client when it returns 404.
 */
package com.cyroza.engine.mitm;

import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.config.ConfigStore;
import com.cyroza.engine.http.request.HttpRequest;
import com.cyroza.engine.http.message.HttpResponse;
import com.cyroza.engine.redirect.RedirectDetector;
import com.cyroza.engine.detect2.DetectionLog;
import com.cyroza.engine.detect.state.HttpCheckSession;
import com.cyroza.engine.wifi.CheckParams;
import com.cyroza.engine.wifi.CheckResult;
import com.cyroza.engine.wifi.WifiInfoCollector;
import com.cyroza.engine.util.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class SslStripCheck {
    /**
     * Connects to a fixed HTTPS URL through a TLS context using ReflectiveTrustManager, or with
     * the default factory if building that context fails. A successful connect gives 0; an
     * IOException message containing "certification" gives 2, one containing "reflectException"
     * gives 404, which runCheck takes as the cue to retry with checkHttpsCertificate.
     */
    private static int checkTlsCertificate() {
        HttpsURLConnection connection = null;
        int state = 0;
        try {
            SSLSocketFactory tlsSocketFactory;
            try {
                SSLContext tlsContext = SSLContext.getInstance("TLS");
                tlsContext.init(null, new TrustManager[]{new ReflectiveTrustManager()}, null);
                tlsSocketFactory = tlsContext.getSocketFactory();
            } catch (Exception e) {
                tlsSocketFactory = null;
            }
            connection = (HttpsURLConnection) new URL("https://www.baidu.com").openConnection();
            if (tlsSocketFactory != null) {
                connection.setSSLSocketFactory(tlsSocketFactory);
            }
            connection.connect();
        } catch (IOException e) {
            Logger.logError("SSLStripShield", "catch a IOException", e);
            String error = e.getMessage();
            DetectionLog.reportMitm(3, error);
            if (!TextUtils.isEmpty(error)) {
                if (error.contains("certification")) {
                    state = 2;
                } else if (error.contains("reflectException")) {
                    state = 404;
                }
            }
        } finally {
            if (connection != null) {
                try {
                    connection.getInputStream().close();
                    connection.disconnect();
                } catch (IOException e) {
                    // closing failures do not change the result
                }
            }
        }
        return state;
    }

    /**
     * Waits at most the time left in the budget: with timeout 5000 and 3000 ms already elapsed the
     * task gets 2000 ms, then is interrupted and its result read. With no time left the task is
     * not started at all.
     */
    public static int check(ConfigStore configStore, CheckParams params, CheckResult result, HttpCheckSession session) {
        int state = 0;
        WifiInfoCollector wifiInfoCollector = new WifiInfoCollector(configStore.getContext());
        if (!wifiInfoCollector.isWifiEnabled() || !wifiInfoCollector.isWifiConnected()) {
            Logger.logWarn("SSLStripShield", "wifi not enabled when check SSLStrip without cache");
            return -1;
        }
        wifiInfoCollector.refreshWifiInfo();
        long timeout = params.getTimeout() - session.getElapsed();
        if (timeout > 0) {
            MitmScanTask task = new MitmScanTask(wifiInfoCollector, params, session);
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join(timeout);
            } catch (InterruptedException e) {
                Logger.logError("SSLStripShield", "SSLStripCheckRunnable", e);
            }
            thread.interrupt();
            state = task.getResult();
        } else {
            state = -10086;
        }
        // -10086 marks a check without a result, which counts as clean
        if (state == -10086) {
            state = 0;
        }
        // Only a positive state records the gateway MAC, and the ARP table is read first.
        if (result != null && state > 0) {
            wifiInfoCollector.getArpTable();
            result.setGatewayMac(wifiInfoCollector.getGatewayMac());
        }
        return state;
    }

    /**
     * Runs the same certificate test through the HTTP client from RedirectDetector: success gives
     * 0, an IOException message containing "certification" gives 2, and any other failure 0.
     * Failures are logged with code 2, where the TLS path uses 3.
     */
    private static int checkHttpsCertificate(CheckParams params) {
        try {
            HttpRequest request = new HttpRequest("https://www.baidu.com");
            RedirectDetector.createHttpClient(params).execute(request).close();
            return 0;
        } catch (IOException e) {
            Logger.logError("SSLStripShield", "catch a IOException", e);
            String error = e.getMessage();
            DetectionLog.reportMitm(2, error);
            return error != null && error.contains("certification") ? 2 : 0;
        }
    }

    /**
     * A missing Date header passes, an unparseable one fails, and a parsed one passes only when
     * strictly within 60 s of the device clock: 30 s apart passes, exactly 60 s or 90 s fails.
     */
    private static boolean isServerTimeValid(String serverTimeText) {
        Date serverTime;
        if (TextUtils.isEmpty(serverTimeText)) {
            return true;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.US);
        try {
            serverTime = sdf.parse(serverTimeText);
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
            serverTime = null;
        }
        if (serverTime == null) {
            Logger.logInfo("can't get valid date from server");
            return false;
        }
        long diff = new Date(System.currentTimeMillis()).getTime() - serverTime.getTime();
        if (diff <= -60000 || diff >= 60000) {
            return false;
        }
        return true;
    }

    /**
     * Returns 2 straight away when the probe session is at stage 2 and 0 when flag bit 4 is clear;
     * otherwise it narrows the case down before the certificate tests. Any IOException gives 0.
     */
    static int runCheck(WifiInfoCollector wifi, CheckParams params, HttpCheckSession session) {
        if (!wifi.isWifiEnabled() || !wifi.isWifiConnected()) {
            Logger.logWarn("SSLStripShield", "wifi not enabled when core check SSLStrip");
            return -1;
        }
        try {
            if (!wifi.isWifiEnabled()) {
                return -1;
            }
            if (!wifi.isWifiConnected()) {
                return -1;
            }
            if (session == null) {
                session = RedirectDetector.testNormalUrl(params, "SSLStripShield");
            }
            HttpResponse response = session.getResponse();
            if (session.getStage() == 2) {
                DetectionLog.reportMitmResult(session);
                return 2;
            } else if (!wifi.isWifiEnabled()) {
                return -1;
            } else {
                if (!wifi.isWifiConnected()) {
                    return -1;
                }
                if ((params.getFlags() & 4) == 0) {
                    DetectionLog.reportMitmResult(session);
                    return 0;
                }
                int statusCode = session.getStatusCode();
                boolean redirected = session.isRedirect();
                boolean hasBody = session.hasBody();
                String headerValue = RedirectDetector.getHeaderValue(response, null);
                // An ordinary 200 without redirect, or a status other than 200 and 400 with an
                // empty body, ends as 0; a 302 with a body or a 400 without one goes on to the
                // tests.
                if ((statusCode == 200 && !redirected && (TextUtils.isEmpty(headerValue) || !headerValue.contains("This buggy server did not return headers")))
                        || (statusCode != 200 && statusCode != 400 && !hasBody)) {
                    DetectionLog.reportMitmResult(session);
                    return 0;
                }
                session.close();
                String serverTimeText = RedirectDetector.getHeaderValue(response, "Date");
                DetectionLog.reportMitmResult(session);
                // A server clock more than 60 s off skips the certificate tests and gives 0.
                if (!isServerTimeValid(serverTimeText)) {
                    return 0;
                }
                // Up to Android N_MR1 only the HTTP client test runs; later versions try the TLS
                // test first.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    return checkHttpsCertificate(params);
                }
                int result = checkTlsCertificate();
                if (result != 404) {
                    return result;
                }
                return checkHttpsCertificate(params);
            }
        } catch (IOException e) {
            Logger.logError("SSLStripShield", "meets Exception: ", e);
            DetectionLog.reportMitmResult(null);
            return 0;
        }
    }
}
