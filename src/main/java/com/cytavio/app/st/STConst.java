/*
 * Defines the manual collection-node constants: string keys for extra data and for the page and
 * action IDs, small reserved and start-type codes, then long IDs for pages (ST_PAGE_*), actions
 * (ST_ACTION_*) and a few states (ST_STATE_*), grouped by screen under banner comments. The class
 * keeps no state, and every field is a public static final value that callers read directly. Most
 * IDs have thirteen digits, e.g. 1010100000000, which is above int's maximum of 2,147,483,647, so
 * they must be long and carry the l suffix. Values are not listed in numeric order, and a few are
 * shared by two names.
 */
package com.cytavio.app.st;

/**
 * 人工采集节点
 */
public class STConst {

    /**
     * 自定义属性
     */
    public static final String KEY_ST_EXTRADATA = "st_extradata";
    /**
     * ST的ID
     */
    public static final String ST_PAGE_ID = "pid";
    /**
     * Key for an action ID, distinct from the ST_PAGE_ID key so a page ID and an action ID can be
     * stored side by side without overwriting each other.
     */
    public static final String ST_ACTION_ID = "cid";


    /**
     * 预留
     */
    public static final long ST_PAGE_ORIGINAL = 10000;
    /**
     * Reserved like ST_PAGE_ORIGINAL; both values (10000 and 1000) are far below the
     * thirteen-digit IDs further down, so they cannot equal any of them.
     */
    public static final long ST_PAGE_FROM_WEBVIEW = 1000;

    /**
     * ST端内其它H5
     */
    public static final long ST_PAGE_APP_LOCAL = 200;
    /**
     * Follows ST_PAGE_APP_LOCAL by one (201 vs 200); ST_PAGE_PAY_PASSWORD_SMS_VERIFY (212) is the
     * only other page ID in this three-digit range.
     */
    public static final long ST_PAGE_APP_EXTERNAL = 201;

    /**
     * 启动方式
     */
    public static final long ST_START_TYPE_APP = 1l;
    /**
     * Start types use the positive codes 1, 2 and 3, declared long like the page and action IDs.
     */
    public static final long ST_START_TYPE_OTHER_APP = 2l;
    public static final long ST_START_TYPE_NOTIFICATION = 3l;
    /**
     * The only negative start type, so it cannot collide with the three positive codes above.
     */
    public static final long ST_START_TYPE_OTHER = -1l; /*其它方式*/

    /**
     * 启动来源
     */
    public static final int ST_EXTERNAL_LAUNCH = 0; /*自启动*/


    /**
     * splash 1
     */
    public static final long ST_PAGE_SPLASH_1 = 1010100000000l;                  /* 应用启动 */

    /**
     * splash 2
     */

    public static final long ST_PAGE_SPLASH_2 = 1020100000000l;                 /* 素材资源loading */

    /**
     * splash 3
     */

    public static final long ST_PAGE_SPLASH_3 = 1030100000000l;                 /* 素材资源成功 */


    /**
     * splash 4
     */
    public static final long ST_PAGE_SPLASH_4 = 1040100000000l;                 /* 闪屏页 */

    /**
     * Differs from ST_PAGE_SPLASH_4 only by 100,000,000 (1040200000000 vs 1040100000000).
     */
    public static final long ST_ACTION_SPLASH_OPEN_CLICK = 1040200000000l; /* 【开启我的超蜂付】点击事件 */


    //=======================================登录页面=============================================//

    /**
     * 验证码登录事件
     */

    public static final long ST_ACTION_LOGIN_GET_SMS_CODE = 2010100000000l;     /*获取验证码点击 */

    /**
     * Declaration order is not numeric order here: 2020200000000 sorts between
     * ST_ACTION_LOGIN_RETRY_SMS_CODE (2020100000000) and ST_ACTION_LOGIN_SMS_ENTRY_COMPLETE
     * (2020300000000), both declared after it.
     */
    public static final long ST_ACTION_LOGIN_GET_VOICE_CODE = 2020200000000l;   /*获取语音点击 */

