/*
 * Records analytics events and error reports in Android's log. AnalyticsManager gathers an event
 * name and its parameters and writes them as one line on send. ErrorLogger writes messages and
 * exceptions at error level under its own tag.
 */
package com.torsavio.security.antivirus.utils.config;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Analytics events and error reports. Firebase is not part of this build, so both go to the log.
 */
public class FirebaseConfigHelper {

    public static class AnalyticsManager {
        private static final String TAG = "Analytics";
        private final String name;
        /**
         * A LinkedHashMap keeps parameters in the order they were first put, and a repeated key
         * replaces its value in place. send prints them as, say, click {a=1, b=2}.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();

        private AnalyticsManager(String name) {
            this.name = name;
        }

        public static AnalyticsManager createEvent(String name) {
            return new AnalyticsManager(name);
        }

        public AnalyticsManager put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public void send() {
            Log.i(TAG, name + " " + params);
        }
    }

    public static class ErrorLogger {
        private static final String TAG = "ErrorLogger";

        public static void logMessage(String tag, String message) {
            Log.e(TAG, tag + ": " + message);
        }

        public static void logException(Throwable e) {
            // Passing the throwable makes Log print its stack trace after the message.
            Log.e(TAG, "exception", e);
        }
    }
}
