package com.cytavio.app.module.timer.job;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.app.db.table.StatisticTable;
import com.cytavio.app.module.timer.BaseScheduleJob;
import com.cytavio.app.st.STItem;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.app.xprotocol.XListener;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.StatReportRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.List;

/**
 * Uploads queued statistic rows and deletes them once the server accepts them.
 */
public class STReportTimerJob extends BaseScheduleJob implements XListener<String> {

    private static final long serialVersionUID = 1L;

    private static final int MAX_ITEMS = 50;

    private static STReportTimerJob sInstance;

    /**
     * Set while an upload is in flight. Static, because each run uses a fresh instance.
     */
    private static volatile boolean sUploading = false;

    public STReportTimerJob() {
    }

    public static synchronized STReportTimerJob getInstance() {
        if (sInstance == null) {
            sInstance = new STReportTimerJob();
        }
        return sInstance;
    }

    @Override
    protected long getDelay() {
        return 60 * 1000;
    }

    @Override
    public int getPeriod() {
        return 30 * 60;
    }

    @Override
    protected void doWork() {
        synchronized (STReportTimerJob.class) {
            if (sUploading) {
                return;
            }
            sUploading = true;
        }
        List<STItem> items = StatisticTable.getInstance().getDatas(MAX_ITEMS);
        if (items == null || items.isEmpty()) {
            sUploading = false;
            return;
        }
        CallServer.getRequestInstance().addDataRequest(new StatReportRequest(items), this);
    }

    public void removeUploaderIndicator() {
        sUploading = false;
    }

    @Override
    public void onSucceed(int what, XRequest req, Request<String> request, Response<String> response) {
        sUploading = false;
        if (!(req instanceof StatReportRequest)) {
            return;
        }
        XResponse x_res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
        if (x_res.code == 0) {
            StatisticTable.getInstance().delete(((StatReportRequest) req).ids);
        } else {
            XLog.d("STReport failed " + x_res.code);
        }
    }

    @Override
    public void onFailed(int what, XRequest req, Request<String> request, int responseCode) {
        sUploading = false;
        XLog.d("STReport failed " + responseCode);
    }
}
