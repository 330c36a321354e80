/*
 * Builds a "user.userauth" request carrying a detection result: state 1 for success or 2 for
 * failure, a message and the match confidence.
 */
package com.cytavio.data.struct;

import android.text.TextUtils;

import com.cytavio.app.utils.CommonUtil;
import com.cytavio.data.XRequest;

public class LiveDataRequest extends XRequest {

	public static final String CMD = "user.userauth";
	public static final int BIZ_CODE_VERIFY_FAIL_MAX_TIME = 4002;
	public float confidence = 0;

	public LiveDataRequest(boolean result, float cf, String msg, String p1, String p2, String p3, String p4) {
		cmd = CMD;
		requestID = CommonUtil.getUniqueId();
		confidence = cf;
		this.putInteger("state", result ? 1 : 2);
		this.putString("message", msg);
		// The confidence goes out as text, so 0.87f becomes "0.87", and it is also kept in the
		// confidence field.
		this.putString("rec_match", Float.toString(cf));
		// Each of p1 to p4 is sent only when it is neither null nor empty; otherwise its rec_p key
		// is left out.
		if (!TextUtils.isEmpty(p1))
			this.putString("rec_p1", p1);
		if (!TextUtils.isEmpty(p2))
			this.putString("rec_p2", p2);
		if (!TextUtils.isEmpty(p3))
			this.putString("rec_p3", p3);
		if (!TextUtils.isEmpty(p4))
			this.putString("rec_p4", p4);
	}

}
