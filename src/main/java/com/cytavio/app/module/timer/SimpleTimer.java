package com.cytavio.app.module.timer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 使用Handler通知的轻量级TimerJob队列
 * 
 */
public final class SimpleTimer {

	/**
	 * Volatile; creation is guarded by the synchronized getInstance().
	 */
	private static volatile SimpleTimer mInstance = null;

	private Handler mHandler = null;

	private SimpleTimer() {
		HandlerThread timerJobThread = new HandlerThread("timer");
		timerJobThread.start();
		Looper loop = timerJobThread.getLooper();
		// If the looper is null, mHandler stays null and addJob and removeJob do nothing.
		if (loop != null) {
			mHandler = new Handler(loop) {
				@Override
				public void handleMessage(Message msg) {

					if (msg == null || msg.obj == null) {
						return;
					}

					ScheduleJob job = (ScheduleJob)msg.obj;

					job.work();

					// Re-adding after work() makes the job repeat; if work() throws, the job is
					// not re-added and the timer thread fails.
					addJob(job);
				}

			};

		}
	}

	protected static synchronized SimpleTimer getInstance() {
		if (null == mInstance) {
			mInstance = new SimpleTimer();
		}
		return mInstance;
	}

	/**
	 * 增加一个定时器任务,ScheduleJob的getPeriod单位为秒
	 * 
	 * @param job
	 *            定时器任务
	 */
	public void addJob(ScheduleJob job) {

		if (job == null) {
			return;
		}

		if (mHandler != null) {

			// The job id is the message "what", so removeJob(id) cancels its pending run.
			Message msg = mHandler.obtainMessage(job.getId(), 0, 0, job);

			// For example, a period of 60 gives a delay of 60000 ms. A period of 0 makes it repeat
			// without pause.
			mHandler.sendMessageDelayed(msg, job.getPeriod() * 1000);
		}
	}

	/**
	 * 移除一个定时器任务
	 * 
	 * @param jobId
	 *            定时器任务的Id
	 */
	public void removeJob(final int jobId) {

		if (mHandler != null) {
			mHandler.removeMessages(jobId);
		}
	}
}
