/*
 * Holds the signed-in user's profile and basic-info records. It serves them from memory or a local
 * cache and refreshes them from the server in the background. Getters return the current object at
 * once and queue requests through CallServer with this engine as listener. onSucceed and onFailed
 * dispatch on req.cmd, swap the shared fields under the instance lock, save to cache and broadcast
 * app events. Profile refreshes are throttled by last_request_time against MIN_REQUEST_GAP unless
 * forced. Error codes on a profile fetch go to delayCheck, which handles login state on a
 * background thread.
 */
package com.cytavio.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XApp;
import com.cytavio.app.XLog;
import com.cytavio.app.activity.BaseActivity;
import com.cytavio.app.constant.ErrorCode;
import com.cytavio.app.utils.TemporaryThreadManager;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.app.xprotocol.CallServer;
import com.cytavio.data.XRequest;
import com.cytavio.data.XResponse;
import com.cytavio.data.struct.BasicInfo;
import com.cytavio.data.struct.BasicInfoRequest;
import com.cytavio.data.struct.CheckFailRequest;
import com.cytavio.data.struct.FeedbackRequest;
import com.cytavio.data.struct.ModifyNickRequest;
import com.cytavio.data.struct.PhotoModifyRequest;
import com.cytavio.data.struct.SetUserSettingRequest;
import com.cytavio.data.struct.UploadHandPhotoRequest;
import com.cytavio.data.struct.UserInfo;
import com.cytavio.data.struct.UserInfoRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class UserEngine extends XEngine {
	/**
	 * Replaced as a whole object, never edited in place, so a reader sees either the old profile
	 * or the new one; volatile makes the swap visible to the unsynchronized getters.
	 */
	private		volatile 		UserInfo 		info = new UserInfo();
	public		volatile		BasicInfo 		mBasicInfo = new BasicInfo();

	/**
	 * Milliseconds of the last profile request, stamped in sendRequest; 0 means none since start
	 * or since clear.
	 */
	private		long			last_request_time = 0;
	private		int				error = 0;

	private	static	final	String 	CACHE_USER_INFO = "user_info";
	private	static	final	String 	CACHE_BASIC_INFO = "basic_info";

	public static UserEngine getInstance(){
		return XEngine.getInstance(UserEngine.class);
	}

	/**
	 * Drops both named cache entries plus the "baseInfo" entry and resets the in-memory objects;
	 * zeroing last_request_time means the next throttled check passes at once.
	 */
	public synchronized void clear(){
		XResponse.clearCache(CACHE_USER_INFO);
		XResponse.clearCache(CACHE_BASIC_INFO);
		XResponse.clearCache("baseInfo");
		info = new UserInfo();
		mBasicInfo = new BasicInfo();
		last_request_time = 0;
	}

	/**
	 * Returns the current object immediately, and fresh data arrives later through onSucceed. The
	 * cache is read only when mBasicInfo is null, but both branches queue a request, so every call
	 * reaches the server.
	 */
	public synchronized BasicInfo getBasicInfoData(){
		if(mBasicInfo == null){
			JSONObject js = XResponse.loadFromCache(CACHE_BASIC_INFO);
			if(js != null){
				mBasicInfo = new BasicInfo(js);
			}
			sendBasicInfoRequest();
		}else{
			sendBasicInfoRequest();
		}

		return mBasicInfo;
	}

	/**
	 * With no profile or an id of 0, the cache is loaded and a request is sent if logged in.
	 * Otherwise a request goes out only when bImport is true or more than 15 s have passed.
	 * Example: last request at 100000 ms, call at 110000 ms gives a gap of 10000, no request
	 * unless bImport. The returned object may be stale until the update event.
	 */
	public synchronized UserInfo getData(boolean bImport){
		if(info == null || info.id == 0){
			JSONObject json = XResponse.loadFromCache(CACHE_USER_INFO);
			if(json != null){
				info = new UserInfo(json);
			}

			if(LoginEngine.getInstance().isLogin()){
				sendRequest();
			}
		}else{
			if(bImport || (System.currentTimeMillis() - last_request_time) > MIN_REQUEST_GAP){
				if(LoginEngine.getInstance().isLogin()){
					sendRequest();
				}
			}
		}

		return info;
	}

	/**
	 * Fire-and-forget; the outcome is reported only by the events sent from onSucceed or onFailed
	 * under the matching command.
	 */
	public void feedback(String content){
		FeedbackRequest req = new FeedbackRequest(content);
		CallServer.getRequestInstance().addDataRequest(req, this);
	}
	public void modifyNick(String nick){
		ModifyNickRequest req = new ModifyNickRequest(nick);
		CallServer.getRequestInstance().addDataRequest(req, this);
	}

	public void modifyPhoto(String photo){
		PhotoModifyRequest req = new PhotoModifyRequest(photo);
		CallServer.getRequestInstance().addDataRequest(req, this);
	}

	public void uploadHandPhoto(String photo){
		UploadHandPhotoRequest req = new UploadHandPhotoRequest(photo);
		CallServer.getRequestInstance().addDataRequest(req, this);
	}
	public void setUserSetting(String key,String setting){
		SetUserSettingRequest req = new SetUserSettingRequest(key,setting);
		CallServer.getRequestInstance().addDataRequest(req, this);
	}

	/**
	 * The time is stamped before queuing, so the throttle counts from when the request left, not
	 * from the reply; a direct call skips both the login check and the throttle.
	 */
	public void sendRequest(){
		last_request_time = System.currentTimeMillis();
		UserInfoRequest req = new UserInfoRequest();
		CallServer.getRequestInstance().addDataRequest(req, this);
	}
	public void sendBasicInfoRequest(){
		BasicInfoRequest request = new BasicInfoRequest();
		CallServer.getRequestInstance().addDataRequest(request,this);
	}
	public void getCheckState() {
		CheckFailRequest request = new CheckFailRequest();
		CallServer.getRequestInstance().addDataRequest(request,this);
	}
	@Override
	public void onSucceed(int what, XRequest req, Request<String> request, Response<String> response) {
		// Responses without a command name are ignored.
		if(req == null || TextUtils.isEmpty(req.cmd))
			return;
		if(req.cmd.equals("credit.getBaseInfo")){
			// Replaced only when the server code is 0; a failing reply leaves the previous object
			// in place.
			BasicInfo basicInfo = new BasicInfo(JSONObject.parseObject(response.get()));
			if(basicInfo.code == 0){
				basicInfo.saveToCache(CACHE_BASIC_INFO);
				synchronized(this){
					mBasicInfo = basicInfo;
				}
				XApp.sendEvent(10172);
			}

		}else if(req.cmd.equals("tools.suggestion")){
			// doSimpleResponse sends the success event, or the failure event with the server code.
			XEngine.doSimpleResponse(JSON.parseObject(response.get()),10230,10231);
		}else
			if(req.cmd.equals("user.modifyNick")){
			XResponse res = XEngine.doSimpleResponse(JSON.parseObject(response.get()),10222,10223);
			if(res.code == 0){
				// bImport true forces a profile refresh so the 15 s throttle cannot hide the new
				// nickname.
				UserEngine.getInstance().getData(true);
			}
		}else if(req.cmd.equals("user.modifyPhoto")){
			XResponse res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
			if(res.code == 0){
				UserEngine.getInstance().getData(true);
				XApp.sendEvent(10220);
			}else{
				XApp.sendEvent(10221);
				XLog.d("modify photo fail " + res.code);
			}
		}else if(req.cmd.equals("credit.handPhoto")){
			XResponse res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
			if(res.code == 0){
				XApp.sendEvent(10224);
			}else{
				XApp.sendEvent(10225);
				XLog.d("uploadHandPhoto fail " + res.code);
			}
		}else if(req.cmd.equals("user.setting")){
			XResponse res = XResponse.loadFromJSON(JSONObject.parseObject(response.get()));
			if(res.code == 0){
				UserEngine.getInstance().getData(true);
				XApp.sendEvent(10270);
			}else{
				XApp.sendEvent(10271);
				XLog.d("SetUserSettingRequest fail " + res.code);
			}
		}else if(req.cmd.equals("user.info2")){
			// On code 0 the profile is swapped, broadcast with the new object, cached, and a
			// notification request follows when notification_state is 1.
			UserInfo res = new UserInfo(JSONObject.parseObject(response.get()));
			if(res.code == 0){
				synchronized(this){
					info = res;
				}
				XApp.sendEvent(10170,info);
				res.saveToCache(CACHE_USER_INFO);	//缓存

				if(hasNotification()){
					NotificationEngine.getInstance().sendRequest();
				}

			}else{
				// Any non-zero code is passed to delayCheck, which acts on only four login-related
				// codes.
				delayCheck(req,res.code);
			}
		}else if(req.cmd.equals("user.getCreditState")){
			XResponse res = XResponse.loadFromJSON(JSON.parseObject(response.get()));
			if(res.code == 0){
				// Stays -1 when the reply carries no obj_ret.
				int workable = -1;
				if(res.obj_ret != null){
					workable = res.obj_ret.getIntValue("workable");
				}
				XApp.sendEvent(10173,workable);
			}else{
				XApp.sendEvent(10174,res.message);
			}
		}
	}
	// 延迟300毫秒后按错误码处理登录态
	private void delayCheck(final XRequest req, final int code){
		TemporaryThreadManager.get().start(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					// An interrupt is only logged; the check still runs.
					e.printStackTrace();
				}
				if(code == ErrorCode.ERR_NO_LOGIN){
					// Acts only if the request was sent after the last login, so a stale error
					// from before a fresh login does not end it.
					if (req.requestTime > LoginEngine.getInstance().last_login_time) {
						// A negative result means quick login failed, so the user is logged out
						// and sent back to the splash screen.
						int req_no = LoginEngine.getInstance().quick_login();
						//快速登录失败
						if(req_no < 0){
							ToastUtil.toastMsg("登录过期，重新登录");
							LoginEngine.getInstance().clearLogin();
							BaseActivity.killAllActivityAndForwardToSplash(XApp.self());
						}
					}
				}else if(code == ErrorCode.ERR_LOGIN_REPEAT || code == ErrorCode.ERR_INVALID_TOKEN){
					if (req.requestTime > LoginEngine.getInstance().last_login_time) {
						XApp.sendEvent(10123);
						LoginEngine.getInstance().clearLogin();
					}
				}else if(code == ErrorCode.ERR_SYSTEM_EXCEPTION){
					XApp.sendEvent(10260);
					LoginEngine.getInstance().clearLogin();
				}
			}
		});
	}
	@Override
	public void onFailed(int what, XRequest req, Request<String> request, int errorCode) {
		if(req == null || TextUtils.isEmpty(req.cmd))
			return;
		if(req.cmd.equals("tools.suggestion")){
			XApp.sendEvent(10231);
		}else if(req.cmd.equals("user.modifyNick")){
			XApp.sendEvent(10223);
		}else if(req.cmd.equals("user.modifyPhoto")){
			XApp.sendEvent(10221);
			XLog.d("modify photo fail " + errorCode);
		}else if(req.cmd.equals("user.setting")){
			XApp.sendEvent(10271);
		}else if(req.cmd.equals("credit.handPhoto")){
			XApp.sendEvent(10225);
			XLog.d("uploadHandPhoto fail " + errorCode);
		}else if(req.cmd.equals("user.info2")){
			XApp.sendEvent(10261,errorCode);	//拉取用户资料失败

		}else if(req.cmd.equals("user.getCreditState")){
			XApp.sendEvent(10174,"网络异常");

		}
	}

	/**
	 * Reads whichever profile is current; before any load it uses the default UserInfo.
	 */
	public synchronized boolean isAuth(){
		return info.auth > 0;
	}
	//是否设置支付密码
	public boolean isPayPwdAuth(){
		return info.pwd_state > 0;
	}
	/**
	 * 是否补全借款人信息
	 */
	public boolean isBaseInfoAuth(){
		return info.state_base_info == 2;
	}



	public boolean hasNotification(){
		return info.notification_state == 1;
	}

	public boolean hasFaceAuth(){
		return info.face_state > 0;
	}

	public boolean hasIntallment(){
		return info.installment_state > 0;
	}

	public boolean hasContactInServer(){
		return info.contacts_state > 0;
	}

	/**
	 * Only values 2 and 1 are tested by this pair; any other value makes both false.
	 */
	public boolean isContactAuth(){
		return info.state_address == 2;
	}

	public boolean isContactGetting(){
		return info.state_address == 1;
	}

	public boolean isCreditAuth(){
		return info.state_credit == 2;
	}
	public boolean isCardAuth(){
		return info.state_card == 2;
	}
	public boolean isHouseFundAuth(){
		return info.state_housefund == 2;
	}
	public boolean isISPAuth(){
		return info.state_isp == 2;
	}

	public boolean isISPGetting(){
		return info.state_isp == 1;
	}

	public boolean isSocialAuth(){
		return info.state_social == 2;
	}
	public boolean isTaoBaoAuth(){
		return info.state_taobao == 2;
	}

	public boolean isTaoBaoAuthenticating(){
		return info.state_taobao == 1;
	}

	/**
	 * Returns the live shared object; a later refresh replaces the field, so holders keep the
	 * older snapshot.
	 */
	public UserInfo getUserInfo() {
		return info;
	}
	public int getFacilityState() {
		return info.facility_state;
	}

	public boolean isFacilityAuth() {
		return info.facility_state==2;
	}

	/**
	 * With facility_state 1 both this and isFacilityAuth are false.
	 */
	public boolean isFacilityUnAuth(){
		return info.facility_state == 0 || info.facility_state == 3;
	}

	public int getUserState() {
		return info.user_state;
	}

	public int getBodyState() {
		return info.body_state;
	}

	public int getNotificationState() {
		return info.notification_state;
	}

	public BasicInfo getBasicInfo() {
		return mBasicInfo;
	}

}
