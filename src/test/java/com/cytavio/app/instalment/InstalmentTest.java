package com.cytavio.app.instalment;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.activity.InstalmentActivity;
import com.cytavio.app.activity.InstalmentDetailActivity;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.activity.PayActivity;
import com.cytavio.app.activity.PopupActivity;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.fragment.InstalmentPayedFragment;
import com.cytavio.app.fragment.InstalmentPayingFragment;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.app.utils.MD5;
import com.cytavio.x2.R;

import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The instalment history, an order's detail and contract, repaying one period. */
@RunWith(RobolectricTestRunner.class)
public class InstalmentTest extends ServerTest {

    private static final String PHONE = "13900000001";
    private static final String CARD = "6222020000000000000";
    private String base;

    @Before
    public void setUp() {
        base = "http://localhost:" + server.port() + "/";
        AppTestSupport.login(server, PHONE);
        // The splash screen loads the client settings (pay page address, fine rules).
        final List<Message> settings = AppTestSupport.listen(10191);
        AppSettingEngine.getInstance().sendRequest();
        AppTestSupport.waitFor(() -> !settings.isEmpty());
        assertEquals(0, AppTestSupport.call("user.setPaypass", "pass", MD5.toMD5("123456").toUpperCase())
                .getIntValue("code"));
        assertEquals(0, AppTestSupport.call("install.addUserCardBean", "card", CARD, "phone", PHONE,
                "bankcode", "ICBC").getIntValue("code"));
    }

    /** An order bought at merchant 1001 and signed, so its periods are being repaid. */
    private String signedOrder(int money, int periods) {
        Matcher m = Pattern.compile("sessionkey=([0-9a-f]+)").matcher(server.merchantQrCode("1001", money));
        m.find();
        JSONObject created = AppTestSupport.call("install.createOrder", "key", m.group(1), "peroid", periods);
        String oid = created.getString("s_ret");
        assertEquals(0, AppTestSupport.call("install.confirmOrder", "oid", oid, "paypass",
                MD5.toMD5("123456").toUpperCase()).getIntValue("code"));
        AppTestSupport.post(base + "pages/sign", "application/x-www-form-urlencoded", "oid=" + oid);
        return oid;
    }

    /** Pays every open period of oid on the pay page with the code the bank sends by SMS. */
    private void payOff(String oid) {
        String payOrder = AppTestSupport.call("install.repayOrder", "oid", oid).getString("s_ret");
        AppTestSupport.post(base + "pages/pay", "application/x-www-form-urlencoded",
                "oid=" + payOrder + "&code=" + server.lastSmsCode(PHONE));
    }

