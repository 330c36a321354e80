/*
 * Holds the integer codes that identify events passed between components, grouped by feature: home
 * page, messages, login, accounts, payments, risk checks, photos, permissions, popups, cache and
 * file storage. The class has only public static final int fields and no methods, so code reads
 * each constant straight from the class. Marker values bracket two ranges: UI_EVENT_BEGIN and
 * UI_EVENT_END mark 10000 to 20000, and CACHE_EVENT_START and CACHE_EVENT_END mark 30000 to 40000.
 * Nothing in the class checks that a new value is unused or falls inside its range, so each
 * addition has to be checked by hand against the existing values.
 */
package com.cytavio.app.event;

/**
 * 事件分发列表 
 */
public class EventDispatcherEnum {
	
	// 事件分发开始标识
	public static final int UI_EVENT_BEGIN = 10000;

	// 首页
	public static final int UI_EVENT_BANNER_UPDATE = 10250; // 首页底部banner

	/**
	 * Consecutive codes 10251 to 10254 follow the banner code 10250, so the home-page group
	 * occupies 10250 to 10254.
	 */
	public static final int UI_EVENT_HOME_TAB_UPDATE = 10251; // 首页tab
	public static final int UI_EVENT_TOOLS_UPDATE = 10252; // 首页tab
	public static final int UI_EVENT_AD_UPDATE = 10253; // 首页tab
	public static final int UI_EVENT_FIND_UPDATE = 10254; // 首页tab

	// 消息中心
	public static final int UI_EVENT_MESSAGE_UPDATE = 10190;
	public static final int UI_EVENT_HELPER_UPDATE = 10390;// 小助手

	// 设置
	public static final int UI_EVENT_SETTING_UPDATE = 10191;
	// 反馈
	public static final int UI_EVENT_FEEDBACK_SUCCESS = 10230;
	/**
	 * A failure code is usually its success code plus one, as here with 10230 and 10231; most
	 * result pairs below use the same step.
	 */
	public static final int UI_EVENT_FEEDBACK_FAIL = 10231;

	// 获取好友邀请验证码
	public static final int UI_EVENT_EMAIL_SUCCESS = 10210;
	public static final int UI_EVENT_EMAIL_FAIL = 10211;

	// 发现
	public static final int UI_EVENT_FINANCE_UPDATE = 10200;
	public static final int UI_EVENT_NOTICE_UPDATE = 10391;
	public static final int UI_EVENT_STRING_NOTICE_UPDATE = 10380;

	// 城市选择列表
	public static final int UI_EVENT_CITY_SELECT = 10262;

	// 请求过程中产生的预定义错误，用于手机应用调试
	public static final int UI_EVENT_NETWORK_ERROR = 10261; // 网络错误
	/**
	 * The network and system error codes 10261 and 10260 share the 1026x block with the
	 * city-select code 10262 declared above them.
	 */
	public static final int UI_EVENT_SYSTEM_ERROR = 10260; // 手机系统错误

	/*******************************************************
	 * 
	 * 排行榜模块
	 * 
	 *******************************************************/
	// 排行榜列表
	public static final int UI_EVENT_RANK_UPDATE = 10150;
	public static final int UI_EVENT_RANK_SYNC_SUCCESS = 10151;

	/*******************************************************
	 * 
	 * 个人信息模块
	 * 
	 *******************************************************/
	// 个人信息
	public static final int UI_EVENT_USER_INFO_UPDATE = 10170;
	// 基本信息
	public static final int UI_EVENT_BASIC_INFO_UPDATE = 10172;
	// 修改头像
	public static final int UI_EVENT_MODIFY_PHOTO_SUCCESS = 10220;
	public static final int UI_EVENT_MODIFY_PHOTO_FAIL = 10221;
	// 修改昵称
	public static final int UI_EVENT_MODIFY_NICK_SUCCESS = 10222;
	public static final int UI_EVENT_MODIFY_NICK_FAIL = 10223;
	// 上传好友邀请验证码
	public static final int UI_EVENT_CHECK_PHONE_SUCCESS = 10130;
	/**
	 * Invite and SMS verification results fill 10130 through 10137 as four consecutive
	 * success/failure pairs, each failure one above its success.
	 */
	public static final int UI_EVENT_CHECK_PHONE_FAIL = 10131;

