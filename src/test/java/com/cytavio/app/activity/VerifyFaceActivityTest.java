package com.cytavio.app.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.engine.BaseInfoEngine;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.x2.R;
import com.sensetime.stlivenesslibrary.ui.LivenessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Face verification: the liveness stand-in's frames go to the identity-verification service
 * (STVarify, over HTTPS to its fixed host, answered by the stand-in server), then user.userauth.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyFaceActivityTest extends ServerTest {

    @Before
    public void setUp() {
        shadowOf(XApp.self()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A real-named user whose ID card front shows face, with profile, settings and base info loaded. */
    private void identifiedUser(String phone, byte[] face) throws Exception {
        AppTestSupport.login(server, phone);
        AppTestSupport.identify("张三", "33010619900101123X", face, AppTestSupport.picture(Color.GRAY));
        List<Message> loaded = AppTestSupport.listen(10170, 10191, 10346);
        UserEngine.getInstance().getData(true);
        AppSettingEngine.getInstance().sendRequest();
        BaseInfoEngine.getInstance().getBaseInfoAll();
        AppTestSupport.waitFor(() -> loaded.size() == 3);
    }

    /** What the camera sees during the liveness check. */
    private static void frames(byte[] face) throws Exception {
        File dir = new File(XApp.self().getFilesDir(), "liveness_frames");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "frame_1.jpg"))) {
            out.write(face);
        }
    }

    private static VerifyFaceActivity open() {
        List<Message> checked = AppTestSupport.listen(10404, 10405);
        VerifyFaceActivity screen = Robolectric.buildActivity(VerifyFaceActivity.class).setup().get();
        AppTestSupport.waitFor(() -> !checked.isEmpty());
        return screen;
    }

    /** Taps the face button, runs the liveness check and waits for the verdict event. */
    private static Message verify(VerifyFaceActivity screen) {
        List<Message> verdict = AppTestSupport.listen(10402, 10403);
        screen.findViewById(R.id.start_face).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(LivenessActivity.class.getName(), request.getComponent().getClassName());
        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, request).setup().get();
        AppTestSupport.waitFor(liveness::isFinishing);
        shadowOf(screen).receiveResult(request, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        AppTestSupport.waitFor(() -> !verdict.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return verdict.get(0);
    }

    @Test
    public void matchingFaceIsAcceptedAndLeadsToThePayPassword() throws Exception {
        byte[] face = AppTestSupport.picture(Color.ORANGE);
        identifiedUser("13700000006", face);
        frames(face);
        VerifyFaceActivity screen = open();
        Message verdict = verify(screen);
        assertEquals(10402, verdict.what);
        assertEquals(0, verdict.obj);
        assertEquals(PayPwdSetActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        List<Message> profile = AppTestSupport.listen(10170);
        UserEngine.getInstance().getData(true);
        AppTestSupport.waitFor(() -> !profile.isEmpty());
        assertEquals(1, UserEngine.getInstance().getUserInfo().face_state);
    }

    /** The face is first held against the ID card front: unlike it, it fails even where another picture matches. */
    @Test
    public void aFaceUnlikeTheCardFrontFails() throws Exception {
        identifiedUser("13700000006", AppTestSupport.picture(Color.ORANGE));
        frames(AppTestSupport.picture(Color.GRAY));
        Message verdict = verify(open());
        assertEquals(10402, verdict.what);
        assertEquals(1, verdict.obj);
    }

    private static String popupText() {
        PopupActivity popup = AppTestSupport.next(PopupActivity.class);
        String text = ((TextView) popup.findViewById(R.id.content)).getText().toString();
        popup.findViewById(R.id.ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    @Test
    public void failedComparesCountDownToTheLimitPopupThenTheLockHoldsIt() throws Exception {
        identifiedUser("13700000007", AppTestSupport.picture(Color.ORANGE));
        frames(AppTestSupport.picture(Color.BLUE));
        VerifyFaceActivity screen = open();
        Message verdict = verify(screen);
        assertEquals(10402, verdict.what);
        assertEquals(1, verdict.obj);
        assertEquals("请保持人脸在屏幕中央哦～\n今天剩余2次机会", popupText());
        verify(screen);
        assertEquals("请保持人脸在屏幕中央哦～\n今天剩余1次机会", popupText());

        verdict = verify(screen);
        assertEquals(10403, verdict.what);
        assertEquals(4002, verdict.obj);
        String limit = "抱歉 人脸识别验证失败已经超过3次~\n请上传手持身份照片";
        assertEquals(limit, popupText());
        assertEquals(UploadHandlePhotoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        VerifyFaceActivity again = open();
        again.findViewById(R.id.start_face).performClick();
        assertEquals(limit, popupText());
    }
}
