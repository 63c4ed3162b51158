package com.cyroza.engine.detect.state;

import android.content.Context;

import com.cyroza.engine.wifi.CheckResult;
import com.cyroza.engine.wifi.WifiInfoCollector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装结果Cache
 *
 */
public final class ResultCache {
    /** 存放cache的Map*/
    private static Map<String, String> cache = new ConcurrentHashMap<>();

    /**
     * 取出并删除cache
     */
    public static final String take(String key) {
        // A read removes the entry, so each cached value is delivered at most once; returns null
        // when the key is absent.
        return cache.remove(key);
    }

    /**
     * 清空cache
     */
    public static final void clear() {
        cache.clear();
    }

    /**
     * 公共方法，初始化CheckResult的ssid和bssid
     *
     */
    public static final void populateInfo(Context context, CheckResult result) {
        WifiInfoCollector wifiInfo = new WifiInfoCollector(context);
        wifiInfo.refreshWifiInfo();
        result.setSsid(wifiInfo.getSsid());
        result.setBssid(wifiInfo.getBssid());
    }

    /**
     * 缓存，已存在的key不覆盖
     */
    public static final synchronized void cacheValue(String key, String value) {
        // Keeps the first value stored for a key until take or clear removes it. Synchronized, so
        // of two threads caching a new key at once the first one's value stays.
        if (!cache.containsKey(key)) {
            cache.put(key, value);
        }
    }

}
