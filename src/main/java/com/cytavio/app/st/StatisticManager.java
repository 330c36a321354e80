package com.cytavio.app.st;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.app.db.table.StatisticTable;

/**
 * Records statistic events into StatisticTable as UTF-8 JSON; STReportTimerJob uploads them.
 * Every call swallows its own errors, so reporting can never break a caller.
 */
public class StatisticManager {

    public static final int TYPE_ACTION = 1;
    public static final int TYPE_PAGE = 2;
    public static final int TYPE_STATE = 3;
    public static final int TYPE_LOGIN = 4;
    public static final int TYPE_STARTUP = 5;

    public static void onAction(long cid) {
        save(TYPE_ACTION, STGlobal.getSourceScene(), cid, null);
    }

    public static void onAction(long id, String value) {
        save(TYPE_ACTION, STGlobal.getSourceScene(), id, value);
    }

    public static void onActionWithExt(long cid, String ext) {
        onAction(cid, ext);
    }

    public static void pageExposure(long pid) {
        save(TYPE_PAGE, pid, null, null);
    }

    public static void stateExposure(long sid) {
        save(TYPE_STATE, STGlobal.getSourceScene(), sid, null);
    }

    public static void statisticLogin(int loginType, int result, String method, String extra) {
        JSONObject login = new JSONObject();
        login.put("type", loginType);
        login.put("result", result);
        login.put("method", method);
        login.put("extra", extra);
        save(TYPE_LOGIN, STGlobal.getSourceScene(), null, login);
    }

    public static void statisticStartUp(String startType) {
        save(TYPE_STARTUP, STGlobal.getSourceScene(), null, startType);
    }

    private static void save(int type, long pid, Long cid, Object extra) {
        try {
            JSONObject json = new JSONObject();
            json.put(STConst.ST_PAGE_ID, pid);
            if (cid != null) {
                json.put(STConst.ST_ACTION_ID, cid);
            }
            if (extra != null) {
                json.put(STConst.KEY_ST_EXTRADATA, extra);
            }
            json.put("time", System.currentTimeMillis());
            json.put("caller", STGlobal.getCaller());
            json.put("via", STGlobal.getAppVia());
            StatisticTable.getInstance().save(type, json.toJSONString().getBytes("UTF-8"));
        } catch (Throwable e) {
            XLog.d("StatisticManager save failed " + e);
        }
    }
}
