/*
 * Stand-in for Firebase Messaging's FirebaseMessagingService (Firebase is not served by the
 * registry and its push server can't be had): a Service that takes a push message delivered to it
 * as an intent (see RemoteMessage for the extras) and hands it to a(RemoteMessage), the name the
 * app calls for "message received".
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public abstract void a(RemoteMessage message);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            a(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
