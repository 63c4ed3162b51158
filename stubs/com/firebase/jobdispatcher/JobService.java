/*
 * Stand-in for Firebase JobDispatcher's JobService (the library is not served by the registry): a
 * Service that the driver (f) starts with a job; a(q) = onStartJob, b(q) = onStopJob. A job whose
 * a(q) returns true keeps running until a job with the same tag replaces it (b(q) stops it first)
 * or the service ends; the system then redelivers it when it restarts the process.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class JobService extends Service {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    static final String EXTRA_EXTRAS = "com.firebase.jobdispatcher.EXTRAS";

    private final Map<String, q> running = new HashMap<>();

    public abstract boolean a(q job);

    public abstract boolean b(q job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        q job = new q(intent.getStringExtra(EXTRA_TAG), intent.getBundleExtra(EXTRA_EXTRAS));
        q current = running.remove(job.tag);
        if (current != null) {
            b(current);
        }
        if (a(job)) {
            running.put(job.tag, job);
            return START_REDELIVER_INTENT;
        }
        if (running.isEmpty()) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (q job : running.values()) {
            b(job);
        }
        running.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder here, unlike the real service, which returns one.
        return null;
    }
}
