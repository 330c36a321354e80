package com.cytavio.app.module.timer;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cytavio.app.AppConst;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.activity.SplashActivity;
import com.cytavio.app.db.table.MessageTable;
import com.cytavio.app.db.table.StatisticTable;
import com.cytavio.app.module.timer.job.MessageTimerJob;
import com.cytavio.app.module.timer.job.STReportTimerJob;
import com.cytavio.app.st.STItem;
import com.cytavio.data.struct.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, the phone's boot or a network change arms the timer jobs' alarms; each alarm's broadcast
 * reaches ScheduleJobReceiver, whose queue thread runs the job: the statistics upload and the
 * message pull.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobTest extends ServerTest {

    @Before
    public void setUp() {
        XApp.self().setLauch();
    }

    @Test
    public void startArmsTheAlarmsThatUploadStatisticsAndPullMessages() {
        AppTestSupport.login(server, "13900000001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm report = alarm(STReportTimerJob.class);
        assertEquals(AlarmManager.ELAPSED_REALTIME, report.getType());
        assertEquals(30 * 60 * 1000L, report.getIntervalMs());
        assertEquals(15 * 60 * 1000L, alarm(MessageTimerJob.class).getIntervalMs());

        List<Long> queued = rowIds();
        assertTrue(queued.size() > 0);
        fire(report);
        AppTestSupport.waitFor(() -> uploadedIds().containsAll(queued));
        AppTestSupport.waitFor(() -> !containsAny(rowIds(), queued));

        fire(alarm(MessageTimerJob.class));
        AppTestSupport.waitFor(() -> {
            for (Message m : MessageTable.getInstance().getData(20)) {
                if ("分期免息活动".equals(m.title)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void bootArmsTheAlarmsAndAFailedUploadKeepsTheRows() {
        // the phone starts: the receiver arms the jobs before the app is opened
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        alarm(MessageTimerJob.class);
        ShadowAlarmManager.ScheduledAlarm report = alarm(STReportTimerJob.class);
        Robolectric.buildActivity(SplashActivity.class).setup();
        List<Long> queued = rowIds();
        assertTrue(queued.size() > 0);

        String api = AppConst.SERVER_LIST[0];
        AppConst.SERVER_LIST[0] = "http://localhost:1/api"; // nothing listens there
        fire(report);
        AppTestSupport.waitFor(() -> logged("STReport failed"));
        assertTrue(rowIds().containsAll(queued));
        assertTrue(server.statistics().isEmpty());

        AppConst.SERVER_LIST[0] = api;
        fire(report);
        AppTestSupport.waitFor(() -> uploadedIds().containsAll(queued));
        AppTestSupport.waitFor(() -> !containsAny(rowIds(), queued));
    }

    @Test
    public void aConnectivityChangeArmsTheAlarms() {
        deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        alarm(STReportTimerJob.class);
        alarm(MessageTimerJob.class);
    }

    /** The alarm the start set for that job, once the deferred start-up work has armed it. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(Class<?> job) {
        AlarmManager am = (AlarmManager) XApp.self().getSystemService(Context.ALARM_SERVICE);
        final ShadowAlarmManager.ScheduledAlarm[] found = new ShadowAlarmManager.ScheduledAlarm[1];
        AppTestSupport.waitFor(() -> {
            for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
                Intent i = shadowOf(a.operation).getSavedIntent();
                if (job.getName().equals(i.getStringExtra(ScheduleJobReceiver.KEY_SCHEDULE_JOB))) {
                    found[0] = a;
                }
            }
            return found[0] != null;
        });
        assertEquals(ScheduleJobReceiver.ACTION_SCHEDULE_JOB, shadowOf(found[0].operation).getSavedIntent().getAction());
        return found[0];
    }

    /** What the system does when the alarm is due: sends its broadcast. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        deliver(shadowOf(alarm.operation).getSavedIntent());
    }

    /** Hands a broadcast to a new instance of the receiver the manifest declares for it, as the system does. */
    private static void deliver(Intent intent) {
        List<ResolveInfo> receivers = XApp.self().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        try {
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
            receiver.onReceive(XApp.self(), intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Long> rowIds() {
        List<Long> ids = new ArrayList<>();
        for (STItem item : StatisticTable.getInstance().getDatas(0)) {
            ids.add(item.id);
        }
        return ids;
    }

    private List<Long> uploadedIds() {
        List<Long> ids = new ArrayList<>();
        for (com.alibaba.fastjson.JSONObject row : server.statistics()) {
            ids.add(row.getLong("id"));
        }
        return ids;
    }

    private static boolean containsAny(List<Long> rows, List<Long> ids) {
        for (Long id : ids) {
            if (rows.contains(id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cytavio")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
