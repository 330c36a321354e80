package com.cytavio.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.activity.CaptureActivity;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.activity.PopupActivity;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.PayEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.app.utils.MD5;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab's instalment entry, its credit gates and install.checkOrder's answers. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseStartTest extends ServerTest {

    /** The popup the Home tab opened last, as PopupActivity gets it. */
    private Intent popup(MainActivity activity) {
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** An order placed and confirmed with the pay password, as the order page does it. */
    private void confirmOrder(String mid, int money, int period, String payPwd) {
        String text = server.merchantQrCode(mid, money);
        String key = Uri.parse(Uri.parse(text).getQueryParameter("action")).getQueryParameter("key");
        List<Message> created = AppTestSupport.listen(10350, 10351);
        PayEngine.getInstance().createOrder(key, period, money, null);
        AppTestSupport.waitFor(() -> !created.isEmpty());
        assertEquals(10350, created.get(0).what);
        List<Message> confirmed = AppTestSupport.listen(10352, 10353);
        PayEngine.getInstance().saveOrder((String) created.get(0).obj, MD5.toMD5(payPwd).toUpperCase());
        AppTestSupport.waitFor(() -> !confirmed.isEmpty());
        assertEquals(10352, confirmed.get(0).what);
    }

    @Test
    public void instalmentTabWithNoOrderOpensTheScanner() {
        AppTestSupport.login(server, "13900000001");
        MainActivity home = AppTestSupport.openHome().get();

        AppTestSupport.homeTab(home, "扫码分期").performClick();
        // the scanner opens only on install.checkOrder's answer
        assertNull(shadowOf(home).peekNextStartedActivity());

        AppTestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent proxy = shadowOf(home).getNextStartedActivity();
        assertEquals(LinkProxyActivity.class.getName(), proxy.getComponent().getClassName());
        LinkProxyActivity link = Robolectric.buildActivity(LinkProxyActivity.class, proxy).setup().get();
        Intent scanner = shadowOf(link).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
    }

    @Test
    public void noCreditLineOrTooLittleCreditStopsThePurchase() {
        AppTestSupport.login(server, "13800000077");
        ActivityController<MainActivity> home = AppTestSupport.openHome();
        AppTestSupport.homeTab(home.get(), "扫码分期").performClick();
        XinDialog.DialogInfo info = (XinDialog.DialogInfo) popup(home.get()).getSerializableExtra("pop_data");
        assertEquals("请先授权信息并获得信用额度", info.content);
        assertEquals("去授权", info.positive);
        home.pause().stop().destroy();

        // 2500 of a 3000 credit line are taken by an order awaiting its signature
        AppTestSupport.login(server, "13900000002");
        AppTestSupport.readyToPay("13900000002", "246810");
        confirmOrder("1001", 2500, 3, "246810");
        MainActivity again = AppTestSupport.openHome().get();
        // as the Home tab's pull-to-refresh asks for it
        UserEngine.getInstance().sendRequest();
        AppTestSupport.waitFor(() -> UserEngine.getInstance().getUserInfo().credit_avali == 500);
        AppTestSupport.homeTab(again, "扫码分期").performClick();
        info = (XinDialog.DialogInfo) popup(again).getSerializableExtra("pop_data");
        assertEquals("您的额度小于最小分期额度800元，敬请期待其他业务！", info.content);
    }

    @Test
    public void orderAwaitingSignatureOffersSigningOrANewCode() {
        AppTestSupport.login(server, "13900000001");
        AppTestSupport.readyToPay("13900000001", "135790");
        confirmOrder("1001", 1000, 3, "135790");
        MainActivity home = AppTestSupport.openHome().get();

        AppTestSupport.homeTab(home, "扫码分期").performClick();

        Intent intent = popup(home);
        XinDialog.DialogInfo info = (XinDialog.DialogInfo) intent.getSerializableExtra("pop_data");
        assertEquals("立即签约", info.positive);
        assertTrue(info.positive_action.startsWith("http://localhost:" + server.port() + "/pages/sign?oid="));
        assertEquals("新建订单", info.negative);
        PopupActivity dialog = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        dialog.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxy = shadowOf(dialog).getNextStartedActivity();
        assertEquals(LinkProxyActivity.class.getName(), proxy.getComponent().getClassName());
        assertEquals("cytavio://qrcode", proxy.getDataString());
    }
}
