package com.cytavio.app.engine;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sensetime.stlivenesslibrary.data.IDCard;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.Bank;
import com.cytavio.data.struct.BankBindRequest;
import com.cytavio.data.struct.BankListRequest;
import com.cytavio.data.struct.BasicAuthRequest;
import com.cytavio.data.struct.CertificationRequest;
import com.cytavio.data.struct.CheckBankRequest;
import com.cytavio.data.struct.CheckCardRequest;
import com.cytavio.data.struct.IdCardInfoRequest;
import com.cytavio.data.struct.ClearAuthNoticeRequest;
import com.cytavio.data.struct.CreditRequest;
import com.cytavio.data.struct.EmailRequest;
import com.cytavio.data.struct.FaceLockRequest;
import com.cytavio.data.struct.IdentificationRequest;
import com.cytavio.data.struct.LiveDataRequest;
import com.cytavio.data.struct.SaveCardRequest;
import com.cytavio.data.struct.TaobaoAuthRequest;
import com.cytavio.data.struct.UploadLocationRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;

/**
 * Routes auth, card, credit and location requests to the server and turns each reply into a UI
 * event keyed by the request's cmd string.
 */
public class AuthEngine extends XEngine {
    /**
     * Id of the latest request sent through a method that records it; zero means none to cancel.
     * Each such call overwrites it, so only the newest can be cancelled.
     */
    private int reqNo;

    public static AuthEngine getInstance() {
        return getInstance(AuthEngine.class);
    }

    /**
     * Cancels only the last recorded request, then resets the id so a second call does nothing.
     */
    public void canceRequest() {
        if (reqNo > 0) {
            CallServer.getRequestInstance().cancelBySign(reqNo);
            reqNo = 0;
        }
    }

    public void checkFaceCount() {
        FaceLockRequest req = new FaceLockRequest();
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void clearAuthNotice() {
        ClearAuthNoticeRequest req = new ClearAuthNoticeRequest();
        // The request is sent with a null listener, so neither onSucceed nor onFailed runs for it,
        // yet its id still replaces the one canceRequest would cancel.
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, null);
    }

