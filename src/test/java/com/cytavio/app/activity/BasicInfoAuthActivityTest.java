package com.cytavio.app.activity;

import android.Manifest;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.data.struct.BasicInfo;
import com.cytavio.x2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older basic-authorisation form (page basic_info). */
@RunWith(RobolectricTestRunner.class)
public class BasicInfoAuthActivityTest extends ServerTest {

    @Before
    public void setUp() {
        shadowOf(XApp.self()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppTestSupport.addressBook("张大山", "138 0013 8001", "李小红", "139-0013-9002");
    }

    /** Lets the form's delayed checks and posts run. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Opens the form for a new user and fills it in as a user would, with the given name and ID. */
    private BasicInfoAuthActivity fill(String phone, String name, String idno) {
        AppTestSupport.login(server, phone);
        List<Message> loaded = AppTestSupport.listen(10172);
        BasicInfoAuthActivity form = Robolectric.buildActivity(BasicInfoAuthActivity.class).setup().get();
        AppTestSupport.waitFor(() -> !loaded.isEmpty());
        ((EditText) form.findViewById(R.id.name_input)).setText(name);
        ((EditText) form.findViewById(R.id.idno_input)).setText(idno);
        ((EditText) form.findViewById(R.id.et_company)).setText("杭州数码科技");
        AppTestSupport.pickFirstCity(form.findViewById(R.id.city_layout));
        ((EditText) form.findViewById(R.id.addr_input)).setText("文三路100号5楼");
        AppTestSupport.pickContact(form, form.findViewById(R.id.layout_contact), 1);
        settle();
        return form;
    }

    @Test
    public void filledFormIsGrantedAndClosesAfterRefreshingFinances() {
        BasicInfoAuthActivity form = fill("13700000002", "张三", "33010619900101123X");
        TextView post = (TextView) form.findViewById(R.id.basic_post);
        assertTrue(post.isEnabled());
        List<Message> granted = AppTestSupport.listen(10164, 10200);
        post.performClick();
        AppTestSupport.waitFor(() -> !granted.isEmpty());
        assertEquals(10164, granted.get(0).what);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(form.isFinishing());
        AppTestSupport.waitFor(() -> granted.size() == 2);

        List<Message> loaded = AppTestSupport.listen(10172);
        UserEngine.getInstance().getBasicInfoData();
        AppTestSupport.waitFor(() -> !loaded.isEmpty());
        BasicInfo info = UserEngine.getInstance().getBasicInfo();
        assertEquals("张三", info.mName);
        assertEquals("杭州数码科技", info.mCompany);
        assertEquals("张大山", info.mContacts);
        assertEquals("13800138001", info.mContactsPhone);
    }

    /**
     * A contact with a long name is kept in full when the form is left and reopened, and an ID
     * pasted then typed on, last of all fields, is checked as it stands.
     */
    @Test
    public void reopenedFormKeepsTheFullContactAndChecksTheIdAsTyped() {
        AppTestSupport.addressBook("欧阳娜娜丽莎", "138 0013 8001", "李小红", "139-0013-9002");
        AppTestSupport.login(server, "13700000002");
        List<Message> loaded = AppTestSupport.listen(10172);
        ActivityController<BasicInfoAuthActivity> left = Robolectric.buildActivity(BasicInfoAuthActivity.class).setup();
        AppTestSupport.waitFor(() -> !loaded.isEmpty());
        ((EditText) left.get().findViewById(R.id.et_company)).setText("杭州数码科技");
        AppTestSupport.pickFirstCity(left.get().findViewById(R.id.city_layout));
        ((EditText) left.get().findViewById(R.id.addr_input)).setText("文三路100号5楼");
        AppTestSupport.pickContact(left.get(), left.get().findViewById(R.id.layout_contact), 1);
        settle();
        left.pause().stop().destroy();

        loaded.clear();
        BasicInfoAuthActivity form = Robolectric.buildActivity(BasicInfoAuthActivity.class).setup().get();
        AppTestSupport.waitFor(() -> !loaded.isEmpty());
        ((EditText) form.findViewById(R.id.name_input)).setText("张三");
        EditText id = (EditText) form.findViewById(R.id.idno_input);
        id.setText("330106199001011");
        for (char c : "23X".toCharArray()) {
            id.getText().append(c);
        }
        settle();
        TextView post = (TextView) form.findViewById(R.id.basic_post);
        assertEquals("330106 19900101 123X", id.getText().toString());
        assertTrue(post.isEnabled());
        id.getText().delete(id.length() - 1, id.length());
        settle();
        assertFalse(post.isEnabled());
        id.getText().append("X");
        settle();

        List<Message> granted = AppTestSupport.listen(10164);
        post.performClick();
        AppTestSupport.waitFor(() -> !granted.isEmpty());
        loaded.clear();
        UserEngine.getInstance().getBasicInfoData();
        AppTestSupport.waitFor(() -> !loaded.isEmpty());
        assertEquals("欧阳娜娜丽莎", UserEngine.getInstance().getBasicInfo().mContacts);
    }

    @Test
    public void badFieldsAndAnIdInUseAreRefused() {
        BasicInfoAuthActivity form = fill("13700000003", "王五", "110101199203083459");
        TextView post = (TextView) form.findViewById(R.id.basic_post);
        EditText name = (EditText) form.findViewById(R.id.name_input);
        EditText address = (EditText) form.findViewById(R.id.addr_input);
        assertFalse(post.isEnabled());
        ((EditText) form.findViewById(R.id.idno_input)).setText("110101199203083458");
        name.setText("Wang5");
        settle();
        assertFalse(post.isEnabled());
        name.setText("王五");
        settle();
        assertTrue(post.isEnabled());
        address.setText("文三路");
        settle();
        post.performClick();
        assertEquals("工作单位地址不合法!", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isEnabled());

        address.setText("文三路100号5楼");
        settle();
        List<Message> refused = AppTestSupport.listen(10165);
        post.performClick();
        AppTestSupport.waitFor(() -> !refused.isEmpty());
        assertEquals("当前身份证已经被其他用户使用", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isEnabled());
        assertFalse(form.isFinishing());
    }
}
