package com.cytavio.app.st;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.activity.LoginActivity;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.activity.SplashActivity;
import com.cytavio.app.db.table.StatisticTable;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** What the first start records in stat.db: the guide pages, the tap that leaves them, the start-up and the login outcome. */
@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest extends ServerTest {

    @Test
    public void firstStartRecordsPagesTheOpenTapStartUpAndLoginOutcome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) splash.findViewById(R.id.splash_pages)).getChildAt(0);
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        pager.setCurrentItem(1, false); // back to a page already seen: no second record
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.hasOnClickListeners()) {
                child.performClick();
            }
        }
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        // logged out: Home tries the stored login, finds none, and hands over to the login page
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        AppTestSupport.waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        List<Long> pages = new ArrayList<>();
        for (JSONObject row : rows(StatisticManager.TYPE_PAGE)) {
            pages.add(row.getLong(STConst.ST_PAGE_ID));
        }
        assertEquals(Arrays.asList(STConst.ST_PAGE_SPLASH_1, STConst.ST_PAGE_SPLASH_2, STConst.ST_PAGE_SPLASH_3,
                STConst.ST_PAGE_SPLASH_4), pages.subList(0, 4));
        assertFalse(pages.subList(4, pages.size()).contains(STConst.ST_PAGE_SPLASH_2));
        assertEquals(STConst.ST_ACTION_SPLASH_OPEN_CLICK,
                rows(StatisticManager.TYPE_ACTION).get(0).getLongValue(STConst.ST_ACTION_ID));
        List<JSONObject> startUps = rows(StatisticManager.TYPE_STARTUP);
        assertEquals(1, startUps.size());
        assertEquals("1", startUps.get(0).getString(STConst.KEY_ST_EXTRADATA));
        JSONObject login = rows(StatisticManager.TYPE_LOGIN).get(0).getJSONObject(STConst.KEY_ST_EXTRADATA);
        assertEquals(0, login.getIntValue("result"));

        // Home again within 15 minutes: no second start-up record
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, rows(StatisticManager.TYPE_STARTUP).size());
    }

    private static List<JSONObject> rows(int type) {
        List<JSONObject> rows = new ArrayList<>();
        for (STItem item : StatisticTable.getInstance().getDatas(0)) {
            if (item.aid == type) {
                rows.add(JSON.parseObject(item.content));
            }
        }
        return rows;
    }
}