    public static final long ST_ACTION_LOGIN_RETRY_SMS_CODE = 2020100000000l;   /*重试点击(请点击此处重发)采集此节点 */

    public static final long ST_ACTION_LOGIN_SMS_ENTRY_COMPLETE = 2020300000000l;   /*输完6位验证码采集此节点 */

    /**
     * Sits just above ST_ACTION_LOGIN_GET_SMS_CODE (2010100000000 + 100,000,000), not with the
     * three 2020… login actions.
     */
    public static final long ST_ACTION_LOGIN_AGREEMENT_CLICK = 2010200000000l;   /*用户协议点击事件*/




    //===========================================主页面==========================================//


    public static final long ST_PAGE_MAIN = 3010000000000l;                 /* 【资金流】首页 */

    /**
     * Though listed under the main page, its value 3170000000000 lies just below the asset-section
     * IDs such as ST_PAGE_FINANCE_UN_AUTH (3170100000000).
     */
    public static final long ST_ACTION_MAIN_ACTIVATE_NOW = 3170000000000l;   /* 【资金流】立即激活 */

    /**
     * 消息动作类型
     */
    public static final long ST_ACTION_MAIN_OPEN_MESSAGE = 3060000000000l;                 /* 【消息】图标打开消息 */
    /**
     * Equals ST_ACTION_MAIN_OPEN_MESSAGE plus 100,000,000 (3060000000000 → 3060100000000).
     */
    public static final long ST_ACTION_MESSAGE_ITEM_CLICK = 3060100000000l;                 /* 【消息】项点击事件*/

    public static final long ST_ACTION_MAIN_CREATE_ORDER_CLICK = 3240000000000l;    /* 【资金流】（立即扫码付款）按钮点击事件*/
    /**
     * A single ID for every banner, so which banner was tapped is not carried by this value.
     */
    public static final long ST_ACTION_MAIN_BANNER_CLICK = 3270100000000l;          /* 【资金流】（广告）点击事件统一ID */
    public static final long ST_ACTION_HOME_NEARBY_MERCHANT_CLICK = 3290000000000l; /* 【资金流】附近商户点击*/
    /**
     * Page ID one 100,000,000 step above ST_ACTION_HOME_NEARBY_MERCHANT_CLICK; every
     * nearby-merchant ID through ST_PAGE_NEARBY_MERCHANT_NAVIGATION starts with 329.
     */
    public static final long ST_PAGE_NEARBY_MERCHANT_LIST = 3290100000000l;    /*【附近商户】页面统一采集节点*/
    public static final long ST_PAGE_NEARBY_MERCHANT_GPS_NOT_OPEN = 3290200000000l; /* 地点服务未打开*/
    public static final long ST_ACTION_NEARBY_MERCHANT_GPS_OPEN = 3290300000000l;   /* 地点服务已打开定位遮罩上变化采集此节点*/
    public static final long ST_ACTION_NEARBY_MERCHANT_LIST_ADDRESS_CLICK = 3290500000000l; /* 点击商户地址*/
    public static final long ST_ACTION_NEARBY_MERCHANT_LIST_CALL_CLICK = 3290400000000l;    /* 点击商户电话*/
    public static final long ST_ACTION_NEARBY_MERCHANT_LIST_MAP_MODE_CLICK = 3290600000000l; /* 点击地图模式*/
    /**
     * The map-mode page and its five follow-ups step by 1,000,000 from
     * ST_ACTION_NEARBY_MERCHANT_LIST_MAP_MODE_CLICK: 3290600000000 + 1,000,000 gives 3290601000000
     * here, up to 3290606000000 for the navigation page.
     */
    public static final long ST_PAGE_NEARBY_MERCHANT_MAP_MODE = 3290601000000l; /* 地图模式页面*/
    public static final long ST_ACTION_NEARBY_MERCHANT_LIST_MODE_CLICK = 3290602000000l; /* 地图模式下点击列表模式*/
    public static final long ST_ACTION_NEARBY_MERCHANT_LOCATION_CLICK = 3290603000000l; /* 地图模式下点击定位*/
    /**
     * Map-mode phone click, separate from the list-mode ST_ACTION_NEARBY_MERCHANT_LIST_CALL_CLICK
     * (3290400000000), so the two views are counted apart.
     */
    public static final long ST_ACTION_NEARBY_MERCHANT_CALL_CLICK = 3290604000000l; /* 地图模式下点击商户电话*/
    public static final long ST_ACTION_NEARBY_MERCHANT_NAVIGATION_CLICK = 3290605000000l;   /* 地图模式下点击导航*/
    public static final long ST_PAGE_NEARBY_MERCHANT_NAVIGATION = 3290606000000l; /* 导航页面*/
    public static final long ST_PAGE_AD = 3280000000000l;       // 【广告】页面统一采集节点
    /**
     * Ad click is the ad page ID plus 100,000,000, and distinct from ST_ACTION_MAIN_BANNER_CLICK
     * (3270100000000).
     */
    public static final long ST_ACTION_AD_CLICK = 3280100000000l;    // 【广告】广告点击


