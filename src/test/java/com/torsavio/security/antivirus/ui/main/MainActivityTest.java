/*
 * Robolectric tests of the home screen: what a first start shows and opens, that the drawer icon's
 * shake halts while the screen is paused, the drawer's three lists, the rate and feedback actions,
 * and the fallback when the remote grid config has no function list. Most tests start MainActivity
 * through HomeScreen.start, which pauses the Choreographer, so animations move only as a test
 * idles the main looper or draws frames. Started screens queue on the activity's shadow and are
 * used up as getNextStartedActivity reads them, so a test drains the queue before it looks for a
 * later one.
 */
package com.torsavio.security.antivirus.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.ui.permissionguide.PermissionGuideActivity;
import com.torsavio.security.antivirus.utils.PreferenceHelper;
import com.torsavio.security.antivirus.utils.config.RemoteConfigReader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Drains every activity the screen has started so far and returns, in start order, each one's
     * class name, or its action when the intent has no component; the queue is empty afterwards.
     */
    private static List<String> startedScreens(MainActivity activity) {
        List<String> screens = new ArrayList<>();
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            screens.add(started.getComponent() == null ? started.getAction() : started.getComponent().getClassName());
        }
        return screens;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsStatusAndHomeGridAndAGuideForMissingAccess() {
        // A shown count of zero makes this start the first home display, the case in which a guide
        // to a missing access is expected below.
        AppSettings.getInstance().setHomeShownCount(0);
        MainActivity activity = HomeScreen.start(new Intent());
        assertEquals(activity.getString(R.string.hr), text(activity.getWindow().getDecorView(), R.id.o4));
        assertEquals(activity.getString(R.string.g1), text(activity.getWindow().getDecorView(), R.id.o6));

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.ho);
        // Zero specs are UNSPECIFIED, so the grid measures to its content; the layout at 480 by
        // 2000 that follows is what attaches the tile views that getChildAt reads.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("Junk Clean", text(grid.getChildAt(0), R.id.entry_label));
        // the first home display offers a guide to an access the app lacks (usage / notification)
        assertTrue(startedScreens(activity).contains(PermissionGuideActivity.class.getName()));
    }

    @Test
    public void theDrawerIconStopsShakingWhileTheHomeScreenIsPaused() {
        // With frames paused, rotation can change only through looper time, so a stopped animation
        // leaves the same angle at every sample.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View icon = controller.get().findViewById(R.id.ar);
        // Ends paused after a resume, so a shake restarted on resume must stop again on the second
        // pause.
        controller.pause().resume().pause();
        Set<Float> angles = new HashSet<>();
        // Sixty samples 50 ms apart cover three seconds of clock; a set with a single angle means
        // no frame moved the icon.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            angles.add(icon.getRotation());
        }
        assertEquals(1, angles.size());
    }

    @Test
    public void menuIconOpensTheMenuPageWithItsThreeLists() {
        MainActivity activity = HomeScreen.start(new Intent());
        activity.findViewById(R.id.bs).performClick();
        // the drawer slides as frames are drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Thirty steps of 20 ms give 600 ms of clock, and each draw lets the DrawerLayout advance
        // its slide, since the paused Choreographer sends no frames on its own.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(((DrawerLayout) activity.findViewById(R.id.main_drawer)).isDrawerVisible(GravityCompat.START));
        for (int list : new int[]{R.id.fn, R.id.fp, R.id.fo}) {
            assertEquals(2, ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fm).getVisibility());
    }

    @Test
    public void rateUsShowsTheDialogOnceAndFeedbackSendsAMail() {
        MainActivity activity = HomeScreen.start(new Intent());
        // Discards what the start opened, so the next started activity read below is the chooser
        // from the feedback click.
        startedScreens(activity);

        activity.findViewById(R.id.fs).performClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("show_rate_us"));

        activity.findViewById(R.id.eo).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the mail intent in EXTRA_INTENT; the address is the part after
        // mailto:.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getScheme());
        assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());

        // once the user has answered, the event no longer shows the dialog
        MainActivity second = HomeScreen.start(new Intent());
        // The flag is written after the second screen has started, so the check has to happen at
        // click time, not at start.
        PreferenceHelper.getInstance().putBoolean("not_show_again", true);
        second.findViewById(R.id.fs).performClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertNull(second.getSupportFragmentManager().findFragmentByTag("show_rate_us"));
    }

    @Test
    public void aHomeGridConfigWithoutFunctionsShowsTheBuiltInEntries() throws Exception {
        // Reads the config once first; the reflection below expects the static values field to
        // hold a Properties, whose main_entries_config key it replaces with a config that has a
        // span count but no function list.
        RemoteConfigReader.getMainEntriesConfig();
        Field values = RemoteConfigReader.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Properties) values.get(null)).setProperty("main_entries_config", "{\"span_count\":2}");
        try {
            MainActivity activity = HomeScreen.start(new Intent());
            // With no functions in the config, the grid falls back to four built-in entries.
            assertEquals(4, ((RecyclerView) activity.findViewById(R.id.ho)).getAdapter().getItemCount());
        } finally {
            // Clearing values makes the next read load the config again, so the replaced key does
            // not reach later tests.
            HomeScreen.clearStatic(RemoteConfigReader.class, "values");
        }
    }
}
