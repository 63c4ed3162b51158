package com.cyroza.engine.report;

import com.cyroza.engine.util.Logger;
import com.cyroza.engine.wifi.CheckResult;

/**
 * Reports the result of a Wi-Fi check run. There is no report server: it goes to the log.
 */
public final class ResultReporter {
    /**
     * The line's content comes from CheckResult.toString, and a null result is logged as "null".
     */
    public static void report(CheckResult result) {
        Logger.report("wifi check result: " + result);
    }
}
