/*
 * Answers two merchant queries: a blocking check that a scanned QR code is still valid, and a
 * cached, throttled list of nearby merchants. The QR check sends a request and waits on this
 * object's monitor until onSucceed or onFailed stores the result in mIsQrValidity and calls
 * notifyAll. The nearby list is returned at once from memory or the local cache while a refresh
 * runs; new results replace the list, are cached under KEY_CACHE_NEARBY_MERCHANT and are announced
 * through event 10430.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.QRCode;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.NearbyMerchant;
import com.cytavio.data.struct.NearbyMerchantRequest;
import com.cytavio.data.struct.QRCodeValidityRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class MerchantEngine extends XEngine {

	/** 商家确认二维码有效性 */
	private boolean mIsQrValidity;

	/** 附近商家 */
	private List<NearbyMerchant> mNearbyMerchants = new ArrayList<>();
    /**
     * Set only when a nearby response succeeds, so failed refreshes do not start the 15-second
     * throttle.
     */
    private long mLastNearbyMerchantRequestTime = 0L;

    private final static String KEY_CACHE_NEARBY_MERCHANT = "NearbyMerchant";
	public static MerchantEngine getInstance() {
		return XEngine.getInstance(MerchantEngine.class);
	}

	/*
		同步校验二维码有效性
	 */
	public boolean checkQRCodeValidity(QRCode qrCode) {
		// Blocks the calling thread for up to 10 seconds; wait releases the monitor so the
		// callbacks can take it to notify. If no answer arrives in time the result stays false,
		// because the flag is reset before sending.
		QRCodeValidityRequest req = new QRCodeValidityRequest(qrCode.url_str);
		mIsQrValidity = false;
		CallServer.getRequestInstance().addDataRequest(req, this);

		synchronized (MerchantEngine.this) {
			try {
				MerchantEngine.this.wait(1000 * 10);
			} catch (Exception e) {
				e.printStackTrace();
				mIsQrValidity = false;
			}
		}
		return mIsQrValidity;
	}

    synchronized public List<NearbyMerchant> getNearbyMerchants() {
        return mNearbyMerchants;
    }

	synchronized public List<NearbyMerchant> getNearbyMerchants(double lat, double lng, int pageSize) {return getNearbyMerchants(false, lat, lng, pageSize);}


	/**
	 * With an empty list the cached copy, if any, is loaded and a request is always sent;
	 * otherwise a request goes out only when forced or when the last successful refresh is over 15
	 * s old. For example, after a success at t=0, an unforced call at t=10 s sends nothing and one
	 * at t=16 s sends a request. The list returned is whatever is held now; fresh data arrives
	 * later with event 10430.
	 */
	synchronized public List<NearbyMerchant> getNearbyMerchants(boolean bForce, double lat, double lng, int pageSize) {
        if (mNearbyMerchants == null || mNearbyMerchants.size() == 0) {
            JSONObject json = XResponse.loadFromCache(KEY_CACHE_NEARBY_MERCHANT);
            if (json != null) {
                mNearbyMerchants = NearbyMerchant.loadList(json, new XResponse());
            }
            sendNearbyMerchantRequest(lat, lng, pageSize);
        } else {
            if (bForce || System.currentTimeMillis() - mLastNearbyMerchantRequestTime > 1000 * 15) {
                sendNearbyMerchantRequest(lat, lng, pageSize);
            }
        }
		return mNearbyMerchants;
	}

    private void sendNearbyMerchantRequest(double lat, double lng, int pageSize) {
        NearbyMerchantRequest req = new NearbyMerchantRequest(lat, lng, pageSize);
        CallServer.getRequestInstance().addDataRequest(req, this);
    }

	@Override
	public void onSucceed(int what, XRequest xRequest, Request<String> request, Response<String> response) {
		if (xRequest != null && !TextUtils.isEmpty(xRequest.cmd)) {
			if (xRequest.cmd.equals("tools.qrValidity")) {
				
				XResponse res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
				// Code 0 means valid; the named error codes show one of two toasts, and any other
				// code is simply invalid.
				if(res.code == 0){
					mIsQrValidity = true;
				}else if(res.code == QRCodeValidityRequest.BIZ_CODE_QR_CODE_INVALID){
					ToastUtil.toastMsg("无效二维码");
					mIsQrValidity = false;
				}else if(res.code == QRCodeValidityRequest.BIZ_CODE_QR_CODE_NOT_EXIST ||
						res.code == QRCodeValidityRequest.BIZ_CODE_QR_CODE_FAILURE){
					ToastUtil.toastMsg("二维码已失效，请重新获取！");
					mIsQrValidity = false;
				}else{
					mIsQrValidity = false;
				}
				// Wakes the thread waiting in checkQRCodeValidity once the flag is set.
				synchronized (MerchantEngine.this) {
					MerchantEngine.this.notifyAll();
				}
				
			}else if(xRequest.cmd.equals("mer.nearby")) {
                XResponse x_res = new XResponse();
                // x_res is passed into the parse and its code is checked afterwards to decide
                // whether the list is kept.
                List<NearbyMerchant> list = NearbyMerchant.loadList(JSONObject.parseObject(response.get()), x_res);
                if (x_res.code == 0) {
                    synchronized (this) {
                        mNearbyMerchants = list;
                    }
                    mLastNearbyMerchantRequestTime = System.currentTimeMillis();
                    XApp.sendEvent(10430, mNearbyMerchants);
                    x_res.saveToCache(KEY_CACHE_NEARBY_MERCHANT);
                } else {
                    XLog.d("MerchantEngine getNearbyMerchants onFailed:" + x_res.code);
                    // A failed refresh posts 10430 with no list, leaving the current one in place.
                    XApp.sendEvent(10430);
                }
			}
		}
	}

	/**
	 * QR failures also notify the waiter, so it returns false without sitting out the full
	 * timeout.
	 */
	@Override
	public void onFailed(int what, XRequest xRequest, Request<String> request, int responseCode) {
		if (xRequest != null && !TextUtils.isEmpty(xRequest.cmd)) {
			if (xRequest.cmd.equals("tools.qrValidity")) {
				ToastUtil.toastMsg("二维码校验失败");
				mIsQrValidity  = false;
				synchronized (MerchantEngine.this) {
					MerchantEngine.this.notifyAll();
				}
			}else if(xRequest.cmd.equals("mer.nearby")) {
                XLog.d("MerchantEngine getNearbyMerchants onFailed:" + responseCode);
                XApp.sendEvent(10430);
            }
		}
	}

}
