package com.cytavio.app.module.timer;

import java.io.Serializable;

/**
 * 定时器Job
 *
 */
public interface TimerJob extends Serializable
{
    /**
     * 获取JobId
     */
    public int getId();

    /**
     * 定时任务是否激活
     *
     * @return true:激活  false:未激活
     */
    public boolean isEnabled();

    /**
     * 启动这个定时器
     */
    public void start();

    /**
     * 需要执行的定时任务
     */
    public void work();

}
