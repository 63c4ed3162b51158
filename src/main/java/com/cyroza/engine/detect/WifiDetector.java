/*
 * Controls one WiFi check run at a time. start creates an executor, a main-looper Handler around
 * the caller's listener, a fresh result and a pending count of three. It then posts the start
 * message and submits the evil-device, ARP and HTTP tasks; the last task to finish shuts the
 * executor, reports and posts the finish message. stop ends a run early and posts any cached ARP
 * result and the stop message. The lock object guards handler, listener and stopped against worker
 * threads, while the object's own monitor serialises start, stop and executor shutdown.
 */
package com.cyroza.engine.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cyroza.engine.core.BaseDetector;
import com.cyroza.engine.core.Config;
import com.cyroza.engine.detect.state.HttpCheckSession;
import com.cyroza.engine.detect.state.ResultCache;
import com.cyroza.engine.wifi.CheckParams;
import com.cyroza.engine.wifi.CheckResult;
import com.cyroza.engine.detect.wifi.DefaultCheckParams;
import com.cyroza.engine.wifi.DetectResult;
import com.cyroza.engine.detect.wifi.SecurityChecker;
import com.cyroza.engine.wifi.WifiInfoCollector;
import com.cyroza.engine.report.ResultReporter;
import com.cyroza.engine.util.concurrent.TaskExecutor;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 检测WIFI详细信息(控制类)
 */
public final class WifiDetector extends BaseDetector {

    /**
     * Indexed by the SecurityChecker code. Any negative code uses index 4; for example, a disabled
     * radio gives -1 and so ERROR.
     */
    private static final String[]    SECURITY_TYPES = { "NONE", "WEP", "PSK",
            "EAP", "ERROR" };

    final Object                     lock           = new Object();

    /** 任务执行器 */
    TaskExecutor                     executor;

    /**
     * Replaced by a new counter on each start; the task that brings it to zero ends the run.
     */
    volatile AtomicInteger           pendingCount;

    DetectHandler                    listener;

    Handler                          handler;

    /** 检测信息 */
    CheckParams params;

    /** 检测结果 */
    CheckResult                      result;

    /** 开始时间 */
    long                             startTime;

    /**
     * Written under lock, and volatile so worker threads see a stop at their first check without
     * locking.
     */
    volatile boolean                 stopped;

    public WifiDetector(Config config, CheckParams params) {
        super(config);
        if (params == null) {
            this.params = new DefaultCheckParams();
        } else {
            this.params = params;
        }
        this.executor = null;
    }

    @Override
    public final String getName() {
        return "wifi";
    }

    private void submit(DetectTask task) {
        executor.execute(task);
    }

    /**
     * 基本的WIFI信息采集
     */
    final HttpCheckSession detect() {
        // 纳秒级别时间
        long nano = System.nanoTime();
        WifiInfoCollector wifiInfo = new WifiInfoCollector(getContext());
        DetectResult wifiState = new DetectResult();

        HttpCheckSession session = WifiInfoCollector
                .checkNetworkOnline(params);

        // 可用Wifi检测
        wifiState.setWifiEnabled(wifiInfo.isWifiEnabled());
        // Counted as connected only when the radio reports a connection and the reachability check
        // got through.
        wifiState.setConnected(wifiInfo.isWifiConnected() && session.isReachable());

        // WiFi安全类型
        int type = -1;
        if (wifiState.isWifiEnabled()) {
            type = SecurityChecker.check(getContext());
        }
        wifiState.setSecurityType(type);

        if (type < 0) {
            // result must already exist; start creates it before any task is submitted.
            result.setSecurityType(SECURITY_TYPES[4]);
        } else {
            result.setSecurityType(SECURITY_TYPES[type]);
        }

        synchronized (lock) {
            if (null != handler && !stopped) {
                Message message = handler.obtainMessage(1, wifiState);
                handler.sendMessage(message);

            }
        }

        // 计算花费时间(毫秒)
        session.setCostTime(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - nano));

        return session;
    }

    public final synchronized int start(DetectHandler listener) {
        if (null == this.executor || this.executor.isShutdown()) {
            // 如果执行器为空或已关闭，则重启
            this.executor = new TaskExecutor();

            // Counts the three tasks below before any runs: one that ends before the others are
            // counted would otherwise bring it to zero and finish the run without their results.
            this.pendingCount = new AtomicInteger(3);
            this.stopped = false;

            synchronized (lock) {
                this.listener = listener;
                // A main-looper handler, so every hook of the listener runs on the main thread.
                this.handler = new Handler(Looper.getMainLooper(),
                        this.listener);
                this.listener.setCallback(new StopCallback(this));
            }

            startTime = System.currentTimeMillis();

            result = new CheckResult();

            ResultCache.clear();

            synchronized (lock) {
                if (null != handler && !stopped) {
                    // Queued before any task is submitted, so onStart arrives before any result
                    // message on the same handler.
                    handler.sendEmptyMessage(0);
                }
            }

            submit(new DetectTask(this, 3));
            submit(new DetectTask(this, 1));
            submit(new DetectTask(this, 2));

            return 0;
        } else {
            // While a run is active, the new listener is handed to the current one through attach.
            // Returns -1 when the current listener has already been released.
            synchronized (lock) {
                if (null != this.listener) {
                    // 将新的listener连接到当前listener
                    this.listener.attach(listener);
                } else {
                    return -1;
                }
            }
        }
        return 0;
    }

    public final synchronized int stop() {
        // Returns -1 when no run is active, including after the last task has shut the executor
        // down.
        if (null == executor || executor.isShutdown()) {
            return -1;
        }

        synchronized (lock) {
            if (null != handler && !stopped) {

                ResultCache.populateInfo(getContext(), result);

                // The ARP mark is absent once the ARP task has taken it. When present, stop posts
                // ARP result 2 itself before the stop message.
                String arpMark = ResultCache.take("arp");
                if (!TextUtils.isEmpty(arpMark)) {
                    result.setArpTable(arpMark);
                    Message message = handler.obtainMessage(2, 2,
                            0);
                    handler.sendMessage(message);
                }

                handler.sendEmptyMessage(6);
            }
            // Set even when no handler is attached, so tasks still running post nothing more.
            stopped = true;
        }

        this.executor.shutdown();

        // Reported here, so an interrupted run is still reported; its last task then reports none.
        ResultReporter.report(result);
        return 0;
    }
}
