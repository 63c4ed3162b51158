/*
 * Counts activities between start and stop, and when the next activity is created, hands an ad
 * unit stored by setPendingUnit to its AdLoader, then drops it. getInstance builds the one shared
 * instance under a class lock on its first call. Lifecycle callbacks arrive only once the instance
 * is registered with the Application, and setPendingUnit has to run before the activity creation
 * that should load the unit.
 */
package com.ads.mediation.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ads.mediation.loader.AdLoader;
import com.ads.mediation.model.AdUnit;

import java.util.concurrent.atomic.AtomicInteger;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityTracker instance;
    /**
     * Number of activities started and not yet stopped: A started, B started, A stopped leaves 1.
     * Atomic updates keep concurrent changes from being lost.
     */
    private AtomicInteger startedCount = new AtomicInteger(0);
    /**
     * Holds the application context, not the caller's activity, so the shared instance does not
     * keep an activity alive; stays null if the first getInstance call passes null.
     */
    private Context appContext;
    private AdLoader adLoader = new AdLoader();
    private AdUnit pendingUnit;

    private ActivityTracker(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * The lock makes the null check and the creation one step, so threads racing on the first call
     * share one instance; createInstance takes the same reentrant lock again. Later calls ignore
     * the context argument.
     */
    public static ActivityTracker getInstance(Context context) {
        synchronized (ActivityTracker.class) {
            if (instance == null) {
                createInstance(context);
            }
        }
        return instance;
    }

    private static void createInstance(Context context) {
        synchronized (ActivityTracker.class) {
            if (instance == null) {
                instance = new ActivityTracker(context);
            }
        }
    }

    public void setPendingUnit(AdUnit unit) {
        pendingUnit = unit;
    }

    // Hands the pending unit to the loader once the next activity is created.
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (adLoader != null && pendingUnit != null) {
            adLoader.loadAd(activity, pendingUnit);
            // Clearing it makes the hand-off one-shot, so a later activity does not load the same
            // unit again.
            pendingUnit = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount != null) {
            startedCount.incrementAndGet();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount != null) {
            startedCount.decrementAndGet();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
