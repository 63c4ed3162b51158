/*
 * Single per-process loader that owns one background HandlerThread and the list of AppSessions.
 * Each new session receives the thread's Looper and query flags that include disabled components.
 * resumed and stateChanged hold one loader-wide state: resume and pauseSession flip it and pass
 * the new value only to the session they are given. loadEntryIcon loads icons on the caller's
 * thread under the entry's own lock.
 */
package com.torsavio.security.antivirus.ui.appmanager.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.os.Process;

import com.torsavio.security.antivirus.ui.appmanager.callback.SessionCallback;
import com.torsavio.security.antivirus.utils.Logger;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AppInfoLoader {
    static final Pattern diacriticsPattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
    final PackageManager packageManager;
    final HandlerThread loaderThread;

    final Context context;
    static final Object lock = new Object();

    boolean resumed;
    boolean stateChanged;

    final int loaderFlags;

    static AppInfoLoader instance = null;

    /**
     * Creation is done under lock, so concurrent first calls share one instance; the Context from
     * the first call is kept for as long as the instance lives.
     */
    public static AppInfoLoader getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new AppInfoLoader(context);
            }
            return instance;
        }
    }

    final ArrayList<AppSession> sessions = new ArrayList<>();

    private AppInfoLoader(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        // Runs at background priority. It is started once here and is not quit anywhere in this
        // class.
        loaderThread = new HandlerThread("AppState.Loader", Process.THREAD_PRIORITY_BACKGROUND);
        loaderThread.start();
        // Lets package queries also return disabled components and those disabled until used.
        loaderFlags = PackageManager.MATCH_DISABLED_COMPONENTS | PackageManager.MATCH_DISABLED_UNTIL_USED_COMPONENTS;
    }

    /**
     * Adds the session to the registry and marks it active before returning it.
     */
    public AppSession newSession(SessionCallback sessionCallback) {
        Logger.info("AppState", "Sessions newSession -- thread current id : " + Thread.currentThread().getName());
        AppSession session = new AppSession(sessionCallback, context, loaderThread.getLooper(), loaderFlags);
        sessions.add(session);
        if (session != null) {
            session.setActive(true);
        }

        return session;
    }

    public void loadEntryIcon(AppInfo entry) {
        // Unlocked fast path for the common case. The entry lock is taken only when an icon may
        // need loading, or a placeholder may be replaced now that the APK is there.
        if (entry.icon != null && entry.installed) {
            return;
        }
        synchronized (entry) {
            entry.loadIcon(context, packageManager);
        }

    }

    /**
     * Only the first call after a pause changes state and informs the session. Because resumed is
     * shared by the whole loader, a call for a second session while another is resumed does not
     * reach the second session.
     */
    public void resume(AppSession activeSession) {
        Logger.debug("AppState", "resume about to acquire lock..." + resumed);

        if (!resumed) {
            resumed = true;
            stateChanged = true;
            if (activeSession != null) {
                activeSession.setResumed(resumed);
            }
        }

        Logger.debug("AppState", "...resume releasing lock");
    }

    /**
     * The session is paused first, then deactivated, then dropped from the registry.
     */
    public void removeSession(AppSession activeSession) {
        pauseSession(activeSession);
        if (activeSession != null) {
            activeSession.setActive(false);
        }
        sessions.remove(activeSession);
    }

    /**
     * Acts only while resumed; otherwise it is a no-op, and the given session is not told.
     */
    public void pauseSession(AppSession activeSession) {
        Logger.debug("AppState", "pause about to acquire lock...");

        if (resumed) {
            resumed = false;
            stateChanged = true;
            if (activeSession != null) {
                activeSession.setResumed(resumed);
            }
        }

        Logger.debug("AppState", "...pause releasing lock");
    }

}
