/*
 * Keeps the signed-in user's phone, id and login token and drives the login flows: phone check,
 * invite check, SMS code send and verify, full and quick login, and logout. Each request method
 * builds a request, records its id in reqNo so canceRequest can drop it, and hands it to
 * CallServer with this engine as callback. onSucceed and onFailed then dispatch on the command
 * string and report each outcome as a numbered app event rather than a return value. Session state
 * starts from Settings, is replaced by a successful login response, and is wiped by clearLogin,
 * which also clears the other engines and the WebView cookies and cache.
 */
package com.cytavio.app.engine;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.Global;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.event.EventDispatcher;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.utils.FileUtil;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XHead;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.CheckInviteRequest;
import com.cytavio.data.struct.CheckPhoneInfo;
import com.cytavio.data.struct.CheckPhoneRequest;
import com.cytavio.data.struct.CheckSmsCodeRequest;
import com.cytavio.data.struct.LoginInfo;
import com.cytavio.data.struct.LoginRequest;
import com.cytavio.data.struct.LogoutRequest;
import com.cytavio.data.struct.QuickLoginRequest;
import com.cytavio.data.struct.SmsCodeRequest;
import com.cytavio.data.struct.UDRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.io.File;

public class LoginEngine extends XEngine {
    /**
     * Ten hours, 36,000,000 ms, which still fits in an int; isLogin treats a session whose
     * last_login_time is older than this as signed out.
     */
    public final static int LOGIN_EXPIRE_TIME = 10 * 60 * 60 * 1000; // 60*60*1000为一小时
    /**
     * Minimum gap in ms between two SMS code requests for the same number, enforced in getSMSCode.
     */
    public final static int LOGIN_SMS_CD = 60 * 1000;
    private String phone = null;
    private LoginInfo info = new LoginInfo();

    /**
     * Set only when a login response succeeds and starts at 0, so a session restored from Settings
     * in the constructor still reads as not logged in until login or quick_login succeeds.
     */
    public volatile long last_login_time = 0; //!!!!这个才是登陆的最后时间
    public volatile long last_login_sms_time = 0; //! 验证码请求时间
    private volatile String checkNumber = null; //!<验证码校验的手机号
    private int uid;
    private String token;
    /**
     * Id of the most recent request sent by this engine; every send overwrites it, so canceRequest
     * can only cancel the latest one, and 0 means there is nothing to cancel.
     */
    private volatile int reqNo = 0;

    /**
     * Restores the persisted phone, id and token into both the plain fields and info, so
     * quick_login can reuse them without a new SMS login.
     */
    public LoginEngine() {
        //登陆初始化
        phone = Settings.get().getPhone();
        uid = Settings.get().getId();
        token = Settings.get().getToken();

        info.phone = phone;
        info.id = uid;
        info.loginToken = token;
        XLog.d("LoginEngine====================");
    }

    public static LoginEngine getInstance() {
        return XEngine.getInstance(LoginEngine.class);
    }

    synchronized public LoginInfo getLoginInfo() {
        return info;
    }

    /**
     * Needs both a positive user id and a login less than LOGIN_EXPIRE_TIME old; for example, with
     * last_login_time still 0 the difference is the whole current epoch time, far above ten hours,
     * so the result is false even when info.id was restored from Settings.
     */
    synchronized public boolean isLogin() {

        boolean ret = false;
        if (info != null)
            ret = info.id > 0;
        else
            ret = false;

        long now = System.currentTimeMillis();

        if ( (now - last_login_time) > LOGIN_EXPIRE_TIME)
            ret = false;

        return ret;
    }

    /**
     * Resets reqNo after cancelling, so a second call does nothing.
     */
    public void canceRequest(){
        if(reqNo>0){
            CallServer.getRequestInstance().cancelBySign(reqNo);
            reqNo = 0;
        }
    }