    //===========================================资产页面==========================================//
    public static final long ST_PAGE_FINANCE_UN_AUTH =  3170100000000l; // 【资产】资产页面（未授权授信）页面统一采集节点
    /**
     * The authorised page (3260000000000) sits outside the 317… block shared by the unauthorised
     * page and the auth steps below.
     */
    public static final long ST_PAGE_FINANCE_ALREADY_AUTH = 3260000000000l; // 【资产】资产页面（已授信）页面统一采集节点
    /**
     * Equals ST_ACTION_FINANCE_BASE_INFO_AUTH_CLICK plus 1,000,000 (3170200000000 →
     * 3170201000000); ST_PAGE_ISP_AUTH relates to ST_ACTION_FINANCE_ISP_AUTH_CLICK the same way.
     */
    public static final long ST_PAGE_BASE_INFO_AUTH = 3170201000000l; // 【资产】基本信息授权页面统一采集节点
    public static final long ST_PAGE_ISP_AUTH =  3170301000000l;            /* 【超蜂付】认证中公共页面ID */
    public static final long ST_PAGE_PAY_ABILITY_AUTH_NO_CARD = 3170501000000l; // 【资产】支付能力授权页面，未绑卡统一采集节点
    /**
     * Card-bound variant of the page above, one 100,000,000 step higher (3170601000000 vs
     * 3170501000000); each variant has its own submit action, 3170602000000 and 3170503000000.
     */
    public static final long ST_PAGE_PAY_ABILITY_AUTH_HAVE_CARD = 3170601000000l; // 【资产】支付能力授权页面，已绑卡统一采集节点
    public static final long ST_PAGE_FINANCE_PAY_PASSWORD_VERIFY = 3170801000000l; // 【资产】支付密码校验页面统一采集节点
    public static final long ST_PAGE_BASIC_AUTH_RESULT_INFO = 3170901000000l; // 【资产】基本信息授权提交成功页面统一采集节点
    /**
     * The contact and address pages (3170208010000, 3170207010000) each have a save action at
     * their ID plus 10,000: ST_ACTION_BASIC_AUTH_CONTACT_SAVE and
     * ST_ACTION_BASIC_AUTH_ADDRESS_SAVE.
     */
    public static final long ST_PAGE_BASIC_AUTH_CONTACT = 3170208010000l; // 【资产】紧急联系人信息采集页面统一采集节点
    public static final long ST_PAGE_BASIC_AUTH_ADDRESS = 3170207010000l; // 【资产】家庭住址信息采集页面统一采集节点
    /**
     * Taobao actions derive from this page ID: plus 10,000 for the agreement click (3171102020000)
     * and plus 20,100 for back while authorising (3171102030100).
     */
    public static final long ST_PAGE_TAOBAO_AUTH = 3171102010000l; // 【资产】淘宝授权页面统一采集节点
    public static final long ST_PAGE_IDENTITY_AUTH = 3171001000000l; // 【资产】身份授权页面统一采集节点
    /**
     * Failure page for ST_PAGE_IDENTITY_AUTH (3171001000000); the IDs 3171002… to 3171006… cover
     * OCR front, OCR back, confirm, save and this failure, in that numeric order.
     */
    public static final long ST_PAGE_IDENTITY_AUTH_FAIL = 3171006010000l; // 【资产】身份授权失败页面统一采集节点
    public static final long ST_PAGE_FACE_VERIFY_FAIL = 3180201000000l; // 【活体检测】活体检测失败页面统一采集节点
    public static final long ST_PAGE_VERIFY_FACE_MAX_TIMES_DIALOG = 3180301000000l; // 【活体检测】活体检测失败次数过多弹窗页面统一采集节点
    public static final long ST_PAGE_UPLOAD_HANDLE_PHOTO = 3180303010000l; // 【活体检测】上传手持照页面统一采集节点


