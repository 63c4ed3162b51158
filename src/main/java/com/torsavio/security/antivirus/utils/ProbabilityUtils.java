/*
 * Random yes/no draws by percentage, plus dp-to-pixel conversion with a fixed fallback density.
 */
package com.torsavio.security.antivirus.utils;

import android.content.Context;

import java.util.Random;

public class ProbabilityUtils {


    /**
     * @param percentage 百分比   e.g. 30 30%
     * @return 随机数(0-99)小于percentage时返回true，percentage超出1-100时返回false
     */
    public static boolean randomChance(int percentage) {
        if (percentage <= 0 || percentage > 100) {
            return false;
        }
        Random random = new Random();
        // nextInt(100) yields 0–99, so 30 passes for 30 of the 100 values, and 100 always passes.
        int i = random.nextInt(100);
        return i < percentage;
    }
    
    public static int dipToPx(Context context, float dp)
    {

        // Without a context or display metrics, density 3 is assumed and the result is truncated
        // without rounding: 10dp gives 30.
        if ((context == null) || (context.getResources() == null) || (context.getResources().getDisplayMetrics() == null)) {
            return (int)(dp * 3.0F);
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }
}
