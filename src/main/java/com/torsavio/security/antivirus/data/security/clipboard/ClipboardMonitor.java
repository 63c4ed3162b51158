package com.torsavio.security.antivirus.data.security.clipboard;

import android.content.ClipboardManager;
import android.content.Context;

import com.torsavio.security.antivirus.utils.Logger;

/**
 * Watches the system clipboard while the status-bar service runs: each change of the primary clip
 * is logged. Since Android 10 only the app in front may read the clip itself, so it is not read.
 */
public class ClipboardMonitor implements ClipboardManager.OnPrimaryClipChangedListener {
    private static final String TAG = "ClipboardMonitor";
    private static final ClipboardMonitor instance = new ClipboardMonitor();

    private ClipboardManager clipboardManager;
    private boolean listening;

    public static ClipboardMonitor getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (clipboardManager == null) {
            // Uses the application context, so the singleton holds no activity or service.
            clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }

    /** Starts watching once; later calls (the service made again) change nothing. */
    public synchronized void startListening() {
        // Does nothing until init has run. There is no stop, so once added the listener stays for
        // the life of the process.
        if (!listening && clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(this);
            listening = true;
        }
    }

    @Override
    public void onPrimaryClipChanged() {
        // Only the event is logged; the clip's content is never read.
        Logger.log(TAG, "primary clip changed");
    }
}
