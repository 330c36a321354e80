package com.cytavio.app.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repayment ability (page pay_ability): bind a debit card, then save its reserved phone. */
@RunWith(RobolectricTestRunner.class)
public class PayAbilityActivityTest extends ServerTest {

    /** A card number of the bank BIN with a valid check digit. */
    private static String cardNo(String bin) {
        String body = bin + "0123456789012".substring(0, 18 - bin.length());
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            int d = body.charAt(body.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return body + (10 - sum % 10) % 10;
    }

    /** Signs in and loads the app settings as the splash does. */
    private void login(String phone) {
        AppTestSupport.login(server, phone);
        List<Message> settings = AppTestSupport.listen(10191);
        AppSettingEngine.getInstance().sendRequest();
        AppTestSupport.waitFor(() -> !settings.isEmpty());
    }

    /** Opens the screen until the form the server's card state calls for shows. */
    private static PayAbilityActivity open(int form) {
        PayAbilityActivity screen = Robolectric.buildActivity(PayAbilityActivity.class).setup().get();
        AppTestSupport.waitFor(() -> screen.findViewById(form).isShown());
        return screen;
    }

    private static void type(PayAbilityActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void unboundCardIsBoundAndThenItsPhoneSaved() {
        login("13700000004");
        PayAbilityActivity screen = open(R.id.price_lay);
        screen.findViewById(R.id.card_support).performClick();
        SupportBankActivity banks = AppTestSupport.next(SupportBankActivity.class);
        ListView list = (ListView) banks.findViewById(R.id.list_view);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

        String card = cardNo("622202");
        type(screen, R.id.price_input, "3000");
        type(screen, R.id.card_input, card);
        assertTrue(screen.findViewById(R.id.commit).isEnabled());
        screen.findViewById(R.id.commit).performClick();
        AppTestSupport.waitFor(screen::isFinishing);
        Intent opened = shadowOf(XApp.self()).getNextStartedActivity();
        assertEquals(LinkProxyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://localhost:" + server.port() + "/pages/bindcard_done", opened.getDataString());

        PayAbilityActivity bound = open(R.id.phone_lay);
        assertFalse(bound.findViewById(R.id.price_lay).isShown());
        type(bound, R.id.card_input, card);
        type(bound, R.id.phone_input, "13700000004");
        bound.findViewById(R.id.commit).performClick();
        AppTestSupport.waitFor(bound::isFinishing);
        assertEquals("银行卡信息保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amountOutsideLimitsAndRefusedCardsKeepTheForm() {
        login("13700000005");
        PayAbilityActivity screen = open(R.id.price_lay);
        TextView commit = (TextView) screen.findViewById(R.id.commit);
        type(screen, R.id.card_input, cardNo("622202"));
        type(screen, R.id.price_input, "499");
        commit.performClick();
        assertEquals("商品金额范围：500-20000", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.price_input, "20001");
        commit.performClick();
        assertEquals("商品金额范围：500-20000", ShadowToast.getTextOfLatestToast());
        assertTrue(commit.isEnabled());

        type(screen, R.id.price_input, "500");
        type(screen, R.id.card_input, cardNo("622588"));
        List<Message> refused = AppTestSupport.listen(10413);
        commit.performClick();
        AppTestSupport.waitFor(() -> refused.size() == 1);
        assertEquals("暂不支持该银行", ShadowToast.getTextOfLatestToast());
        assertTrue(commit.isEnabled());

        type(screen, R.id.card_input, cardNo("622202").substring(0, 18) + "0");
        commit.performClick();
        AppTestSupport.waitFor(() -> refused.size() == 2);
        assertEquals("银行卡号有误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
