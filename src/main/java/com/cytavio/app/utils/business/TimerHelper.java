/*
 * Runs a per-type countdown, such as the wait before a code can be requested again. A
 * single-thread scheduled executor calls run every gap seconds, run posts message 19999 carrying
 * this instance through the app's event dispatcher, and handleUIEvent reports the remaining count
 * to the gap listener before decrementing it. The start time is kept in Settings under a key built
 * from the type, so a later instance with the same type can resume from the seconds left. onCreate
 * must come before startTask because it creates the executor, and saveCreateTimeCache is not
 * called inside this class.
 */
package com.cytavio.app.utils.business;

import android.os.Message;

import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.event.EventDispatcher;
import com.cytavio.app.event.UIEventListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimerHelper implements UIEventListener, Runnable {

	public final static String TYPE_LOGIN = "LOGIN";
	private final static String TYPE_PAYMENT = "PAYMENT";//支付

	public final static String TYPE_MODIFY_PAY_PWD = "MODIFY_PAY_PWD";//设置支付密码

	/**
	 * Countdown length in seconds; count starts from it and is reset to it once a run has ended.
	 */
	private int cd = 60;
	private int gap = 1;
	private ScheduledFuture<?> future;
	private ScheduledExecutorService scheduledExecutorService;
	private String type;
	/**
	 * Seconds left; drops by one per tick and sits at -1 after zero has been reported.
	 */
	private int count = cd;

	private final static String CACHE_CREATE_TIME = "timer_create_type:";
	private String mCacheCreateType;


	private OnTimerTaskGapListener mOnTimerTaskGapListener;//间隔事件
	private OnTimerTaskCompleteListener mOnTimerTaskCompleteListener;//倒计时结束。还可以用来判断，获取验证码后，时间内，一定可以安全的第二次获取验证码标志
	private OnHistoryListener mOnHistoryListener;


	public TimerHelper(String type) {
		this.type = type;
		this.mCacheCreateType = CACHE_CREATE_TIME + this.type;
	}

	public TimerHelper(String type, int cd) {
		this(type);
		this.cd = cd;
		count = cd;
	}

	public TimerHelper(String type, int cd, int gap) {
		this(type, cd);
		this.gap = gap;
	}

	public void onCreate(TimerHelper.OnTimerTaskGapListener onTimerTaskGapListener) {
		setOnTimerTaskGapListener(onTimerTaskGapListener);
		XApp.self().getEventController().addUIEventListener(19999, this);
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		int historyCount = getHistoryCount();
		// Resumes only when a start saved within the last cd seconds leaves fewer than cd seconds;
		// a fresh or expired record yields the full count, which fails the < cd test.
		if (historyCount > 0 && historyCount < cd) {
			if (mOnHistoryListener != null)
				mOnHistoryListener.onHistoryTaskFind(historyCount);
			startTask();
		} else {
			if (mOnHistoryListener != null)
				mOnHistoryListener.onHistoryTaskNotFind();
		}
	}

	public void startTask() {
		// Schedules only when no run is active, so repeated calls don't stack ticks; the first
		// tick fires without delay.
		if (future == null || future.isDone() || future.isCancelled()) {
			count = getHistoryCount();
			future = scheduledExecutorService.scheduleWithFixedDelay(this, 0, gap, TimeUnit.SECONDS);
		}
		// A finished run leaves count at -1 or lower, so this restores the full length.
		if (count <= 0)
			count = cd;
	}

	public void onDestroy() {
		XApp.self().getEventController().removeUIEventListener(19999, this);
		if (future != null) {
			future.cancel(true);
			future = null;
		}
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
	}

	public int getHistoryCount() {
		// With cd 60 and count 60, a start saved 15 s ago gives 45; with nothing saved the stored
		// 0 makes elapsed exceed cd, so it counts as 0 and 60 is returned.
		int elapsedSeconds = (int) ((System.currentTimeMillis() - getCreateTimeCache()) / 1000);
		if (elapsedSeconds > cd)
			elapsedSeconds = 0;
		return count - elapsedSeconds;
	}

	public void saveCreateTimeCache() {
		Settings.get().set(mCacheCreateType, System.currentTimeMillis());
	}

	private long getCreateTimeCache() {
		return Settings.get().getLong(mCacheCreateType, 0);
	}

	public static String getPaymentType(String oid, int sn) {
		return TYPE_PAYMENT + "OID:" + oid + "SN:" + sn;
	}

	public static String getModifyPayPwdSmsType(String phone) {
		return TYPE_MODIFY_PAY_PWD + "PHONE:" + phone;
	}


	public static String getLoginSmsType(String phone) {
		return TYPE_LOGIN + "PHONE:" + phone;
	}

	@Override
	public void handleUIEvent(Message msg) {
		XLog.d("handleUIEvent " + msg.what);
		switch (msg.what) {
			case 19999:
				// Every TimerHelper listens on 19999, so each one ignores ticks posted by other
				// instances.
				if (msg.obj != this)
					break;
				if (mOnTimerTaskGapListener != null)
					mOnTimerTaskGapListener.doTimerEvent(count);
				// The listener sees count before the decrement, so cd 3 reports 3, 2, 1, 0 and
				// completes on the tick that reported 0.
				if (count <= 0) {
					if (mOnTimerTaskCompleteListener != null)
						mOnTimerTaskCompleteListener.onTimerTaskComplete();
					if (future != null && !future.isCancelled()) {
						future.cancel(true);
						future = null;
					}
				}
				count--;
				break;
		}
	}

	@Override
	public void run() {
		EventDispatcher event = XApp.self().getEventDispatcher();
		// Runs on the executor thread; posting the message moves the listener callbacks into the
		// dispatcher's handling of event 19999.
		Message message = event.obtainMessage(19999);
		message.obj = this;
		event.sendMessage(message);
	}

	public void setOnHistoryFindListener(OnHistoryListener onHistoryListener) {
		this.mOnHistoryListener = onHistoryListener;
	}


	public void setOnTimerTaskCompleteListener(OnTimerTaskCompleteListener listener) {
		this.mOnTimerTaskCompleteListener = listener;
	}

	public void setOnTimerTaskGapListener(OnTimerTaskGapListener listener) {
		this.mOnTimerTaskGapListener = listener;
	}

	/**
	 * 间隔任务回调
	 */
	public interface OnTimerTaskGapListener {
		void doTimerEvent(int count);
	}

	/**
	 * 计时任务完成
	 */
	public interface OnTimerTaskCompleteListener {
		void onTimerTaskComplete();
	}

	/**
	 * 历史任务回调
	 */
	public interface OnHistoryListener {
		void onHistoryTaskFind(int count);

		void onHistoryTaskNotFind();
	}


}
