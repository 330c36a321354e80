package com.cytavio.app.bankcard;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.activity.AddBankCardActivity;
import com.cytavio.app.activity.BankCardListActivity;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.data.struct.Bank;
import com.cytavio.x2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The repayment cards, listed and added. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends ServerTest {

    private static final String PHONE = "13900000001";

    @Before
    public void setUp() {
        AppTestSupport.login(server, PHONE);
        // the card bound when the repayment ability was authorised
        String bindMoney = AppTestSupport.call("ebank.cardvalid", "cardno", "6222020000000000000")
                .getJSONObject("o_ret").getString("bindmoney");
        assertEquals(0, AppTestSupport.call("ebank.bandcard", "cardno", "6222020000000000000", "money", "1000",
                "bindMoney", bindMoney).getIntValue("code"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The add-card screen with the payable banks loaded and the one named chosen. */
    private static AddBankCardActivity chooseBank(Intent intent, String name) {
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class, intent).setup().get();
        final ListView banks = (ListView) add.findViewById(R.id.list_view);
        AppTestSupport.waitFor(() -> banks.getAdapter().getCount() > 0);
        add.findViewById(R.id.card_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < banks.getChildCount(); i++) {
            View row = banks.getChildAt(i);
            if (name.equals(((Bank) row.getTag(R.id.key_bank)).name)) {
                banks.performItemClick(row, i, i);
            }
        }
        assertEquals(name, text(add.getWindow().getDecorView(), R.id.card_info));
        return add;
    }

    private static void submit(AddBankCardActivity add, String cardNumber) {
        ((EditText) add.findViewById(R.id.bank_card_number)).setText(cardNumber);
        add.findViewById(R.id.submit).performClick();
    }

    @Test
    public void listsTheCardsAndAddsOneFromTheMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabWidget)).getChildAt(2).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.bank_card) != null
                && main.findViewById(R.id.bank_card).isEnabled());
        main.findViewById(R.id.bank_card).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BankCardListActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<BankCardListActivity> controller = Robolectric.buildActivity(BankCardListActivity.class,
                next).setup();
        final BankCardListActivity list = controller.get();
        final ListView cards = (ListView) list.findViewById(R.id.list_view);
        AppTestSupport.waitFor(() -> cards.getChildCount() == 1);
        View card = cards.getChildAt(0);
        assertEquals("工商银行", text(card, R.id.bank_name));
        assertEquals("6222 **** **** 0000", text(card, R.id.bank_card_number));
        assertEquals(0xFFC62828, ((GradientDrawable) card.getBackground()).getColor().getDefaultColor());

        list.findViewById(R.id.add_card).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(AddBankCardActivity.class.getName(), addIntent.getComponent().getClassName());
        final AddBankCardActivity add = chooseBank(addIntent, "建设银行");
        submit(add, "6217000000000000004");
        AppTestSupport.waitFor(add::isFinishing);
        assertEquals("银行卡添加成功", ShadowToast.getTextOfLatestToast());

        // back on the list, the new card shows too
        controller.pause().resume();
        AppTestSupport.waitFor(() -> cards.getChildCount() == 2);
        assertEquals("建设银行", text(cards.getChildAt(1), R.id.bank_name));
        assertEquals("6217 **** **** 0004", text(cards.getChildAt(1), R.id.bank_card_number));
        // each card keeps its own bank's colour
        assertEquals(0xFFC62828, ((GradientDrawable) cards.getChildAt(0).getBackground()).getColor().getDefaultColor());
        assertEquals(0xFF1565C0, ((GradientDrawable) cards.getChildAt(1).getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void addCardRefusesBadNumbersAndAMissingBank() {
        AddBankCardActivity noBank = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        submit(noBank, "6217000000000000004");
        assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());

        final AddBankCardActivity add = chooseBank(new Intent(), "建设银行");
        submit(add, "62170000");
        assertEquals("银行卡号有误", ShadowToast.getTextOfLatestToast());
        assertTrue(add.findViewById(R.id.submit).isEnabled());

        // long enough for the screen, but the server refuses it (check digit)
        ShadowToast.reset();
        submit(add, "6217000000000000005");
        assertFalse(add.findViewById(R.id.submit).isEnabled());
        AppTestSupport.waitFor(() -> add.findViewById(R.id.submit).isEnabled());
        assertEquals("银行卡号有误", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
