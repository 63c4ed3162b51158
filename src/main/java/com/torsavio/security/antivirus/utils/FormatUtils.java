/*
 * Turns byte counts and memory info into display strings. formatBytes and formatBytesParts scale
 * by the power of 1024 given by the base-1024 logarithm. The first joins number and unit; the
 * second returns them separately, with no decimals. formatBytesLocalized instead moves up a unit
 * whenever the value exceeds 900, and builds the text from string resources.
 */
package com.torsavio.security.antivirus.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.torsavio.security.antivirus.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FormatUtils {

    public static int getMemoryUsagePercent(ActivityManager.MemoryInfo memoryInfo) {
        // Gives the used share of total memory, truncated to 0–100: total 4096 and available 1024
        // give 3072 * 100 / 4096 = 75. A zero total produces NaN in float math, which the int cast
        // turns into 0.
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100.0F / memoryInfo.totalMem);
    }

    public static String formatBytes(long size) {
        if (size <= 0) {
            return "0B";
        }

        List<String> units = new ArrayList<>();
        units.add("B");
        units.add("KB");
        units.add("MB");
        units.add("GB");
        units.add("TB");

        int base = 1024;

        // index is floor(log base 1024 of size): 1536 gives 3.186 / 3.010 ≈ 1.058, so index 1,
        // value 1.5, and the result "1.5KB".
        int index = (int) (Math.log10(size) / Math.log10(base));
        // Keeps at most one decimal and groups thousands with the default locale's separator, so
        // 1023 bytes stays in B as "1,023B".
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        double value = size / Math.pow(base, index);
        return decimalFormat.format(value) + units.get(index) ;
    }

    public static String[] formatBytesParts(long size) {
        if (size <= 0) {
            return new String[]{"0", "B"};
        }

        List<String> units = new ArrayList<>();
        units.add("B");
        units.add("KB");
        units.add("MB");
        units.add("GB");
        units.add("TB");

        int base = 1024;

        int index = (int) (Math.log10(size) / Math.log10(base));
        // Shows whole numbers only; DecimalFormat rounds half-even, so 1536 bytes gives {"2",
        // "KB"}.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0");
        double value = size / Math.pow(base, index);
        return new String[]{decimalFormat.format(value), units.get(index)};
    }

    public static String formatBytesLocalized(Context context, long size)
    {
        if (context == null) {
            return "";
        }
        float value = size;
        int unitRes = R.string.cn;
        // Each step moves to the next unit once the value passes 900, so 950 bytes becomes 950 /
        // 1024 ≈ 0.93 of the next unit.
        if (value > 900.0F)
        {
            unitRes = R.string.fa;
            value /= 1024.0F;
        }
        if (value > 900.0F)
        {
            unitRes = R.string.fw;
            value /= 1024.0F;
        }
        if (value > 900.0F)
        {
            unitRes = R.string.f1;
            value /= 1024.0F;
        }
        if (value > 900.0F)
        {
            unitRes = R.string.ig;
            value /= 1024.0F;
        }
        if (value > 900.0F)
        {
            unitRes = R.string.h6;
            value /= 1024.0F;
        }
        String number;
        // Values under 10 get two decimals, under 100 one, otherwise none: 0.93, 5.25, 42.5, 512.
        // String.format uses the default locale's decimal separator.
        if (value < 1.0F) {
            number = String.format("%.2f", value);
        } else if (value < 10.0F) {
            number = String.format("%.2f", value);
        } else if (value < 100.0F) {
            number = String.format("%.1f", value);
        } else
            number = String.format("%.0f", value);

        // The number and the unit's string fill the arguments of a resource template.
        return context.getResources().getString(R.string.d0, number, context.getString(unitRes));
    }
}