    public static final long ST_ACTION_FINANCE_REQUEST_FINANCE_CLICK = 3170700000000l; // 【资产】【资产页面(未授信)】  申请授信
    public static final long ST_ACTION_FINANCE_BASE_INFO_AUTH_CLICK = 3170200000000l; // 【资产】【资产页面(未授信)】  基础信息认证
    public static final long ST_ACTION_FINANCE_ISP_AUTH_CLICK = 3170300000000l; // 【资产】【资产页面（未授权授信）】   超蜂付购物授权
    public static final long ST_ACTION_FINANCE_PAY_ABILITY_AUTH_CLICK = 3170400000000l; // 【资产】【资产页面(未授信)】 支付能力认证
    /**
     * Equals ST_PAGE_FINANCE_PAY_PASSWORD_VERIFY plus 1,000,000 (3170801000000 → 3170802000000).
     */
    public static final long ST_ACTION_FINANCE_PAY_PASSWORD_VERIFY_FORGET_PASSWORD_CLICK  = 3170802000000l; // 【资产】支付密码校验页面，忘记密码采集节点
    public static final long ST_ACTION_FINANCE_AUTH_DIALOG_SURE_CLICK = 3200100000000l; // 【资产】授权弹窗，确定采集节点
    /**
     * The auth dialog (3200100000000) and its success dialog (3210100000000) each get their own
     * confirm ID.
     */
    public static final long ST_ACTION_FINANCE_AUTH_SUCCESS_DIALOG_SURE_CLICK = 3210100000000l; // 【资产】授权成功弹窗，确定采集节点
    public static final long ST_ACTION_PAY_ABILITY_AUTH_SUPPORT_BANK_CLICK = 3170502000000l; // 【资产】支付能力授权页面，未绑卡，支持银行采集节点
    public static final long ST_ACTION_PAY_ABILITY_AUTH_NO_CARD_SUBMIT_CLICK = 3170503000000l; // 【资产】支付能力授权页面，未绑卡，提交采集节点
    public static final long ST_ACTION_PAY_ABILITY_AUTH_HAVE_CARD_SUBMIT_CLICK = 3170602000000l; // 【资产】支付能力授权页面，已绑卡，提交采集节点
    /**
     * Contact edit (3170903000000) is listed before address edit (3170902000000); both follow
     * ST_PAGE_BASIC_AUTH_RESULT_INFO at 3170901000000.
     */
    public static final long ST_ACTION_BASIC_AUTH_RESULT_CONTACT_EDIT  = 3170903000000l; // 【资产】提交成功页 修改联系人信息采集节点
    public static final long ST_ACTION_BASIC_AUTH_RESULT_ADDRESS_EDIT  = 3170902000000l; // 【资产】提交成功页 修改家庭住址采集节点
    public static final long ST_ACTION_E_BUSINESS_AUTH_BACK_CLICK  = 3171100000000l; // 【资产】电商授权页面，返回采集节点
    public static final long ST_ACTION_TAOBAO_AUTH_AGREEMENT_CLICK  = 3171102020000l; // 【资产】淘宝授权页面，点击授权协议采集节点
    public static final long ST_ACTION_TAOBAO_AUTH_BACK_CLICK  = 3170500000000l; // 【资产】淘宝授权页面，点击返回采集节点
    public static final long ST_ACTION_BASIC_AUTH_ADDRESS_SAVE  = 3170207020000l; // 【资产】基本信息采集页面，家庭住址保存采集节点
    public static final long ST_ACTION_BASIC_AUTH_CONTACT_SAVE  = 3170208020000l; // 【资产】基本信息采集页面，联系人保存采集节点
    public static final long ST_ACTION_TAOBAO_AUTHING_BACK_CLICK  = 3171102030100l; // 【资产】淘宝授权页面，授权中点击后退采集节点
    public static final long ST_ACTION_IDENTITY_CONFIRM_SURE_CLICK  = 3171004010000l; // 【资产】身份信息确认页面，确定采集节点
    public static final long ST_ACTION_ST_PAGE_IDENTITY_AUTH_SAVE_CLICK  = 3171005000000l; // 【资产】身份信息授权页面，保存采集节点
    public static final long ST_ACTION_FACE_VERIFY_CLICK  = 3180100000000l; // 【活体检测】活体检测页面，点击采集节点
    public static final long ST_ACTION_DIALOG_UPLOAD_HANDLE_PHOTO_CLICK  = 3180302000000l; // 【活体检测】活体检测关闭弹窗页面，上传手持照采集节点
    /**
     * By value this is ST_PAGE_UPLOAD_HANDLE_PHOTO plus 10,000; the photo-taken and upload-failed
     * states continue the same 10,000 steps.
     */
    public static final long ST_ACTION_UPLOAD_HANDLE_PHOTO_TAKE_PHOTO_CLICK  = 3180303020000l;
    /**
     * ST_STATE_* IDs mark a result reached, here the photo being taken, as opposed to the
     * ST_ACTION_* click IDs.
     */
    public static final long ST_STATE_UPLOAD_HANDLE_PHOTO_TAKE_PHOTO_COMPLETE  = 3180303030000l;         // 【活体检测】拍完照采集节点
    public static final long ST_STATE_UPLOAD_HANDLE_PHOTO_UPLOAD_FAIL  = 3180303040000l; // 【活体检测】上传失败采集节点
    public static final long ST_STATE_BASE_INFO_AUTH_OCR_IDCARD_FRONT  = 3171002000000l; // 【资产】身份信息授权页面，拍摄身份证拍照完成采集节点
    public static final long ST_STATE_BASE_INFO_AUTH_OCR_IDCARD_BACK  = 3171003000000l; // 【资产】身份信息授权页面，拍摄身份证反面拍照完成采集节点
    public static final long ST_PAGE_CREATE_ORDER_GUIDE  = 3230100000000l; // 【创建订单】新手引导页面统一采集节点
    /**
     * The confirm, agreement and detail-hint clicks are ST_PAGE_ORDER_CREATE plus 1, 2 and 3
     * million (3250202000000 to 3250204000000).
     */
    public static final long ST_ACTION_ORDER_CREATE_CONFIRM_CLICK  = 3250202000000l; // 【创建订单】创建订单页面，点击同意协议并确认付款采集节点
    public static final long ST_ACTION_ORDER_CREATE_AGREEMENT_CLICK  = 3250203000000l; // 【创建订单】创建订单页面，协议点击采集节点
    public static final long ST_ACTION_ORDER_CREATE_DETAIL_HINT_CLICK  = 3250204000000l; // 【创建订单】创建订单页面，付款明细中的i点击采集节点
    /**
     * ST_PAGE_ORDER_CREATE_PASSWORD_INPUT plus 10,000; the wrong-password hint uses plus 20,100
     * (3250205030100).
     */
    public static final long ST_ACTION_ORDER_CREATE_PASSWORD_INPUT_FORGET_PASSWORD_CLICK  = 3250205020000l; // 【创建订单】订单密码输入页面，忘记密码采集节点
    /**
     * A second guide page, distinct from ST_PAGE_CREATE_ORDER_GUIDE (3230100000000).
     */
    public static final long ST_PAGE_NEW_USER_GUIDE =  3220100000000l; // 【创建订单】创建订单新手引导页
    /**
     * Holds the same value, 4120305010000, as ST_PAGE_INSTALLMENT_DETAIL_INFO_DIALOG on the next
     * line, so an event recorded with either carries one identical ID.
     */
    public static final long ST_PAGE_BASE_INFO_ID_AUTH_FAILED  = 4120305010000l; // 【h5】本人可用超蜂付额度页面，基本信息授权失败采集节点
    public static final long ST_PAGE_INSTALLMENT_DETAIL_INFO_DIALOG  = 4120305010000l; // 【h5】transRecordDetail访问H5，Action为点击"去认证"按钮
    /**
     * The QR page sits one 100,000,000 step below ST_PAGE_ORDER_CREATE (3250101000000 vs
     * 3250201000000).
     */
    public static final long ST_PAGE_QR  = 3250101000000l;         // 【创建订单】二维码页面统一采集节点
    public static final long ST_PAGE_ORDER_CREATE  = 3250201000000l; // 【创建订单】创建订单页面统一采集节点


