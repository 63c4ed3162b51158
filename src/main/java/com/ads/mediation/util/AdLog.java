package com.ads.mediation.util;

import android.util.Log;

/**
 * The mediation library's log, written to the platform log under the caller's tag.
 */
public class AdLog {

    /**
     * Each method writes at one platform log level, so level filters apply as they do for Log.
     */
    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The throwable's stack trace is logged after the message.
     */
    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
