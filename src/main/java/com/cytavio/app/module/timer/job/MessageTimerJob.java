package com.cytavio.app.module.timer.job;

import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.engine.MessageEngine;
import com.cytavio.app.module.timer.BaseScheduleJob;

/**
 * Pulls new messages for a logged-in user; MessageEngine throttles itself.
 */
public class MessageTimerJob extends BaseScheduleJob {

    private static final long serialVersionUID = 1L;

    private static MessageTimerJob sInstance;

    public MessageTimerJob() {
    }

    public static synchronized MessageTimerJob getInstance() {
        if (sInstance == null) {
            sInstance = new MessageTimerJob();
        }
        return sInstance;
    }

    @Override
    protected long getDelay() {
        return 30 * 1000;
    }

    @Override
    public int getPeriod() {
        return 15 * 60;
    }

    @Override
    protected void doWork() {
        if (LoginEngine.getInstance().isLogin()) {
            MessageEngine.getInstance().sendRequest();
        }
    }
}
