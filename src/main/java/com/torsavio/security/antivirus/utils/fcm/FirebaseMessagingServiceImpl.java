/*
 * Receives Firebase Cloud Messaging messages and turns them into system notifications that open
 * notificationActivity. A message with a non-empty data payload gets a notification built from its
 * "title" and "body" entries, and those entries are also copied into a Bundle and dispatched as a
 * FirebaseJobServiceImpl job. A message with a notification payload gets a notification from that
 * payload's title and body. Both use id 777, so when a message carries both payloads the later
 * notification replaces the first on screen.
 */
package com.torsavio.security.antivirus.utils.fcm;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.f;
import com.firebase.jobdispatcher.m;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.main.MainActivity;
import com.torsavio.security.antivirus.utils.Logger;

import java.util.Map;

public class FirebaseMessagingServiceImpl extends FirebaseMessagingService {
    private final static String TAG = FirebaseMessagingServiceImpl.class.getSimpleName();
    /**
     * The screen a notification opens.
     */
    private static Class<? extends Activity> notificationActivity = MainActivity.class;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void a(RemoteMessage remoteMessage) {
        Logger.log(TAG, "From: " + remoteMessage.a());

        // Check if message contains a data payload.
        Map<String, String> data = remoteMessage.b();
        // A null or empty data map skips both the data notification and the job dispatch.
        if (data != null && data.size() > 0) {
            Logger.log(TAG, "Message data payload: " + data);
            // A failure while showing the notification is only printed, so the bundle is still
            // built and the job still dispatched.
            try {
                String title = data.get("title");
                String body = data.get("body");
                // Missing keys give a null title or body, which is shown as it is.
                showNotification(title, body, notificationActivity);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            Bundle bundle = buildBundle(data);
            dispatchJob(bundle);
        }

        // Check if message contains a notification payload.
        RemoteMessage.a_2 notification = remoteMessage.c();
        if (notification != null) {
            try {
                String title = notification.a();
                String body = notification.b();
                showNotification(title, body, notificationActivity);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Copies every entry as a string extra; if iteration throws, the exception is swallowed and
     * the entries copied so far are returned.
     */
    private Bundle buildBundle(Map<String, String> data) {
        Bundle bundle = new Bundle();
        try {
            for (String key : data.keySet()) {
                String value = data.get(key);
                bundle.putString(key, value);
            }
        } catch (Exception ignored) {
        }

        return bundle;
    }

    private void dispatchJob(Bundle bundle) {
        // Builds its own dispatcher on each call instead of using FcmJobScheduler's shared one, so
        // it does not depend on FcmJobScheduler.init having run.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new f(this));
        // Every job uses the fixed tag "fcm-job-tag", whatever the message holds.
        m job = dispatcher.a()
                .a(FirebaseJobServiceImpl.class)
                .a("fcm-job-tag")
                .a(bundle)
                .j();
        dispatcher.a(job);
    }

    /**
     * 显示通知
     */
    private void showNotification(String title, String body, Class<? extends Activity> cls) {
        Logger.log(TAG, "Message Notification: title=" + title + ", body=" + body + ", cls=" + cls);
        Intent intent = new Intent(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once, and FLAG_IMMUTABLE keeps
        // others from filling in its extras.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.eh);
        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On API 21 and later the small icon is the mipmap notification_icon, and on earlier
        // versions it is the mipmap ic_launcher; getResId falls back to the app icon when either
        // is missing.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResId("notification_icon", "mipmap") : getResId("ic_launcher", "mipmap"))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // NotificationChannel exists only from API 26; creating a channel whose id already exists
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FCM notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(777, notificationBuilder.build());
    }

    /**
     * Returns the resource id for name and type in this package, or the application's icon when
     * the lookup throws or finds nothing. For example, a missing name makes getIdentifier return
     * 0, which is <= 0, so the app icon id is returned.
     */
    private int getResId(String name, String type) {
        Context ctx = getApplicationContext();

        int resId = -1;
        try {
            resId = ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
        } catch (Exception ignored) {
        }

        if (resId <= 0) {
            resId = ctx.getApplicationInfo().icon;
        }

        Log.d(TAG, "getResId(): " + resId);

        return resId;
    }
}
