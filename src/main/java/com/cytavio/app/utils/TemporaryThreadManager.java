package com.cytavio.app.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background pool for short jobs and repeating tasks. Repeating tasks are known by an id, never 0.
 */
public class TemporaryThreadManager {

    private static TemporaryThreadManager sInstance;

    private final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(4);
    private final ConcurrentHashMap<Integer, ScheduledFuture<?>> mTasks = new ConcurrentHashMap<Integer, ScheduledFuture<?>>();
    private final AtomicInteger mNextId = new AtomicInteger(1);

    private TemporaryThreadManager() {
    }

    public static synchronized TemporaryThreadManager get() {
        if (sInstance == null) {
            sInstance = new TemporaryThreadManager();
        }
        return sInstance;
    }

    public void start(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /**
     * delay and period are in milliseconds; returns the id to pass to stopTask.
     */
    public int scheduleAtFixedRateEX(Runnable runnable, long delay, long period) {
        int id = mNextId.getAndIncrement();
        mTasks.put(id, mExecutor.scheduleAtFixedRate(runnable, delay, period, TimeUnit.MILLISECONDS));
        return id;
    }

    public void stopTask(int id) {
        ScheduledFuture<?> future = mTasks.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }
}
