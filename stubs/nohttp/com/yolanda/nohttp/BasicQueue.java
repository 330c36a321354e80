/* Stand-in for the NoHttp library (com.yolanda.nohttp), written for this project: the library is
 * not served by any registry. Only the members the project calls are here. */
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Worker threads and cancel bookkeeping shared by the request and download queues. Callbacks are
 * posted to the main thread, so they run one at a time in order.
 */
public abstract class BasicQueue {

    private final ExecutorService executor;
    /**
     * Tasks queued or running whose last callback has not been delivered yet; guarded by itself.
     */
    private final List<Task> tasks = new ArrayList<>();

    protected BasicQueue(int threadPoolSize, final String threadName) {
        executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, threadName);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    protected void execute(Task task) {
        if (executor.isShutdown()) {
            return;
        }
        synchronized (tasks) {
            tasks.add(task);
        }
        executor.execute(task);
    }

    /**
     * Cancels the queued or running tasks whose cancel sign equals the given one.
     */
    public void cancelBySign(Object sign) {
        synchronized (tasks) {
            for (Task task : tasks) {
                if (sign.equals(task.sign)) {
                    task.canceled = true;
                }
            }
        }
    }

    public void cancelAll() {
        synchronized (tasks) {
            for (Task task : tasks) {
                task.canceled = true;
            }
        }
    }

    /**
     * Cancels everything and ends the worker threads; later tasks are dropped.
     */
    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }

    protected void remove(Task task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    protected static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    protected abstract static class Task implements Runnable {
        private final Object sign;
        protected volatile boolean canceled;

        protected Task(Object sign) {
            this.sign = sign;
        }
    }
}
