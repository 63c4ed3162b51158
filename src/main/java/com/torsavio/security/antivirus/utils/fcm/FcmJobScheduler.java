/*
 * Keeps one process-wide FirebaseJobDispatcher, created by init, and uses it to build and schedule
 * jobs that run a given JobService. init has to run first, because buildJob and scheduleJob both
 * throw IllegalStateException while the dispatcher is null. The public schedule methods fix every
 * option except the bundle and pass them to scheduleJobWith, which builds the job with buildJob
 * and then hands it to scheduleJob. buildJob and scheduleJob are static synchronized, so they hold
 * the same class lock that init's inner block takes.
 */
package com.torsavio.security.antivirus.utils.fcm;

import android.content.Context;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.f;
import com.firebase.jobdispatcher.m;
import com.firebase.jobdispatcher.v;
import com.firebase.jobdispatcher.w;
import com.torsavio.security.antivirus.utils.Logger;

public class FcmJobScheduler {
    private static final String TAG = "a";
    /**
     * Shared by every caller; it is assigned only in init and never reset in this class.
     */
    private static FirebaseJobDispatcher dispatcher;

    /**
     * Only the first call that finds the field null creates the dispatcher; later calls, even with
     * a different context, keep the first one.
     */
    public static void init(Context context) {
        if (dispatcher == null) {
            synchronized (FcmJobScheduler.class) {
                if (dispatcher == null) {
                    dispatcher = new FirebaseJobDispatcher(new f(context));
                }
            }
        }
    }

    private static synchronized void scheduleJob(m job) {
        if (dispatcher == null) {
            throw new IllegalStateException("You must call createFirebaseJosDispatcherWapper first!");
        }
        Logger.log(TAG, "scheduleJob: " + job);
        dispatcher.b(job);
    }

    /**
     * Passes a null bundle, so buildJob adds no extras.
     */
    public static void schedule(Class<? extends JobService> serviceClass) {
        scheduleWithBundle(serviceClass, null);
    }

    /**
     * The tag is the service's simple class name, so two calls for one service class build jobs
     * with the same tag; the other options are fixed at recurring, not replacing, persistent and
     * retry policy 1.
     */
    public static void scheduleWithBundle(Class<? extends JobService> serviceClass, Bundle bundle) {
        scheduleJobWith(serviceClass
                , serviceClass.getSimpleName()
                , true
                , false
                , true
                , 1
                , bundle
        );
    }

    private static void scheduleJobWith(Class<? extends JobService> serviceClass,
                                        String uniqueTag,
                                        boolean isRecurring,
                                        boolean replaceCurrent,
                                        boolean persistent,
                                        int retryPolicy,
                                        Bundle bundle) {
        m job = buildJob(serviceClass,
                uniqueTag,
                isRecurring,
                replaceCurrent,
                persistent,
                retryPolicy,
                bundle);
        FcmJobScheduler.scheduleJob(job);
    }

    private static synchronized m buildJob(Class<? extends JobService> serviceClass,
                                           String uniqueTag,
                                           boolean isRecurring,
                                           boolean replaceCurrent,
                                           boolean persistent,
                                           int retryPolicy,
                                           Bundle bundle) {
        if (dispatcher == null) {
            throw new IllegalStateException("You must call createFirebaseJosDispatcherWapper first!");
        }

        m.a_2 builder = dispatcher.a();
        // A true persistent flag passes 2 to the builder, and false passes 1.
        if (persistent) {
            builder.a(2);
        } else {
            builder.a(1);
        }
        builder.a(serviceClass);
        builder.a(uniqueTag);
        if (isRecurring) {
            builder.a(true);
        } else {
            builder.a(false);
        }
        if (replaceCurrent) {
            builder.b(true);
        } else {
            builder.b(false);
        }
        builder.a(w.a);

        // Only 0 and 1 are accepted, and any other value throws before the job is built; the
        // public methods always pass 1, which selects v.b.
        switch (retryPolicy) {
            case 0:
                builder.a(v.a);
                break;
            case 1:
                builder.a(v.b);
                break;
            default:
                throw new IllegalStateException("retryPolicy should be in 0..1");
        }
        // A null bundle leaves the builder's extras untouched.
        if (bundle != null) {
            builder.a(bundle);
        }
        Logger.log(TAG, "Job [" + serviceClass + "] has been created.");
        return builder.j();
    }
}