	// 验证好友邀请验证码
	public static final int UI_EVENT_CHECK_INVITE_SUCCESS = 10132;
	public static final int UI_EVENT_CHECK_INVITE_FAIL = 10133;

	// 发送邀请列表
	public static final int UI_EVENT_SEND_SMS_SUCCESS = 10134;
	public static final int UI_EVENT_SEND_SMS_FAIL = 10135;

	// 验证邀请列表
	public static final int UI_EVENT_CHECK_SMS_CODE_SUCCESS = 10136;
	public static final int UI_EVENT_CHECK_SMS_CODE_FAIL = 10137;

	// 消息列表
	public static final int UI_EVENT_FEEDS_UPDATE = 10140;

	/*******************************************************
	 * 
	 * 快速授权
	 * 
	 *******************************************************/
	public static final int UI_EVENT_AUTH_SUCCESS = 10160;
	/**
	 * Authorization results take 10160 through 10169 as five success/failure pairs, ending just
	 * below the user-info code 10170 declared above, so this block has no spare values.
	 */
	public static final int UI_EVENT_AUTH_FAIL = 10161;
	public static final int UI_EVENT_AUTH_IC_SUCCESS = 10162;
	public static final int UI_EVENT_AUTH_IC_FAIL = 10163;
	public static final int UI_EVENT_BASIC_AUTH_SUCC = 10164;
	public static final int UI_EVENT_BASIC_AUTH_FAIL = 10165;
	public static final int UI_EVENT_TAOBAO_AUTH_SUCCESS = 10166;
	public static final int UI_EVENT_TAOBAO_AUTH_FAILED = 10167;
	public static final int UI_EVENT_CREDIT_AUTH_SUCC = 10168;
	public static final int UI_EVENT_CREDIT_AUTH_FAIL = 10169;
	/*******************************************************
	 * 
	 * 授信额度管理
	 * 
	 *******************************************************/
	public static final int UI_EVENT_GET_CREDIT_STATE_SUCCEED = 10173; // 获取授信状态成功
	/**
	 * Credit-state results 10173 and 10174 continue after the basic-info code 10172, with success
	 * on the odd value and failure on the even one, unlike most pairs here.
	 */
	public static final int UI_EVENT_GET_CREDIT_STATE_FAILED = 10174; // 获取授信状态失败
	
	/*******************************************************
	 * 
	 * 登录模块
	 * 
	 *******************************************************/
	// 登录
	public static final int UI_EVENT_LOGIN_SUCCESS = 10120;
	public static final int UI_EVENT_LOGIN_FAIL = 10121;
	public static final int UI_EVENT_LOGIN_CANCEL = 10122;
	/**
	 * Login outcomes fill 10120 to 10123, and logout continues at 10124 and 10125, so login and
	 * logout together occupy 10120 to 10125.
	 */
	public static final int UI_EVENT_LOGIN_REPEAT = 10123;


	public static final int UI_EVENT_LOGOUT_SUCCESS = 10124;
	public static final int UI_EVENT_LOGOUT_FAIL = 10125;

	// 应用进入前后台
	public static final int UI_EVENT_APP_GOFRONT = 10101; // 应用程序转到前台
	/**
	 * The foreground and background codes 10101 and 10102 are the lowest values in the UI range,
	 * just above UI_EVENT_BEGIN at 10000.
	 */
	public static final int UI_EVENT_APP_GOBACKGROUND = 10102; // 应用程序转到后台

	// 发现版本升级
	public static final int UI_EVENT_SELFUPDATE_UPDATE = 10110;
	public static final int UI_EVENT_SELFUPDATE_GET_NEW_VERSION = 10111;
	public static final int UI_EVENT_NOTIFICATION_STYLE_NEED_HELP_TO_MAIN_THREAD = 10112;

