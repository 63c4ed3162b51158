/*
 * Robolectric tests of StayService, which holds an ongoing notification with a memory ring and
 * shortcut buttons, and of its scan of each newly installed app. Each button and each scan result
 * goes through an intent: a button opens MainActivity, which forwards to the target screen, and a
 * scan opens the threat screen or counts the app in a safe notification. Before each test the
 * service is built from the start intent the Application queued, and later start commands of that
 * test reach the same instance. Native graphics mode gives real bitmap pixels, which the ring
 * colour check needs.
 */
package com.torsavio.security.antivirus.ui.scan;

import static com.torsavio.security.antivirus.ui.scan.VirusScanTest.install;
import static com.torsavio.security.antivirus.ui.scan.VirusScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.service.StayService;
import com.torsavio.security.antivirus.ui.boost.BoostActivity;
import com.torsavio.security.antivirus.ui.cool.CoolerActivity;
import com.torsavio.security.antivirus.ui.junkclean.JunkCleanActivity;
import com.torsavio.security.antivirus.ui.main.HomeScreen;
import com.torsavio.security.antivirus.ui.main.MainActivity;
import com.torsavio.security.antivirus.ui.scan.rtp.RTPShowPassActivity;
import com.torsavio.security.antivirus.ui.scan.rtp.RTPVirusActivity;
import com.torsavio.security.antivirus.ui.scan.virusscan.ScanActivity;
import com.torsavio.security.antivirus.ui.settings.SettingsActivity;
import com.torsavio.security.antivirus.utils.SecurityScanUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealTimeProtectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ServiceController<StayService> service;

    @Before
    public void startTheService() throws Exception {
        HomeScreen.freshPreferences();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Total 1000 and available 150 put 850 of 1000, or 85 %, in use.
        memory.totalMem = 1000;
        memory.availMem = 150;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // the Application started it
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(StayService.class.getName(), HomeScreen.screenOf(start));
        // Flags 0 and start id 1; the scan commands sent by installed use id 2.
        service = Robolectric.buildService(StayService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void theNotificationShowsTheMemoryRingAndItsButtonsOpenTheirScreensUntilTheSettingTurnsItOff() throws Exception {
        // The notification's RemoteViews are inflated into a throwaway parent so its views can be
        // read and clicked.
        View bar = shadowOf(notifications).getNotification(4130).contentView.apply(app, new FrameLayout(app));
        // 85 % of the memory in use: the ring is drawn red
        Bitmap ring = ((BitmapDrawable) ((ImageView) bar.findViewById(R.id.bk)).getDrawable()).getBitmap();
        boolean red = false;
        // Any pure red pixel anywhere in the ring bitmap is enough.
        for (int x = 0; x < ring.getWidth(); x++) {
            for (int y = 0; y < ring.getHeight(); y++) {
                red |= ring.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
        opened(bar, R.id.bx, ScanActivity.class);
        opened(bar, R.id.bk, BoostActivity.class);
        opened(bar, R.id.bn, CoolerActivity.class);
        opened(bar, R.id.br, JunkCleanActivity.class);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                opened(bar, R.id.bv, SettingsActivity.class)).setup().get();
        View root = settings.getWindow().getDecorView();
        // Measuring and laying out the window attaches the preference list's rows, so the first
        // row can be clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        ((SettingsActivity.SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.cw)).getListView().getChildAt(0).performClick();
        // Turning the first preference off cancels the ongoing notification.
        assertNull(shadowOf(notifications).getNotification(4130));
        // set off, the next start still comes to the foreground, with the small icon Android asks for
        StayService next = Robolectric.buildService(StayService.class).create().get();
        assertEquals(R.mipmap.aa, shadowOf(next).getLastForegroundNotification().getSmallIcon().getResId());
    }

    @Test
    public void aNewAppTheSignaturesNameOpensTheThreatScreenAndACleanOneLandsInTheSafeNotification() throws Exception {
        // The package is expected to match a signature, so its scan should open the threat screen.
        install("com.freegift.smsbonus", "Free Gift");
        Intent alert = installed("com.freegift.smsbonus");
        assertEquals(RTPVirusActivity.class.getName(), HomeScreen.screenOf(alert));
        RTPVirusActivity threat = Robolectric.buildActivity(RTPVirusActivity.class, alert).setup().get();
        assertEquals("Free Gift", VirusScanTest.text(threat, R.id.scan_result_app_name));
        assertEquals("Trojan/SmsPay[fee]", VirusScanTest.text(threat, R.id.scan_result_virus_name));
        threat.findViewById(R.id.scan_result_ignore).performClick();
        // Ignoring runs in the background, so the test polls until the package is in the white
        // list.
        waitFor(() -> SecurityScanUtils.getWhiteListPackages().contains("com.freegift.smsbonus"));

        install("com.torch.brightlight", "Bright Torch");
        // A clean app opens no screen; installed returns null once notification 20 exists.
        assertNull(installed("com.torch.brightlight"));
        Notification safe = shadowOf(notifications).getNotification(20);
        View text = safe.contentView.apply(app, new FrameLayout(app));
        // Only one new app has been scanned clean so far, hence the count of one.
        assertEquals("New apps scanned, no threat: 1", ((TextView) text.findViewById(R.id.hv)).getText().toString());
        RTPShowPassActivity pass = Robolectric.buildActivity(RTPShowPassActivity.class,
                shadowOf(safe.contentIntent).getSavedIntent()).setup().get();
        LinearLayout apps = pass.findViewById(R.id.rtp_pass_apps);
        assertEquals(1, apps.getChildCount());
        assertEquals("Bright Torch", ((TextView) apps.getChildAt(0).findViewById(R.id.rtp_pass_name)).getText().toString());
        // Showing the pass list also sends the service a reset action.
        assertEquals("action_reset_rtp_data", shadowOf(app).getNextStartedService().getAction());

        // an update is no new install
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.torch.brightlight"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        // EXTRA_REPLACING marks an update, so no scan start is queued.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Announces the install of pkg and runs the service on it; returns the screen the scan opened, or null. */
    private Intent installed(String pkg) throws Exception {
        // The idle lets the receiver handle the broadcast before its queued service start is read.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        Intent scan = shadowOf(app).getNextStartedService();
        assertEquals(pkg, scan.getStringExtra("rtp_package_name"));
        // The queued start is delivered by hand to the instance built in setUp, as start id 2.
        service.withIntent(scan).startCommand(0, 2);
        // A one-element array lets the lambda keep the started intent it polled; the wait ends on
        // a started screen or on the safe notification.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                || shadowOf(notifications).getNotification(20) != null);
        return next[0];
    }

    /** Taps a view of the notification; returns the intent of the screen the home screen then opens. */
    private Intent opened(View bar, int id, Class<?> screen) {
        // The click fires the view's PendingIntent; the MainActivity intent it records on the
        // Application is then started by hand.
        bar.findViewById(id).performClick();
        MainActivity main = HomeScreen.start(shadowOf(app).getNextStartedActivity());
        // Drains the home screen's started activities until one names the wanted class.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(HomeScreen.screenOf(next))) {
                return next;
            }
        }
        throw new AssertionError("not opened: " + screen.getName());
    }
}