    // 创建订单详情页
    public static final long ST_PAGE_ORDER_CREATE_PASSWORD_INPUT  = 3250205010000l; // 【创建订单】金额详情页面，输入密码页面统一采集节点
    public static final long ST_PAGE_ORDER_CREATE_PASSWORD_INPUT_ERROR  = 3250205030100l; // 【创建订单】金额详情页面，密码输入错误提示


    /**
     *【订单分期历史支付】
     */
    public static final long ST_ACTION_INSTALMENT_HISTORY_PAY_NOW_CLICK =  4120100000000l;                 /* 【订单分期历史支付】历史分期订单立即支付 */
    /**
     * Base for the 41203… detail IDs: pay-now adds 1,000,000, the fee-detail icon 2,000,000 and
     * the redemption icon 5,000,000; like ST_ACTION_ME_INSTALMENT_HISTORY_CLICK (4120000000000),
     * every instalment and payment ID here starts with 412.
     */
    public static final long ST_PAGE_INSTALMENT_DETAIL = 4120300000000l; // 【h5】transRecordDetail访问H5统一采集节点
    public static final long ST_PAGE_INSTALMENT_DETAIL_HINT_DIALOG =  4120302010000l; // 【h5】transRecordDetail访问H5，Action为滑动页面使之显示"分期费用明细"提示文字
    public static final long ST_ACTION_INSTALLMENT_DETAIL_FAXI_INFO_DIALOG =  4120302000000l; // 【h5】transRecordDetail访问H5，Action为点击分期费用明细(i)图标
    public static final long ST_ACTION_INSTALLMENT_DETAIL_INFO_DIALOG  = 4120305000000l; // 【h5】transRecordDetail访问H5，Action为点击"赎回方式"图标
    public static final long ST_ACTION_INSTALMENT_DETAIL_PAY_NOW_CLICK  =  4120301000000l; // 【h5】transRecordDetail访问H5，Action为点击"立即支付"按钮
    /**
     * Shares the 4120304… range with the pay-now (4120304010000) and bank-card (4120304040000)
     * clicks below.
     */
    public static final long ST_PAGE_PAYMENT_SUBMIT_FAIL = 4120304050100l; // 【h5】transRecordComfirm访问H5，Action为点击"密码",密码超蜂付未激活采集节点

