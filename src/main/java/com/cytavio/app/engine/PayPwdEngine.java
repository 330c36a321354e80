/*
 * Sends the payment-password commands (set, modify, reset and check) and turns each reply into an
 * application event. Every password is hashed with MD5 and upper-cased before it leaves this
 * class. Sending and checking SMS codes is delegated to LoginEngine. onSucceed posts a success
 * event for code 0 or an error event otherwise, and onFailed posts the error event with the
 * transport state for the same command.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.utils.MD5;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.CheckPayPwdRequest;
import com.cytavio.data.struct.ModifyPayPwdRequest;
import com.cytavio.data.struct.ResetPayPwdRequest;
import com.cytavio.data.struct.SetPayPwdRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class PayPwdEngine extends XEngine {
    public static PayPwdEngine getInstance() {
        return XEngine.getInstance(PayPwdEngine.class);
    }

    /**
     * Uses the phone number saved in Settings, so a number must already be stored there.
     */
    public void getSMSCode(String extra, String model) {
        LoginEngine.getInstance().getSMSCode(Settings.get().getPhone(), extra, model);
    }

    public void setPayPwd(String pwd) {
        // The plain password goes through MD5.toMD5 and then toUpperCase, so the request carries
        // the upper-cased digest, never the typed text.
        SetPayPwdRequest req = new SetPayPwdRequest(MD5.toMD5(pwd).toUpperCase());
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void modifyPayPwd(String oldPwd, String newPwd) {
        ModifyPayPwdRequest req = new ModifyPayPwdRequest(MD5.toMD5(oldPwd).toUpperCase(), MD5.toMD5(newPwd).toUpperCase());
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    /**
     * The SMS code is sent as typed; only the new password is hashed.
     */
    public void resetPayPwd(String sms, String pwd) {
        ResetPayPwdRequest req = new ResetPayPwdRequest(sms, MD5.toMD5(pwd).toUpperCase());
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void checkPayPwd(String pwd) {
        CheckPayPwdRequest req = new CheckPayPwdRequest(MD5.toMD5(pwd).toUpperCase());
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    /**
     * Passes the fixed value "resetpaypass" along with the code to LoginEngine.
     */
    public void checkSmsCode(String sms) {
        LoginEngine.getInstance().checkSmsCode(sms, "resetpaypass");
    }

    @Override
    public void onSucceed(int ID, XRequest req, Request<String> request, Response<String> res) {
        if (req != null && !TextUtils.isEmpty(req.cmd)) {
            if (req.cmd.equals("user.setPaypass")) {
                XResponse response = XResponse.loadFromJSON(JSONObject.parseObject(res.get()));
                if (response.code == 0) {
                    XApp.sendEvent(10290);
                    // After a successful set, the user data is reloaded with the force flag on, so
                    // listeners see the updated state.
                    UserEngine.getInstance().getData(true);
                } else {
                    XApp.sendEvent(10291, response.code);
                    XLog.d("set pay password fail " + response.code);
                }
            } else if (req.cmd.equals("user.modifyPaypass")) {
                XResponse response = XResponse.loadFromJSON(JSONObject.parseObject(res.get()));
                if (response.code == 0) {
                    XApp.sendEvent(10292);
                } else {
                    // Event 10293 carries the whole XResponse here but the int transport state
                    // when it comes from onFailed, so its listeners must accept both payload
                    // types. Event 10295 works the same way, while 10291 carries an int in both
                    // cases.
                    XApp.sendEvent(10293, response);
                    XLog.d("modify pay password fail " + response.code);
                }
            } else if (req.cmd.equals("user.resetPaypass")) {
                XResponse response = XResponse.loadFromJSON(JSONObject.parseObject(res.get()));
                if (response.code == 0) {
                    XApp.sendEvent(10294);
                } else {
                    XApp.sendEvent(10295, response);
                    XLog.d("reset pay password fail " + response.code);
                }
            } else if (req.cmd.equals("user.checkPaypass")) {
                XResponse response = XResponse.loadFromJSON(JSONObject.parseObject(res.get()));
                if (response.code == 0) {
                    XApp.sendEvent(10296);
                } else {
                    // Check errors use two event ids: 10298 with the XResponse when the server
                    // rejects the password, and 10297 with the int state when the request fails.
                    XApp.sendEvent(10298, response);
                    XLog.d("check pay password error " + response.code);
                }
            }
        }
    }

    @Override
    public void onFailed(int ID, XRequest req, Request<String> request, int state) {
        // Requests with any other command are ignored here.
        if (req != null && !TextUtils.isEmpty(req.cmd)) {
            if (req.cmd.equals("user.setPaypass")) {
                XApp.sendEvent(10291, state);
                XLog.d("set pay password " + state);
            } else if (req.cmd.equals("user.modifyPaypass")) {
                XApp.sendEvent(10293, state);
                XLog.d("modify pay password " + state);
            } else if (req.cmd.equals("user.resetPaypass")) {
                XApp.sendEvent(10295, state);
                XLog.d("reset pay password " + state);
            } else if (req.cmd.equals("user.checkPaypass")) {
                XApp.sendEvent(10297, state);
                XLog.d("check pay password " + state);
            }

        }
    }
}
