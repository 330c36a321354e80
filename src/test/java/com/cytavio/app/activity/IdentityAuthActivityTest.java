package com.cytavio.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.engine.BaseInfoEngine;
import com.cytavio.data.struct.BaseInfo;
import com.cytavio.x2.R;
import com.sensetime.stlivenesslibrary.ui.MyIDCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name by ID card: Home's credit button (risk 4004) → scan → confirm → upload → credit.basestep1N. */
@RunWith(RobolectricTestRunner.class)
public class IdentityAuthActivityTest extends ServerTest {

    private static final String PHONE = "13900000001";
    private static final String NAME = "李四";
    private static final String IDNO = "330102198506152345";

    @Before
    public void setUp() {
        shadowOf(XApp.self()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Logs in the seeded real-named user without ID pictures and taps Home's credit button. */
    private IdentityAuthActivity openFromHome() {
        AppTestSupport.login(server, PHONE);
        List<Message> risk = AppTestSupport.listen(10700);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> !risk.isEmpty());
        assertEquals(4004, risk.get(0).obj);
        while (shadowOf(XApp.self()).getNextStartedActivity() != null) {
            // the launch ad and mask popups over Home are passed by
        }
        main.findViewById(R.id.main_btn).performClick();
        final IdentityAuthActivity screen = AppTestSupport.next(IdentityAuthActivity.class);
        AppTestSupport.waitFor(() -> IDNO.equals(text(screen, R.id.tv_identity)));
        assertEquals(NAME, text(screen, R.id.tv_name));
        return screen;
    }

    /** Places a card for the scanner stand-in, taps the name row, confirms re-scanning, scans. */
    private Intent scan(IdentityAuthActivity screen, String name, String idno) throws Exception {
        File dir = new File(XApp.self().getFilesDir(), "idcard");
        dir.mkdirs();
        Files.write(new File(dir, "front.jpg").toPath(), AppTestSupport.picture(Color.BLUE));
        Files.write(new File(dir, "back.jpg").toPath(), AppTestSupport.picture(Color.GREEN));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "card.json"))) {
            out.write(("{\"name\":\"" + name + "\",\"sex\":\"女\",\"nation\":\"汉\",\"year\":\"1985\",\"month\":\"6\","
                    + "\"day\":\"15\",\"address\":\"杭州市西湖区\",\"id\":\"" + idno + "\",\"authority\":\"杭州市公安局\","
                    + "\"validity\":\"2015.01.01-2035.01.01\",\"imgName\":[10,10,60,30],\"imgID\":[10,60,150,80]}")
                    .getBytes("UTF-8"));
        }
        screen.findViewById(R.id.tv_name).performClick();
        PopupActivity ask = AppTestSupport.next(PopupActivity.class);
        ask.findViewById(R.id.ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyIDCardActivity.class.getName(), request.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(MyIDCardActivity.class, request).setup().get();
        AppTestSupport.waitFor(scanner::isFinishing);
        shadowOf(screen).receiveResult(request, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedCardIsUploadedSavedAndLeadsOnToFinance() throws Exception {
        IdentityAuthActivity screen = openFromHome();
        List<Message> saved = AppTestSupport.listen(10240, 10241);
        scan(screen, NAME, IDNO);

        View confirm = screen.findViewById(R.id.btn_confirm);
        assertTrue(confirm.isShown());
        assertEquals(IDNO, ((EditText) screen.findViewById(R.id.et_identity)).getText().toString());
        confirm.performClick();
        AppTestSupport.waitFor(() -> !saved.isEmpty());
        assertEquals(10240, saved.get(0).what);
        assertTrue(screen.findViewById(R.id.btn_save).isShown());

        screen.findViewById(R.id.btn_save).performClick();
        AppTestSupport.waitFor(screen::isFinishing);
        assertEquals(FinanceActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        List<Message> info = AppTestSupport.listen(10346);
        BaseInfoEngine.getInstance().getBaseInfoAll();
        AppTestSupport.waitFor(() -> !info.isEmpty());
        BaseInfo base = (BaseInfo) info.get(0).obj;
        assertEquals(1, base.stateId);
        assertTrue(new URL(base.front_photo_url).openStream().readAllBytes().length > 0);
        assertTrue(new URL(base.back_photo_url).openStream().readAllBytes().length > 0);
    }

    @Test
    public void aNameTheScanMissedIsTypedInAndTheCardStillUploads() throws Exception {
        IdentityAuthActivity screen = openFromHome();
        scan(screen, "", IDNO);
        EditText name = (EditText) screen.findViewById(R.id.et_name);
        assertEquals("", name.getText().toString());
        name.setText(NAME);
        ((EditText) screen.findViewById(R.id.et_identity)).setText(IDNO);
        List<Message> saved = AppTestSupport.listen(10240, 10241);
        screen.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitFor(() -> !saved.isEmpty());
        assertEquals(10240, saved.get(0).what);
    }

    @Test
    public void wrongCardBadInputAndRefusedIdentityAreShown() throws Exception {
        IdentityAuthActivity screen = openFromHome();
        scan(screen, "王五", "110101199203083458");
        PopupActivity mismatch = AppTestSupport.next(PopupActivity.class);
        assertTrue(text(mismatch, R.id.content).contains("请上传身份证号：" + IDNO));
        assertTrue(!screen.findViewById(R.id.btn_confirm).isShown());

        mismatch.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        scan(screen, NAME, IDNO);
        EditText name = (EditText) screen.findViewById(R.id.et_name);
        EditText idno = (EditText) screen.findViewById(R.id.et_identity);
        View confirm = screen.findViewById(R.id.btn_confirm);
        idno.setText("330102198506152346");
        confirm.performClick();
        assertEquals("身份证不符合规范", ShadowToast.getTextOfLatestToast());
        idno.setText(IDNO);
        name.setText("Li Si");
        confirm.performClick();
        assertEquals("姓名不符合规范", ShadowToast.getTextOfLatestToast());

        name.setText("李斯");
        List<Message> saved = AppTestSupport.listen(10240, 10241);
        confirm.performClick();
        AppTestSupport.waitFor(() -> !saved.isEmpty());
        assertEquals("李斯", text(screen, R.id.tv_name));
        screen.findViewById(R.id.btn_save).performClick();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.layout_check_result).isShown());
        assertTrue(!screen.isFinishing());
    }
}
