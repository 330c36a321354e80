package com.cytavio.app.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.x2.R;

import org.junit.Before;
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

/** Basic info (addresses, emergency contacts) from the Finance screen's base-info card. */
@RunWith(RobolectricTestRunner.class)
public class BaseInfoActivityTest extends ServerTest {

    private static final String PHONE = "13700000001";

    @Before
    public void setUp() {
        shadowOf(XApp.self()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppTestSupport.addressBook("张大山", "138 0013 8001", "李小红", "139-0013-9002");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the base-info card and follows the link it opens. */
    private static void openCard(FinanceActivity finance) {
        AppTestSupport.waitFor(() -> AppTestSupport.financeCard(finance, "基本信息") != null);
        AppTestSupport.financeCard(finance, "基本信息").performClick();
        AppTestSupport.next(LinkProxyActivity.class);
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void addressThenContactsAreSavedAndShownAsSummary() throws Exception {
        AppTestSupport.login(server, PHONE);
        ActivityController<FinanceActivity> financeScreen = Robolectric.buildActivity(FinanceActivity.class).setup();
        FinanceActivity finance = financeScreen.get();
        openCard(finance);
        AppTestSupport.next(IdentityAuthActivity.class).finish();

        AppTestSupport.identify("张三", "33010619900101123X", new byte[]{1, 2}, new byte[]{3, 4});
        // the card leads to the base-info form once the list the resume asks for has come
        List<Message> cards = AppTestSupport.listen(10200);
        financeScreen.pause().stop().restart().start().resume();
        AppTestSupport.waitFor(() -> !cards.isEmpty());
        idle();
        openCard(finance);
        BaseInfoActivity screen = AppTestSupport.next(BaseInfoActivity.class);
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.et_company).isShown());

        screen.onBackPressed();
        PopupActivity ask = AppTestSupport.next(PopupActivity.class);
        assertEquals("尚未保存信息，是否退出？", text(ask, R.id.content));
        ask.findViewById(R.id.ensure).performClick();
        idle();
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_company)).setText("杭州数码科技");
        AppTestSupport.pickFirstCity(screen.findViewById(R.id.tv_select_company_address));
        ((EditText) screen.findViewById(R.id.et_company_detail_address)).setText("文三路100号5楼");
        AppTestSupport.pickFirstCity(screen.findViewById(R.id.tv_select_home_address));
        ((EditText) screen.findViewById(R.id.et_home_detail_address)).setText("天目山路8号2单元");
        ((Spinner) screen.findViewById(R.id.spinner_base_info_address)).setSelection(2);
        idle();
        View save = screen.findViewById(R.id.btn_save);
        assertTrue(save.isEnabled());
        save.performClick();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.et_relatives_name).isShown());

        AppTestSupport.pickContact(screen, screen.findViewById(R.id.tv_select_relatives_contacts), 0);
        AppTestSupport.pickContact(screen, screen.findViewById(R.id.tv_select_other_contacts), 0);
        assertEquals("请选择不同的联系人", ShadowToast.getTextOfLatestToast());
        assertEquals(getString(R.string.hint_select_contacts), text(screen, R.id.tv_select_other_contacts));
        AppTestSupport.pickContact(screen, screen.findViewById(R.id.tv_select_other_contacts), 1);
        // the relationships chosen last
        ((Spinner) screen.findViewById(R.id.spinner_base_info_relatives)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spinner_base_info_other_contacts)).setSelection(2);
        idle();
        assertEquals("李小红", text(screen, R.id.et_relatives_name));
        assertEquals("13800138001", text(screen, R.id.tv_select_other_contacts));
        View saveContacts = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_contacts).getView()
                .findViewById(R.id.btn_save);
        assertTrue(saveContacts.isEnabled());
        saveContacts.performClick();
        AppTestSupport.waitFor(screen::isFinishing);

        financeScreen.pause().stop().restart().start().resume();
        openCard(finance);
        BaseInfoActivity summary = AppTestSupport.next(BaseInfoActivity.class);
        AppTestSupport.waitFor(() -> summary.findViewById(R.id.tv_edit_address).isShown());
        assertEquals("基本信息", text(summary, R.id.tv_title));
        assertEquals("已婚", text(summary, R.id.tv_select_marriage_state));
        assertEquals("13900139002", text(summary, R.id.tv_select_relatives_contacts));
        assertEquals("父母", text(summary, R.id.tv_select_relatives_relationship));
        assertEquals("同事", text(summary, R.id.tv_select_other_contacts_relationship));
        summary.findViewById(R.id.tv_edit_address).performClick();
        idle();
        assertTrue(summary.findViewById(R.id.btn_save).isShown());
        assertFalse(summary.findViewById(R.id.tv_edit_address).isShown());
    }

    private static String getString(int id) {
        return XApp.self().getString(id);
    }
}
