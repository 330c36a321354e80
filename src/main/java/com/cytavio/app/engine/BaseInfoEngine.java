package com.cytavio.app.engine;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.Address;
import com.cytavio.data.struct.BaseInfo;
import com.cytavio.data.struct.BaseInfoRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

/**
 * Sends the three steps of the base info form and caches the full record under TAG_BASE_INFO.
 */
public class BaseInfoEngine extends XEngine {
    public static final String TAG_BASE_INFO = "baseInfo";
    public static final String FAILED_WITH_NET = "网络不稳定，请稍后重试";
    public static BaseInfoEngine getInstance() {
        return getInstance(BaseInfoEngine.class);
    }

    /**
     * 基础信息申请之身份信息
     */
    public void uploadBaseInfoId(@NonNull String applicant_name, @NonNull String IDCard, String front_card, String back_card){
        BaseInfoRequest request = new BaseInfoRequest(applicant_name, IDCard, front_card, back_card);
        // Only step one passes a 30 * 1000 ms = 30 s timeout; the other requests use CallServer's
        // default.
        CallServer.getRequestInstance().addDataRequest(request, this, 30 * 1000);
    }

    /**
     * 基础信息申请之地址信息
     */
    public void uploadBaseInfoAddress(@NonNull String company_name, @NonNull Address address,@NonNull Address home_address,@NonNull String marriageStatus){
        BaseInfoRequest request = new BaseInfoRequest(company_name,address,home_address,marriageStatus);
        CallServer.getRequestInstance().addDataRequest(request, this);
    }

    /**
     * 基础信息申请之联系人基础信息
     */
    public void uploadBaseInfoContacts(@NonNull String first_approver,@NonNull String first_approver_name,
                                       @NonNull String first_approver_phone,@NonNull String second_approver,
                                       @NonNull String second_approver_name,@NonNull String second_approver_phone){
        BaseInfoRequest request = new BaseInfoRequest(first_approver,first_approver_name,first_approver_phone,second_approver,second_approver_name,second_approver_phone);
        CallServer.getRequestInstance().addDataRequest(request, this);
    }

    /**
     * 获得缓存里的基础信息
     */
    public BaseInfo getBaseInfo() {
        BaseInfo baseInfo = null;
        JSONObject json = BaseInfo.loadFromCache(TAG_BASE_INFO);
        if (json != null) {
            baseInfo = new BaseInfo(json);
        }
        long currTime = System.currentTimeMillis();
        if (baseInfo == null || currTime - XResponse.getCacheTime(TAG_BASE_INFO) > 1000 * 60 * 5) {
            getBaseInfoAll();
        }
        return baseInfo;
    }

    public void getBaseInfoAll() {
        BaseInfoRequest request = new BaseInfoRequest();
        CallServer.getRequestInstance().addDataRequest(request, this);
    }

    @Override
    public void onSucceed(int id, XRequest req, Request<String> request, Response<String> response) {
        if (req == null)
            return;

        if (TextUtils.isEmpty(req.cmd))
            return;

        if (req.cmd.equals("credit.basestep1N")) {
            XResponse res = XResponse.loadFromJSON(JSON.parseObject(response.get()));
            // Code 4000 counts as success for step one as well as 0.
            if (res.code == 4000 || res.code == 0) {
                // 基础信息第一步，提交成功
                XApp.sendEvent(10340);
            } else {
                // For 5002 the failure event carries no message, so the UI shows its own text.
                if (res.code == 5002) {
                    XApp.sendEvent(10341);
                } else {
                    XApp.sendEvent(10341, res.message);
                }
            }
        } else if (req.cmd.equals("credit.basestep2")) {
            XResponse res = XResponse.loadFromJSON(JSON.parseObject(response.get()));
            if (res.code == 0) {
                // 基础信息第二步，提交成功
                XApp.sendEvent(10342);
            } else {
                XApp.sendEvent(10343, res.message);
            }
        } else if (req.cmd.equals("credit.basestep3")) {
            XResponse res = XResponse.loadFromJSON(JSON.parseObject(response.get()));
            if (res.code == 0) {
                // 基础信息第三步，提交成功，整个基础信息认证完成
                XApp.sendEvent(10344);
            } else {
                XApp.sendEvent(10345, res.message);
            }
        } else if (req.cmd.equals("credit.getbaseinfo")) {
            BaseInfo baseInfo = new BaseInfo(JSON.parseObject(response.get()));
            if (baseInfo.code == 0) {
                // 申请信息获取成功
                baseInfo.saveToCache(TAG_BASE_INFO);
                XApp.sendEvent(10346, baseInfo);
            } else {
                XLog.d("UI_EVENT_BASE_INFO_ALL_FAILED ===" + baseInfo.message + "." + baseInfo.code);
                XApp.sendEvent(10347, baseInfo.message);
            }
        }
    }

    @Override
    public void onFailed(int id, XRequest req, Request<String> request, int responseCode) {
        if (req == null)
            return;

        if (TextUtils.isEmpty(req.cmd))
            return;

        if (req.cmd.equals("credit.basestep1N")) {
            XApp.sendEvent(10341,"请求超时，请稍后重试");
        } else if (req.cmd.equals("credit.basestep2")) {
            XApp.sendEvent(10343,FAILED_WITH_NET);
        } else if (req.cmd.equals("credit.basestep3")) {
            XApp.sendEvent(10345,FAILED_WITH_NET);
        } else if (req.cmd.equals("credit.getbaseinfo")) {
            XApp.sendEvent(10347,FAILED_WITH_NET);
        }
    }
}