	// 上传文件
	public static final int UI_EVENT_UPLOAD_SUCC = 10240; // 上传文件成功
	public static final int UI_EVENT_UPLOAD_FAIL = 10241; // 上传文件失败

	// 下载文件
	public static final int UI_EVENT_DOWNLOAD_START = 10242; // 下载文件开始
	public static final int UI_EVENT_DOWNLOAD_PROGRESS = 10243; // 下载文件进度更新
	public static final int UI_EVENT_DOWNLOAD_SUCC = 10244; // 下载文件成功
	/**
	 * Download codes run start 10242, progress 10243, success 10244 and failure 10245, right after
	 * the upload pair 10240 and 10241, so file transfer spans 10240 to 10245.
	 */
	public static final int UI_EVENT_DOWNLOAD_FAIL = 10245; // 下载文件失败

	public static final int UI_EVENT_SET_USER_SETTING_SUCC = 10270;
	public static final int UI_EVENT_SET_USER_SETTING_FAIL = 10271;
	public static final int UI_EVENT_USER_SETTING_UPDATE_SUCCESS = 10272;
	public static final int UI_EVENT_USER_SETTING_UPDATE_FAIL = 10273;
	/**
	 * User-setting codes 10270 to 10273 form two success/failure pairs, and the get-update code
	 * 10274 stands alone after them.
	 */
	public static final int UI_EVENT_USER_SETTING_GET_UPDATE = 10274;

	/*******************************************************
	 * 
	 * 账户模块
	 * 
	 *******************************************************/
	// 银行
	public static final int UI_EVENT_BANKS_UPDATE = 10310; // 支持处理的银行卡列表更新
	public static final int UI_EVENT_CURRENT_BANK_CARDS_UPDATE = 10311; // 当前状态的银行卡列表更新
	public static final int UI_EVENT_ADD_BANK_CARD_SUCCESS = 10312; // 添加银行卡成功
	/**
	 * Bank codes 10310 to 10313 hold two list updates followed by one add-card success/failure
	 * pair.
	 */
	public static final int UI_EVENT_ADD_BANK_CARD_FAIL = 10313; // 添加银行卡失败
	
	// 预定义事件完成
	public static final int UI_EVENT_END = 20000;

	// 用户自定义UI事件范围
	public static final int UI_EVENT_INSTALMENT_PAYING_UPDATE = 10280;// 要还款
	/**
	 * UI_EVENT_END is declared above, yet these instalment codes and every constant down through
	 * the popup section still hold values below 20000, so the range is set by the numbers, not by
	 * where a constant is declared.
	 */
	public static final int UI_EVENT_INSTALMENT_PAYED_UPDATE = 10281;// 已还款

	public static final int UI_EVENT_INSTALMENT_DETAIL_NO_PAY_UPDATE = 10300;// 分期还款详情的机构未还款
	public static final int UI_EVENT_INSTALMENT_DETAIL_ALL_UPDATE = 10301;// 分期还款详情的所有分期还款详情

	// 创建支付订单事件
	public static final int UI_EVENT_CREATE_PAY_ORDER_SUCCESS = 10330; // 创建支付订单完成
	public static final int UI_EVENT_CREATE_PAY_ORDER_FAIL = 10331; // 创建支付订单失败
	/**
	 * Payment-order codes 10330 to 10332 are a success/failure pair plus a result-check code at
	 * 10332.
	 */
	public static final int UI_EVENT_CHECK_ORDER_UPDATE = 10332; // 检测支付结果

