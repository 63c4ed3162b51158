/*
 * Robolectric tests of the battery saver screen, run with the KillRecorder and AppBytes shadows
 * from RunningAppsFixture. The first test goes from the home grid to the list, deselects one app,
 * stops the others and checks the intent of the result screen, then checks that a second visit
 * goes straight to the result. The second test leaves the screen while a stop is still held.
 */
package com.torsavio.security.antivirus.ui.saver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.memorymodel.RunningAppsFixture;
import com.torsavio.security.antivirus.memorymodel.RunningAppsFixture.KillRecorder;
import com.torsavio.security.antivirus.ui.cleanresult.CleanResultActivity;
import com.torsavio.security.antivirus.ui.main.HomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {KillRecorder.class, RunningAppsFixture.AppBytes.class})
public class SaverActivityTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Before
    public void forgetTheLastClean() throws Exception {
        HomeScreen.freshPreferences();
    }

    @Test
    public void saverStopsTheChosenBatteryUsersAndASecondVisitGoesToTheResult() throws Exception {
        // foreground time in ms equals the app size: shares 50 %, 30 %, 20 %
        RunningAppsFixture.install("com.example.alpha", "Alpha", 50_000_000L,
                "com.example.beta", "Beta", 30_000_000L, "com.example.gamma", "Gamma", 20_000_000L);
        // Going through the home grid means the screen gets the intent the tile builds, not one
        // made by the test.
        Intent open = HomeScreen.openFromGrid("Battery Saver");
        assertEquals(SaverActivity.class.getName(), HomeScreen.screenOf(open));
        SaverActivity activity = Robolectric.buildActivity(SaverActivity.class, open).setup().get();
        View button = activity.findViewById(R.id.bu);
        RecyclerView grid = activity.findViewById(R.id.jy);
        // The list loads in the background, so the test polls until the button shows and all three
        // rows are bound.
        RunningAppsFixture.waitFor(() -> button.getVisibility() == View.VISIBLE && grid.getChildCount() == 3);
        assertEquals("Alpha", text(grid.getChildAt(0), R.id.af));
        assertEquals("Gamma", text(grid.getChildAt(2), R.id.af));
        // Tapping the smallest user, Gamma, leaves Alpha and Beta chosen, hence two apps in the
        // button text.
        grid.getChildAt(2).performClick();
        assertEquals("Optimize 2 apps", ((TextView) button).getText().toString());
        assertEquals("Extra battery time in minutes: 288", text(activity.getWindow().getDecorView(), R.id.b8));
        button.performClick();

        RunningAppsFixture.waitFor(activity::isFinishing);
        // The list equality also checks the order in which the packages were stopped.
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta"), KillRecorder.killed);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("extra_clean_mode", 0));
        assertEquals("Apps optimized: 2", result.getStringExtra("extra_junk_clean_info"));
        RunningAppsFixture.endKillPause();

        // Built without an intent and with the clean now saved, the second visit finishes at once
        // and forwards to the result with the already-optimized text.
        SaverActivity again = Robolectric.buildActivity(SaverActivity.class).setup().get();
        RunningAppsFixture.waitFor(again::isFinishing);
        result = shadowOf(again).getNextStartedActivity();
        assertEquals(3, result.getIntExtra("extra_clean_mode", 0));
        assertEquals("Your battery use is already optimized.", result.getStringExtra("extra_junk_clean_info"));
    }

    @Test
    public void backRightAfterTappingOptimizeLeavesQuietly() throws Exception {
        RunningAppsFixture.install("com.example.alpha", "Alpha", 50_000_000L);
        ActivityController<SaverActivity> controller = Robolectric.buildActivity(SaverActivity.class).setup();
        View button = controller.get().findViewById(R.id.bu);
        RunningAppsFixture.waitFor(() -> button.getVisibility() == View.VISIBLE && button.isEnabled());
        // The latch is set before the click so the stop the click starts can be held open while
        // the screen is torn down.
        KillRecorder.hold = new CountDownLatch(1);
        button.performClick();
        // the stopping starts at the next screen's first layout
        RunningAppsFixture.waitFor(() -> !KillRecorder.killed.isEmpty());
        // The teardown runs while the stop is held; the test has no assertion and passes as long
        // as nothing throws.
        controller.pause().stop().destroy();
        // the stopping goes on and reports to the screen that is gone
        RunningAppsFixture.endHeldKill();
        RunningAppsFixture.endKillPause();
    }
}
