/*
 * Static helpers that run work on different threads, all set up once when the class loads. execute
 * uses a shared cached pool, executeSerial uses a single-thread executor per name, and startThread
 * uses a named plain thread tracked in threads. postMainDelayed posts to the main looper, and
 * postBackground posts to a background-priority HandlerThread. addTarget and notifyTargets keep a
 * list of Handlers and send each one a copy of a message.
 */
package com.torsavio.security.antivirus.utils.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskDispatcher {
    private final static String TAG = "b";
    private final static ExecutorService cachedPool;
    /**
     * Entries are created on a name's first use and kept, so every later call with that name
     * reaches the same executor and the same queue order.
     */
    private final static Map<String, ExecutorService> serialExecutors;
    private final static Map<String, Thread> threads;
    private final static IdleTaskQueue queue;
    /**
     * Each handler appears once, and notifyTargets sends to them in the order they were added.
     */
    private static List<Handler> mainTargets;
    private static Handler mainHandler;
    /**
     * Posted Runnables skip this callback because Handler runs a message's Runnable directly; for
     * other messages it handles nothing and returns false, leaving them to the handler itself.
     */
    static Handler.Callback callback;
    private static HandlerThread workerThread;
    private static Handler workerHandler;

    static {
        cachedPool = Executors.newCachedThreadPool();
        serialExecutors = new HashMap<>();
        threads = new HashMap<>();
        queue = new IdleTaskQueue();
        mainTargets = new ArrayList<>();
        mainHandler = new Handler(Looper.getMainLooper());

        callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                }
                return false;
            }
        };

        // Started once at class load; its looper backs workerHandler, so background posts run one
        // at a time on this thread in order of their due time.
        workerThread = new HandlerThread("background-worker", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new BackgroundHandler(workerThread.getLooper(), callback);
    }

    public interface Producer<V> {
        V produce();
    }

    private static ExecutorService getSerialExecutor(String name) {
        synchronized (serialExecutors) {
            ExecutorService executor = serialExecutors.get(name);
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
                serialExecutors.put(name, executor);
            }
            return executor;
        }
    }

    private static Thread getThread(String name) {
        synchronized (threads) {
            return threads.get(name);
        }
    }

    /**
     * 任务执行器
     */
    public static void execute(Runnable r) {
        // Tasks may run in parallel and in any order; idle pool threads are reused, and new ones
        // are made otherwise.
        cachedPool.execute(r);
    }

    /**
     * 串行执行某项任务，任务放入单队列，按存入队列的顺序执行
     */
    public static void executeSerial(String name, Runnable r) {
        // Tasks with one name run one at a time in submission order, while different names run in
        // parallel.
        ExecutorService executor = getSerialExecutor(name);
        executor.execute(r);
    }

    /**
     * 在指定名称的子线程中执行任务，若同名线程仍在运行则忽略
     */
    public static void startThread(String name, Producer producer) {
        startThreadDelayed(name, producer, 0);
    }

    /**
     * 延迟指定时间后在指定名称的子线程中执行任务，若同名线程仍在运行则忽略
     */
    public static synchronized void startThreadDelayed(String name, final Producer producer, final long delay) {
        // The check and the later put run under the class lock, as stopThread's removal does, so
        // two concurrent calls with one name start one thread.
        final Thread t = getThread(name);
        // A finished thread stored under the same name is replaced, and a live one makes the call
        // do nothing.
        if (t == null || !t.isAlive()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The sleep happens on the new thread, so the caller is not blocked; if
                        // stopThread interrupts it during the sleep, the InterruptedException is
                        // caught and produce never runs.
                        if (delay > 0) {
                            Thread.sleep(delay);
                        }
                        producer.produce();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
            thread.start();
            threads.put(name, thread);
        }
    }

    /**
     * 关闭并移除指定的线程
     */
    public static synchronized void stopThread(String name) {
        Thread t = getThread(name);
        // A thread that has already finished is neither interrupted nor removed, so its entry
        // stays until startThreadDelayed replaces it. The interrupt only stops produce if it
        // sleeps, blocks or checks the flag.
        if (t != null && t.isAlive()) {
            t.interrupt();
            threads.remove(name);
        }
    }

    public static void postMainDelayed(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    /**
     * 移除后台主动消息
     */
    public static void removeBackground(Runnable r) {
        // Removes only pending posts of this same Runnable instance; one that is already running
        // keeps going.
        workerHandler.removeCallbacks(r);
    }

    /**
     * 后台发消息
     */
    public static void postBackground(Runnable r) {
        postBackgroundDelayed(r, 0);
    }

    /**
     * 后台发消息 延迟
     */
    public static void postBackgroundDelayed(Runnable r, long delay) {
        workerHandler.postDelayed(r, delay);
    }

    public static void addTarget(Handler target) {
        synchronized (mainTargets) {
            if (!mainTargets.contains(target)) {
                mainTargets.add(target);
            }
        }
    }

    /**
     * 通知消息，将msg的what、arg1、arg2、obj转发给所有目标Handler
     */
    public static void notifyTargets(Message msg) {
        Logger.d(TAG, "notifyTargets(): " + msg);

        synchronized (mainTargets) {
            for (Handler target : mainTargets) {
                // Makes a new Message per target, because one Message can be queued to only one
                // handler; only what, arg1, arg2 and obj are copied, and msg itself is never sent.
                Message copy = Message.obtain(target, msg.what, msg.arg1, msg.arg2, msg.obj);
                copy.sendToTarget();
            }
        }
    }


    static class BackgroundHandler extends Handler {

        public BackgroundHandler(Looper looper, Callback callback) {
            super(looper, callback);
        }
    }
}
