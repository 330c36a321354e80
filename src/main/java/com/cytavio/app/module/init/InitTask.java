package com.cytavio.app.module.init;

import java.util.List;

/**
 * A Runnable unit of startup work that can depend on other tasks and carries a priority and a
 * delay.
 */
public interface InitTask extends Runnable
{
    /**
     * Attaches a listener that will be called when your work is done.
     * 
     * @param onTaskListener
     *            The {@link OnTaskListener}.
     */
    void setOnTaskListener(OnTaskListener onTaskListener);

    /**
     * @return true if this task is done.  False, otherwise.
     */
    boolean isDone();

    /**
     * Tasks listed here are meant to finish before this one runs.
     */
    List<InitTask> getRelyTasks();

    void addRelyTask(InitTask task);

    /**
     * 获取启动的优先级
     */
    int getPriority();

    /**
     * 用于推迟执行Task
     */
    int getDelay();

}
