package com.cytavio.app.cache;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.AppConst;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.XApp;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.activity.SplashActivity;
import com.cytavio.data.XResponse;
import com.cytavio.stub.server.StubServer;
import com.cytavio.x2.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the start fetches ahead (the app settings, kept in the response cache) and the
 * image cache a Home quick-tab picture comes through: downloaded once, then served from memory.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefetchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startPrefetchesSettingsAndHomePictureComesThroughTheImageCache() throws Exception {
        // Home's first quick tab shows a picture (showtype 2)
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs", "server", "seed.json")),
                StandardCharsets.UTF_8));
        JSONObject tab = seed.getJSONObject("tabs").getJSONArray("hometab").getJSONObject(0);
        tab.put("showtype", 2);
        tab.put("pict", "{base}files/banner_1.png");
        File seedFile = folder.newFile("seed.json");
        Files.write(seedFile.toPath(), seed.toJSONString().getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(0, seedFile.getPath());
        String base = "http://localhost:" + server.port() + "/";
        AppConst.SERVER_LIST[0] = base + "api";
        AppConst.UPLOAD_LIST[0] = base + "upload";
        XApp.self().setLauch();
        AppTestSupport.login(server, "13900000001");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.waitFor(() -> XResponse.loadFromCache("APP_SETTING") != null);
        assertEquals(base + "pages/qalist",
                XResponse.loadFromCache("APP_SETTING").getJSONObject("o_ret").getString("client.h5.qalist"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent toMain = shadowOf(splash).getNextStartedActivity();

        MainActivity home = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        AppTestSupport.waitFor(() -> picture(home) != null);
        assertEquals(64, picture(home).getWidth());
        assertEquals(24, picture(home).getHeight());

        // Home again: the picture is in memory and shows with the first layout
        server.stop();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(64, picture(again).getWidth());
    }

    /** The picture shown in Home's first quick tab, or null while there is none. */
    private static Bitmap picture(MainActivity home) {
        GridView grid = (GridView) home.findViewById(R.id.gv_btn);
        if (grid == null || grid.getChildCount() == 0) {
            return null;
        }
        View first = grid.getChildAt(0);
        Drawable d = ((ImageView) first.findViewById(R.id.type_2)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }
}