    //===========================================支付页面==========================================//
    public static final long ST_PAGE_PAYMENT = 4120303010000l;

    /**
     * 支付动作类型
     */
    public static final long ST_ACTION_PAYMENT_PAY_NOW_CLICK = 4120304010000l;               /* 【订单分期历史的支付】立即支付按钮 */

    public static final long ST_ACTION_PAYMENT_BANK_CARD_CLICK = 4120304040000l;             /* 支付银行卡点击*/

    public static final long ST_PAGE_PAYMENT_PAY_FAIL = 4120304060601l;                      /* 支付失败*/


    //========================================= 密码相关页面 ========================================//

    public static final long ST_ACTION_FORGET_PASSWORD_RETRY_SMS_CODE = 4100401000000l; // 【我的】【设置】【登录密码修改】忘记密码，重发短信验证码
    /**
     * The voice-code ID is the SMS-resend ID plus 1,000,000.
     */
    public static final long ST_ACTION_FORGET_PASSWORD_VOICE_CODE = 4100402000000l; // 【我的】【设置】【登录密码修改】忘记密码，语音验证码
    /**
     * Uses the three-digit code 212, not a thirteen-digit ID, like ST_PAGE_APP_LOCAL (200) and
     * ST_PAGE_APP_EXTERNAL (201).
     */
    public static final long ST_PAGE_PAY_PASSWORD_SMS_VERIFY =  212l; // 【支付密码-短信验证页】确认支付
    public static final long ST_PAGE_MODIFY_PASSWORD =  4100201000000l; // 【我的】【设置】【登录密码修改页面】下一步点击事件
    /**
     * The success and fail pages follow ST_PAGE_MODIFY_PASSWORD (4100201000000) at 4100202010000
     * and 4100203010000; the reset-password pages below repeat this layout under 41005….
     */
    public static final long ST_PAGE_MODIFY_PASSWORD_SUCCESS = 4100202010000l; // 【我的】【设置】【登录密码修改成功页】完成点击事件
    public static final long ST_PAGE_MODIFY_PASSWORD_FAIL =  4100203010000l; // 【我的】【设置】【登录密码修改失败页】确定点击事件

