/*
 * Builds the sms.send request for a verification code. type says which flow it is for, and model
 * chooses text or voice delivery.
 */
package com.cytavio.data.struct;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

/**
 * 发验证码
 */
public class SmsCodeRequest extends XRequest
{
	/**
	 * The phone the code was sent to, kept on the object because the request parameters are not
	 * read back here.
	 */
	public String number;
	public static final String CMD = "sms.send";
	/**
	 * The values allowed for type. The forget flow sends resetpaypass.
	 */
	public static final String TYPE_LOGIN = "login";
    public static final String TYPE_REG = "reg";
    public static final String TYPE_FORGET = "resetpaypass";
    public static final String TYPE_MODIFY = "modify";
    
    public static final String MODEL_SMS = "sms" ;
    public static final String MODEL_VOICE = "voice" ;
    
    public static final int BIZ_CODE_SEND_BUSY = 4001;
    
    public SmsCodeRequest(String phone, String type, String model)
    {
        super();
        requestID = CommonUtil.getUniqueId();
        cmd = CMD;
        putString("phone", phone);
        putString("type", type);  
        putString("model", model);
        this.number = phone;
    }
}
