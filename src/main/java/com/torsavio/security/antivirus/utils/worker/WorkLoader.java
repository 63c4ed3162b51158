/*
 * Base for loading work in the background: start keeps the given context for doLoad and runs
 * doLoad once on TaskDispatcher's cached pool, ignoring its result. Any exception from doLoad is
 * reported to FirebaseConfigHelper.ErrorLogger under the subclass's name.
 */
package com.torsavio.security.antivirus.utils.worker;

import android.content.Context;

import com.torsavio.security.antivirus.utils.config.FirebaseConfigHelper;
import com.torsavio.security.antivirus.utils.Logger;

public abstract class WorkLoader {
    protected Context context;

    protected abstract boolean doLoad();

    public final void start(Context appContext) {
        this.context = appContext;
        // getCanonicalName returns null for anonymous and local subclasses, so their log lines
        // show null.
        final String name = this.getClass().getCanonicalName();

        TaskDispatcher.execute(() -> {
            try {
                Logger.log("WorkLoader", "call [" + name + "] load");
                doLoad();
            } catch (Exception e) {
                FirebaseConfigHelper.ErrorLogger.logMessage(name, e.toString());
                FirebaseConfigHelper.ErrorLogger.logException(e);
            }
        });
    }
}
