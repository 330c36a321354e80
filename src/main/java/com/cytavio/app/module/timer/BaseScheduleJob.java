package com.cytavio.app.module.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.cytavio.app.Settings;
import com.cytavio.app.XApp;

/**
 * Schedule job driven by AlarmManager broadcasts, handled by ScheduleJobReceiver.
 */
public abstract class BaseScheduleJob implements ScheduleJob
{

    private static final long serialVersionUID = 1L;

    public BaseScheduleJob()
    {
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    protected abstract long getDelay();

    @Override
    public final int getId()
    {
        // Derived from the simple class name, so two job classes with the same simple name share
        // an id and a PendingIntent.
        return this.getClass().getSimpleName().hashCode();
    }

    protected abstract void doWork();

    @Override
    public void work()
    {
        String key = getLastRunKey();
        // The run time is stored before doWork(), so it is recorded even if doWork() throws.
        Settings.get().set(key, Long.valueOf(System.currentTimeMillis()));

        this.doWork();
    }

    @Override
    public void start()
    {
        Intent intent = new Intent(ScheduleJobReceiver.ACTION_SCHEDULE_JOB);
        intent.putExtra(ScheduleJobReceiver.KEY_SCHEDULE_JOB, getClass().getName());
        // FLAG_CANCEL_CURRENT with the same request code replaces any alarm this job already set,
        // so calling start() again does not add a second one.
        PendingIntent sender = PendingIntent.getBroadcast(XApp.self(), getId(),
                                                          intent,
                                                          PendingIntent.FLAG_CANCEL_CURRENT);

        // getPeriod() is in seconds
        int period = this.getPeriod() * 1000;
        // getDelay() is in milliseconds, unlike getPeriod(), which is in seconds.
        long triggerAtTime = this.getDelay();

        AlarmManager am = (AlarmManager) XApp.self().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so alarms due while asleep fire after it
        // wakes.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
                + triggerAtTime, period, sender);
    }

    protected String getLastRunKey()
    {
        return "timer_" + this.getId();
    }

}
