package com.cyroza.engine.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the ids of the report lines (Base64 of the UTF-8 text; null gives "").
 */
public final class IdEncoder {
    public static String encode(String id) {
        if (id == null) {
            return "";
        }
        // NO_WRAP keeps the output on one line. For example, "abc" gives "YWJj".
        return Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