	/*
	 * 支付相关事件
	 */
	/**
	 * 设置支付密码
	 */
	public static final int UI_EVENT_SET_PAY_PWD_SUCCESS = 10290; // 设置支付密码成功
	public static final int UI_EVENT_SET_PAY_PWD_FAIL = 10291; // 设置支付密码失败
	/**
	 * 修改支付密码
	 */
	public static final int UI_EVENT_MODIFY_PAY_PWD_SUCCESS = 10292; // 修改支付密码成功
	public static final int UI_EVENT_MODIFY_PAY_PWD_FAIL = 10293; // 修改支付密码失败
	/**
	 * 重置支付密码
	 */
	public static final int UI_EVENT_RESET_PAY_PWD_SUCCESS = 10294; // 重置支付密码成功
	public static final int UI_EVENT_RESET_PAY_PWD_FAIL = 10295; // 重置支付密码失败
	/**
	 * 支付密码检测
	 */
	public static final int UI_EVENT_CHECK_PAY_PWD_SUCCESS = 10296; // 支付密码检测成功
	public static final int UI_EVENT_CHECK_PAY_PWD_FAIL = 10297; // 支付密码检测失败
	/**
	 * Pay-password codes fill 10290 to 10298: set, modify, reset and check each take a
	 * success/failure pair, and the check step adds a third outcome, wrong password, at 10298.
	 */
	public static final int UI_EVENT_CHECK_PAY_PWD_ERROR = 10298; // 支付密码错误

	/**
	 * 10600 stands alone; no other constant here uses the 106xx hundreds.
	 */
	public static final int UI_EVENT_INSTALMENT_DETAIL_NP_NEED_CLOSED = 10600;
	
	// 发送支付验证码
	public static final int UI_EVENT_PAY_SMS_CODE_SUCCESS = 10324; // 发送支付验证码成功
	public static final int UI_EVENT_PAY_SMS_CODE_FAIL = 10325; // 发送支付验证码失败
	// 支付确认
	public static final int UI_EVENT_PAY_CONFIRM_SUCCESS = 10322; // 支付确认成功
	public static final int UI_EVENT_PAY_CONFIRM_FAIL = 10323; // 支付确认失败
	// 获取分期支付详细列表
	public static final int UI_EVENT_PAYMENT_DETAIL_UPDATE = 10320;
	/**
	 * Payment codes 10320 to 10325 are declared out of numeric order: SMS code 10324 and 10325,
	 * confirm 10322 and 10323, then detail 10320 and 10321.
	 */
	public static final int UI_EVENT_PAYMENT_DETAIL_ALL_UPDATA = 10321;

	/*
	 * 风控
	 */
	// 省市认证
	public static final int UI_EVENT_POLICE_VARIFY_OK = 10400; // 省市认证成功
	public static final int UI_EVENT_POLICE_VARIFY_FAIL = 10401; // 省市认证失败
	// 图片认证
	public static final int UI_EVENT_PIC_VARIFY_OK = 10402; // 图片认证成功
	public static final int UI_EVENT_PIC_VARIFY_FAIL = 10403; // 图片认证失败
	// 人脸比对
	public static final int UI_EVENT_FACE_COUNT_OK = 10404; // 人脸比对成功
	/**
	 * Risk checks use 10400 to 10405 as three success/failure pairs; the risk-control state codes
	 * that follow jump to 10700 and 10701.
	 */
	public static final int UI_EVENT_FACE_COUNT_FAIL = 10405; // 人脸比对失败

	public static final int UI_EVENT_RISK_CONTROL_STATE_GOT = 10700; // 获取风控状态成功
	public static final int UI_EVENT_RISK_CONTROL_FAILED = 10701; // 获取风控状态失败
	
	/*
	 * 推送通知相关
	 */
	public static final int UI_EVENT_BANKLIST_UPDATE = 10418;
	public static final int UI_EVENT_BACK_HOME = 10420; //返回首页
	public static final int UI_EVENT_GET_SEAL_UPDATE = 10421;
	public static final int UI_EVENT_UPLOAD_LOCATION_SUCCESS = 10422; // 获取定位成功
	/**
	 * Push-related codes 10418 and 10420 to 10423 sit between the card codes 10410 to 10417
	 * declared further down and the merchant code 10430, leaving 10419 unused.
	 */
	public static final int UI_EVENT_UPLOAD_LOCATION_FAIL = 10423; // 获取定位失败

