/*
 * Reads the app's server-side settings from a response's obj_ret object, one value per dotted key
 * named by the constants below. String settings are null when their key is absent. Numeric
 * settings read through fastjson's getIntValue and getFloatValue become 0, so a missing key cannot
 * be told apart from a real 0. When obj_ret is null, the raw response is logged and every field
 * keeps its default.
 */
package com.cytavio.data.struct;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.XLog;
import com.cytavio.data.XResponse;

public class AppSetting extends XResponse {

	/**
	 * 配置对应KEY
	 */
	public static final String KEY_REAR_URL = "client.idcard.demopict.rear";
	/**
	 * Each key is the exact name of an entry in obj_ret, so changing a value here changes which
	 * server setting fills the matching field.
	 */
	public static final String KEY_FRONT_URL = "client.idcard.demopict.front";
	public static final String KEY_LOADING_URL = "client.loading.pict";
	public static final String KEY_QALIST_URL = "client.h5.qalist";
	public static final String KEY_AGREEMENTS_URL = "client.h5.agreements";
	public static final String KEY_INTRODUCE_URL = "client.h5.introduce";

	public static final String KEY_REPORTS_URL = "client.credit.reports";
	public static final String KEY_REMARKS = "client.credit.address.remarks";

	public static final String KEY_ENDAUTH_URL = "client.credit.mobile.endauth";
	public static final String KEY_CREDIT_MAX = "client.credit.max";

	public static final String KEY_QQ_NUMBER = "client.link.qq";
	public static final String KEY_WEIXIN_NAME = "client.link.wx";
	public static final String KEY_SERVER_NUMBER = "client.link.phone";
	public static final String KEY_MASK_ORDER_DETAIL_URL = "client.install.detailurl";

	public static final String KEY_DEFAULTINTER = "client.install.defaultinter";
	public static final String KEY_LIVE_CONFIDENCE = "client.usercheck.similarity";

	public static final String KEY_HANDER_URL2 = "client.idcard.demopict.hander2";
	public static final String KEY_HANDER_URL = "client.idcard.demopict.hander";

	/**
	 * These private keys are read only inside the constructor, unlike the public ones that other
	 * code can reference.
	 */
	private static final String KEY_PAY_START_URL = "client.pay.starturl";
	private static final String KEY_XD_PAY_START_URL = "client.pay.xindunurl";
	private static final String KEY_PROTOCOL_TAOBAO = "client.taobao.auth.agreements";
	private static final String KEY_PROTOCOL_BANK = "client.credit.bank.agreements";
	private static final String KEY_PROTOCOL_ISP = "client.credit.mobile.agreements";
	private static final String KEY_PROTOCOL_PAY = "client.stage.paying.agreements";
	private static final String KEY_MONEY_MIN = "client.goods.min";
	private static final String KEY_MONEY_MAX = "client.goods.max";
	private static final String KEY_FACE_VERIFY_MAX_TIMES = "client.userauth.limit";

	public static final String KEY_ORDER_STATEMENT = "client.order.agreements";

	public String rear_url;
	public String front_url;
	public String loading_url;
	public String qalist_url;
	public String introduce_url;
	public String agreements_url;
	public String reports_url;
	public String remarks;
	public String endauth_url;
	/**
	 * credit_max is 0 when its key is missing or cannot be read as an int.
	 */
	public int credit_max;
	public String qq_number;
	public String weixin_name;
	public String server_number;
	public String order_detail_url;
	public String defaultinter;

	public String hander_url;
	public String hander_url2;

	/**
	 * live_confidence comes from the similarity setting and is 0 when that setting is absent.
	 */
	public float live_confidence;
	public String mask_main_url;
	public String mask_fenqi_url;

	/**
	 * 淘宝协议
	 */
	public String mProtocolTaobao;
	/**
	 * 银行认证协议
	 */
	public String mProtocolBank;
	/**
	 * ISP认证协议
	 */
	public String mProtocolISP;
	/**
	 * 支付协议
	 */
	public String mProtocolPay;

	public String payStartUrl;
	public String xdPayStartUrl;
	public String order_statement;

	/**
	 * mMoneyMin and mMoneyMax come from the goods min and max keys and are 0 when those keys are
	 * missing.
	 */
	public int mMoneyMin;
	public int mMoneyMax;

	/**
	 * 人脸识别最大失败次数
	 */
	public int faceVerifyMaxTimes;
	
	public AppSetting(JSONObject json) {
		super();
		// Base response fields must be loaded first, because obj_ret, which holds every setting,
		// is read right after.
		loadFromJSON(this, json);
		if (obj_ret != null) {
			rear_url = obj_ret.getString(KEY_REAR_URL);
			front_url = obj_ret.getString(KEY_FRONT_URL);
			hander_url = obj_ret.getString(KEY_HANDER_URL);
			hander_url2 = obj_ret.getString(KEY_HANDER_URL2);
			loading_url = obj_ret.getString(KEY_LOADING_URL);
			qalist_url = obj_ret.getString(KEY_QALIST_URL);
			agreements_url = obj_ret.getString(KEY_AGREEMENTS_URL);
			introduce_url = obj_ret.getString(KEY_INTRODUCE_URL);
			reports_url = obj_ret.getString(KEY_REPORTS_URL);
			remarks = obj_ret.getString(KEY_REMARKS);
			endauth_url = obj_ret.getString(KEY_ENDAUTH_URL);
			// getIntValue gives 0 instead of throwing when the key is missing.
			credit_max = obj_ret.getIntValue(KEY_CREDIT_MAX);
			qq_number = obj_ret.getString(KEY_QQ_NUMBER);
			weixin_name = obj_ret.getString(KEY_WEIXIN_NAME);
			server_number = obj_ret.getString(KEY_SERVER_NUMBER);
			order_detail_url = obj_ret.getString(KEY_MASK_ORDER_DETAIL_URL);
			defaultinter = obj_ret.getString(KEY_DEFAULTINTER);
			// This reads as a float, so a fractional similarity threshold is kept.
			live_confidence = obj_ret.getFloatValue(KEY_LIVE_CONFIDENCE);

			mProtocolTaobao = obj_ret.getString(KEY_PROTOCOL_TAOBAO);
			mProtocolBank = obj_ret.getString(KEY_PROTOCOL_BANK);
			mProtocolISP = obj_ret.getString(KEY_PROTOCOL_ISP);
			mProtocolPay = obj_ret.getString(KEY_PROTOCOL_PAY);
			
			payStartUrl = obj_ret.getString(KEY_PAY_START_URL);
			xdPayStartUrl = obj_ret.getString(KEY_XD_PAY_START_URL);
			order_statement = obj_ret.getString(KEY_ORDER_STATEMENT);

			mMoneyMin = obj_ret.getIntValue(KEY_MONEY_MIN);
			mMoneyMax = obj_ret.getIntValue(KEY_MONEY_MAX);
			
			// faceVerifyMaxTimes comes from "client.userauth.limit" and is 0 when that key is
			// missing.
			faceVerifyMaxTimes = obj_ret.getIntValue(KEY_FACE_VERIFY_MAX_TIMES);
		} else {
			// Without a settings object, the whole response is written to the debug log and every
			// field keeps its default.
			XLog.d("AppSetting obj_ret==null " + json.toString());
		}

	}

}
