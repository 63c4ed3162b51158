/*
 * Runs queued Runnables one at a time on the looper of the thread that built the queue.
 * scheduleNext looks at the head of tasks: an IdleTask waits for the message queue to go idle, and
 * any other task runs after the delay recorded for it in delays. Either way, QueueHandler removes
 * the head, runs it and then schedules the new head.
 */
package com.torsavio.security.antivirus.utils.worker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class IdleTaskQueue {
    private MessageQueue messageQueue;
    private LinkedList<Runnable> tasks = new LinkedList<>();
    private QueueHandler handler;
    private Map<Runnable, Long> delays = new HashMap<>();

    /**
     * Must be constructed on a thread that has a Looper, because both the message queue and the
     * handler come from the current thread.
     */
    public IdleTaskQueue() {
        messageQueue = Looper.myQueue();
        handler = new QueueHandler(Looper.myLooper());
    }

    // 安排队首任务：空闲任务等待消息队列空闲时执行，其余任务按记录的延迟执行
    private void scheduleNext() {
        if (tasks.size() > 0) {
            Runnable r = tasks.getFirst();
            if (r instanceof IdleTask) {
                // 不需要延迟执行的任务
                messageQueue.addIdleHandler(handler);
            } else {
                // 延迟执行的任务
                long delay = delays.get(r);
                handler.sendEmptyMessageDelayed(1, delay);
            }
        }
    }

    class QueueHandler extends Handler implements MessageQueue.IdleHandler {

        QueueHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Runnable r;
            // Only the removal is locked; the task itself runs outside the lock.
            synchronized (tasks) {
                if (tasks.size() == 0) {
                    return;
                }
                r = tasks.removeFirst();
            }
            r.run();

            synchronized (tasks) {
                scheduleNext();
            }
        }

        @Override
        public boolean queueIdle() {
            // handleMessage ignores its argument, so a null message runs the head task just as a
            // delayed message does.
            handleMessage(null);
            // Returning false unregisters this idle handler; scheduleNext adds it again if the new
            // head is an IdleTask.
            return false; // just execute one task
        }
    }


    class IdleTask implements Runnable {
        private Runnable task;

        IdleTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }
    }
}
