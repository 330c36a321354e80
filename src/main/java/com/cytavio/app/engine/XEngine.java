/*
 * Base for the engines: singleton lookup through SingleHolder, shared request-gap constants, empty
 * listener callbacks for subclasses to override, and doSimpleResponse for replies that only need a
 * success or failure event.
 */
package com.cytavio.app.engine;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XApp;
import com.cytavio.app.xprotocol.SingleHolder;
import com.cytavio.app.xprotocol.XListener;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public abstract class XEngine implements XListener<String>{
	/**
	 * Values are milliseconds: 15 s, 45 min, 5 min and 12 h.
	 */
	public	static final long 	MIN_REQUEST_GAP = 15 * 1000;
	public 	static final long 	CACHE_REQUEST_GAP = 45 * 60 * 1000;
	public 	static final long 	QUICK_REQUEST_GAP = 5 * 60 * 1000;
	public 	static final long 	STRONG_REQUEST_GAP = 12 * 60 * 60 * 1000;

	public XEngine() {
	}

	public static 	<T extends XEngine> T getInstance(Class<T> clazz) {
		return SingleHolder.getEngine(clazz);
	}

	/**
	 * A success event goes out only when success_code is 0 or more, and a failure event carrying
	 * the server code only when fail_code is positive. Example: code 0 with (10230, 10231) sends
	 * 10230.
	 */
	static XResponse doSimpleResponse(JSONObject json,int success_code, int fail_code){
		XResponse res = XResponse.loadFromJSON(json);
		if(res.code == 0){
			if(success_code >= 0){
				XApp.sendEvent(success_code);
			}
		}else{
			if(fail_code > 0){
				XApp.sendEvent(fail_code,res.code);
			}
		}
		return res;
	}
	@Override
	public void onSucceed(int what, XRequest req, Request<String> request, Response<String> response) {

	}

	@Override
	public void onFailed(int what, XRequest req, Request<String> request, int errorCode) {

	}
}
