package com.cytavio.app.module.timer;

public interface ScheduleJob extends TimerJob
{
    /**
     * Repeat interval in seconds.
     */
    public int getPeriod();
}
