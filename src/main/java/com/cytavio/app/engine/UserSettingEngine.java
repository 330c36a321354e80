/*
 * Keeps the user's settings: it sends updates of one or many key/integer pairs and fetches the
 * full set, which is also cached locally. getData returns the current set, loading the cache and
 * requesting a refresh when it is empty. onSucceed swaps in a fetched set under the instance lock
 * and broadcasts events.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.UserSetting;
import com.cytavio.data.struct.UserSettingGetRequest;
import com.cytavio.data.struct.UserSettingRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.List;

public class UserSettingEngine extends XEngine {
	public		UserSetting				setting = new UserSetting();

	private		long					last_request_time = 0;

	private	static	final	String 	CACHE_USER_SETTING = "user_setting";


	public static UserSettingEngine getInstance(){
		return XEngine.getInstance(UserSettingEngine.class);
	}

	//更新设置 单个设置
	public void updateSetting(Pair<String, Integer> setting){
		UserSettingRequest req = new UserSettingRequest(setting);
		sendSettingRequest(req);
	}

	//Pair<key,value>
	public void updateSettings(List<Pair<String, Integer>> settings){
		UserSettingRequest req = new UserSettingRequest(settings);
		sendSettingRequest(req);
	}

	private void sendSettingRequest(UserSettingRequest req){
		CallServer.getRequestInstance().addDataRequest(req, this);
	}

	/**
	 * A null or empty set always triggers a cache load and a fetch; a non-empty one is refetched
	 * only under the bImport or gap condition.
	 */
	public synchronized UserSetting getData(boolean bImport){
		if(setting == null || setting.size() == 0){
			JSONObject json = XResponse.loadFromCache(CACHE_USER_SETTING);
			if(json != null){
				setting = new UserSetting(json);
			}
			sendSettingGetRequest();
		}else{
			if(bImport || (System.currentTimeMillis() - last_request_time) > MIN_REQUEST_GAP){
				sendSettingGetRequest();
			}
		}
		return setting;
	}
	private void sendSettingGetRequest(){
		UserSettingGetRequest req = new UserSettingGetRequest();
		CallServer.getRequestInstance().addDataRequest(req, this);
	}

	@Override
	public void onSucceed(int what, XRequest req, Request<String> request, Response<String> response) {
		if(req == null || TextUtils.isEmpty(req.cmd))
			return;
		// An update reply only fires an event; the local set is unchanged until a fetch, so
		// callers need getData to see new values.
		if(req.cmd.equals("user.setting")){
			XResponse x_res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
			if(x_res.code == 0){
				XApp.sendEvent(10272);
			}else{
				XApp.sendEvent(10273);
			}
			XLog.d("UserSettingRequest" + x_res.code);
		}else if(req.cmd.equals("user.getSetting")){
			// A non-zero code keeps the current set and is only logged.
			UserSetting res = new UserSetting(JSONObject.parseObject(response.get()));
			if(res.code == 0){
				synchronized(this){
					setting = res;
				}
				XApp.sendEvent(10274);
			}else{
				XLog.d("UserSettingEngine onFailed:" + res.code);
			}
		}
	}

	@Override
	public void onFailed(int what, XRequest req, Request<String> request, int errorCode) {
		if(req == null || TextUtils.isEmpty(req.cmd))
			return;
		if(req.cmd.equals("user.setting")){
			XApp.sendEvent(10273);
			XLog.d("UserSettingRequest " + errorCode);
		}else if(req.cmd.equals("user.getSetting")){
			XLog.d("UserSettingEngine onFailed:" + errorCode);
		}
	}

	public UserSetting getSettings(){
		return setting;
	}
}
