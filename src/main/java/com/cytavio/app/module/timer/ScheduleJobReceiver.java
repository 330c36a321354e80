package com.cytavio.app.module.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.cytavio.app.XLog;
import com.cytavio.app.engine.SelfUpdateEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.module.timer.job.MessageTimerJob;
import com.cytavio.app.module.timer.job.STReportTimerJob;

/**
 * Runs queued schedule jobs on alarm broadcasts and restarts all timer jobs on boot, connectivity,
 * screen and power events.
 */
public class ScheduleJobReceiver extends BroadcastReceiver
{

    public static final String ACTION_SCHEDULE_JOB = "com.cytavio.app.action.SCHEDULE_JOB_X";

    public static final String KEY_SCHEDULE_JOB = "com.cytavio.app.key.SCHEDULE_JOB_X";

    /**
     * Kept per receiver instance; a manifest-registered receiver may get a new instance for each
     * broadcast, and then a new queue thread with it.
     */
    private TimerJobQueue mQueue = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (context == null || intent == null)
        {
            return;
        }

        String action = intent.getAction();
        if (action == null)
        {
            return;
        }

        String clazzName = intent.getStringExtra(KEY_SCHEDULE_JOB);
        XLog.d("action ..." + action + " clazz:" + clazzName);
        try
        {
            // A schedule action with an empty class name is not returned here and falls through to
            // the checks below, which match none of them.
            if (action.equals(ACTION_SCHEDULE_JOB))
            {
                // schedule job
                if (!TextUtils.isEmpty(clazzName))
                {
                    if (mQueue == null)
                    {
                        mQueue = new TimerJobQueue();
                    }
                    // The job runs on the queue thread rather than in onReceive, so the receiver
                    // returns quickly.
                    mQueue.add(clazzName);

                    STReportTimerJob.getInstance().removeUploaderIndicator();

                    return;
                }
            }

            if (action.equals(Intent.ACTION_BOOT_COMPLETED))
            {
                startAllTimerJob();
            }
            else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                startAllTimerJob();
            }
            else if (action.equals(Intent.ACTION_SCREEN_ON))
            {
                startAllTimerJob();
            }
            else if (action.equals(Intent.ACTION_USER_PRESENT))
            {
                startAllTimerJob();
            }
            else if (action.equals(Intent.ACTION_POWER_CONNECTED))
            {
                startAllTimerJob();
            }

        }
        catch (Throwable e)
        {
            // Any failure is swallowed so a bad job cannot crash the broadcast delivery.
            e.printStackTrace();
        }
    }

    /**
     * Called from several system events, so each step must cope with being repeated;
     * BaseScheduleJob.start() replaces its alarm each time.
     */
    public static void startAllTimerJob()
    {
        UserEngine.getInstance().getData(false);

        STReportTimerJob.getInstance().start();


        MessageTimerJob.getInstance().start();

        SelfUpdateEngine.getInstance().getData();

    }

}