	public static final int UI_EVENT_NEARBY_MERCHANT_UPDATE = 10430;
	public static final int UI_EVENT_ACTIVITIES_CENTER_SUCCEED = 10440; // 活动中心
	public static final int UI_EVENT_DISCOVERY_GET_SUCCEED = 10441; // 发现
	public static final int UI_EVENT_ACTIVITIES_GET_FAILED = 10442; // 失败
	public static final int UI_EVENT_CONTACT_READ_SUCCESS = 10370;
	/**
	 * Contact codes are 10370 and 10372, so 10371 is unused between read and upload success.
	 */
	public static final int UI_EVENT_CONTACT_UPLOAD_SUCCESS = 10372;

	public static final int UI_EVENT_ORDER_CREATE_SUCCESS = 10350;
	public static final int UI_EVENT_ORDER_CREATE_FAIL = 10351;
	public static final int UI_EVENT_ORDER_SAVE_SUCCESS = 10352;
	/**
	 * Order create and save use 10350 to 10353 as two success/failure pairs.
	 */
	public static final int UI_EVENT_ORDER_SAVE_FAIL = 10353;
	/********************** tools **********************************/
	public static final int UI_EVENT_QR_CODE_VALIDITY_SUCCESS = 13362;
	public static final int UI_EVENT_QR_CODE_VALIDITY_FAIL = 10363;

	public static final int REQUEST_MERCHANT_DETAIL_SUCCESS = 10360;
	/**
	 * The merchant-detail codes 10360 and 10361 lack the UI_EVENT_ prefix, though their values sit
	 * in the same 10000 to 20000 range as the prefixed codes.
	 */
	public static final int REQUEST_MERCHANT_DETAIL_FAIL = 10361;

	public static final int UI_EVENT_CHECKCARD_SUCC = 10412;
	public static final int UI_EVENT_CHECKCARD_FAIL = 10413;
	public static final int UI_EVENT_BINDCARD_SUCC = 10414;
	public static final int UI_EVENT_BINDCARD_FAIL = 10415;
	public static final int UI_EVENT_SAVECARD_SUCC = 10416;
	public static final int UI_EVENT_SAVECARD_FAIL = 10417;
	public static final int UI_EVENT_CHECKBANK_SUCC = 10410;
	/**
	 * Card codes 10410 to 10417 are declared with the bank-check pair 10410 and 10411 last,
	 * although it has the lowest values; checkcard, bindcard and savecard pairs precede it.
	 */
	public static final int UI_EVENT_CHECKBANK_FAIL = 10411;

	/*******************************************************
	 * 
	 * 基本信息提交
	 * 
	 ******************************************************/
	public static final int UI_EVENT_BASE_INFO_ID_SUCCEED = 10340; // 证件信息提交成功
	public static final int UI_EVENT_BASE_INFO_ID_FAILED = 10341; // 证件信息提交失败
	public static final int UI_EVENT_BASE_INFO_ADDRESS_SUCCEED = 10342; // 地址信息提交成功
	public static final int UI_EVENT_BASE_INFO_ADDRESS_FAILED = 10343; // 地址信息提交失败
	public static final int UI_EVENT_BASE_INFO_CONTACTS_SUCCEED = 10344; // 联系人信息提交成功
	public static final int UI_EVENT_BASE_INFO_CONTACTS_FAILED = 10345; // 联系人信息提交失败
	public static final int UI_EVENT_BASE_INFO_ALL_SUCCEED = 10346; // 所有信息提交成功
	public static final int UI_EVENT_BASE_INFO_ALL_FAILED = 10347; // 所有信息提交失败
	public static final int UI_EVENT_BASE_INFO_ID_DATA_GOT = 10348; // 证件信息已获取
	/**
	 * Base-info submission codes fill 10340 to 10349 with no gaps: four success/failure pairs for
	 * ID, address, contacts and all, then two single steps, ID data got at 10348 and ID info
	 * confirmed at 10349.
	 */
	public static final int UI_EVENT_BASE_INFO_ID_INFO_CONFIRMED = 10349;// 证件信息已确认
	
