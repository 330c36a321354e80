package com.cytavio.app.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavio.app.activity.BaseActivity;
import com.cytavio.app.activity.PopupActivity;
import com.cytavio.app.st.StatisticManager;
import com.cytavio.app.utils.TextUtil;
import com.cytavio.app.utils.ToastUtil;
import com.cytavio.data.QRCode;

import java.io.Serializable;
import java.util.HashMap;

public class IntentUtils {
	
	/**
	 * 0 is passed to TextUtil.parseIntValue as the fallback value for an aid that is missing or
	 * not a number.
	 */
	public static int getAID(String url) {
		Uri uri = Uri.parse(url);
		String paramAid = uri.getQueryParameter("aid");
		return TextUtil.parseIntValue(paramAid, 0);
	}

	public static final void reportCID(Uri uri) {
		String cidv = uri.getQueryParameter("cid");
		if (!TextUtils.isEmpty(cidv)) {
			// cid stays 0 when parsing fails, e.g. cid=abc, so nothing is reported; zero and
			// negative values are skipped by the same check below.
			long cid = 0;
			try {
				cid = Long.parseLong(cidv);
			} catch (Throwable e) {
			}
			if (cid > 0) {
				StatisticManager.onAction(cid);
			}
		}
	}
	
	public static final long getPID(Uri uri) {
		String pidv = uri.getQueryParameter("pid");
		// Returns 0 when pid is absent, empty or not a long (e.g. pid=12x); a negative value such
		// as pid=-5 is returned as is, which is why reportPID checks pid > 0.
		long pid = 0;
		if (TextUtils.isEmpty(pidv)) {
			pid = 0;
		} else {
			try {
				pid = Long.parseLong(pidv);
			} catch (Throwable e) {}
		}
		return pid;
	}
	
	public static void reportPID(Uri uri) {
		long pid = getPID(uri);
		if (pid > 0) {
			StatisticManager.onAction(pid);
		}
	}

