package com.torsavio.security.antivirus.ui.cool;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.torsavio.security.antivirus.utils.FileUtils;

import org.litepal.LitePalApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the CPU temperature (degrees Celsius) from the kernel's thermal zones whose type names a
 * CPU; without one it gives the battery temperature, which every app can read.
 */
public class CoolerManager {
    private static final CoolerManager INSTANCE = new CoolerManager();

    /** Where the kernel lists its thermal zones. */
    static File thermalRoot = new File("/sys/class/thermal");

    public static CoolerManager getInstance() {
        return INSTANCE;
    }

    public float getCpuTemperature() {
        // Stays 0 when no CPU zone gives a positive reading.
        float hottest = 0;
        File[] zones = thermalRoot.listFiles();
        if (zones != null) {
            for (File zone : zones) {
                try {
                    // A zone whose files cannot be read, or whose temp cannot be parsed, is
                    // skipped by the catch below.
                    if (!read(new File(zone, "type")).toLowerCase().contains("cpu")) {
                        continue;
                    }
                    // For example, 48500 becomes 48.5 degrees. Readings of 1000 or less are taken
                    // as whole degrees.
                    float value = Float.parseFloat(read(new File(zone, "temp")));
                    // most kernels report millidegrees
                    hottest = Math.max(hottest, value > 1000 ? value / 1000 : value);
                } catch (IOException | NumberFormatException e) {
                    // not a readable zone
                }
            }
        }
        if (hottest > 0) {
            return hottest;
        }
        // A null receiver returns the last sticky battery broadcast without registering. For
        // example, 315 tenths gives 31.5 degrees, and 0 comes back when there is no broadcast.
        Intent battery = LitePalApplication.getContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // tenths of a degree
        return battery != null ? battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f : 0;
    }

    private static String read(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return FileUtils.readStreamAsString(in).trim();
        }
    }
}
