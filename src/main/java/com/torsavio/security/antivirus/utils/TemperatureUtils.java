/*
 * Formats a Celsius reading for display in the temperature unit stored in the app settings. If the
 * stored unit does not match the literal checked first, the value is converted to Fahrenheit
 * before formatting.
 */
package com.torsavio.security.antivirus.utils;

import android.content.Context;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.settings.AppSettings;

public class TemperatureUtils {

    /**
     * 格式化温度显示（带单位）
     */
    public static String formatTemperature(Context context, float temperatureInCelsius, boolean forDelta) {
        if (AppSettings.getInstance().getTemperatureUnit().equals("\u2103")) {
            return context.getString(R.string.ic, temperatureInCelsius);
        } else {
            // forDelta selects the scale-only conversion for temperature differences: a rise of 10
            // becomes 18, while a reading of 10 becomes 50.
            return context.getString(R.string.ie,
                    forDelta ? toFahrenheitDelta(temperatureInCelsius) : celsiusToFahrenheit(temperatureInCelsius));
        }
    }

    public static float celsiusToFahrenheit(float celsius) {
        // E.g. 25 gives 9 * 25 / 5 + 32 = 77.
        return (9.0f * celsius) / 5.0f + 32;
    }

    public static float toFahrenheitDelta(float delta) {
        return delta * 9.0f / 5.0f;
    }

}
