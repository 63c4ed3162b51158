/*
 * Part of the LitePal stand-in (LitePal is not served by the registry): an update or delete that
 * runs on the database thread once listen is called; the callback, if any, gets the row count on
 * the main thread.
 */
package org.litepal.crud.async;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.concurrent.Callable;

public class UpdateOrDeleteExecutor {
    private final Callable<Integer> task;

    public UpdateOrDeleteExecutor(Callable<Integer> task) {
        this.task = task;
    }

    public void listen(final UpdateOrDeleteCallback callback) {
        AsyncExecutor.run(task, rows -> {
            if (callback != null) {
                callback.onFinish(rows);
            }
        });
    }
}
