/*
 * Checks the CPU cooler. zone() builds a fake thermal tree of thermal_zoneN folders, each holding
 * a type file and a temp file, and CoolerManager.thermalRoot is pointed at that tree before the
 * screen or the manager reads temperatures. The first test reads the CPU value into the header,
 * stops every running app and checks the recorded cool-down time. The second shows the battery
 * broadcast being used when no zone's type names a CPU.
 */
package com.torsavio.security.antivirus.ui.cool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.memorymodel.RunningAppsFixture;
import com.torsavio.security.antivirus.memorymodel.RunningAppsFixture.KillRecorder;
import com.torsavio.security.antivirus.ui.cleanresult.CleanResultActivity;
import com.torsavio.security.antivirus.ui.main.HomeScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {KillRecorder.class, RunningAppsFixture.AppBytes.class})
public class CoolerActivityTest {
    @Rule
    public TemporaryFolder sys = new TemporaryFolder();

    // Each value is written with a trailing newline, as sysfs files have. Temps are in thousandths
    // of a degree, so 47000 reads as 47.0.
    private void zone(String name, String type, String temp) throws Exception {
        File zone = sys.newFolder(name);
        Files.write(new File(zone, "type").toPath(), (type + "\n").getBytes());
        Files.write(new File(zone, "temp").toPath(), (temp + "\n").getBytes());
    }

    @Test
    public void coolingShowsTheCpuTemperatureStopsTheRunningAppsAndRecordsTheTime() throws Exception {
        zone("thermal_zone0", "battery", "52000");
        zone("thermal_zone1", "cpu-0-0", "47000");
        zone("thermal_zone2", "cpu-1-0", "45500");
        // The root is static and read by the manager, so it must be set before the activity is
        // built.
        CoolerManager.thermalRoot = sys.getRoot();
        RunningAppsFixture.install("com.example.alpha", "Alpha", 51_200_000L,
                "com.example.beta", "Beta", 30_000_000L);

        Intent open = HomeScreen.openFromGrid("CPU Cooler");
        assertEquals(CoolerActivity.class.getName(), HomeScreen.screenOf(open));
        CoolerActivity activity = Robolectric.buildActivity(CoolerActivity.class, open).setup().get();
        View button = activity.findViewById(R.id.boost_button);
        RunningAppsFixture.waitFor(button::isEnabled);
        // cpu-0-0's 47000 shows as 47.0℃, and the battery zone's higher 52000 is not used.
        assertEquals("47.0\u2103", ((TextView) activity.findViewById(R.id.boost_header)).getText().toString());
        long before = System.currentTimeMillis();
        button.performClick();

        RunningAppsFixture.waitFor(activity::isFinishing);
        // No app is unticked in this test, so every running app is stopped, in install order.
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta"), KillRecorder.killed);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("extra_clean_mode", 0));
        // The count in this text matches the two packages stopped.
        assertEquals("2 apps heating the CPU were stopped.", result.getStringExtra("extra_junk_clean_info"));
        long cooled = AppSettings.getInstance().getLastCoolDownTime();
        // The stored time must fall between the clock read just before the tap and the current
        // time.
        assertTrue(cooled >= before && cooled <= System.currentTimeMillis());
        RunningAppsFixture.endKillPause();
    }

    @Test
    public void withoutACpuZoneTheBatteryTemperatureIsRead() throws Exception {
        zone("thermal_zone0", "battery", "52000");
        CoolerManager.thermalRoot = sys.getRoot();
        // BatteryManager reports temperature in tenths of a degree, so 385 gives 38.5. The battery
        // zone's 52000 would read 52.0, so that zone is not consulted.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 385));
        assertEquals(38.5f, CoolerManager.getInstance().getCpuTemperature(), 0.001f);
    }
}
