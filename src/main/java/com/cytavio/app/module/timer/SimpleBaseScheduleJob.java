package com.cytavio.app.module.timer;

/**
 * Job repeated in process through SimpleTimer rather than by alarms; it stops running if the
 * process dies.
 */
public abstract class SimpleBaseScheduleJob implements ScheduleJob
{
    private static final long serialVersionUID = 1L;

    public SimpleBaseScheduleJob()
    {
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public final int getId()
    {

        return this.getClass().getSimpleName().hashCode();
    }

    @Override
    public void start()
    {
        // Runs once at once, then every getPeriod() seconds.
        work();
        SimpleTimer.getInstance().addJob(this);
    }

}
