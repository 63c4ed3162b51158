/*
 * Sends messages to Android's log at info, debug, warning or error level under the caller's tag.
 * log and info both write at info level, and d and debug both write at debug level.
 */
package com.torsavio.security.antivirus.utils;

import android.util.Log;

/**
 * The app's log: every call takes a tag and a message.
 */
public class Logger {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
