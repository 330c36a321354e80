package com.cytavio.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.engine.UserEngine;
import com.cytavio.x2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile page, from the Me tab's avatar: masked name and ID, a new avatar. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends ServerTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private UserInfoActivity openProfile() throws Exception {
        AppTestSupport.login(server, "13900000001");
        MainActivity main = AppTestSupport.launchToMain();
        AppTestSupport.tab(main, 2);
        main.findViewById(R.id.photo).performClick();
        return AppTestSupport.open(AppTestSupport.nextStarted(UserInfoActivity.class));
    }

    /** Taps the avatar row, then the popup's button. */
    private static void choose(UserInfoActivity page, int button) {
        page.findViewById(R.id.btn_photo).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void takenPictureBecomesTheNewAvatar() throws Exception {
        UserInfoActivity page = openProfile();
        assertEquals("*  四", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("330***********2345", ((TextView) page.findViewById(R.id.id_card)).getText().toString());

        choose(page, R.id.take_pic);
        // The host's camera writes the picture where the app asked and returns.
        ShadowActivity.IntentForResult camera = forResult(page, MediaStore.ACTION_IMAGE_CAPTURE);
        byte[] picture = png(7, 5);
        write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), picture);
        String before = UserEngine.getInstance().getUserInfo().photo_url;
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppTestSupport.waitFor(() -> !before.equals(UserEngine.getInstance().getUserInfo().photo_url));

        String url = UserEngine.getInstance().getUserInfo().photo_url;
        assertTrue(url, url.startsWith("http://localhost:" + server.port() + "/files/"));
        assertArrayEquals(picture, get(url));
        ImageView photo = (ImageView) page.findViewById(R.id.me_photo);
        AppTestSupport.waitFor(() -> width(photo.getDrawable()) == 7);
    }

    @Test
    public void emptyPictureIsRefusedAndTheAvatarStays() throws Exception {
        UserInfoActivity page = openProfile();
        String before = UserEngine.getInstance().getUserInfo().photo_url;

        choose(page, R.id.choose_pic);
        // The host's gallery hands back a picture file with nothing in it.
        ShadowActivity.IntentForResult gallery = forResult(page, Intent.ACTION_GET_CONTENT);
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.png");
        write(empty, new byte[0]);
        List<Message> refused = AppTestSupport.listen(10241);
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        AppTestSupport.waitFor(() -> !refused.isEmpty());

        assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());
        // The profile the page fetches on its next resume still has the old avatar.
        List<Message> info = AppTestSupport.listen(10170);
        UserEngine.getInstance().getData(true);
        AppTestSupport.waitFor(() -> !info.isEmpty());
        assertEquals(before, UserEngine.getInstance().getUserInfo().photo_url);
    }

    /** The request the page started for a result with the given action (the host's camera or gallery). */
    private static ShadowActivity.IntentForResult forResult(Activity page, String action) {
        ShadowActivity.IntentForResult it;
        while ((it = shadowOf(page).getNextStartedActivityForResult()) != null) {
            if (action.equals(it.intent.getAction())) {
                return it;
            }
        }
        throw new AssertionError("nothing started for " + action);
    }

    private static int width(Drawable d) {
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b == null ? -1 : b.getWidth();
    }

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
