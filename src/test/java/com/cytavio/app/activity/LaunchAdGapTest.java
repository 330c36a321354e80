package com.cytavio.app.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.AppConst;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.Settings;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.data.struct.ActionItem;
import com.cytavio.stub.server.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each launch-ad gap rule (once, every time, daily, weekly, minutes) and both ways to show an ad (popup, link). */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdGapTest {

    private static final long MINUTE = 60000L;
    private static final long DAY = 24 * 60 * MINUTE;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachAdShowsByItsGapRule() throws Exception {
        // id: gap, how to show, last shown (ms ago; -1 never)
        long[][] ads = {
                {1, ActionItem.GAP_ONCE, 2, -1},
                {2, ActionItem.GAP_ONCE, 2, 30 * DAY},
                {3, ActionItem.GAP_EVERYTIME, 2, 0},
                {4, ActionItem.GAP_EVARYDAY, 2, 0},
                {5, ActionItem.GAP_EVARYDAY, 2, DAY},
                {6, ActionItem.GAP_EVERYWEEK, 2, 0},
                {7, ActionItem.GAP_EVERYWEEK, 2, 7 * DAY},
                {8, 30, 3, 10 * MINUTE},
                {9, 30, 3, 31 * MINUTE},
        };
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs", "server", "seed.json")),
                StandardCharsets.UTF_8));
        JSONArray startads = new JSONArray();
        for (long[] ad : ads) {
            JSONObject item = new JSONObject();
            item.put("id", ad[0]);
            item.put("gap", ad[1]);
            item.put("showtype", ad[2]);
            item.put("action", "{base}pages/activity?ad=" + ad[0]);
            item.put("pict", "{base}files/ad_start.png");
            startads.add(item);
        }
        seed.getJSONObject("tabs").put("startad", startads);
        File seedFile = folder.newFile("seed.json");
        Files.write(seedFile.toPath(), seed.toJSONString().getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(0, seedFile.getPath());
        String base = "http://localhost:" + server.port() + "/";
        AppConst.SERVER_LIST[0] = base + "api";
        AppConst.UPLOAD_LIST[0] = base + "upload";

        AppTestSupport.login(server, "13900000002");
        long now = System.currentTimeMillis();
        for (long[] ad : ads) {
            Settings.get().set("ad_" + ad[0], ad[3] < 0 ? 0 : now - ad[3]);
        }
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        List<Intent> shown = new ArrayList<>();
        AppTestSupport.waitFor(() -> collect(shown) > 0);
        assertEquals("[1, 3, 5, 7, 9]", shownIds(shown).toString());
        assertEquals("[9]", linkIds(shown).toString());

        // Back at Home a moment later: only the every-time ad again.
        shown.clear();
        home.pause().stop().restart().start().resume();
        collect(shown);
        assertEquals("[3]", shownIds(shown).toString());
    }

    private static int collect(List<Intent> shown) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String target = next.getComponent().getClassName();
            if ((target.equals(PopupActivity.class.getName()) && next.getIntExtra(PopupActivity.POP_TYPE, 0) == PopupActivity.POP_AD)
                    || target.equals(LinkProxyActivity.class.getName())) {
                shown.add(next);
            }
        }
        return shown.size();
    }

    private static TreeSet<Integer> shownIds(List<Intent> shown) {
        TreeSet<Integer> ids = new TreeSet<>();
        for (Intent i : shown) {
            if (i.getData() != null) {
                ids.add(Integer.valueOf(i.getData().getQueryParameter("ad")));
            } else {
                ids.add(((ActionItem) i.getSerializableExtra(PopupActivity.POP_DATA)).id);
            }
        }
        return ids;
    }

    private static TreeSet<Integer> linkIds(List<Intent> shown) {
        TreeSet<Integer> ids = new TreeSet<>();
        for (Intent i : shown) {
            if (i.getData() != null) {
                ids.add(Integer.valueOf(i.getData().getQueryParameter("ad")));
            }
        }
        return ids;
    }
}