    /**
     * 设置页面动作Id
     */
    public static final long ST_ACTION_PASSWORD_SET_ENTRY_COMPLETE = 3190100000000l;            // 【密码设置/重置页面】输入密码位数小于6位时
    /**
     * The confirm-entry ID is the first-entry ID plus 100,000,000 (3190100000000 → 3190200000000).
     */
    public static final long ST_ACTION_PASSWORD_SET_ENTRY_CONFIRM_COMPLETE = 3190200000000l;   // 【密码设置/重置页面】确认支付密码位数小于6位时
    public static final long ST_PAGE_RESET_PASSWORD =  4100501000000l; // 【我的】【设置】【支付密码重置页面】下一步点击事件
    public static final long ST_PAGE_RESET_PASSWORD_SUCCESS =  4100502010000l; // 【我的】【设置】【支付密码修改成功页】完成点击事件
    public static final long ST_PAGE_RESET_PASSWORD_FAIL = 4100503010000l; // 【我的】【设置】【支付密码修改失败页】确定点击事件


    //========================================== 设置页 =============================================//
    public static final long ST_PAGE_ME = 4010000000000l;          //【我的】页面统一采集NODE

    /**
     * Entries of the 我的 page run from 4020000000000 to 4140000000000, and each sub-page action
     * adds to its entry's ID, e.g. ST_ACTION_FEEDBACK_SUBMIT_CLICK = ST_ACTION_ME_FEEDBACK_CLICK +
     * 100,000,000.
     */
    public static final long ST_ACTION_ME_PHOTO_CLICK = 4020000000000l;                  //【我的】头像点击
    public static final long ST_ACTION_USER_INFO_PHOTO_CLICK = 4020100000000l;           //【我的】【个人信息】点击用户头像事件
    public static final long ST_ACTION_USER_INFO_UPDATE_NICK_CLICK = 4020200000000l;     //【我的】【个人信息】预一次修改昵称记录
    /**
     * ST_ACTION_USER_INFO_UPDATE_NICK_CLICK plus 1,000,000 (4020200000000 → 4020201000000).
     */
    public static final long ST_ACTION_UPDATE_NICK_SAVE_CLICK = 4020201000000l;     //【我的】【个人信息】进入昵称修改框
    public static final long ST_ACTION_ME_COMMON_PROBLEM_CLICK = 4070000000000l;         //【我的】常见问题点击
    public static final long ST_ACTION_ME_ABOUT_US_CLICK = 4080000000000l;               //【我的】关于我们点击
    public static final long ST_ACTION_ME_FEEDBACK_CLICK = 4090000000000l;               //【我的】意见反馈点击
    public static final long ST_ACTION_FEEDBACK_SUBMIT_CLICK = 4090100000000l;           //【我的】【意见反馈】提交点击
    /**
     * Base of the 410… settings IDs, including the password pages above (4100201000000 and on).
     */
    public static final long ST_ACTION_ME_SETTING_CLICK = 4100000000000l;                //【我的】设置点击
    public static final long ST_ACTION_SETTING_LOGOUT_CLICK = 4100100000000l;            //【我的】【设置】退出登录点击
    public static final long ST_ACTION_SETTING_MODIFY_PASSWORD_CLICK = 4100200000000l;   //【我的】【设置】修改密码点击
    public static final long ST_ACTION_ME_INSTALMENT_HISTORY_CLICK = 4120000000000l;     //【我的】分期历史点击
    public static final long ST_ACTION_ME_BANK_CARD_CLICK = 4130000000000l;              //【我的】银行卡点击
    public static final long ST_ACTION_BANK_CARD_ADD_BANK_CARD_CLICK = 4130100000000l;   //【我的】【银行卡】添加银行卡点击
    /**
     * The support-bank and submit IDs add 1,000,000 and 3,000,000 to
     * ST_ACTION_BANK_CARD_ADD_BANK_CARD_CLICK (4130100000000).
     */
    public static final long ST_ACTION_ADD_BANK_CARD_SUPPORT_BANK_CLICK = 4130101000000l; //【我的】【添加银行卡】支持银行点击
    public static final long ST_ACTION_ADD_BANK_CARD_SUBMIT_CLICK = 4130103000000l;      //【我的】【添加银行卡】提交点击
    public static final long ST_ACTION_ME_ACTIVITY_CENTER_CLICK = 4140000000000l;        //【我的】活动中心点击
    public static final long ST_ACTION_ACTIVITY_CENTER_ITEM_CLICK = 4140100000000l;      //【我的】【活动中心】项点击


    //========================================== 发现页 =============================================//
    public static final long ST_PAGE_FIND = 6010000000000l;                              //【发现】页面统一采集节点
    /**
     * ST_ACTION_FIND_CREDIT_ITEM_CLICK and ST_ACTION_FIND_PUFA hold the same value, 6020000000000,
     * so events from either carry one ID.
     */
    public static final long ST_ACTION_FIND_CREDIT_ITEM_CLICK = 6020000000000l;
    public static final long ST_ACTION_FIND_PUFA = 6020000000000l;
    /**
     * One 10,000,000,000 step above the credit item (6030000000000 vs 6020000000000).
     */
    public static final long ST_ACTION_FIND_ACTIVITY_ITEM_CLICK = 6030000000000l;

}
