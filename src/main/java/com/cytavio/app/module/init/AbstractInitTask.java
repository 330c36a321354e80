package com.cytavio.app.module.init;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for init tasks: run() reports start, calls doInit(), then reports finish or error to the
 * listener.
 */
public abstract class AbstractInitTask implements InitTask
{
    private OnTaskListener mOnTaskListener;
    private boolean isDone = false;
    private List<InitTask> mRelyTasks = new ArrayList<InitTask>();

    @Override
    public void setOnTaskListener(OnTaskListener listener)
    {
        this.mOnTaskListener = listener;
    }

    @Override
    public void run()
    {
        if (mOnTaskListener != null)
        {
            mOnTaskListener.onInitStarted(this);
        }

        boolean result = false;

        try
        {
            result = doInit();
            // Set only when doInit() returns without throwing, even if it returned false.
            isDone = true;
        }
        catch (Exception e)
        {
            if (mOnTaskListener != null)
            {
                // Exceptions from doInit() are reported here and not rethrown, so run() never
                // fails on them.
                mOnTaskListener.onInitError(this, e);
            }
        }

        // A false result sends neither onInitFinished nor onInitError, yet isDone() still returns
        // true.
        if (result && mOnTaskListener != null)
        {
            mOnTaskListener.onInitFinished(this);
        }
    }

    @Override
    public boolean isDone()
    {
        return isDone;
    }

    @Override
    public List<InitTask> getRelyTasks()
    {
        // Returns the live list, so callers can change the dependencies directly.
        return mRelyTasks;
    }

    @Override
    public void addRelyTask(InitTask task)
    {
        mRelyTasks.add(task);
    }

    /**
     * 具体任务需要更换优先级,需要重写该操作
     */
    @Override
    public int getPriority()
    {
        return 0;
    }

    /**
     * 用于推迟执行Task
     */
    @Override
    public int getDelay()
    {
        return 0;
    }

    public abstract boolean doInit() throws Exception;
}
