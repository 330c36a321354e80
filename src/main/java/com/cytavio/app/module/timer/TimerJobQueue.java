package com.cytavio.app.module.timer;

import com.cytavio.app.XLog;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Daemon thread that takes job class names off a queue and runs a fresh instance of each.
 */
public class TimerJobQueue extends Thread
{
    private  ConcurrentLinkedQueue<String> mQueue = new ConcurrentLinkedQueue<String>();

    private volatile boolean isRunning = false;

    public TimerJobQueue()
    {
        setDaemon(true);
        // The thread starts in the constructor, so every new TimerJobQueue adds a new thread.
        start();
    }

    @Override
    public void run()
    {

        isRunning = true;
        while (isRunning)
        {
            // Checked under the lock add() notifies with, so a job added between the check and
            // the wait is not left waiting for the timeout.
            synchronized (this)
            {
                if (mQueue.isEmpty())
                {
                    try
                    {
                        // 16.5 分钟的保底
                        wait(990000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            String clazzName = mQueue.poll();
            if (clazzName != null)
            {
                XLog.d("TimerJobQueue poll and exec " + clazzName);
                exec(clazzName);
            }
        }
    }

    public void add(String job)
    {
        if (mQueue == null)
        {
            return;
        }
        if (job == null)
            return;
        try
        {
            mQueue.add(job);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        synchronized (this)
        {
            // Wakes run() when it is waiting on an empty queue.
            notifyAll();
        }
    }

    public void recycle()
    {
        if (mQueue != null)
        {
            mQueue.clear();
        }
    }

    public void stopThread()
    {
        // The loop ends after its current pass. Items added later are never polled.
        isRunning = false;

        if (mQueue != null)
        {
            mQueue.clear();
        }

        synchronized (this)
        {
            notifyAll();
        }
    }

    private void exec(String clazzName)
    {
        try
        {
            // The class is not initialized here; newInstance() below requires a public no-arg
            // constructor.
            Class<?> clazz = Class.forName(clazzName, false, TimerJobQueue.class.getClassLoader());
            if (TimerJob.class.isAssignableFrom(clazz))
            {
                // Each run makes a new instance, so jobs keep no state in fields between runs.
                TimerJob job = (TimerJob) clazz.newInstance();
                if ((job != null) && job.isEnabled())
                {
                    XLog.d("TimeerJobQueue exec " + clazz.toString());
                    job.work();
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            // NOOP
        }
        catch (IllegalAccessException e)
        {
            // NOOP
        }
        catch (InstantiationException e)
        {
            // NOOP
        }
        catch (Throwable e)
        {
            // NOOP
        }
    }

}
