/*
 * Sends three requests for the phone number stored in Settings: a picture fetch, a login with
 * password and code, and an SMS detail request. Nothing is returned to the caller; each result is
 * reported only as an app event, chosen in onSucceed or onFailed by matching the command string.
 * Success and failure of each command map to fixed event numbers, so listeners rather than callers
 * decide what to do next.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.MobileLoginRequest;
import com.cytavio.data.struct.MobilePictRequest;
import com.cytavio.data.struct.SMSDetailRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class MobileEngine extends XEngine {

    public static MobileEngine getInstance() {
        return XEngine.getInstance(MobileEngine.class);
    }

    public void sms(String code){
        // All three request methods take the phone from Settings, not from the caller.
        SMSDetailRequest req = new SMSDetailRequest(Settings.get().getPhone(), code);
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void login(String password, String code){
        MobileLoginRequest req = new MobileLoginRequest(Settings.get().getPhone(), password, code);
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void getPic(){
        MobilePictRequest req = new MobilePictRequest(Settings.get().getPhone());
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    @Override
    public void onSucceed(int what, XRequest xRequest, Request<String> request, Response<String> response) {
        if (xRequest != null && !TextUtils.isEmpty(xRequest.cmd)) {
            if(xRequest.cmd.equals("credit.mobilePict")){
                XResponse x_res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
                if(x_res.code == 0){
                    // On success the picture payload is posted as x_res.str_ret with event 10180;
                    // errors post 10182 with the business code.
                    XApp.sendEvent(10180, x_res.str_ret);
                }else{
                    XApp.sendEvent(10182, x_res.code);
                }
                XLog.d("MobilePictRequest " + x_res.code);
            }else if(xRequest.cmd.equals("credit.mobileLogin")){
                XResponse x_res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
                if(x_res.code == 0){
                    XApp.sendEvent(10183);
                }else if(x_res.code == 4003){
                    XApp.sendEvent(10185);
                }else{
                    XApp.sendEvent(10184);
                }
                XLog.d("MobileLoginRequest " + x_res.code);
            }else if(xRequest.cmd.equals("credit.mobileCode")){
                XResponse x_res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
                if(x_res.code == 0){
                    XApp.sendEvent(10185);
                }else{
                    // This failure event carries the whole XResponse, whereas onFailed posts the
                    // same event with an int code, so listeners must accept both payload types.
                    XApp.sendEvent(10186, x_res);
                }
                XLog.d("SMSDetailRequest " + x_res.code);
            }
        }
    }

    /**
     * Network failures reuse the error events of onSucceed; 10184 carries no code in either path.
     */
    @Override
    public void onFailed(int what, XRequest xRequest, Request<String> request, int responseCode){
        if (xRequest != null && !TextUtils.isEmpty(xRequest.cmd)) {
            if(xRequest.cmd.equals("credit.mobilePict")){
                XApp.sendEvent(10182, responseCode);
                XLog.d("MobilePictRequest " + responseCode);
            }else if(xRequest.cmd.equals("credit.mobileLogin")){
                XApp.sendEvent(10184);
                XLog.d("MobileLoginRequest " + responseCode);
            }else if(xRequest.cmd.equals("credit.mobileCode")){
                XApp.sendEvent(10186, responseCode);
                XLog.d("SMSDetailRequest " + responseCode);
            }
        }
    }

}
