/*
 * Part of the LitePal stand-in (LitePal is not served by the registry): a save that runs on the
 * database thread once listen is called; the callback, if any, gets the result on the main thread.
 */
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

import java.util.concurrent.Callable;

public class SaveExecutor {
    private final Callable<Boolean> task;

    public SaveExecutor(Callable<Boolean> task) {
        this.task = task;
    }

    public void listen(final SaveCallback callback) {
        AsyncExecutor.run(task, result -> {
            if (callback != null) {
                callback.onFinish(result);
            }
        });
    }
}
