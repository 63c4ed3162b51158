package com.torsavio.security.antivirus.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.utils.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts the app's launcher screen and taps a tile of its home grid, as a user would.
 */
public final class HomeScreen {

    private HomeScreen() {
    }

    /** PreferenceHelper keeps the Application of the test that made it first: points it at this test's. */
    public static void freshPreferences() throws ReflectiveOperationException {
        clearStatic(PreferenceHelper.class, "instance");
        PreferenceHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Sets a static field of the app to null, so that its next use makes it again. */
    public static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        // Only fields declared on the type itself are found; a renamed field throws
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts MainActivity; frames then run only as a test moves the clock (its animations never end). */
    public static MainActivity start(Intent intent) {
        // The pause is global and lasts for the rest of the test.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The 50 ms of looper time lets the start-up posts run.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** Drops the screens the home screen started on its own. */
    public static void dropStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the start itself opened (a permission guide)
        }
    }

    /** Taps the home-grid tile with that label; returns the intent of the screen it opened. */
    public static Intent openFromGrid(String label) {
        MainActivity activity = start(new Intent());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.ho);
        // Without measure and layout the grid has no children to tap. The 480 width matches the
        // test screens, and the 2000 limit lets every tile fit.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, 2000);
        // The queue is drained first, so the intent returned below is the tile's own and not the
        // permission guide's.
        dropStarted(activity);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (label.equals(((TextView) tile.findViewById(R.id.entry_label)).getText().toString())) {
                tile.performClick();
                // This is null if the tap started nothing.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** The class name of the screen an intent opens. */
    public static String screenOf(Intent intent) {
        ComponentName component = intent.getComponent();
        // An implicit intent gives null.
        return component == null ? null : component.getClassName();
    }
}