    /**
     * Persisted Settings fields are wiped, and the request header refreshed, only when a user id
     * is loaded; the in-memory fields, info and the other engines' data are reset in every case.
     */
    synchronized public void clearLogin() {

        if (uid > 0) {
            Settings.get().setId(0);
            Settings.get().setPhone("");
            Settings.get().setSessionKey("");
            Settings.get().setToken("");
            XLog.d("clear Login " + Settings.get().getId());
            XHead.upDataXHead();
        }
        info.clear();

        uid = 0;
        phone = "";
        token = "";

        // Clears per-user data held by the other engines so nothing from the previous account
        // stays in memory.
        UserEngine.getInstance().clear();
        MessageEngine.getInstance().clear();
        InstalmentEngine.getInstance().clear();
        PayEngine.getInstance().clear();
        StringNoticeEngine.getInstance().clear();

        // 清除网页缓存 , 取消cookie
        String cache = FileUtil.getWebViewCacheDir();
        FileUtil.deleteDir(new File(cache));
        // CookieSyncManager.getInstance requires createInstance to have been called first, so this
        // line must stay before the sync call below.
        CookieSyncManager.createInstance(XApp.self());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * The logout request goes out with no callback, so the local session is cleared at once
     * without waiting for the server's answer.
     */
    public void logout() {
        LogoutRequest req = new LogoutRequest();
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, null);

        UserEngine.getInstance().clear();
        clearLogin();

        XResponse.clearCache("baseInfo");

        // Listeners learn of the logout only through these two events.
        XApp.sendEvent(10124);
        XApp.sendEvent(10170);
    }

    /**
     * If either argument is empty both fall back to the Global values; if those are still empty
     * nothing is sent. The request has no callback, so its result is never seen here.
     */
    public void setUD(String trace_id, String print_id) {
        if(TextUtils.isEmpty(trace_id) || TextUtils.isEmpty(print_id)){
            trace_id = Global.UD_TRACE_ID;
            print_id = Global.UD_FRINGER_PRINT;
        }

        if(TextUtils.isEmpty(trace_id) || TextUtils.isEmpty(print_id)){
            return;
        }
        UDRequest req = new UDRequest(trace_id, print_id);
        CallServer.getRequestInstance().addDataRequest(req, null);
    }

    /**
     * Returns the request id when a stored phone and token exist; otherwise sends nothing, posts
     * event 10121 with code 120, the same event a failed login gives, and returns -1.
     */
    public int quick_login() {
        int ret_code = -1;
        if (!TextUtils.isEmpty(this.phone) && !TextUtils.isEmpty(this.token)) {

            QuickLoginRequest req = new QuickLoginRequest(this.phone, this.token);
            reqNo = req.requestID;
            CallServer.getRequestInstance().addDataRequest(req, this);

            return reqNo;
        } else {
            EventDispatcher evnt = XApp.self().getEventDispatcher();
            evnt.sendMessage(evnt.obtainMessage(10121, 120));

            return ret_code;
        }
    }

