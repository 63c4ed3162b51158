package com.torsavio.security.antivirus.data.junk2;

/**
 * Implementations receive both callbacks on the Android main thread when driven by the scanners
 * here.
 */
public interface JunkListener {
    /**
     * 每发现一条垃圾回调一次
     * @param junk 垃圾
     */
    void onJunkFound(JunkItem junk);

    /**
     *  扫描结束回调
     */
    void onScanFinished(JunkType type);
}
