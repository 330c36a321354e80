package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.ContactImportRequest;
import com.cytavio.data.struct.Friend;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.List;

/**
 * Uploads the contact list at most once every CONTACT_UPLOAD_GAP.
 */
public class ContactEngine extends XEngine {
    /**
     * Set only after the server answers with code 0, so a failed upload can be retried at once. It
     * lives only in memory and starts from zero each run.
     */
    private long mLastContactUploadTime = 0;
    /**
     * 1000 * 60 * 60 * 3 = 10,800,000 ms, i.e. 3 hours.
     */
    public static final long CONTACT_UPLOAD_GAP = 1000 * 60 * 60 * 3;

    public static ContactEngine getInstance() {
        return getInstance(ContactEngine.class);
    }

    /**
     * 上传联系人
     */
    public void uploadContact(List<Friend> friendslist) {

        if (friendslist == null) {
            return;
        }
        if (System.currentTimeMillis() - mLastContactUploadTime < CONTACT_UPLOAD_GAP) {
            return;
        }
        // An empty list is never sent and does not reset the timer.
        if (friendslist.size() == 0) {
            return;
        }
        ContactImportRequest req = new ContactImportRequest(friendslist, null);
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

    @Override
    public void onSucceed(int id, XRequest req, Request<String> request, Response<String> response) {
        if (req == null)
            return;

        if (TextUtils.isEmpty(req.cmd))
            return;

        if (req.cmd.equals("user.uploadAddressList")) {
            JSONObject jsonObject = JSONObject.parseObject(response.get());
            XResponse x_res = XResponse.loadFromJSON(jsonObject);
            if (x_res.code == 0) {
                XApp.sendEvent(10372);
                mLastContactUploadTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onFailed(int id, XRequest req, Request<String> request, int responseCode) {
        if (req == null)
            return;

        if (TextUtils.isEmpty(req.cmd))
            return;

        if (req.cmd.equals("user.uploadAddressList")) {
            XLog.d("ContactImportRequest " + responseCode);
        }
    }
}
