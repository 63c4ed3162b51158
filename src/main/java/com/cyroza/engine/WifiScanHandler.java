/*
 * Adapts one Wi-Fi detection run to an AVLScanWifiListener: each on* hook forwards to the matching
 * listener call. handleMessage lets the base handler process a message, then replays the same
 * message to every handler attached so far, so scans that joined see the same sequence. On finish
 * or stop, the engine is told the detector's run has ended before the listener hears of it.
 */
package com.cyroza.engine;

import android.os.Message;

import com.cyroza.engine.detect.DetectHandler;
import com.cyroza.engine.detect.WifiDetector;
import com.cyroza.engine.wifi.DetectResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the detector's messages into the listener's calls, and hands them on to the handlers
 * of the scans that joined this one.
 */
final class WifiScanHandler extends DetectHandler {
    private final WifiDetector detector;
    private final AVLScanWifiListener listener;
    /**
     * Copy-on-write lets a handler attach while a message is being replayed; the running loop sees
     * the list as it was when it started.
     */
    private final List<DetectHandler> joined = new CopyOnWriteArrayList<>();

    WifiScanHandler(WifiDetector detector, AVLScanWifiListener listener) {
        this.detector = detector;
        this.listener = listener;
    }

    @Override
    public void attach(DetectHandler handler) {
        joined.add(handler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // A handler attached partway through receives only the messages that arrive after it
        // joined.
        for (DetectHandler handler : joined) {
            handler.handleMessage(msg);
        }
        return true;
    }

    @Override
    protected void onStart() {
        listener.onScanStart();
    }

    @Override
    protected void onResult(DetectResult result) {
        listener.onWifiStateResult(result.isWifiEnabled(), result.isConnected(), result.getSecurityType());
    }

    @Override
    protected void onArpDone(int result) {
        listener.onARPResult(result);
    }

    @Override
    protected void onHttpDone(int result) {
        listener.onMITMAttackpResult(result);
    }

    @Override
    protected void onEvilCheck(int result) {
        listener.onEvilDeviceResult(result);
    }

    @Override
    protected void onFinish() {
        // The engine is told before the listener in both the finish and the stop path.
        AVLEngine.onWifiScanEnded(detector);
        listener.onScanFinished();
    }

    @Override
    protected void onStop() {
        AVLEngine.onWifiScanEnded(detector);
        listener.onScanStop();
    }
}
