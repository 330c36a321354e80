/*
 * Parses a scanned code's URL into its query fields and decides whether it may be followed. The
 * link must be http or https, must carry action and sign, and its sign must match a hash of the
 * URL text before '&sign='. checkPermission records the outcome in bGranted and, on rejection,
 * stores a localized message in error; doAction runs that check and only then forwards action to
 * IntentUtils.
 */
package com.cytavio.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavio.app.XLog;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.utils.MD5;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.x2.R;

public class QRCode {

	private Uri uri;

	public String url_str;
	public String action;

	public String sign;

	public long time;

	public long id;

    public String sessionKey;

	public String error;

	public boolean bGranted;

	public QRCode(final String url) {
		url_str = url;
		try {
			// If parsing throws, uri stays null, every query field keeps its default, and
			// checkPermission reports bad_qrcode.
			uri = Uri.parse(url);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		if (uri != null) {
			action = uri.getQueryParameter("action");
			sign = uri.getQueryParameter("sign");

			time = TextUtil.parseLongValue(uri.getQueryParameter("time"));
			id = TextUtil.parseLongValue(uri.getQueryParameter("id"));

            sessionKey = uri.getQueryParameter("sessionkey");
		}
	}

	/**
	 * Checks that the code is an http(s) link with a valid signature and a pay action.
	 */
	public boolean checkPermission(Context context) {
		XLog.d("check QRCode:" + url_str);
		if (uri == null) {
			bGranted = false;
			error = context.getString(R.string.bad_qrcode);
		} else {
			String scheme = uri.getScheme();
			if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
				if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(sign)) {
					boolean valid = checkSign();
					if (!valid) {
						bGranted = false;
						error = context.getString(R.string.not_pay_qrcode);
					} else if (action.startsWith("cytavio://pay")) {
						bGranted = true;
					}

				} else {
					bGranted = false;
					error = context.getString(R.string.not_pay_qrcode);
				}
			} else {
				bGranted = false;
				error = context.getString(R.string.bad_qrcode);
			}
		}
		return bGranted;
	}

	private boolean checkSign() {
		boolean bCheck = false;
		int pos = url_str.indexOf("&sign=");
		if (pos >= 0) {
			String stmp = url_str.substring(0, pos);
			String token = stmp + "@vendor.example";
			token = MD5.toMD5(token);
			XLog.d("check checkSign:" + token + ">" + sign);
			// sign is upper-cased before the comparison, so its case in the URL does not matter.
			if (token.equals(sign.toUpperCase())) {
				bCheck = true;
			}
		}

		return bCheck;
	}

	public void doAction(Context context) {
		boolean bPermission = checkPermission(context);
		if (bPermission) {
			IntentUtils.forward2LinkProxy(context, action);
		}
	}


}