	/*******************************************************
	 * 
	 * 拍照回调
	 * 
	 ******************************************************/
	public static final int UI_EVENT_INTENT_TAKE_PHOTO_SUCCESS = 10450; // 拍照成功
	public static final int UI_EVENT_INTENT_TAKE_PHOTO_FAIL = 10451; // 拍照失败
	public static final int UI_EVENT_INTENT_CROP_PHOTO_SUCCESS = 10452; // 裁剪成功
	public static final int UI_EVENT_INTENT_CROP_PHOTO_FAIL = 10453; // 裁剪失败
	public static final int UI_EVENT_INTENT_PICK_PHOTO_SUCCESS = 10454; // 选择相册成功
	public static final int UI_EVENT_INTENT_PICK_PHOTO_FAIL = 10455; // 选择相册失败
	/**
	 * Photo callbacks use 10450 to 10455 as take, crop and pick pairs, and the write-complete code
	 * 10456 follows without a failure partner.
	 */
	public static final int UI_EVENT_IMAGE_FILE_WRITE_COMPLETE = 10456;
	
	/*******************************************************
	 * 
	 * 手持资料提交
	 * 
	 ******************************************************/
	public static final int UI_EVENT_UPLOAD_HAND_PHOTO_SUCCESS = 10224;
	/**
	 * The hand-photo pair 10224 and 10225 continues the profile-edit block that ends with nickname
	 * failure at 10223.
	 */
	public static final int UI_EVENT_UPLOAD_HAND_PHOTO_FAIL = 10225;

	public static final int UI_EVENT_MOBILE_PIC_SUCCESS = 10180;
	public static final int UI_EVENT_MOBILE_PIC_FAIL = 10182;
	public static final int UI_EVENT_MOBILE_LOGIN_SUCCESS = 10183;
	public static final int UI_EVENT_MOBILE_LOGIN_FAIL = 10184;
	public static final int UI_EVENT_MOBILE_SMS_DETAIL_SUCCESS = 10185;
	/**
	 * Mobile codes start at 10180 with failure at 10182, skipping 10181; the login and SMS-detail
	 * pairs 10183/10184 and 10185/10186 put success on the odd value.
	 */
	public static final int UI_EVENT_MOBILE_SMS_DETAIL_FAIL = 10186;

	/********************* 权限事件 ******************************************/
	public static final int UI_EVENT_CAMERA_PERMISSION_GRANTED = 10500;
	public static final int UI_EVENT_CAMERA_PERMISSION_DENIED = 10501;
	public static final int UI_EVENT_CAMERA_PERMISSION_NONE = 10502;
	/**
	 * Each permission gets four consecutive codes in the order granted, denied, none,
	 * should-show-rationale; camera starts at 10500, so its rationale code is 10500 + 3 = 10503.
	 */
	public static final int UI_EVENT_CAMERA_PERMISSION_SHOULD_SHOW_RATIONALE = 10503;

	public static final int UI_EVENT_CALL_PERMISSION_GRANTED = 10504;
	public static final int UI_EVENT_CALL_PERMISSION_DENIED = 10505;
	public static final int UI_EVENT_CALL_PERMISSION_NONE = 10506;
	/**
	 * Call permission starts at 10504, four above camera, and each later permission group starts
	 * four higher again.
	 */
	public static final int UI_EVENT_CALL_PERMISSION_SHOULD_SHOW_RATIONALE = 10507;

	public static final int UI_EVENT_READ_CONTACT_PERMISSION_GRANTED = 10508;
	public static final int UI_EVENT_READ_CONTACT_PERMISSION_DENIED = 10509;
	public static final int UI_EVENT_READ_CONTACT_PERMISSION_NONE = 10510;
	public static final int UI_EVENT_READ_CONTACT_PERMISSION_SHOULD_SHOW_RATIONALE = 10511;