    //保存上证信息
    public void setIdCardInfo(IDCard card, String url_front, String url_front_rec, String url_back, String url_back_rec) {
        IdCardInfoRequest req = new IdCardInfoRequest(card, url_front, url_front_rec, url_back, url_back_rec);
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void uploadLiveDetection(boolean result, float confidence, String msg, String path1, String path2, String path3, String path4) {
        LiveDataRequest req = new LiveDataRequest(result, confidence, msg, path1, path2, path3, path4);
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void taobao_auth(String cookie) {
        TaobaoAuthRequest req = new TaobaoAuthRequest(cookie);
        reqNo = req.requestID;
        XLog.d("begin taobao_auth");
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void credit_auth() {
        CreditRequest req = new CreditRequest();
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void basic_auth(Context context, String name, String idno, String city, String org, String org_addr,
                           String contacts, String constactsPhone) {
        BasicAuthRequest req = new BasicAuthRequest(name, idno, city, org, org_addr, contacts,
                constactsPhone);
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void uploadLocation(double lat, double lnt) {
        UploadLocationRequest req = new UploadLocationRequest(lat, lnt);
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void setEmail(String name, String password) {
        EmailRequest req = new EmailRequest(name, password);
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void certification(String name, String identifyID) {
        CertificationRequest req = new CertificationRequest(name, identifyID);
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    public void authIC(String handler_url, String front_url, String rear_url) {
        IdentificationRequest req = new IdentificationRequest(handler_url, front_url, rear_url);
        reqNo = req.requestID;
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    /**
     * Unlike the recording methods, this returns the id to the caller instead of storing it in
     * reqNo, so canceRequest cannot cancel it.
     */
    public int checkBank() {
        CheckBankRequest req = new CheckBankRequest();
        CallServer.getRequestInstance().addDataRequest(req, this);
        return req.requestID;
    }

    /**
     * Returns the cached list when it is under 12 hours old; otherwise sends a request and returns
     * null, and the fresh list arrives later as event 10418.
     */
    public ArrayList<Bank> getBankList(String company_id) {
        long now = System.currentTimeMillis();
        String identify = "ebank.banklist" + company_id;
        long cache_time = XResponse.getCacheTime(identify);
        ArrayList<Bank> list = null;
        // 60 * 60 * 12 * 1000 = 43,200,000 ms, i.e. 12 hours. A key never cached should give an
        // old time and so always trigger a request.
        if (cache_time < now - 60 * 60 * 12 * 1000) {
            BankListRequest req = new BankListRequest(company_id);
            CallServer.getRequestInstance().addDataRequest(req, this);
        } else {
            list = Bank.loadList(identify);
        }
        return list;
    }

    public int getBindMoney(String bank_code) {
        CheckCardRequest req = new CheckCardRequest(bank_code);
        CallServer.getRequestInstance().addDataRequest(req, this);
        return req.requestID;
    }

    public int saveCard(String bank_code, String moblie) {
        SaveCardRequest req = new SaveCardRequest(bank_code, moblie);
        CallServer.getRequestInstance().addDataRequest(req, this);
        return req.requestID;
    }

    public int bindCard(String card, String money, String bindMoney) {
        BankBindRequest req = new BankBindRequest(card, money, bindMoney);
        CallServer.getRequestInstance().addDataRequest(req, this);
        return req.requestID;
    }

    @Override
    public void onSucceed(int id, XRequest req, Request<String> request, Response<String> response) {
        if (req == null)
            return;

        if (TextUtils.isEmpty(req.cmd))
            return;

        // Each branch matches a cmd string that the request class sets; renaming a cmd on one side
        // silently drops its reply here.
        if (req.cmd.equals("user.checkAuthLock")) {
            JSONObject jsonObject = JSONObject.parseObject(response.get());
            XEngine.doSimpleResponse(jsonObject, 10404, 10405);
        } else if (req.cmd.equals("user.saveIdcardInfo")) {
            // The cast relies on only IdCardInfoRequest using this cmd. Event 10241 when
            // url_front_rec is null, else 10240.
            IdCardInfoRequest idCardRequest = (IdCardInfoRequest)req;
            String url_front = idCardRequest.url_front_rec;
            if (url_front == null) {
                XApp.sendEvent(10241);
            } else {
                XApp.sendEvent(10240);
            }
        } else if (req.cmd.equals("user.userauth")) {
            JSONObject jsonObject = JSONObject.parseObject(response.get());
            XResponse res = XResponse.loadFromJSON(jsonObject);
            LiveDataRequest uploadRequest = (LiveDataRequest) req;
            // A confidence of exactly 0 adds a timeout toast, but both branches still send 10402
            // with the same value.
            float confidence = uploadRequest.confidence;
            if (res.code == 0) {
                if (confidence != 0) {
                    XApp.sendEvent(10402, res.i_ret);
                } else {
                    ToastUtil.toastMsg("请求超时的时候提示：请求超时，请稍后再试!");
                    XApp.sendEvent(10402, res.i_ret);
                }
                XLog.d(res.cmd + "sucess   10402");
            } else {
                if (!TextUtils.isEmpty(res.message)) {
                    ToastUtil.toastMsg(res.message);
                }
                XApp.sendEvent(10403, res.code);
                XLog.d(res.cmd + " fail 10403." + res.code + "."
                                + res.message);
            }
        } else if (req.cmd.equals("credit.taobao")) {
            JSONObject jsonObject = JSONObject.parseObject(response.get());
            XEngine.doSimpleResponse(jsonObject, 10166,
                            10167);
        } else if (req.cmd.equals("credit.req")) {
            JSONObject jsonObject = JSONObject.parseObject(response.get());
            XEngine.doSimpleResponse(jsonObject, 10168,
                            10169);
        } else if (req.cmd.equals("credit.grantUserBaseInfo")) {
            JSONObject jsonObject = JSONObject.parseObject(response.get());
            XResponse res = XResponse.loadFromJSON(jsonObject);
            if (res.code == 0) {
                XApp.sendEvent(10164);
                XLog.d(res.cmd + "sucess   10164");
            } else {
                XApp.sendEvent(10165, res);
                XLog.d(
                                res.cmd + " fail 10165." + res.code + "."
                                                + res.message);
            }
        } else if (req.cmd.equals("credit.emailLogin")) {
            XApp.sendEvent(10210);
        } else if (req.cmd.equals("credit.authName")) {
            JSONObject jsonObject = JSONObject.parseObject(response.get());
            // On success the user data is reloaded with getData(true), so screens can show the new
            // name status.
            XResponse res = doSimpleResponse(jsonObject, 10160,
                            10161);
            if (res.code == 0) {
                UserEngine.getInstance().getData(true);
            }

        } else if (req.cmd.equals("credit.saveIdPicts")) {
            JSONObject jsonObject = JSONObject.parseObject(response.get());
            XResponse res = XResponse.loadFromJSON(jsonObject);
            // Codes 4001 and 4002 count as success here along with 0.
            if (res.code == 0 || res.code == 4001 || res.code == 4002) {
                XApp.sendEvent(10162);
            } else {
                XApp.sendEvent(10163);
            }
        } else if (req.cmd.equals("ebank.checkauth")) {
            XResponse res = XResponse.loadFromStr(response.get());
            if (res.code == 0) {
                XApp.sendEvent(10410, res.i_ret);
            } else {
                XApp.sendEvent(10411, res.code);
            }
        } else if (req.cmd.equals("ebank.banklist")) {
            JSONObject json = JSONObject.parseObject(response.get());
            XResponse x_res = new XResponse();
            // loadList fills x_res with code and message while it parses, so x_res must be read
            // only after this call.
            ArrayList<Bank> temp = Bank.loadList(json, x_res);
            if (x_res.code == 0) {
                // Cached under the key getBankList reads.
                x_res.saveToCache("ebank.banklist" + ((BankListRequest) req).company_id);
                XApp.sendEvent(10418, temp);
            } else {
                ToastUtil.toastMsg(x_res.message);
            }
        } else if (req.cmd.equals("ebank.cardvalid")) {
            XResponse res = XResponse.loadFromStr(response.get());
            if (res.code == 0) {
                // Assumes obj_ret exists and holds "bindmoney" whenever code is 0.
                XApp.sendEvent(10412, res.obj_ret.getString("bindmoney"));
            } else {
                ToastUtil.toastMsg(res.message);
                XApp.sendEvent(10413, res.code);
            }
        } else if (req.cmd.equals("ebank.savecard")) {
            XResponse res = XResponse.loadFromStr(response.get());
            if (res.code == 0) {
                XApp.sendEvent(10416);
            } else {
                ToastUtil.toastMsg(res.message);
                XApp.sendEvent(10417, res.code);
            }
        } else if (req.cmd.equals("ebank.bandcard")) {
            XResponse res = XResponse.loadFromStr(response.get());
            if (res.code == 0) {
                XApp.sendEvent(10414, res.str_ret);
            } else {
                ToastUtil.toastMsg(res.message);
                XApp.sendEvent(10415, res.code);
            }
        } else if (req.cmd.equals("credit.userposition")) {
            XResponse res = XResponse.loadFromStr(response.get());
            if (res.code == 0) {
                XApp.sendEvent(10422);
            } else {
                ToastUtil.toastMsg(res.message);
                XApp.sendEvent(10423, res.code);
            }
        }
    }

    @Override
    public void onFailed(int id, XRequest req, Request<String> request, int responseCode) {
        if (req == null)
            return;

        if (TextUtils.isEmpty(req.cmd))
            return;

        if (req.cmd.equals("user.checkAuthLock")) {
            XApp.sendEvent(10405, responseCode);
        } else if (req.cmd.equals("user.saveIdcardInfo")) {
            // Toasts the HTTP code and then sends the same 10241 that onSucceed sends when
            // url_front_rec is null.
            ToastUtil.toastMsg("上证信息失败" + responseCode);
            XApp.sendEvent(10241);
        } else if (req.cmd.equals("user.userauth")) {
            XApp.sendEvent(10403, responseCode);
            XLog.d("uploadLiveDetection " + responseCode);
        } else if (req.cmd.equals("credit.taobao")) {
            XApp.sendEvent(10167, responseCode);
        } else if (req.cmd.equals("credit.req")) {
            XApp.sendEvent(10169, responseCode);
        } else if (req.cmd.equals("credit.grantUserBaseInfo")) {
            XLog.d("errorCode :" + responseCode);
            XApp.sendEvent(10165, responseCode);
        } else if (req.cmd.equals("credit.emailLogin")) {
            XApp.sendEvent(10211);
            XLog.d("setEmail failed " + responseCode);
        } else if (req.cmd.equals("credit.authName")) {
            XLog.d("Auth " + responseCode);
            XApp.sendEvent(10161);
        } else if (req.cmd.equals("credit.authName")) {
            XLog.d("Auth " + responseCode);
            XApp.sendEvent(10161);
        } else if (req.cmd.equals("credit.saveIdPicts")) {
            XApp.sendEvent(10163);
        } else if (req.cmd.equals("ebank.checkauth")) {
            XApp.sendEvent(10411, responseCode);
        } else if (req.cmd.equals("ebank.banklist")) {
            // Only a toast here; no event is sent, so anything waiting for 10418 gets nothing on
            // failure.
            ToastUtil.toastMsg("银行卡列表刷新失败");
        } else if (req.cmd.equals("ebank.cardvalid")) {
            XApp.sendEvent(10413, responseCode);
        } else if (req.cmd.equals("ebank.savecard")) {
            XApp.sendEvent(10417, responseCode);
        } else if (req.cmd.equals("ebank.bandcard")) {
            XApp.sendEvent(10415, responseCode);
        } else if (req.cmd.equals("credit.userposition")) {
            XApp.sendEvent(10423, responseCode);
        }
    }
}
