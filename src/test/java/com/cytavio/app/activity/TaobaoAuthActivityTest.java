package com.cytavio.app.activity;

import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.engine.AuthEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E-commerce authorisation from the Finance screen's card: the Taobao login's cookies go to credit.taobao. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoAuthActivityTest extends ServerTest {

    private static final String MY_TAOBAO = "https://h5.m.taobao.com/mlapp/mytaobao.html";

    @Test
    public void loggedInTaobaoPageAuthorisesTheEcommerceCard() {
        AppTestSupport.login(server, "13700000011");
        ActivityController<FinanceActivity> financeScreen = Robolectric.buildActivity(FinanceActivity.class).setup();
        FinanceActivity finance = financeScreen.get();
        AppTestSupport.waitFor(() -> AppTestSupport.financeCard(finance, "电商") != null);
        List<Message> granted = AppTestSupport.listen(10164, 10200);
        AuthEngine.getInstance().basic_auth(null, "张三", "33010619900101123X", "浙江省 杭州市 西湖区", "杭州数码科技",
                "文三路100号5楼", "张大山", "13800138001");
        AppTestSupport.waitFor(() -> !granted.isEmpty());
        financeScreen.pause().stop().restart().start().resume();
        AppTestSupport.waitFor(() -> granted.size() == 2);
        AppTestSupport.financeCard(finance, "电商").performClick();
        AppTestSupport.next(LinkProxyActivity.class);
        TaobaoAuthActivity screen = AppTestSupport.next(TaobaoAuthActivity.class);
        WebView web = (WebView) screen.findViewById(R.id.web_view);
        assertEquals("https://login.m.taobao.com/login.htm", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        List<Message> sent = AppTestSupport.listen(10166, 10167);
        client.onPageFinished(web, "https://login.m.taobao.com/login.htm");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.isEmpty());
        assertFalse(screen.isFinishing());

        CookieManager.getInstance().setCookie(MY_TAOBAO, "cookie2=1f2e3d4c5b6a");
        CookieManager.getInstance().setCookie(MY_TAOBAO, "_nk_=tb_zhangsan");
        client.onPageFinished(web, MY_TAOBAO);
        AppTestSupport.waitFor(() -> !sent.isEmpty());
        assertEquals(10166, sent.get(0).what);
        assertTrue(screen.isFinishing());
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());

        List<Message> profile = AppTestSupport.listen(10170);
        UserEngine.getInstance().getData(true);
        AppTestSupport.waitFor(() -> !profile.isEmpty());
        assertTrue(UserEngine.getInstance().getUserInfo().state_taobao > 0);
    }
}