	public static final int UI_EVENT_READ_EXTERNAL_STORAGE_PERMISSION_GRANTED = 10512;
	public static final int UI_EVENT_READ_EXTERNAL_STORAGE_PERMISSION_DENIED = 10513;
	public static final int UI_EVENT_READ_EXTERNAL_STORAGE_PERMISSION_NONE = 10514;
	public static final int UI_EVENT_READ_EXTERNAL_STORAGE_PERMISSION_SHOULD_SHOW_RATIONALE = 10515;

	public static final int UI_EVENT_ACCESS_COARSE_LOCATION_PERMISSION_GRANTED = 10516;
	public static final int UI_EVENT_ACCESS_COARSE_LOCATION_PERMISSION_DENIED = 10517;
	public static final int UI_EVENT_ACCESS_COARSE_LOCATION_PERMISSION_NONE = 10518;
	public static final int UI_EVENT_ACCESS_COARSE_LOCATION_PERMISSION_SHOULD_SHOW_RATIONALE = 10519;

	public static final int UI_EVENT_SMS_SEND_PERMISSION_GRANTED = 10520;
	public static final int UI_EVENT_SMS_SEND_PERMISSION_DENIED = 10521;
	public static final int UI_EVENT_SMS_SEND_PERMISSION_NONE = 10522;
	/**
	 * The SMS-send group is the sixth, starting at 10500 + 5 × 4 = 10520; its rationale constant
	 * drops PERMISSION from its name but keeps the +3 offset, 10523.
	 */
	public static final int UI_EVENT_SMS_SEND_SHOULD_SHOW_RATIONALE = 10523;

	/*******************************************************
	 * 
	 * 弹窗
	 * 
	 ******************************************************/
	public static final int UI_EVENT_POPUP_POSITIVE_BUTTON_CLICK = 19900; // 确定按钮
	public static final int UI_EVENT_POPUP_NEGATIVE_BUTTON_CLICK = 19901; // 取消按钮
	public static final int UI_EVENT_POPUP_NEUTRAL_BUTTON_CLICK = 19902; // 中性按钮
	public static final int UI_EVENT_POPUP_LIST_ITEM_CLICK = 19903; // 列表元素点击
	public static final int UI_EVENT_POPUP_BACK_PRESS = 19904; // 返回键
	public static final int UI_EVENT_PROGRESS_FINISH = 19906; // 进度完成
	/**
	 * Popup codes fill 19900 to 19906, but progress-finish 19906 is declared before outside-click
	 * 19905, so declaration order is not numeric order here.
	 */
	public static final int UI_EVENT_POPUP_OUTSIDE_CLICK = 19905; // 点击外部区域
	/*******************************************************
	 * 
	 * 事件分发，缓存事件定义
	 * 
	 ******************************************************/
	public static final int CACHE_EVENT_START = 30000;

	// 将图片加载成功/失败的消息事件通知组件
	public static final int CACHE_EVENT_PIC_LOAD_SUCCESS = 30001;
	/**
	 * The image-load results use 30001 and 30002, the first two values above CACHE_EVENT_START,
	 * inside the 30000 to 40000 cache range.
	 */
	public static final int CACHE_EVENT_PIC_LOAD_FAIL = 30002;
	// 定义定时器更新事件
	public static final int UI_EVENT_TIMER = 19999;
	
	/**
	 * Though declared among the cache events, the timer code 19999 and the cache-update code 19998
	 * are below 20000 and so fall in the UI range that 10000 and 20000 bracket.
	 */
	public static final int UI_EVENT_CACHE_UPDATE = 19998;

	// 事件分发事件结束标识，最大只能到39999
	public static final int CACHE_EVENT_END = 40000;
	
	
	////// ------------------------------定义文件存储事件-------------------
	public static final int FILE_PERSISTANCE_EVENT_SUCCESS = 30010;
	/**
	 * File-persistence codes 30010 and 30011 are declared after CACHE_EVENT_END but hold values
	 * inside the 30000 to 40000 cache range, above the image-load codes 30001 and 30002.
	 */
	public static final int FILE_PERSISTANCE_EVENT_FAIL = 30011;
}
