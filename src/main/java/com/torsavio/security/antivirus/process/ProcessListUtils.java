/*
 * Builds a list of running processes by scanning the numeric directories under /proc and wrapping
 * each one as an AndroidAppProcess. A static flag gates the debug logging that both log helpers
 * write.
 */
package com.torsavio.security.antivirus.process;

import android.util.Log;

import com.torsavio.security.antivirus.process.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessListUtils {
    /**
     * Defaults to false. While it is false, log and logError return at once without formatting or
     * writing anything.
     */
    private static boolean logEnabled;



    public static void log(String message, Object... args) {
        if (logEnabled) {
            // String.format runs only when arguments are passed, so a message holding a literal
            // percent sign and no arguments is logged unchanged.
            if (args.length != 0) {
                message = String.format(message, args);
            }
            Log.d("AndroidProcesses", message);
        }
    }

    public static void logError(Throwable t, String message, Object... args) {
        if (logEnabled) {
            if (args.length != 0) {
                message = String.format(message, args);
            }
            Log.d("AndroidProcesses", message, t);
        }
    }

    public static List<AndroidAppProcess> listProcesses() {
        List<AndroidAppProcess> runningProcesses = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                int pid;
                try {
                    // Only entries whose name is a decimal integer are process directories; any
                    // other name fails to parse and is skipped.
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }

                try {
                    // Processes that the AndroidAppProcess constructor rejects are dropped
                    // silently. Read failures are logged with the pid and also skipped, so the
                    // result holds only entries that were built successfully.
                    AndroidAppProcess process = new AndroidAppProcess(pid);
                    runningProcesses.add(process);
                } catch (AndroidAppProcess.NotAndroidAppProcessException ignored) {
                    // ignored
                } catch (IOException e) {
                    logError(e, "Error reading from /proc/%d.", pid);
                }
            }
        }

        return runningProcesses;
    }
}
