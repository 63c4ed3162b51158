/*
 * Robolectric tests of the notification cleaner: the listener service takes other apps'
 * notifications off the shade, keeps them in NotificationRepository and shows their count in a
 * summary notification, and the cleaner screen lists, opens and clears them. The flow runs from
 * onNotificationPosted through the summary's content intent, which MainActivity receives and
 * passes on to NotificationCleanerActivity. Rx io work goes to the trampoline scheduler so it
 * finishes on the calling thread before each assertion. The post helper installs the poster's
 * package and builds each StatusBarNotification by hand, since nothing here is posted through
 * NotificationManager.
 */
package com.torsavio.security.antivirus.ui.notificationcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ads.mediation.Resources;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.db.model.notificationcleaner.NotificationInfo;
import com.torsavio.security.antivirus.data.repository.NotificationRepository;
import com.torsavio.security.antivirus.service.NotificationListener;
import com.torsavio.security.antivirus.ui.main.HomeScreen;
import com.torsavio.security.antivirus.ui.main.MainActivity;
import com.torsavio.security.antivirus.ui.permissionguide.PermissionGuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Gives PreferenceHelper this test's Application, so values saved under an earlier test
        // are not read here.
        HomeScreen.freshPreferences();
        // Every Schedulers.io() call now returns the trampoline, which runs each task at once on
        // the subscribing thread; tearDown resets the hook so other tests get real threads.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void takesOtherAppsNotificationsListsAndCleansThem() {
        // The enabled_notification_listeners setting holds the flattened components that have
        // notification access; naming the listener here grants it.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        ServiceController<NotificationListener> controller = Robolectric.buildService(NotificationListener.class).create();
        NotificationListener listener = controller.get();
        PendingIntent chatIntent = PendingIntent.getActivity(app, 0, new Intent("chat.OPEN"), PendingIntent.FLAG_IMMUTABLE);
        // The title is a SpannableString, so the row must show plain text from a styled title;
        // only this notification carries a content intent.
        shadowOf(listener).addActiveNotification(post("com.example.chat", 7, new SpannableString("Ann"), chatIntent));
        shadowOf(listener).addActiveNotification(post("com.android.deskclock", 7, "Alarm", null));
        shadowOf(listener).addActiveNotification(post("com.example.mail", 7, "Bob", null));
        // Shadow active notifications are not delivered on their own, so each one is handed to
        // onNotificationPosted as the system would.
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            listener.onNotificationPosted(sbn);
        }

        // Of the three, only the deskclock one is expected to stay on the shade; the other two are
        // taken, which gives the summary count of two.
        StatusBarNotification[] left = listener.getActiveNotifications();
        assertEquals(1, left.length);
        assertEquals("com.android.deskclock", left[0].getPackageName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("2 Notifications", summaryText(manager));

        // The saved intent of the summary's PendingIntent is what a tap delivers; MainActivity
        // gets it and forwards it.
        Intent fromSummary = shadowOf(shadowOf(manager).getNotification(4240).contentIntent).getSavedIntent();
        MainActivity main = HomeScreen.start(fromSummary);
        Intent open;
        // Skips whatever else the start opened, such as a permission guide, until the cleaner
        // screen's intent turns up.
        do {
            open = shadowOf(main).getNextStartedActivity();
        } while (!NotificationCleanerActivity.class.getName().equals(HomeScreen.screenOf(open)));
        ActivityController<NotificationCleanerActivity> screen = Robolectric.buildActivity(NotificationCleanerActivity.class, open).setup();
        NotificationCleanerActivity activity = screen.get();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        RecyclerView list = activity.findViewById(R.id.jy);
        // Measuring and laying out the window attaches the list's row views, which getChildAt
        // needs.
        layout(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.iv)).getText().toString());
        assertEquals("See you at 8", ((TextView) row.findViewById(R.id.ip)).getText().toString());
        // the screen's ad slot shows its placement's native ad
        assertEquals("Test ad", ((TextView) activity.findViewById(R.id.i5).findViewById(Resources.Id.native_title)).getText().toString());

        // Opening a row fires that notification's own content intent and drops it from the count.
        row.performClick();
        // The PendingIntent was made with the application context, so the shadow Application
        // records the started chat intent.
        assertEquals("chat.OPEN", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("1 Notifications", summaryText(manager));
        // A pause and resume makes the screen load its list again, which now holds one entry.
        screen.pause().resume();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(1, list.getAdapter().getItemCount());

        // The clean-all action empties the list, hides itself and cancels the summary
        // notification.
        activity.findViewById(R.id.ca).performClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ca).getVisibility());
        assertNull(shadowOf(manager).getNotification(4240));
        controller.destroy();
    }

    @Test
    public void withoutAccessTheScreenOpensThePermissionGuide() {
        // An empty setting means no listener has notification access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        Intent open = HomeScreen.openFromGrid("Notification Cleaner");
        // Started with the intent the grid tile built, the screen finds no access and opens the
        // permission guide.
        NotificationCleanerActivity activity = Robolectric.buildActivity(NotificationCleanerActivity.class, open).setup().get();
        assertEquals(PermissionGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherAppsNotificationWithTheSameIdIsAddedAsItsOwn() {
        ServiceController<NotificationListener> controller = Robolectric.buildService(NotificationListener.class).create();
        // Both posts share id 7 but come from different packages, so the second must be stored as
        // its own entry and not replace the first.
        controller.get().onNotificationPosted(post("com.example.chat", 7, "Ann", null));
        StatusBarNotification mail = post("com.example.mail", 7, "Bob", null);
        // Without EXTRA_TEXT the content text is taken from the ticker text, as the check on the
        // second held entry shows.
        mail.getNotification().extras.remove(Notification.EXTRA_TEXT);
        mail.getNotification().tickerText = "Bob: lunch at 1?";
        controller.get().onNotificationPosted(mail);

        NotificationRepository repository = NotificationRepository.getInstance(app);
        List<NotificationInfo> held = repository.getNotifications();
        assertEquals("Bob: lunch at 1?", held.get(1).getContentText());
        // Removing what this test stored keeps it away from later tests that use the same
        // repository.
        for (NotificationInfo info : held) {
            repository.removeNotification(info);
        }
        controller.destroy();
    }

    private String summaryText(NotificationManager manager) {
        // Inflates the RemoteViews of notification 4240 into a throwaway parent and reads the
        // count from its text view.
        View summary = shadowOf(manager).getNotification(4240).contentView.apply(app, new FrameLayout(app));
        return ((TextView) summary.findViewById(R.id.hv)).getText().toString();
    }

    /**
     * Installs pkg in the shadow PackageManager so it resolves as an app, then wraps a
     * notification with the given title and the text See you at 8 in a StatusBarNotification for
     * the current user, with uid, pid, score and post time of zero.
     */
    private StatusBarNotification post(String pkg, int id, CharSequence title, PendingIntent intent) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        Notification notification = new Notification.Builder(app, "c").setSmallIcon(R.mipmap.ag)
                .setContentTitle(title).setContentText("See you at 8").setContentIntent(intent).build();
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, notification, android.os.Process.myUserHandle(), 0);
    }

    /**
     * Exact specs of 480 by 800 force a full measure and layout of the window.
     */
    private static void layout(NotificationCleanerActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
