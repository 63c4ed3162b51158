/*
 * Runs one of three checks on the detector's executor, chosen by phase: 1 ARP, 2 reachability then
 * HTTP, 3 evil device. Each check posts its result code to the detector's handler, but only under
 * the detector's lock and while the handler is set and the run is not stopped, so nothing reaches
 * the listener after stop or release. Every task, even one that skips its check because the run
 * was already stopped, decrements the shared pending count. The task that brings the count to zero
 * ends the run.
 */
package com.cyroza.engine.detect;

import android.os.Message;
import android.text.TextUtils;

import com.cyroza.engine.core.ScanContext;
import com.cyroza.engine.detect2.DetectionLog;
import com.cyroza.engine.mitm.ArpSpoofCheck;
import com.cyroza.engine.mitm.PortChecker;
import com.cyroza.engine.mitm.SslStripCheck;
import com.cyroza.engine.detect.state.HttpCheckSession;
import com.cyroza.engine.detect.state.ResultCache;
import com.cyroza.engine.wifi.CheckParams;
import com.cyroza.engine.wifi.CheckResult;
import com.cyroza.engine.detect.wifi.PrefStore;
import com.cyroza.engine.wifi.WifiInfoCollector;
import com.cyroza.engine.report.ResultReporter;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.hash.HashUtils;

/**
 * Detect任务线程
 *
 */
final class DetectTask implements Runnable {
    /** 检测类型 */
    private final int phase;

    DetectTask(WifiDetector owner, int phase) {
        this.owner = owner;
        this.phase = phase;
    }

    final WifiDetector owner;

    @Override
    public final void run() {
        int result;
        // A task that starts after stop skips its check but still reaches the count below, so the
        // run can still end.
        if (!owner.stopped) {
            switch (phase) {
            case 1:// ARPTABLE_DETECT:
                result = ArpSpoofCheck.check(owner, owner.params, owner.result);
                synchronized (owner.lock) {
                    // Discards the cached ARP mark under the same lock stop uses, so stop repeats
                    // an ARP result only while this task has not yet got this far.
                    ResultCache.take("arp");
                    if (null != owner.handler && !owner.stopped) {
                        if (-2 != result) {
                            // 返回ARP检测结果
                            Message message = owner.handler.obtainMessage(
                                    2, result, 0);
                            owner.handler.sendMessage(message);
                        }
                    }
                }
                break;
            case 2:// detect.HTTP_DETECT:
                // detect posts the WiFi state message (code 1) itself and returns the reachability
                // session used below.
                HttpCheckSession session = owner.detect();
                // Status 2 gives result 2 at once and skips SslStripCheck; only in this case is
                // the gateway MAC re-read from the ARP table into the result.
                if (session.getStatus() == 2) {
                    DetectionLog.reportMitmResult(session);
                    WifiInfoCollector wifiInfo = new WifiInfoCollector(owner.getContext());
                    if (null != owner.result) {
                        wifiInfo.refreshWifiInfo();
                        wifiInfo.getArpTable();
                        owner.result.setGatewayMac(wifiInfo.getGatewayMac());
                    }
                    result = 2;
                }else {
                    result = SslStripCheck
                            .check(owner, owner.params, owner.result, session);
                }
                synchronized (owner.lock) {
                    if (null != owner.handler && !owner.stopped) {
                        Message message = owner.handler.obtainMessage(
                                3, result, 0);
                        owner.handler.sendMessage(message);
                    }
                }
                break;
            case 3:// detect.EVIL_DETECT:
                CheckParams params = owner.params;
                CheckResult checkResult = owner.result;
                ScanContext context = owner.getContext();
                WifiInfoCollector wifiInfo = new WifiInfoCollector(context);
                // A disabled radio or an IP address of 0 gives result -1 without any probe.
                if (wifiInfo.isWifiEnabled() && wifiInfo.getIpAddress() != 0) {
                    wifiInfo.refreshWifiInfo();
                    boolean pineapple = false;
                    // 网关地址与Pineapple默认地址相同时进一步确认
                    if (TextUtils.equals(wifiInfo.getGateway(), params.getEvilDeviceHost())) {
                        String saved = new PrefStore(context).getString("fp", "");
                        // Hash of ssid + bssid + gateway. Once a port probe flags a network, the
                        // stored hash lets a later run on the same network flag it again without
                        // probing.
                        String fingerprint = HashUtils.hash(wifiInfo.getSsid()
                                + wifiInfo.getBssid() + wifiInfo.getGateway());
                        // For example, a gateway equal to the host plus a saved hash equal to this
                        // one gives result 2 even if the port is now closed.
                        if (!TextUtils.isEmpty(saved) && fingerprint.equals(saved)) {
                            pineapple = true;
                        } else if (PortChecker.isPortAvailable(wifiInfo.getGateway(),
                                params.getEvilDevicePort(), params.getPortConfig())) {
                            new PrefStore(context).putString("fp", fingerprint);
                            pineapple = true;
                        }
                    }
                    if (null != checkResult) {
                        checkResult.setEvilDevice(pineapple ? "pineapple" : "");
                    }
                    // 2 when flagged; 0 when the gateway differs from the host or the port check
                    // fails.
                    result = pineapple ? 2 : 0;
                } else {
                    Logger.warn("EvilDevice", "wifi not enabled when detect evilDevice");
                    result = -1;
                }
                synchronized (owner.lock) {
                    if (null != owner.handler && !owner.stopped) {
                        Message message = owner.handler.obtainMessage(
                                4,
                                result, 0);
                        owner.handler.sendMessage(message);
                    }
                }
                break;
            default:
                break;
            }
        }
        // Only the last task to finish reaches this block, so the shutdown, report and finish
        // message happen once per run; the report is skipped when stop() has already made it.
        if (0 == owner.pendingCount.decrementAndGet()) {
            // Locks the detector itself, the monitor held by start and stop, so this shutdown
            // cannot interleave with start checking or replacing the executor.
            synchronized (owner) {
                if (null != owner.executor && !owner.executor.isShutdown()) {
                    try {
                        owner.executor.shutdownNow();
                    } catch (NoSuchMethodError e) {
                        Logger.error("catch an error", e);
                        owner.executor.shutdown();
                    }
                }
            }

            if (!owner.stopped) {
                ResultReporter.report(owner.result);
            }

            synchronized (owner.lock) {
                if (null != owner.handler && !owner.stopped) {
                    owner.handler.sendEmptyMessage(5);
                }
                // Set after posting code 5, so any later message gated on stopped is dropped.
                owner.stopped = true;
            }
            DetectionLog.clear();
        }
    }

}
