/*
 * Walks the three settings rows reached from the home screen. The test subscribes itself to
 * EventBus to count NotificationEnableChangedEvent posts, turns off the first two switches and
 * picks the second temperature unit from the dialog. Each change is checked where the app reads
 * it: AppSettings, a NotificationListener service built afterwards, and TemperatureUtils. layout
 * forces a 480×800 measure and layout pass so the list has row views, and it runs again after the
 * dialog so the third row shows the new unit.
 */
package com.torsavio.security.antivirus.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.service.NotificationListener;
import com.torsavio.security.antivirus.ui.main.HomeScreen;
import com.torsavio.security.antivirus.ui.main.MainActivity;
import com.torsavio.security.antivirus.utils.TemperatureUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Counted by onEvent; only posts made between register and unregister reach it.
     */
    private int events;

    @Subscribe
    public void onEvent(NotificationEnableChangedEvent event) {
        events++;
    }

    @Test
    public void theThreeSettingsChangeWhatTheAppReads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resets preferences first so the rows start from the state asserted next: both switches
        // checked and the first unit.
        HomeScreen.freshPreferences();
        MainActivity main = HomeScreen.start(new Intent());
        main.findViewById(R.id.iy).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), HomeScreen.screenOf(open));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        RecyclerView list = layout(activity);
        assertTrue(((android.widget.Checkable) list.getChildAt(0).findViewById(R.id.switchWidget)).isChecked());
        assertTrue(((android.widget.Checkable) list.getChildAt(1).findViewById(R.id.switchWidget)).isChecked());
        assertEquals("\u2103", ((TextView) list.getChildAt(2).findViewById(R.id.ov)).getText().toString());

        // Registered only around the first click so just that toggle's event is counted, and the
        // count must be exactly 1.
        EventBus.getDefault().register(this);
        list.getChildAt(0).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(1, events);
        assertFalse(AppSettings.getInstance().isNotificationEnabled());

        // Second switch off; a listener built afterwards is fed a posted notification, and the
        // test expects it still to be active.
        list.getChildAt(1).performClick();
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        Notification notification = new Notification.Builder(app, "c").setSmallIcon(R.mipmap.ag).setContentTitle("Ann").build();
        shadowOf(listener).addActiveNotification("com.example.chat", 7, notification);
        listener.onNotificationPosted(listener.getActiveNotifications()[0]);
        assertEquals(1, listener.getActiveNotifications().length);

        list.getChildAt(2).performClick();
        // The dialog comes up through posted work, so the looper is idled before the latest dialog
        // is read and again after the click.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        ListView units = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1, the second item in the list, is the other unit; the id argument is 1 as
        // well.
        units.performItemClick(units.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // Lays the list out again so the third row shows the new unit before it is read.
        layout(activity);
        assertEquals("\u2109", ((TextView) list.getChildAt(2).findViewById(R.id.ov)).getText().toString());
        // With the unit switched, 50 comes out as 122.0 ℉, since 50 × 9 / 5 + 32 = 122.
        assertEquals("122.0\u2109", TemperatureUtils.formatTemperature(app, 50f, false));
    }

    /**
     * Measures and lays out the whole window at 480×800 so the RecyclerView has row views that
     * getChildAt can return; the fragment is found by its container id.
     */
    private static RecyclerView layout(SettingsActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return ((SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cw)).getListView();
    }
}
