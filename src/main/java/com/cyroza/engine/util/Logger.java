/*
 * Thin static wrappers over android.util.Log. Calls without a tag write under the engine tag, and
 * calls with one pass it through. The formatting variants build the text with String.format under
 * Locale.US, so digits and decimal signs do not follow the device locale.
 */
package com.cyroza.engine.util;

import android.util.Log;

import java.util.Locale;

/**
 * The engine's log.
 */
public final class Logger {
    private static final String TAG = "AVLEngine";

    public static void debug(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Formats before logging; a format with more than one specifier throws
     * MissingFormatArgumentException, since only one argument is passed.
     */
    public static void warn(String tag, String format, Object arg) {
        Log.w(tag, String.format(Locale.US, format, arg));
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    /**
     * Writes at error level under the engine tag, just as error(msg, t) does.
     */
    public static void logError(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Writes at debug level, so these lines are hidden wherever debug output is filtered out.
     */
    public static void logFormat(String tag, String format, Object... args) {
        Log.d(tag, String.format(Locale.US, format, args));
    }

    /** A line of the engine's report. */
    public static void report(String line) {
        // Report lines go out at info level under the engine tag, not under a caller's tag.
        Log.i(TAG, line);
    }
}
