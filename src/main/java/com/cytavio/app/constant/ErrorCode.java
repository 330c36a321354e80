/*
 * Integer result codes grouped in bands: 0 for success, 1001–1004 for login and token state,
 * 2001–2002 for invalid parameters, 3001 for a system error, 102–122 for HTTP and download
 * failures, and 4001–4003 for payment responses. Fields declared in an interface are implicitly
 * public static final, so the explicit modifiers change nothing and callers read them as plain
 * constants.
 */
package com.cytavio.app.constant;

public interface ErrorCode {

    public static final int OKAY = 0; // 正常
    public static final int ERR_NO_LOGIN = 1001;// 没有登录
    public static final int ERR_INVALID_TOKEN = 1002;// 无效的token
    public static final int ERR_LOGIN_REPEAT = 1003;// 重复登录
    public static final int ERR_LOGIN_USER_FROZEN = 1004;// 账户被冻结

    public static final int ERR_SYSTEM_EXCEPTION = 3001;// 系统异常
    public static final int ERR_INVALID_BASIC_PARAMS = 2001;// 无效的基础参数
    public static final int ERR_INVALID_BUSSI_PARAMS = 2002;// 无效的业务参数，如必须参数为空

    public static final int CANCEL_DOWNLOAD = 122;// 取消下载

    public static final int ERROR_INVAID_PARAMS = 120;// 错误的参数

    public static final int ERROR_DOWNLOAD = 121;// 下载失败

    public static final int ERROR_HTTP_CONNECT_TIMEOUT = 102;
    public static final int ERROR_HTTP_SO_TIMEOUT = 103;
    public static final int ERROR_HTTP_IO_EXCEPTION = 104;
    public static final int ERROR_HTTP_CLENT_PROTOCOL_EXCEPTION = 105;
    public static final int ERROR_HTTP_EXCEPTION = 106;
    public static final int ERROR_HTTP_RESPONSE_NULL = 111;
    public static final int ERROR_HTTP_RESPONSE_HTTP_CODE = 112;
    public static final int ERROR_HTTP_RESPONSE_EXCEPTION = 113;

    // 支付响应
    public static final int ERR_PROCESSING = 4001; // 支付处理中
    public static final int ERR_CHECKING = 4002; // 支付验签中
    public static final int ERR_NO_CREDITES = 4003; // 没有可用的分期方案
}
