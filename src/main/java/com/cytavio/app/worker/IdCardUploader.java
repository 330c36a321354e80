/*
 * Uploads the front and back ID card images as two separate requests, tagged -101 and -103, and
 * gathers the address each one returns. Both success and failure mark a side as finished in
 * onFinish. Only when both flags are set does it copy the addresses onto the IDCard, post event
 * 10349 with the card and hand the card and addresses to AuthEngine. A side that fails or returns
 * a non-zero code does not set its address.
 */
package com.cytavio.app.worker;

import com.sensetime.stlivenesslibrary.data.IDCard;
import com.cytavio.app.XApp;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.app.xprotocol.XListener;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class IdCardUploader implements XListener<String>{

    private static final int FRONT_ORG_REC_ID = -101;
    private static final int BACK_REC_ID = -103;

    private IDCard card;

    /**
     * Set when each side's request ends and not reset here, so one instance tracks a single pair.
     */
    private boolean front_rec_done = false;

    private boolean back_rec_done = false;

    private String front_rec_url;
    private String back_rec_url;


    public void uploadIdCard(IDCard card, byte[] front_card_org, byte[] front_card,
                               byte[] back_card_org, byte[] back_card) {

        this.card = card;
        BaseBinary front_rec_upload = new BaseBinary(front_card, "front_rec_img.jpg");
        CallServer.getRequestInstance().addUploadRequest_s(FRONT_ORG_REC_ID, this, front_rec_upload);

        BaseBinary back_rec_upload = new BaseBinary(back_card, "back_rec_img.jpg");
        CallServer.getRequestInstance().addUploadRequest_s(BACK_REC_ID, this, back_rec_upload);

    }

    public void uploadIdCard(IDCard idCard, byte[] frontRectified, byte[] backRectified) {
        // Any missing image stops both uploads with a toast, so no request is sent.
        if(idCard == null || frontRectified == null || backRectified == null) {
            ToastUtil.toastMsg("图片数据为空，无法上传");
            return;
        }
        this.card = idCard;
        BaseBinary front_rec_upload = new BaseBinary(frontRectified, "front_rec_img.jpg");
        CallServer.getRequestInstance().addUploadRequest_s(FRONT_ORG_REC_ID, this, front_rec_upload);

        BaseBinary back_rec_upload = new BaseBinary(backRectified, "back_rec_img.jpg");
        CallServer.getRequestInstance().addUploadRequest_s(BACK_REC_ID, this, back_rec_upload);
    }


    @Override
    public void onSucceed(int what, XRequest req, Request<String> result, Response<String> response) {
        XResponse res = XResponse.loadFromStr(response.get());
        // Code 0 means str_ret holds the stored image's address; other codes still count as that
        // side finishing.
        if (res.code == 0) {
            if (what == FRONT_ORG_REC_ID) {
                front_rec_url = res.str_ret;
            } else if (what == BACK_REC_ID) {
                back_rec_url = res.str_ret;
            }
        }
        onFinish(what);
    }

    @Override
    public void onFailed(int what, XRequest req, Request<String> result, int responseCode) {
        onFinish(what);
    }

    private void onFinish(int what) {
        if (what == FRONT_ORG_REC_ID) {
            front_rec_done = true;
        } else if (what == BACK_REC_ID) {
            back_rec_done = true;
        }
        // 正反面都上传结束后再通知
        if (front_rec_done && back_rec_done) {
            card.urlFront = front_rec_url;
            card.urlBack = back_rec_url;

            XApp.sendEvent(10349, card);
            AuthEngine.getInstance().setIdCardInfo(card, null, front_rec_url, null, back_rec_url);
        }
    }

    public String getUrlFront() {
        return front_rec_url;
    }

    public String getUrlBack() {
        return back_rec_url;
    }


}
