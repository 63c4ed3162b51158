/*
 * Checks the phone boost screen. RunningAppsFixture sets up running apps with memory sizes, and
 * the activity lists them with all of them chosen. Tapping the boost button stops the chosen apps,
 * which KillRecorder records, then finishes the screen and opens the clean result screen. The
 * second test destroys the screen while a stop is held, then lets that stop finish. Each test ends
 * by calling endKillPause.
 */
package com.torsavio.security.antivirus.ui.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {KillRecorder.class, RunningAppsFixture.AppBytes.class})
public class BoostActivityTest {

    @Test
    public void boostStopsTheChosenRunningAppsAndShowsTheMemoryFreed() throws Exception {
        // 3 GB freed: more bytes than an int holds
        RunningAppsFixture.install("com.example.alpha", "Alpha", 3_000_000_000L,
                "com.example.beta", "Beta", 30_000_000L);
        Intent open = HomeScreen.openFromGrid("Phone Boost");
        assertEquals(BoostActivity.class.getName(), HomeScreen.screenOf(open));
        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class, open).setup().get();
        View button = activity.findViewById(R.id.boost_button);
        RecyclerView list = activity.findViewById(R.id.boost_list);
        // Loading happens off the main thread, so the test polls until the button is enabled and
        // both rows are laid out.
        RunningAppsFixture.waitFor(() -> button.isEnabled() && list.getChildCount() == 2);
        assertEquals("Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.boost_app_name)).getText());
        assertEquals("Beta", ((TextView) list.getChildAt(1).findViewById(R.id.boost_app_name)).getText());
        // with nothing chosen the button rests
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertFalse(button.isEnabled());
        // Both rows start chosen. The two taps above untick them, and this one ticks Alpha again,
        // so only Alpha is stopped.
        list.getChildAt(0).performClick();
        assertTrue(button.isEnabled());
        button.performClick();

        RunningAppsFixture.waitFor(activity::isFinishing);
        // KillRecorder lists every package stopped, in order, so Beta must be absent.
        assertEquals(Collections.singletonList("com.example.alpha"), KillRecorder.killed);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        // This screen sends mode 1, while the cooler test expects 2 and the junk clean test 0.
        assertEquals(1, result.getIntExtra("extra_clean_mode", 0));
        CleanResultActivity page = Robolectric.buildActivity(CleanResultActivity.class, result).setup().get();
        TextView text = page.findViewById(R.id.kj);
        RunningAppsFixture.waitFor(() -> text.getVisibility() == View.VISIBLE);
        // 3_000_000_000 bytes exceeds Integer.MAX_VALUE (2147483647) and must still show as 3 GB.
        assertEquals("Memory freed: 3 GB", text.getText().toString());
        RunningAppsFixture.endKillPause();
    }

    @Test
    public void backRightAfterTappingBoostLeavesQuietly() throws Exception {
        RunningAppsFixture.install("com.example.alpha", "Alpha", 30_000_000L);
        ActivityController<BoostActivity> controller = Robolectric.buildActivity(BoostActivity.class).setup();
        View button = controller.get().findViewById(R.id.boost_button);
        RunningAppsFixture.waitFor(button::isEnabled);
        // Set before the tap so that the stop it starts can be held. The screen is destroyed
        // between the first recorded kill and endHeldKill.
        KillRecorder.hold = new CountDownLatch(1);
        button.performClick();
        RunningAppsFixture.waitFor(() -> !KillRecorder.killed.isEmpty());
        // The test passes if tearing the screen down here, and letting the stop finish afterwards,
        // throws nothing.
        controller.pause().stop().destroy();
        // the stopping goes on and reports to the screen that is gone
        RunningAppsFixture.endHeldKill();
        RunningAppsFixture.endKillPause();
    }
}
