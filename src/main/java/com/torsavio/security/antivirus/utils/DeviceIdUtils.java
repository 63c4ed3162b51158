/*
 * Returns the device's Settings.Secure ANDROID_ID, or the literal "NONE" when the constant is not
 * found by reflection, the read throws, or the value is null or empty. It also converts dp to
 * pixels.
 */
package com.torsavio.security.antivirus.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class DeviceIdUtils {
    private static String idPrefix = "01";

    private static String emptyToNone(String input) {
        if (TextUtils.isEmpty(input)) {
            return "NONE";
        } else {
            return input;
        }
    }

    public static String getDeviceId(Context context) {
        try {
            // If the constant is absent, reflection reports it through NoSuchFieldException, which
            // maps to "NONE".
            Field field = Settings.Secure.class.getDeclaredField("ANDROID_ID");
            return field == null ?  "NONE" : readAndroidId(context);
        } catch (NoSuchFieldException e) {
            return "NONE";
        }
    }

    private static String readAndroidId(Context context) {
        try {
            // Reads by the literal key; any Throwable during the read yields "NONE".
            String aid = Settings.Secure.getString(context.getContentResolver(), "android_id");
            return emptyToNone(aid);
        } catch (Throwable t) {
            return "NONE";
        }
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }
}