    private static ListView listOf(InstalmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void historyShowsPayingAndPaidOrdersFromTheMeTab() {
        String paid = signedOrder(1000, 3);
        payOff(paid);
        signedOrder(3000, 6);

        final List<Message> lists = AppTestSupport.listen(10280, 10281);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabWidget);
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.instalment_history).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InstalmentActivity.class.getName(), next.getComponent().getClassName());

        final InstalmentActivity history = Robolectric.buildActivity(InstalmentActivity.class, next).setup().get();
        AppTestSupport.waitFor(() -> lists.stream().anyMatch(m -> m.what == 10280)
                && lists.stream().anyMatch(m -> m.what == 10281));
        assertEquals(1, listOf(history, InstalmentPayingFragment.class).getAdapter().getCount());
        View card = listOf(history, InstalmentPayingFragment.class).getChildAt(0);
        assertEquals("西湖数码店", text(card, R.id.merchant_name));
        assertEquals("第1/6期", text(card, R.id.period_stages));
        // 500.00 principal + 36.00 fee (interest 18, manager 9, service 6, commission 3)
        assertEquals("¥536.0", text(card, R.id.pay_money));
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.paying_state).getVisibility());

        ((ViewGroup) history.findViewById(R.id.tabWidget)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listOf(history, InstalmentPayedFragment.class).getAdapter().getCount());
        View paidCard = listOf(history, InstalmentPayedFragment.class).getChildAt(0);
        assertEquals("西湖数码店", text(paidCard, R.id.merchant_name));
        assertEquals("¥1000.00", text(paidCard, R.id.instalment_money));
    }

    /** The history screen as the Me tab opens it, once this server's paying list has arrived. */
    private InstalmentActivity history() {
        final List<Message> lists = AppTestSupport.listen(10280);
        InstalmentActivity history = Robolectric.buildActivity(InstalmentActivity.class).setup().get();
        AppTestSupport.waitFor(() -> !lists.isEmpty());
        return history;
    }

    private static ListView unpaidList(InstalmentDetailActivity detail) {
        ViewGroup pager = (ViewGroup) detail.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ListView) {
                return (ListView) pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void detailFoldsPeriodsShowsFeesAndOpensTheContract() {
        String oid = signedOrder(3000, 6);
        InstalmentActivity history = history();
        listOf(history, InstalmentPayingFragment.class).getChildAt(0).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(InstalmentDetailActivity.class.getName(), next.getComponent().getClassName());

        final InstalmentDetailActivity detail = Robolectric.buildActivity(InstalmentDetailActivity.class, next)
                .setup().get();
        AppTestSupport.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_period).equals("0/6")
                && unpaidList(detail) != null && unpaidList(detail).getChildCount() > 1);
        View root = detail.getWindow().getDecorView();
        assertEquals("¥3000.00", text(root, R.id.tv_order_money));
        assertEquals(6, unpaidList(detail).getAdapter().getCount());
        View first = unpaidList(detail).getChildAt(0);
        View second = unpaidList(detail).getChildAt(1);
        assertEquals("第1/6期", text(first, R.id.tv_stages));
        assertEquals("¥536.00", text(first, R.id.tv_install_money));
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.btn_pay).getVisibility());

        // unfolding one period folds the other
        first.findViewById(R.id.cb_fold).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, first.findViewById(R.id.fold_content).getVisibility());
        assertEquals("¥36.00", text(first, R.id.tv_total_fee));
        second.findViewById(R.id.cb_fold).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, first.findViewById(R.id.fold_content).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.fold_content).getVisibility());

        // the fee breakdown of the period
        first.findViewById(R.id.btn_total_fee_hint).performClick();
        View popup = Robolectric.buildActivity(PopupActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        assertEquals("500.00", text(popup, R.id.capital));
        assertEquals("18.00", text(popup, R.id.interest));
        assertEquals("9.00", text(popup, R.id.manage));
        assertEquals("6.00", text(popup, R.id.service));
        assertEquals("3.00", text(popup, R.id.commission));

        root.findViewById(R.id.check_contract).performClick();
        AppTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent contract = shadowOf(detail).getNextStartedActivity();
        assertEquals(LinkProxyActivity.class.getName(), contract.getComponent().getClassName());
        assertEquals(base + "pages/contract?oid=" + oid, contract.getDataString());
        assertEquals("查看合同", contract.getStringExtra("activityTitleName"));
    }

    @Test
    public void repayingAPeriodTakesTheBalanceOffAndOpensThePayPage() {
        String oid = signedOrder(3000, 6);
        // period 1 was paid with 64.00 too much, which stays as balance
        String first = AppTestSupport.call("install.dopay", "oid", oid, "sn", 1, "money", "600.00").getString("s_ret");
        AppTestSupport.post(base + "pages/pay", "application/x-www-form-urlencoded",
                "oid=" + first + "&code=" + server.lastSmsCode(PHONE));

        InstalmentActivity history = history();
        View card = listOf(history, InstalmentPayingFragment.class).getChildAt(0);
        assertEquals("第2/6期", text(card, R.id.period_stages));
        card.findViewById(R.id.btn_pay).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());

        final PayActivity pay = Robolectric.buildActivity(PayActivity.class, next).setup().get();
        final View root = pay.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> text(root, R.id.sn).equals("第2/6期"));
        assertEquals("536.00", text(root, R.id.detailfee));
        assertEquals(View.VISIBLE, root.findViewById(R.id.return_money_root).getVisibility());
        assertEquals("-64.0", text(root, R.id.return_money));
        assertEquals("472.00", text(root, R.id.total_fee));
        assertEquals("工商银行（尾号0000）", text(root, R.id.bank_card_name));

        root.findViewById(R.id.pay_now).performClick();
        AppTestSupport.waitFor(pay::isFinishing);
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(LinkProxyActivity.class.getName(), page.getComponent().getClassName());
        Matcher m = Pattern.compile("^" + Pattern.quote(base + "pages/pay?oid=") + "(P\\d+)&cardno=0000000000$")
                .matcher(page.getDataString());
        assertTrue(page.getDataString(), m.find());
        // the pay page asks for the 472.00 sent, and the period is now under way
        String html = AppTestSupport.post(base + "pages/pay?oid=" + m.group(1), "text/plain", "");
        assertTrue(html, html.contains("支付金额 472.00 元"));
        assertEquals(4002, AppTestSupport.call("install.repayOrderDetail", "oid", oid, "sn", 2).getIntValue("code"));
    }
}
