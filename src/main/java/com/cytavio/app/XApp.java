package com.cytavio.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cytavio.app.activity.BaseActivity;
import com.cytavio.app.event.EventDispatcher;
import com.cytavio.app.manager.SystemEventManager;
import com.cytavio.app.module.init.task.ScheduleJobTask;
import com.cytavio.app.module.timer.ScheduleJobReceiver;
import com.cytavio.app.utils.TemporaryThreadManager;
import com.cytavio.x2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The application: owns the event dispatcher and the shared image options, tracks the front
 * activity, and runs the deferred start-up work once.
 */
public class XApp extends Application {

    private static final String KEY_LAUNCHED = "launched";

    private static XApp sInstance = null;
    private static Activity sCurActivity = null;
    private static Activity sTabActivity = null;
    private static final AtomicBoolean sDelayTaskStarted = new AtomicBoolean(false);

    /**
     * Start-up work nothing else starts: app settings and feeds, then the timer jobs. Runs once.
     */
    private static final Runnable sDelayTaskRunner = new Runnable() {
        @Override
        public void run() {
            if (!sDelayTaskStarted.compareAndSet(false, true)) {
                return;
            }
            try {
                new ScheduleJobTask().run();
                ScheduleJobReceiver.startAllTimerJob();
            } catch (Exception e) {
                XLog.d("delay task failed: " + e);
            }
        }
    };

    private EventDispatcher mEventDispatcher;
    private boolean mAppFront = false;

    public DisplayImageOptions opt;

    public static XApp self() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sCurActivity = null;
        sTabActivity = null;
        sDelayTaskStarted.set(false);

        mEventDispatcher = new EventDispatcher();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        opt = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.img_default)
                .showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default)
                .build();

        SystemEventManager.getInstance().init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SystemEventManager.getInstance().onLowMemory();
    }

    public EventDispatcher getEventController() {
        return mEventDispatcher;
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    public static void sendEvent(int what) {
        EventDispatcher d = self().getEventDispatcher();
        d.sendMessage(d.obtainMessage(what));
    }

    public static void sendEvent(int what, Object obj) {
        EventDispatcher d = self().getEventDispatcher();
        d.sendMessage(d.obtainMessage(what, obj));
    }

    public static Activity getCurActivity() {
        return sCurActivity;
    }

    public static void setCurActivity(Activity activity) {
        sCurActivity = activity;
    }

    public static Activity getTabActivity() {
        return sTabActivity;
    }

    public static void setTabActivity(Activity activity) {
        sTabActivity = activity;
    }

    public static void finishCurrentActivity() {
        Activity a = getCurActivity();
        if (a != null) {
            a.finish();
        }
    }

    public void setAppFront(boolean front, int unused) {
        mAppFront = front;
    }

    public boolean isAppFront() {
        return mAppFront;
    }

    /**
     * Every BaseActivity finishes itself on this broadcast; other activities are left open.
     */
    public void killAllBaseActivity() {
        Intent intent = new Intent(BaseActivity.INTENT_ACTION_EXIT_APP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void exit() {
        killAllBaseActivity();
        Activity tab = getTabActivity();
        if (tab != null) {
            tab.finish();
        }
        setCurActivity(null);
    }

    /**
     * Called by the splash screen on each resume; starts the deferred work if it has not run.
     */
    public void onBootDone() {
        if (!isRunDelayTask()) {
            TemporaryThreadManager.get().start(getDelayTaskRunner());
        }
    }

    public boolean bFirstLaunch() {
        return !Settings.get().getBoolean(KEY_LAUNCHED, false);
    }

    public void setLauch() {
        Settings.get().set(KEY_LAUNCHED, true);
    }

    public static boolean isRunDelayTask() {
        return sDelayTaskStarted.get();
    }

    public static Runnable getDelayTaskRunner() {
        return sDelayTaskRunner;
    }
}
