package com.cytavio.app.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.Settings;
import com.cytavio.app.XApp;
import com.cytavio.app.engine.AppSettingEngine;
import com.cytavio.app.utils.MD5;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.cytavio.app.activity.SplashActivityTest.splashImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timed splash and its picture from the app settings (client.loading.pict), kept by the MD5 of its address. */
@RunWith(RobolectricTestRunner.class)
public class SplashPictureTest extends ServerTest {

    @Test
    public void timedSplashShowsTheSettingsPictureOnceItsMd5Matches() {
        XApp.self().setLauch();
        // The first start knows no picture yet: bundled image, then Home after 3 s.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.waitFor(() -> AppSettingEngine.getInstance().getSetting() != null);
        String url = AppSettingEngine.getInstance().getSetting().loading_url;
        assertEquals(R.drawable.splash, shadowOf(splashImage(splash).getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // An earlier picture is stored: the bundled image shows and the current one is downloaded.
        Settings.get().set("splash_pic_name", MD5.toMD5(url + "?old"));
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(R.drawable.splash, shadowOf(splashImage(splash).getDrawable()).getCreatedFromResId());
        AppTestSupport.waitFor(() -> MD5.toMD5(url).equals(Settings.get().getString("splash_pic_name", "")));

        // Next time the downloaded picture is shown.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BitmapDrawable shown = (BitmapDrawable) splashImage(splash).getDrawable();
        assertEquals(36, shown.getBitmap().getWidth());
        assertEquals(64, shown.getBitmap().getHeight());
    }
}
