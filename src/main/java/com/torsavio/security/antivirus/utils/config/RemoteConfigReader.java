package com.torsavio.security.antivirus.utils.config;

import android.content.Context;

import com.torsavio.security.antivirus.utils.Logger;

import org.litepal.LitePalApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's remote settings. No remote config service is part of this build, so every value comes
 * from the defaults file assets/remote_config_defaults.properties.
 */
public class RemoteConfigReader {
    private static final String DEFAULTS_FILE = "remote_config_defaults.properties";
    private static Properties values;

    /**
     * Loaded once, on first use, under the class lock. A missing or unreadable file leaves an
     * empty set, which is kept and not retried.
     */
    private static synchronized String getString(String key) {
        if (values == null) {
            Properties loaded = new Properties();
            Context context = LitePalApplication.getContext();
            try (InputStream in = context.getAssets().open(DEFAULTS_FILE)) {
                loaded.load(in);
            } catch (IOException e) {
                Logger.error("RemoteConfigReader", "no defaults: " + e);
            }
            values = loaded;
        }
        // An absent key gives "".
        return values.getProperty(key, "");
    }

    private static long getLong(String key) {
        try {
            // Surrounding spaces are allowed. An absent or non-numeric value gives 0.
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 0 runs the real virus and Wi-Fi scans. */
    public static long getScanEngineConfig() {
        return getLong("scan_engine_config");
    }

    /** The CPU temperature above which the cooler is offered. */
    public static int getCpuCoolerCondition() {
        // A value outside int range wraps when cast.
        return (int) getLong("cpu_cooler_condition");
    }

    public static String getMainEntriesConfig() {
        return getString("main_entries_config");
    }

    public static String getSecurityFunctions() {
        return getString("security_functions");
    }

    public static String getOptimizeFunctions() {
        return getString("optimize_functions");
    }

    public static String getPromotionApps() {
        return getString("promotion_apps");
    }
}
