package com.cytavio.app.instalment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.activity.InstalmentActivity;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.fragment.InstalmentPayedFragment;
import com.cytavio.app.fragment.InstalmentPayingFragment;
import com.cytavio.app.utils.MD5;
import com.cytavio.stub.server.StubServer;
import com.cytavio.x2.R;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21-23: the instalment history, an order's detail and contract, repaying one period. */
@RunWith(RobolectricTestRunner.class)
public class InstalmentTest {

    private static final String PHONE = "13900000001";
    private static final String CARD = "6222020000000000000";

    private StubServer server;
    private String base;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        base = "http://localhost:" + server.port() + "/";
        AppTestSupport.login(server, PHONE);
        // The splash screen loads the client settings (pay page address, fine rules).
        AppSettingEngine.getInstance().sendRequest();
        AppTestSupport.waitFor(() -> AppSettingEngine.getInstance().getSetting() != null
                && AppSettingEngine.getInstance().getSetting().payStartUrl != null);
        assertEquals(0, AppTestSupport.call("user.setPaypass", "pass", MD5.toMD5("123456").toUpperCase())
                .getIntValue("code"));
        assertEquals(0, AppTestSupport.call("install.addUserCardBean", "card", CARD, "phone", PHONE,
                "bankcode", "ICBC").getIntValue("code"));
    }

    @After
    public void tearDown() {
        server.stop();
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

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabWidget);
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.instalment_history).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InstalmentActivity.class.getName(), next.getComponent().getClassName());

        final InstalmentActivity history = Robolectric.buildActivity(InstalmentActivity.class, next).setup().get();
        AppTestSupport.waitFor(() -> listOf(history, InstalmentPayingFragment.class).getChildCount() == 1);
        View card = listOf(history, InstalmentPayingFragment.class).getChildAt(0);
        assertEquals("西湖数码店", text(card, R.id.merchant_name));
        assertEquals("第1/6期", text(card, R.id.period_stages));
        // 500.00 principal + 36.00 fee (interest 18, manager 9, service 6, commission 3)
        assertEquals("¥536.0", text(card, R.id.pay_money));
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.paying_state).getVisibility());

        ((ViewGroup) history.findViewById(R.id.tabWidget)).getChildAt(1).performClick();
        AppTestSupport.waitFor(() -> listOf(history, InstalmentPayedFragment.class) != null
                && listOf(history, InstalmentPayedFragment.class).getChildCount() == 1);
        View paidCard = listOf(history, InstalmentPayedFragment.class).getChildAt(0);
        assertEquals("西湖数码店", text(paidCard, R.id.merchant_name));
        assertEquals("¥1000.00", text(paidCard, R.id.instalment_money));
    }
}
