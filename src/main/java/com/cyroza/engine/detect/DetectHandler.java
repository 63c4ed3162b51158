/*
 * Turns the numbered messages the detector posts into calls on the abstract hooks a subclass
 * implements, and tells the detector when a run has ended. The detector registers a DetectCallback
 * through setCallback. After a finish or stop message, the matching hook runs first and release
 * then fires that callback.
 */
package com.cyroza.engine.detect;

import android.os.Handler;
import android.os.Message;

import com.cyroza.engine.wifi.DetectResult;

/**
 * detect 状态信息回调
 */
public abstract class DetectHandler implements Handler.Callback {
    private DetectCallback     callback;

    public abstract void attach(DetectHandler handler);

    /**
     * Runs onDone at most once per registered callback, because the field is cleared right after;
     * a second finish or stop message finds it null and does nothing.
     */
    private void release() {
        if (callback != null) {
            callback.onDone();
            callback = null;
        }
    }

    final void setCallback(DetectCallback callback) {
        this.callback = callback;
    }

    protected abstract void onResult(DetectResult result);

    protected abstract void onStart();

    protected abstract void onFinish();

    protected abstract void onHttpDone(int result);

    protected abstract void onArpDone(int result);

    protected abstract void onStop();

    protected abstract void onEvilCheck(int result);

    @Override
    public boolean handleMessage(Message msg) {
        // Codes: 0 start, 1 WiFi state, 2 ARP, 3 HTTP, 4 evil device, 5 finish, 6 stop. Unknown
        // codes are also reported as handled.
        switch (msg.what) {
            // WiFi基本信息
            case 1: {
                Object o = msg.obj;
                if (null != o) {
                    onResult((DetectResult) o);
                }
            }
            return true;

            // 任务开始
            case 0: {
                onStart();
            }
            return true;

            // 任务完成
            case 5: {
                onFinish();
                release();
            }
            return true;

            // HTTP检测结果
            case 3: {
                onHttpDone(msg.arg1);
            }
            return true;

            // ARP检测结果
            case 2: {
                onArpDone(msg.arg1);
            }
            return true;

            // 恶意设备检测结果
            case 4: {
                onEvilCheck(msg.arg1);
            }
            return true;

            // 任务停止
            case 6: {
                onStop();
                release();
            }
            return true;
        }
        return true;
    }
}
