package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.component.dialog.XinDialog;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.OrderEngine;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.data.XResponse;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order page creates the order, takes the pay password and confirms it. */
@RunWith(RobolectricTestRunner.class)
public class OrderCreateTest extends ServerTest {

    /** The order page as the scanner opens it for the merchant's code, with its detail loaded. */
    private OrderCreateActivity openOrderPage(String mid, int money) {
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        scan.putExtra(CaptureActivity.KEY_QR_TEXT, server.merchantQrCode(mid, money));
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        LinkProxyActivity link = Robolectric.buildActivity(LinkProxyActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        Intent page = shadowOf(link).getNextStartedActivity();
        final OrderCreateActivity activity = Robolectric.buildActivity(OrderCreateActivity.class, page).setup().get();
        AppTestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.mname)).getText().length() > 0);
        return activity;
    }

    private void pickPeriod(OrderCreateActivity activity, int period) {
        activity.findViewById(R.id.mouth).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.text_view)).getText().toString().contains(period + "期")) {
                grid.performItemClick(cell, i, i);
                return;
            }
        }
        throw new AssertionError("no period " + period);
    }

    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
            R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    private void typePayPwd(OrderCreateActivity activity, String pwd) {
        for (char c : pwd.toCharArray()) {
            activity.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /** The popup the page opened last, as PopupActivity shows it. */
    private XinDialog.DialogInfo nextPopup(OrderCreateActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), intent.getComponent().getClassName());
        return (XinDialog.DialogInfo) intent.getSerializableExtra("pop_data");
    }

    /** Taps a button (R.id.ensure or R.id.cancel) of the popup the page opened last. */
    private void tapPopup(OrderCreateActivity activity, int button) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), intent.getComponent().getClassName());
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        popup.findViewById(button).performClick();
        assertTrue(popup.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void orderIsCreatedAndConfirmedWithThePayPassword() {
        AppTestSupport.login(server, "13900000001");
        AppTestSupport.readyToPay("13900000001", "135790");
        OrderCreateActivity page = openOrderPage("1001", 3000);
        assertEquals("西湖数码店", ((TextView) page.findViewById(R.id.mname)).getText().toString());
        assertEquals("3000", ((TextView) page.findViewById(R.id.total_money)).getText().toString());
        View sure = page.findViewById(R.id.sure);
        assertTrue(!sure.isEnabled());

        pickPeriod(page, 6);
        assertEquals("6", ((TextView) page.findViewById(R.id.mouth)).getText().toString());
        // 3000 / 6 + 3000 * (0.006 + 0.003 + 0.002 + 0.001) a month
        assertTrue(((TextView) page.findViewById(R.id.pay_mouth)).getText().toString().contains("536.0"));
        assertTrue(sure.isEnabled());
        // the monthly plan and the agreement open as pages from the settings
        AppTestSupport.waitFor(() -> AppSettingEngine.getInstance().getSetting() != null);
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.btn_hint).performClick();
        assertEquals("http://localhost:" + server.port() + "/pages/detail?money=3000&peroid=6&fid=2&mid=1001",
                shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.agreement).performClick();
        assertEquals("http://localhost:" + server.port() + "/pages/pay_agreements",
                shadowOf(page).getNextStartedActivity().getDataString());
        sure.performClick();
        AppTestSupport.waitFor(() -> page.findViewById(R.id.key_1) != null && page.findViewById(R.id.key_1).isShown());

        typePayPwd(page, "135790");

        AppTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(OrderCreateSuccActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        // the server holds the order, awaiting the contract's signature
        List<Message> checked = AppTestSupport.listen(10332);
        OrderEngine.getInstance().checkOrder();
        AppTestSupport.waitFor(() -> !checked.isEmpty());
        assertEquals(1, ((XResponse) checked.get(0).obj).i_ret);
    }

    @Test
    public void amountBelowTheMinimumOrAboveTheQuotaIsRefused() {
        AppTestSupport.login(server, "13900000001");
        OrderCreateActivity small = openOrderPage("1002", 800);
        assertEquals("您的分期额度不能小于¥1000，请联系营业员更改。", nextPopup(small).content);
        pickPeriod(small, 6);
        assertEquals("您的分期额度不能小于¥1000，请联系营业员更改。", nextPopup(small).content);
        assertFalse(small.findViewById(R.id.sure).isEnabled());

        // the merchant allows 10000, the user's credit line 6000
        OrderCreateActivity large = openOrderPage("1001", 7000);
        assertEquals("您的分期额度不能大于¥6000，请联系营业员更改。", nextPopup(large).content);
        pickPeriod(large, 3);
        nextPopup(large);
        assertFalse(large.findViewById(R.id.sure).isEnabled());
    }

    @Test
    public void wrongPayPasswordThreeTimesLocksPaying() {
        AppTestSupport.login(server, "13900000001");
        AppTestSupport.readyToPay("13900000001", "135790");
        OrderCreateActivity page = openOrderPage("1001", 3000);
        pickPeriod(page, 3);
        page.findViewById(R.id.sure).performClick();
        AppTestSupport.waitFor(() -> page.findViewById(R.id.key_1) != null && page.findViewById(R.id.key_1).isShown());

        for (int left = 2; left >= 1; left--) {
            typePayPwd(page, "111111");
            AppTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
            assertEquals("支付密码错误，还可以输入" + left + "次", nextPopupKeep(page).content);
            // "重新输入": the keypad is cleared for another try
            tapPopup(page, R.id.cancel);
            assertTrue(page.findViewById(R.id.key_1).isShown());
        }
        typePayPwd(page, "111111");
        AppTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("您支付密码错误次数已经超过3次，请1小时后再试。", nextPopupKeep(page).content);
        tapPopup(page, R.id.ensure);

        TextView sure = (TextView) page.findViewById(R.id.sure);
        assertFalse(page.findViewById(R.id.key_1).isShown());
        assertFalse(sure.isEnabled());
        assertEquals("支付密码已锁定", sure.getText().toString());
        // choosing another period keeps the lock
        pickPeriod(page, 6);
        assertFalse(sure.isEnabled());
        // the server keeps the lock: a new code's page opens locked
        OrderCreateActivity again = openOrderPage("1001", 3000);
        assertEquals(View.VISIBLE, again.findViewById(R.id.lock_hint).getVisibility());
        pickPeriod(again, 3);
        assertFalse(again.findViewById(R.id.sure).isEnabled());
    }

    private XinDialog.DialogInfo nextPopupKeep(OrderCreateActivity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), intent.getComponent().getClassName());
        return (XinDialog.DialogInfo) intent.getSerializableExtra("pop_data");
    }
}
