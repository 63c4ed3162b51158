/*
 * Part of the LitePal stand-in (LitePal is not served by the registry): one background thread for
 * the asynchronous calls, so that they run in the order they were made.
 */
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class AsyncExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    interface Result<T> {
        void deliver(T value);
    }

    static <T> void run(final Callable<T> task, final Result<T> result) {
        EXECUTOR.execute(() -> {
            final T value;
            try {
                value = task.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            new Handler(Looper.getMainLooper()).post(() -> result.deliver(value));
        });
    }
}
