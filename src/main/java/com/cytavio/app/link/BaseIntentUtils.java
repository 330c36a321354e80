package com.cytavio.app.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavio.app.XLog;
import com.cytavio.app.activity.AboutUsActivity;
import com.cytavio.app.activity.ActivitiesCenterActivity;
import com.cytavio.app.activity.AddBankCardActivity;
import com.cytavio.app.activity.AuthActivity;
import com.cytavio.app.activity.BankCardListActivity;
import com.cytavio.app.activity.BaseInfoActivity;
import com.cytavio.app.activity.BasicInfoAuthActivity;
import com.cytavio.app.activity.BrowserActivity;
import com.cytavio.app.activity.CaptureActivity;
import com.cytavio.app.activity.ChooseContactActivity;
import com.cytavio.app.activity.CitySelectActivity;
import com.cytavio.app.activity.CreditAuthActivity;
import com.cytavio.app.activity.EmailLoginActivity;
import com.cytavio.app.activity.FeedbackActivity;
import com.cytavio.app.activity.FinanceActivity;
import com.cytavio.app.activity.HelpActivity;
import com.cytavio.app.activity.ISPActivity;
import com.cytavio.app.activity.IdentityAuthActivity;
import com.cytavio.app.activity.InstalmentActivity;
import com.cytavio.app.activity.InstalmentDetailActivity;
import com.cytavio.app.activity.LoginActivity;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.activity.MessageActivity;
import com.cytavio.app.activity.OrderCreateActivity;
import com.cytavio.app.activity.OtherToolActivity;
import com.cytavio.app.activity.PayAbilityActivity;
import com.cytavio.app.activity.PayActivity;
import com.cytavio.app.activity.RankActivity;
import com.cytavio.app.activity.SettingActivity;
import com.cytavio.app.activity.TaobaoAuthActivity;
import com.cytavio.app.activity.UpdateNickActivity;
import com.cytavio.app.activity.UserInfoActivity;
import com.cytavio.app.activity.map.NearbyMerchantListActivity;
import com.cytavio.app.utils.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The page router behind IntentUtils: maps the host of a cytavio:// link to its screen, turns the
 * query values into String extras and passes a given Bundle on as it is.
 */
public class BaseIntentUtils {

    private static final HashMap<String, Class<? extends Activity>> PAGES = new HashMap<String, Class<? extends Activity>>();

    static {
        PAGES.put("login", LoginActivity.class);
        PAGES.put("finance", FinanceActivity.class);
        PAGES.put("identity", IdentityAuthActivity.class);
        PAGES.put("auth", AuthActivity.class);
        PAGES.put("credit_auth", CreditAuthActivity.class);
        PAGES.put("message", MessageActivity.class);
        PAGES.put("instalment_list", InstalmentActivity.class);
        PAGES.put("instalment_detail", InstalmentDetailActivity.class);
        PAGES.put("payment", PayActivity.class);
        PAGES.put("pay", OrderCreateActivity.class);
        PAGES.put("current_bank_card", BankCardListActivity.class);
        PAGES.put("addcard", AddBankCardActivity.class);
        PAGES.put("activitiesCenter", ActivitiesCenterActivity.class);
        PAGES.put("about_us", AboutUsActivity.class);
        PAGES.put("help", HelpActivity.class);
        PAGES.put("feedback", FeedbackActivity.class);
        PAGES.put("user_info", UserInfoActivity.class);
        PAGES.put("setting", SettingActivity.class);
        PAGES.put("update_nick", UpdateNickActivity.class);
        PAGES.put("city_select", CitySelectActivity.class);
        PAGES.put("choose_contact", ChooseContactActivity.class);
        PAGES.put("qrcode", CaptureActivity.class);
        // Screens that only server-supplied actions open.
        PAGES.put("rank", RankActivity.class);
        PAGES.put("other_tool", OtherToolActivity.class);
        PAGES.put("isp", ISPActivity.class);
        PAGES.put("pay_ability", PayAbilityActivity.class);
        PAGES.put("base_info", BaseInfoActivity.class);
        PAGES.put("basic_info", BasicInfoAuthActivity.class);
        PAGES.put("email_login", EmailLoginActivity.class);
        PAGES.put("near", NearbyMerchantListActivity.class);
        PAGES.put("taobao", TaobaoAuthActivity.class);
    }

    public static void doTab(Context context, Uri uri, String page) {
        doTab(context, uri, page, (Bundle) null);
    }

    public static void doTab(Context context, Uri uri, String page, Bundle extras) {
        Intent intent = buildIntent(context, uri, extras);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            XLog.d("doTab unknown page " + page);
        }
    }

    /**
     * Starts the page for a result when the context is an Activity; otherwise it is only started.
     */
    public static void doTab(Context context, Uri uri, String page, int requestCode) {
        Intent intent = buildIntent(context, uri, null);
        if (intent == null) {
            XLog.d("doTab unknown page " + page);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Returns false for a host that names no screen.
     */
    public static boolean onCytavio(Context context, Uri uri, Bundle extras) {
        Intent intent = buildIntent(context, uri, extras);
        if (intent == null) {
            XLog.d("onCytavio unknown link " + uri);
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean onHttp(Context context, Uri uri, Bundle extras) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(uri);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static Intent buildIntent(Context context, Uri uri, Bundle extras) {
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        Intent intent = new Intent();
        // The three tabs live in MainActivity; "a" picks the tab.
        if (host.equals("main") || host.equals("find") || host.equals("me")) {
            intent.setClass(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("a", host.equals("main") ? 0 : (host.equals("find") ? 1 : 2));
        } else {
            Class<? extends Activity> page = PAGES.get(host);
            if (page == null) {
                return null;
            }
            intent.setClass(context, page);
        }
        if (uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                intent.putExtra(key, uri.getQueryParameter(key));
            }
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Uri buildUri(String protocol, String host, HashMap<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(protocol).authority(host);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    public static boolean hasAbility(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static int getVersionCodeFromUrl(String url) {
        return TextUtil.parseIntValue(getParam(url, "vc"));
    }

    public static String getTaskIdFromUrl(String url) {
        return getParam(url, "tid");
    }

    public static String getActionTypeFromUrl(String url) {
        return getParam(url, "ty");
    }

    public static String getHostPackageNameFromUrl(String url) {
        return getParam(url, "hostpname");
    }

    public static String getHostVersionCodeFromUrl(String url) {
        return getParam(url, "hostversioncode");
    }

    public static String getViaFromUrl(String url) {
        return getParam(url, "via");
    }

    private static String getParam(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() ? uri.getQueryParameter(key) : null;
    }
}
