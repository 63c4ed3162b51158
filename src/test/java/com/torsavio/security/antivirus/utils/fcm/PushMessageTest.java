/*
 * Delivers Firebase messages by building FirebaseMessagingServiceImpl with a MESSAGING_EVENT
 * intent, then reads the results from shadows. A data message must post notification 777 with its
 * title and body, opening MainActivity, and must start FirebaseJobServiceImpl; the test runs that
 * service by hand and expects a toast naming the campaign. A notification message posts the same
 * kind of notification but starts no service.
 */
package com.torsavio.security.antivirus.utils.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torsavio.security.antivirus.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dataMessageShowsItsNotificationAndRunsItsJob() {
        Bundle data = new Bundle();
        data.putString("title", "Weekly scan");
        data.putString("body", "Your phone is safe");
        data.putString("campaign", "week-12");
        // The fields go in a "data" Bundle, next to the sender in "from".
        deliver(new Intent().putExtra("from", "sender").putExtra("data", data));

        Notification notification = latestNotification();
        assertEquals("Weekly scan", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your phone is safe", shadowOf(notification).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // deliver cleared earlier services, so the next started service can only be one this
        // message started.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(FirebaseJobServiceImpl.class.getName(), job.getComponent().getClassName());
        // Robolectric only records startService, so the job service is created and started by hand
        // with the captured intent.
        Robolectric.buildService(FirebaseJobServiceImpl.class, job).create().startCommand(0, 1);
        // The toast must contain the campaign key and value from the data bundle, written as
        // campaign=week-12.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("campaign=week-12"));
    }

    @Test
    public void notificationMessageShowsItsNotificationOnly() {
        Bundle payload = new Bundle();
        payload.putString("title", "New signatures");
        payload.putString("body", "The virus database was updated");
        deliver(new Intent().putExtra("from", "sender").putExtra("notification", payload));

        assertEquals("New signatures", shadowOf(latestNotification()).getContentTitle().toString());
        // Null means the notification payload started no service after the clear in deliver.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void deliver(Intent message) {
        shadowOf(app).clearStartedServices(); // the Application started StayService
        message.setAction("com.google.firebase.MESSAGING_EVENT");
        Robolectric.buildService(FirebaseMessagingServiceImpl.class, message).create().startCommand(0, 1);
    }

    private Notification latestNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 777 is the id under which both kinds of message are expected to post their notification.
        return shadowOf(manager).getNotification(777);
    }
}
