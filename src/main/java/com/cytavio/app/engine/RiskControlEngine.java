/*
 * Queries the user's credit state from the server and uploads risk-control step logs.
 * getUserCreditState and uploadRCLog both queue a RiskControlRequest, one with no arguments and
 * one with four labels. Only a "user.creditcheck" reply is handled: its code is posted as event
 * 10700 and saved in Settings, or else its message is posted as event 10701. The P1, P2, P3 and
 * PROCESS constants are label values that callers pass to uploadRCLog.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.RiskControlRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class RiskControlEngine extends XEngine {

    /**
     * Settings key under which the last accepted credit code is stored.
     */
    public static final String KEY_RISK_CONTROL_CODE = "riskControlState";
    public static final String P1_CREDIT = "授信";
    public static final String P1_AUTH = "授权";
    public static final String P1_LOAN = "分期";
    public static final String P2_IDENTITY = "实名认证";
    public static final String P2_FACE_AUTH = "刷脸认证";
    public static final String P2_OPERATORS = "运营商认证";
    public static final String P2_BANK_CARD = "银行卡认证";
    public static final String P2_BASEINFO = "基本资料";
    public static final String P2_E_TAOBAO = "电商认证-淘宝";
    public static final String P2_E_JD = "电商认证-京东";
    public static final String P3_BASEINFO_CONTACTS = "联系人";
    public static final String P3_BASEINFO_ADDR = "个人信息";
    public static final String PROCESS_CLICKED = "开始-点击";
    public static final String PROCESS_RESUMED = "开始-曝光";

    /**
     * [INT]
     * * 4000 信用可用
     * * 4001 风控原因
     * * 4002 时间未到
     * * 4003 资质不实
     * * 4004 无身份证件照
     * * 4005 进件审核中
     * * 4006 未授信,不需要再次授信
     * * 4007 逾期了
     */
    public static final int CREDIBLE = 4000;
    public static final int NO_CREDIT_WITH_RISK = 4001;
    public static final int NO_CREDIT_WITHIN_TIME = 4002;
    public static final int AUTH_NOT_REAL_IDENTITY = 4003;
    public static final int AUTH_NO_IDENTITY_PIC = 4004;
    public static final int CREDIT_CHECKING = 4005;
    public static final int NO_CREDIT_BE_REAPPLIED = 4006;
    public static final int CREDIT_OVERDUE = 4007;

    public static RiskControlEngine getInstance() {
        return XEngine.getInstance(RiskControlEngine.class);
    }

    public void getUserCreditState() {
        RiskControlRequest request = new RiskControlRequest();
        CallServer.getRequestInstance().addDataRequest(request, this);
    }

    /**
     * Replies to these uploads reach onSucceed and are acted on only if their command is
     * "user.creditcheck".
     */
    public void uploadRCLog(String p1, String p2, String p3, String process) {
        RiskControlRequest request = new RiskControlRequest(p1,p2,p3,process);
        CallServer.getRequestInstance().addDataRequest(request,this);
    }

    @Override
    public void onSucceed(int ID, XRequest req, Request<String> request, Response<String> res) {
        super.onSucceed(ID, req, request, res);
        if (req == null || TextUtils.isEmpty(req.cmd))
            return;
        switch (req.cmd) {
            case "user.creditcheck":
                handleUserCreditStateGot(res);
                break;

            default:
                break;
        }
    }

    private void handleUserCreditStateGot(Response<String> res) {
        XResponse response = XResponse.loadFromStr(res.get());
        // Accepts 0 or any code from 4000 to 4007. Example: 4002 posts event 10700 with 4002 and
        // stores it, while 1 or 4008 falls through and posts the server message as event 10701.
        if (response.code == 0 || (response.code >= CREDIBLE && response.code <= CREDIT_OVERDUE)) {
            XApp.sendEvent(10700, response.code);
            Settings.get().set(KEY_RISK_CONTROL_CODE, response.code);
        } else {
            // When a reply is rejected, the stored code is left as it was.
            XApp.sendEvent(10701, response.message);
        }
    }

    @Override
    public void onFailed(int ID, XRequest req, Request<String> request, int state) {
        // No command check is made, so a failed log upload also posts event 10701 with the fixed
        // network-error text.
        super.onFailed(ID, req, request, state);
        XApp.sendEvent(10701, "请求失败，请检查网络");
    }
}
