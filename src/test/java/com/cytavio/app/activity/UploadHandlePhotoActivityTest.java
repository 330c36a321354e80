package com.cytavio.app.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.x2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hand-held ID photo the face screen's limit popup asks for: camera, upload, credit.handPhoto. */
@RunWith(RobolectricTestRunner.class)
public class UploadHandlePhotoActivityTest extends ServerTest {

    @Before
    public void setUp() {
        shadowOf(XApp.self()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Taps the photo button; the camera app writes photo where it was asked to and returns. */
    private static void takePhoto(UploadHandlePhotoActivity screen, byte[] photo) throws Exception {
        screen.findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().startsWith(screen.getExternalFilesDir(null).getPath()));
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(photo);
        }
        shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void photoIsUploadedAndLeadsToThePayPassword() throws Exception {
        AppTestSupport.login(server, "13900000001");
        UploadHandlePhotoActivity screen = Robolectric.buildActivity(UploadHandlePhotoActivity.class).setup().get();
        takePhoto(screen, AppTestSupport.picture(Color.PINK));
        AppTestSupport.waitFor(screen::isFinishing);
        assertEquals(PayPwdSetActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        List<Message> profile = AppTestSupport.listen(10170);
        UserEngine.getInstance().getData(true);
        AppTestSupport.waitFor(() -> !profile.isEmpty());
        assertEquals(1, UserEngine.getInstance().getUserInfo().body_state);
    }

    @Test
    public void emptyPhotoIsRefused() throws Exception {
        AppTestSupport.login(server, "13900000001");
        UploadHandlePhotoActivity screen = Robolectric.buildActivity(UploadHandlePhotoActivity.class).setup().get();
        List<Message> failed = AppTestSupport.listen(10241);
        takePhoto(screen, new byte[0]);
        AppTestSupport.waitFor(() -> !failed.isEmpty());
        assertEquals("抱歉，上传失败，请重新上传", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.take_photo).isEnabled());
    }
}
