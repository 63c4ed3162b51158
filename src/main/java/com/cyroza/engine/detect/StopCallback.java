/*
 * start sets this on each listener. On release it clears the detector's listener and handler under
 * its lock, which silences later messages.
 */
package com.cyroza.engine.detect;

/**
 * 检测停止的时候调用的接口内容
 */
final class StopCallback implements DetectCallback {
    final WifiDetector owner;

    StopCallback(WifiDetector owner) {
        this.owner = owner;
    }

    @Override
    public final void onDone() {
        synchronized (owner.lock) {
            owner.listener = null;
            owner.handler = null;
        }
    }
}