	public static final void forward(Context context, String url,
			Bundle extras) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			forward(context, uri, extras);
		}
	}

	public static final void innerForward(Context context, String url,
			Bundle extras) {
		if (!TextUtils.isEmpty(url)) {
			// Appends s=1 as an extra query parameter: a/b?x=1 becomes a/b?x=1&s=1 and a/b becomes
			// a/b?s=1; a null or empty url is dropped without forwarding.
			if (url.contains("?")) {
				url = url + "&s=1";
			} else {
				url = url + "?s=1";
			}
			forward(context, url, extras);
		}
	}

	public static final void forward(Context context, String url) {
		forward(context, url, null);
	}

	public static final void innerForward(Context context, String url) {
		innerForward(context, url, null);
	}

	public static final boolean doQRCode(Context context, String text) {
		// QRCode does the permission check; on failure its error text is shown as a toast and
		// false is returned, otherwise true is returned with no navigation.
		QRCode qrCode = new QRCode(text);
		if (!qrCode.checkPermission(context)) {
			ToastUtil.toastMsg(qrCode.error);
			return false;
		}
		return true;
	}

	public static final void sdCardForward(Context context, String url) {
		// Tags a non-empty URL with sd=1 the same way innerForward adds s=1; a null or empty url
		// still reaches forward, which ignores it.
		if (!TextUtils.isEmpty(url)) {
			if (url.contains("?")) {
				url = url + "&sd=1";
			} else {
				url = url + "?sd=1";
			}
		}
		forward(context, url, null);
	}

	/**
	 * Schemes other than cytavio, http and https are not routed but their cid is still reported; a
	 * null scheme skips both.
	 */
	public static final void forward(Context context, Uri uri,
			Bundle extras) {
		// uri must be non-null here; of the overloads, only forward(Context, Uri) checks for null
		// before calling this one.
		String pkStr = uri.getScheme();
		if (pkStr != null) {
			if (pkStr.equals("cytavio")) {
				onCytavio(context, uri, extras);
			} else if (pkStr.equals("http") || pkStr.equals("https")) {
				onHttp(context, uri, extras);
			}
			// The boolean results of the route handlers are ignored, so the cid is reported
			// whether or not routing succeeded.
			reportCID(uri);
		}
	}

	public static final void forward(Context context, Uri uri) {
		if (uri != null) {
			forward(context, uri, null);
		}
	}

	public static final void forward2LinkProxy(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Uri uri = Uri.parse(url);
		Intent forwardIntent = new Intent();
		forwardIntent.setClass(context, LinkProxyActivity.class);
		forwardIntent.setData(uri);
		// A BaseActivity passes its page id as pre_tag; a non-Activity context such as the
		// application needs FLAG_ACTIVITY_NEW_TASK to start an activity; a plain Activity gets
		// neither.
		if (context instanceof BaseActivity) {
			forwardIntent.putExtra("pre_tag",
					((BaseActivity) context).getActivityPageId());
		} else if (!(context instanceof Activity)) {
			forwardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		// The cid is reported once, when LinkProxyActivity calls forward.
		context.startActivity(forwardIntent);
	}

	public static final void forward2LinkProxy(Context context, String url,
			String titleName) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Uri uri = Uri.parse(url);
		Intent forwardIntent = new Intent();
		forwardIntent.setClass(context, LinkProxyActivity.class);
		forwardIntent.setData(uri);
		// The title travels as an extra; LinkProxyActivity hands all extras to forward, so the
		// route handler receives it.
		forwardIntent.putExtra("activityTitleName", titleName);
		if (context instanceof BaseActivity) {
			forwardIntent.putExtra("pre_tag",
					((BaseActivity) context).getActivityPageId());
		} else if (!(context instanceof Activity)) {
			forwardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(forwardIntent);
	}

	public static final void forward2LinkProxyWithType(Context context,
			String url, String browserType) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Uri uri = Uri.parse(url);
		Intent forwardIntent = new Intent();
		forwardIntent.setClass(context, LinkProxyActivity.class);
		forwardIntent.setData(uri);
		// BROWSER_TYPE reaches the route handler through LinkProxyActivity in the same way as the
		// title extra.
		forwardIntent.putExtra("BROWSER_TYPE", browserType);
		if (context instanceof BaseActivity) {
			forwardIntent.putExtra("pre_tag",
					((BaseActivity) context).getActivityPageId());
		} else if (!(context instanceof Activity)) {
			forwardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(forwardIntent);
	}

	public static final void forward2Page(Context context, String page) {
		StringBuilder sb = new StringBuilder("cytavio://");
		sb.append(page);
		BaseIntentUtils.doTab(context, Uri.parse(sb.toString()), page);
	}

	public static final void forward2Page(Context context, String page,
			Bundle extras) {
		StringBuilder sb = new StringBuilder("cytavio://");
		sb.append(page);
		BaseIntentUtils.doTab(context, Uri.parse(sb.toString()), page, extras);
	}

	public static final void forward2Page4Result(Context context, String page,
			int requestCode) {
		StringBuilder sb = new StringBuilder("cytavio://");
		sb.append(page);
		BaseIntentUtils.doTab(context, Uri.parse(sb.toString()), page,
				requestCode);
	}

	/**
	 * Adds the NEW_TASK flag for a non-Activity context, as the other overload does.
	 */
	public static final void forward2PopupActivity(Context context, int type,
			Serializable data) {
		Intent forwardIntent = new Intent();
		forwardIntent.setClass(context, PopupActivity.class);
		if (!(context instanceof Activity)) {
			forwardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (context instanceof BaseActivity) {
			forwardIntent.putExtra("pre_tag",
					((BaseActivity) context).getActivityPageId());
		}
		// pop_type and pop_data are the extras PopupActivity is started with; data must be
		// Serializable to be carried in the intent.
		forwardIntent.putExtra("pop_type", type);
		forwardIntent.putExtra("pop_data", data);

		context.startActivity(forwardIntent);
	}

	public static final void forward2PopupActivity(Context context,
			Serializable data) {
		Intent forwardIntent = new Intent();
		forwardIntent.setClass(context, PopupActivity.class);
		if (!(context instanceof Activity)) {
			// On a new intent, setFlags has the same effect as addFlags; this overload puts no
			// pop_type extra.
			forwardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (context instanceof BaseActivity) {
			forwardIntent.putExtra("pre_tag",
					((BaseActivity) context).getActivityPageId());
		}
		forwardIntent.putExtra("pop_data", data);

		context.startActivity(forwardIntent);
	}

	private static boolean onCytavio(Context context, Uri uri, Bundle extras) {
		return BaseIntentUtils.onCytavio(context, uri, extras);
	}

	private static boolean onHttp(Context context, Uri uri, Bundle extras) {
		return BaseIntentUtils.onHttp(context, uri, extras);
	}

	public static Uri buildUri(String protocol, String host,
			HashMap<String, String> params) {
		return BaseIntentUtils.buildUri(protocol, host, params);
	}

	/**
	 * intent must be non-null; for every scheme the answer comes from BaseIntentUtils.hasAbility
	 * with the same context and intent.
	 */
	public static boolean hasAbility(Context context, Intent intent) {
		Uri uri = intent.getData();
		if (uri != null) {
			String pkStr = uri.getScheme();
			if (pkStr != null) {
				if (pkStr.equals("cytavio")) {
					return BaseIntentUtils.hasAbility(context, intent);
				}
			}
		}
		return BaseIntentUtils.hasAbility(context, intent);
	}

	/**
	 * These URL getters delegate unchanged to BaseIntentUtils.
	 */
	public static int getVersionCodeFromUrl(String url) {
		return BaseIntentUtils.getVersionCodeFromUrl(url);
	}

	public static String getTaskIdFromUrl(String url) {
		return BaseIntentUtils.getTaskIdFromUrl(url);
	}

	public static String getActionTypeFromUrl(String url) {
		return BaseIntentUtils.getActionTypeFromUrl(url);
	}

	public static String getHostPackageNameFromUrl(String url) {
		return BaseIntentUtils.getHostPackageNameFromUrl(url);
	}

	public static String getHostVersionCodeFromUrl(String url) {
		return BaseIntentUtils.getHostVersionCodeFromUrl(url);
	}

	public static String getViaFromUrl(String url){
		return BaseIntentUtils.getViaFromUrl(url);
	}
}