    public void login(String phone, String SMSCode, String invite) {
        LoginRequest req = new LoginRequest(phone, SMSCode, invite);
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    /**
     * The 60-second cooldown blocks only a repeat request for the number last accepted in
     * checkNumber, and never applies to the "resetpaypass" flag. For example, after a successful
     * send at t=0, a second call for that number at t=30 s is refused, while one at t=61 s or for
     * another number goes out. reqNo is overwritten even when the request is refused.
     */
    public void getSMSCode(Context context, String number, String flag, String model) {

        SmsCodeRequest req = new SmsCodeRequest(number, flag, model);
        reqNo = req.requestID;
        if (((System.currentTimeMillis()-last_login_sms_time) < LOGIN_SMS_CD && number.equals(checkNumber)) && !flag.equals("resetpaypass")) {
            EventDispatcher evnt = XApp.self().getEventDispatcher();
            // A refused request posts the same event 10134 as a successful send, then, when a
            // context is given, shows a popup explaining the limit.
            evnt.sendMessage(evnt.obtainMessage(10134, number));

            if(context != null){
                XinDialog.DialogInfo di = new XinDialog.DialogInfo();
                di.content = "60s内仅可获取一次验证码，20分钟内有效";
                di.positive = "我知道了";
                di.popType = 0;

                IntentUtils.forward2PopupActivity(context, di);
            }
        } else {
            // The timestamp is reset and the number recorded before sending; the cooldown only
            // starts once onSucceed sees code 0 and stamps the time again, so a failed send does
            // not block a retry.
            last_login_sms_time = 0;
            checkNumber = number;
            CallServer.getRequestInstance().addDataRequest(req, this);
        }
    }

    public void getSMSCode(String number, String flag, String model) {
        getSMSCode(null, number, flag, model);
    }

    public void checkInvite(String invite) {
        CheckInviteRequest req = new CheckInviteRequest(invite);
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void checkPhone(String phone) {
        CheckPhoneRequest req = new CheckPhoneRequest(phone);
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    /**
     * Verifies the code against the phone stored in Settings, not a caller-supplied number.
     */
    public void checkSmsCode(String code, String type) {
        CheckSmsCodeRequest req = new CheckSmsCodeRequest(Settings.get().getPhone(), code, type);
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    /**
     * Dispatches on the request's command string; each command has one success event and one
     * failure event carrying the server's business code, and requests without a command are
     * ignored.
     */
    @Override
    public void onSucceed(int what, XRequest xRequest, Request<String> request, Response<String> response) {
        if (xRequest != null && !TextUtils.isEmpty(xRequest.cmd)) {
            EventDispatcher evnt = XApp.self().getEventDispatcher();
            if (xRequest.cmd.equals("user.alogin") || xRequest.cmd.equals("user.login")) {
                // The whole response body is parsed as a LoginInfo; a code of 0 and a positive id
                // are both required to accept the session.
                LoginInfo info = new LoginInfo(JSONObject.parseObject(response.get()));

                if (info.code == 0 && info.id > 0) {
                    this.uid = info.id;
                    this.phone = info.phone;
                    this.token = info.loginToken;

                    // info is swapped under the engine lock because getLoginInfo and isLogin are
                    // synchronized and read it.
                    synchronized (this) {
                        this.info = info;
                    }
                    // Stamping the time here, before isLogin below, is what lets that check pass.
                    this.last_login_time = System.currentTimeMillis();
                    this.info.saveLoginInfo();
                    XHead.upDataXHead();
                    evnt.sendMessage(evnt.obtainMessage(10120));

                } else {
                    evnt.sendMessage(evnt.obtainMessage(10121, info.code));
                }

                // After a successful login the device ids are sent through setUD with nulls, so
                // the Global values are used.
                if (isLogin()) {
                    getInstance().setUD(null, null);
                }
            } else if (xRequest.cmd.equals("sms.send")) {
                // The number is taken from the original request; only the code is read from the
                // response.
                String number = ((SmsCodeRequest)xRequest).number;
                XResponse res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
                if (res.code == 0) {
                    this.checkNumber = number;
                    this.last_login_sms_time = System.currentTimeMillis();
                    evnt.sendMessage(evnt.obtainMessage(10134, number));
                } else {
                    evnt.sendMessage(evnt.obtainMessage(10135, res.code));
                }
            } else if (xRequest.cmd.equals("user.checkInvite")) {
                String invite = ((CheckInviteRequest)xRequest).invite;
                XResponse res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
                if (res.code == 0) {
                    evnt.sendMessage(evnt.obtainMessage(10132, invite));
                } else {
                    evnt.sendMessage(evnt.obtainMessage(10133, res.code));
                }
            } else if (xRequest.cmd.equals("user.checkPhone")) {
                // The checked number is copied from the request into the parsed info before it is
                // posted with event 10130.
                CheckPhoneInfo c_info = new CheckPhoneInfo(JSONObject.parseObject(response.get()));
                c_info.phone = ((CheckPhoneRequest)xRequest).number;
                if (c_info.code == 0) {
                    evnt.sendMessage(evnt.obtainMessage(10130, c_info));
                } else {
                    evnt.sendMessage(evnt.obtainMessage(10131, c_info.code));
                }
            } else if (xRequest.cmd.equals("sms.check")) {
                String code = ((CheckSmsCodeRequest)xRequest).code;
                XResponse res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
                if (res.code == 0) {
                    evnt.sendMessage(evnt.obtainMessage(10136, code));
                } else {
                    evnt.sendMessage(evnt.obtainMessage(10137, res.code));
                }
            }
        }
    }

    /**
     * Network-level failures post the same failure events as onSucceed's error branches, but with
     * the HTTP response code in place of a business code.
     */
    @Override
    public void onFailed(int what, XRequest xRequest, Request<String> request, int responseCode) {
        if (xRequest != null && !TextUtils.isEmpty(xRequest.cmd)) {
            XLog.d(xRequest.cmd + " onFailed:>" + what + "errorCode >" + responseCode);

            EventDispatcher evnt = XApp.self().getEventDispatcher();
            if (xRequest.cmd.equals("user.alogin") || xRequest.cmd.equals("user.login")) {
                evnt.sendMessage(evnt.obtainMessage(10121, responseCode));
            } else if (xRequest.cmd.equals("sms.send")) {
                evnt.sendMessage(evnt.obtainMessage(10135, responseCode));
            } else if (xRequest.cmd.equals("user.checkInvite")) {
                evnt.sendMessage(evnt.obtainMessage(10133, responseCode));
            } else if (xRequest.cmd.equals("user.checkPhone")) {
                evnt.sendMessage(evnt.obtainMessage(10131, responseCode));
            } else if (xRequest.cmd.equals("sms.check")) {
                evnt.sendMessage(evnt.obtainMessage(10137, responseCode));
            }
        }
    }
}
