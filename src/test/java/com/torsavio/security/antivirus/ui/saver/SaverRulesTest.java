/*
 * Checks how BatteryStatsReader turns foreground time and the sticky battery level into each app's
 * share and drain estimate.
 */
package com.torsavio.security.antivirus.ui.saver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.torsavio.security.antivirus.memorymodel.RunningAppsFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaverRulesTest {

    @Test
    public void eachAppDrainedItsShareOfTheChargeUsedSoFar() {
        Context app = RuntimeEnvironment.getApplication();
        // Alpha 3000 and Beta 1000 give shares of 75 % and 25 %; at level 40 of 100 the charge
        // used is 60, so Alpha's estimate is 0.75 × 60 = 45 and Beta's 0.25 × 60 = 15.
        RunningAppsFixture.install("com.example.alpha", "Alpha", 3_000L, "com.example.beta", "Beta", 1_000L);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        List<SaverItem> items = new BatteryStatsReader(app).readStats();
        // The test expects sorting to put the larger share first, so Alpha is at index 0.
        Collections.sort(items);
        assertEquals("Alpha", items.get(0).getName());
        assertEquals(75, items.get(0).getPercent(), 1e-9);
        assertEquals(45, items.get(0).getEstimate(), 1e-9);
        assertEquals(15, items.get(1).getEstimate(), 1e-9);
    }
}
