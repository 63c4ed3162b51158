package com.cyroza.engine.util.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the tasks of one detection run side by side, on up to 3 daemon threads.
 */
public class TaskExecutor extends ThreadPoolExecutor {
    private static final AtomicInteger count = new AtomicInteger();

    public TaskExecutor() {
        // The pool has a fixed size of 3 and an unbounded queue, so extra tasks wait and none are
        // rejected.
        super(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), runnable -> {
            Thread thread = new Thread(runnable, "engine-task-" + count.incrementAndGet());
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            return thread;
        });
    }
}
