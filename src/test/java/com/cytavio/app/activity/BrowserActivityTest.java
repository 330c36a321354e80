package com.cytavio.app.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.internal.telephony.ISms;
import com.cytavio.app.AppConst;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.db.table.StatisticTable;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.app.st.STItem;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser and its JS bridge. Robolectric's WebView runs no page, so the test
 * does the engine's part: it fetches the page from the stand-in, reports the load to the
 * browser's WebViewClient and hands it the page's jsb:// links as a tap on each would; the
 * bridge's replies are the javascript: URLs it loads into the WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest extends ServerTest {

    private static final Pattern REPLY = Pattern.compile("javascript:if\\(!!window\\.(\\w+)\\)\\{\\1\\((.*)\\)\\}");
    private WebView webView;

    @Test
    public void activityPageFromFindTabUsesEachBridgeMethod() throws Exception {
        // The API, and so the pages it links, on a host the bridge trusts (resolved to the stand-in).
        AppConst.SERVER_LIST[0] = "http://portal.sample.example:" + server.port() + "/api";
        AppTestSupport.login(server, "13900000001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) home.findViewById(R.id.tabWidget)).getChildAt(1).performClick();
        AppTestSupport.waitFor(() -> home.findViewById(R.id.lv_finds) != null
                && ((ListView) home.findViewById(R.id.lv_finds)).getAdapter().getCount() == 5);
        // header, one card offer, header, then the running activity
        ((ListView) home.findViewById(R.id.lv_finds)).performItemClick(null, 3, 3);
        Intent proxy = shadowOf(home).getNextStartedActivity();
        assertEquals(LinkProxyActivity.class.getName(), proxy.getComponent().getClassName());
        LinkProxyActivity link = Robolectric.buildActivity(LinkProxyActivity.class, proxy).setup().get();
        Intent toBrowser = shadowOf(link).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), toBrowser.getComponent().getClassName());
        assertEquals("http://portal.sample.example:" + server.port() + "/pages/activity", toBrowser.getDataString());

        ActivityController<BrowserActivity> controller = open(toBrowser);
        BrowserActivity browser = controller.get();
        assertEquals("onResume", reply("activityStateCallback", 0).getString("data"));
        List<String> links = load(browser);
        assertEquals("true", reply("readyCallback", 1).getString("data"));
        assertEquals(15, links.size());

        // a failed login while the page is open is pushed to it
        LoginEngine.getInstance().login("13900000001", server.lastSmsCode("13900000001") + "0", "");
        AppTestSupport.waitFor(() -> lastUrl().contains("loginCallback"));
        assertEquals(-5, fail("loginCallback", lastUrl(), 0));

        assertEquals("MOBILE", JSON.parseObject(tap(links.get(0)).getString("data")).getString("apn"));
        // the phone moves to Wi-Fi: the network monitor hears it and the page's next look sees it
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        browser.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject net = JSON.parseObject(tap(links.get(0)).getString("data"));
        assertEquals("WIFI", net.getString("apn"));
        assertEquals(0, net.getIntValue("isWap"));
        JSONObject mobile = JSON.parseObject(tap(links.get(1)).getString("data"));
        assertEquals(35, mobile.getIntValue("osVer"));
        assertTrue(mobile.getJSONObject("resolution").getIntValue("width") > 0);

        tap(links.get(2));
        assertEquals("活动详情", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, browser.findViewById(R.id.browser_footer_layout).getVisibility());

        tap(links.get(3));
        assertEquals("shanghai", tap(links.get(4)).getString("data"));
        assertEquals("{\"city\":\"shanghai\"}", tap(links.get(5)).getString("data"));

        assertEquals("1", tap(links.get(6)).getString("data"));
        List<STItem> rows = StatisticTable.getInstance().getDatas(0);
        STItem reported = rows.get(rows.size() - 1);
        assertEquals(3270100000000L, JSON.parseObject(reported.content).getLongValue("cid"));
        assertEquals("activity", JSON.parseObject(reported.content).getString("st_extradata"));

        JSONObject times = JSON.parseObject(tap(links.get(7)).getString("data"));
        assertTrue(times.getLongValue("createTime") > 0
                && times.getLongValue("loadedTime") >= times.getLongValue("startLoadTime"));

        tapRaw(links.get(8));
        assertEquals("已报名", ShadowToast.getTextOfLatestToast());
        assertEquals("{}", tap(links.get(9)).getString("data"));
        tap(links.get(10));
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        tapRaw(links.get(11));
        assertEquals(View.VISIBLE, browser.findViewById(R.id.error_page_view).getVisibility());

        tapRaw(links.get(12));
        Intent dial = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000001234", dial.getDataString());

        Application app = RuntimeEnvironment.getApplication();
        // the device's SMS service, which Robolectric leaves out (SmsManager only asks it for the subscription)
        final Binder binder = new Binder();
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[] {ISms.class}, (p, m, args) -> m.getName().equals("asBinder") ? binder
                        : ReflectionHelpers.defaultValueForType(m.getReturnType().getName())));
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        tapRaw(links.get(13));
        assertEquals("13900000002", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("一起来分期免息", String.join("",
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()));

        controller.pause();
        assertEquals("onPause", reply("activityStateCallback", 0).getString("data"));
        tapRaw(links.get(14));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void refusedCallsAnswerWithTheirCode() throws Exception {
        // The same page on the stand-in's own name: the host has no bits, so only free methods pass.
        String page = "http://localhost:" + server.port() + "/pages/activity";
        BrowserActivity browser = open(new Intent(Intent.ACTION_VIEW, Uri.parse(page))).get();
        List<String> links = load(browser);
        assertFalse(lastUrl().contains("readyCallback"));
        assertEquals(-5, fail("cb", tapRaw(links.get(0)), 1));
        tapRaw(links.get(8));
        assertEquals("已报名", ShadowToast.getTextOfLatestToast());

        browser = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://portal.sample.example:" + server.port() + "/pages/activity"))).get();
        load(browser);
        // a method the bridge doesn't know, and one it has but maps to no bit
        assertEquals(-5, fail("cb", tapRaw("jsb://nosuch/20/cb"), 20));
        assertEquals(-5, fail("cb", tapRaw("jsb://getPrivateMobileInfo/21/cb"), 21));
        // a stored value over 1 KB is refused and not kept
        StringBuilder big = new StringBuilder();
        while (big.length() <= 1024) {
            big.append("0123456789");
        }
        assertEquals(-4, fail("cb", tapRaw("jsb://store/22/cb?key=city&value=" + big), 22));
        assertEquals("", tap("jsb://getStoreByKey/23/cb?key=city").getString("data"));
    }

    @Test
    public void smsWithoutPermissionGuidesToSettingsOrAsksAgain() throws Exception {
        List<Message> events = AppTestSupport.listen(19900, 10500, 10501, 10504, 10505, 10508, 10509, 10512, 10513,
                10516, 10517, 10520, 10521);
        BrowserActivity browser = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://portal.sample.example:" + server.port() + "/pages/activity"))).get();
        String sms = load(browser).get(13);
        Application app = RuntimeEnvironment.getApplication();
        Intent details = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", app.getPackageName(), null));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.AppDetails";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, settings);

        // never asked: the system asks with request code 6
        tapRaw(sms);
        ShadowActivity.PermissionsRequest asked = shadowOf(browser).getLastRequestedPermission();
        assertEquals(6, asked.requestCode);

        // "don't ask again": the guide popup, whose button opens the app's settings
        tapRaw(sms);
        Intent guide = shadowOf(browser).getNextStartedActivity();
        XinDialog.DialogInfo info = (XinDialog.DialogInfo) guide.getSerializableExtra(PopupActivity.POP_DATA);
        assertEquals(PopupActivity.POP_PAY_PERMISSION_GUIDE, info.popType);
        assertEquals("您缺少发送短信权限，是否前去设置？", info.content);
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, guide).setup().get();
        popup.findViewById(R.id.ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PopupActivity.POP_PAY_PERMISSION_GUIDE, events.get(0).obj);
        Intent opened = shadowOf(popup).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
        assertTrue(popup.isFinishing());

        // denied once before: the system asks again with request code 6
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, true);
        tapRaw(sms);
        assertNotSame(asked, shadowOf(browser).getLastRequestedPermission());
        assertEquals(6, shadowOf(browser).getLastRequestedPermission().requestCode);

        // the system's answer to each request code becomes its granted or denied event
        events.clear();
        for (int code = 1; code <= 6; code++) {
            browser.onRequestPermissionsResult(code, new String[] {"p"}, new int[] {PackageManager.PERMISSION_GRANTED});
            browser.onRequestPermissionsResult(code, new String[] {"p"}, new int[] {PackageManager.PERMISSION_DENIED});
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> got = new ArrayList<>();
        for (Message m : events) {
            got.add(m.what);
        }
        assertEquals(Arrays.asList(10500, 10501, 10504, 10505, 10508, 10509, 10512, 10513, 10516, 10517, 10520, 10521), got);
    }

    private ActivityController<BrowserActivity> open(Intent intent) {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        webView = (WebView) ((ViewGroup) controller.get().findViewById(R.id.webview_container)).getChildAt(0);
        return controller;
    }

    /** The engine's part of a page load: fetch the page, report its start and end, return its jsb:// links. */
    private List<String> load(BrowserActivity browser) throws Exception {
        String url = browser.getIntent().getDataString();
        String html = fetch(url);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"(jsb://[^\"]+)\"").matcher(html);
        while (m.find()) {
            links.add(m.group(1).replace("&amp;", "&"));
        }
        return links;
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** A tap on the link, as the page makes it; returns what the bridge loaded last. */
    private String tapRaw(String link) {
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        shadowOf(Looper.getMainLooper()).idle();
        return lastUrl();
    }

    /** A tap whose reply must be a success to the page's cb, with the link's seqid. */
    private JSONObject tap(String link) {
        tapRaw(link);
        return reply("cb", Integer.parseInt(Uri.parse(link).getPathSegments().get(0)));
    }

    private JSONObject reply(String function, int seqid) {
        JSONObject r = parse(function, lastUrl());
        assertEquals(r.toJSONString(), 0, r.getIntValue("result"));
        assertEquals(seqid, r.getIntValue("seqid"));
        return r;
    }

    private static int fail(String function, String url, int seqid) {
        JSONObject r = parse(function, url);
        assertEquals(-1, r.getIntValue("result"));
        assertEquals(seqid, r.getIntValue("seqid"));
        return r.getIntValue("code");
    }

    private static JSONObject parse(String function, String url) {
        Matcher m = REPLY.matcher(String.valueOf(url));
        assertTrue(url, m.matches());
        assertEquals(function, m.group(1));
        return JSON.parseObject(m.group(2));
    }
}
