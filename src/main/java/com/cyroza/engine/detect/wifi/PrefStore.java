/*
 * Wraps one private SharedPreferences file per section, named "cyroza_" plus the section, with
 * "engine" as the default section. Reads go straight to the preferences. Writes use apply, so
 * later reads see them at once while saving to disk happens in the background.
 */
package com.cyroza.engine.detect.wifi;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyroza.engine.config.ConfigSource;

/**
 * The engine's settings and remembered values, in its own preferences file (one per section).
 */
public class PrefStore implements ConfigSource {
    private final SharedPreferences prefs;

    public PrefStore(Context context) {
        this(context, "engine");
    }

    public PrefStore(Context context, String section) {
        prefs = context.getSharedPreferences("cyroza_" + section, Context.MODE_PRIVATE);
    }

    @Override
    public Object get(String key) {
        // getAll holds every stored value, so a key of any type comes back as its stored object,
        // or null when unset.
        return prefs.getAll().get(key);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public long getLong(String key) {
        // Returns 0 when the key is unset.
        return prefs.getLong(key, 0L);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
