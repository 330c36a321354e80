package com.cytavio.app.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.db.table.StatisticTable;
import com.cytavio.app.link.IntentUtils;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.app.st.STConst;
import com.cytavio.app.st.STItem;
import com.cytavio.data.struct.ActionItem;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch ad (tools.tab startad) shown at Home's start by its gap rule, as a popup whose tap opens its link. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdTest extends ServerTest {

    @Test
    public void dailyAdShowsOnceADayAsAPopupThatOpensItsLink() {
        AppTestSupport.login(server, "13900000002");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();

        List<Intent> ads = new ArrayList<>();
        AppTestSupport.waitFor(() -> collectAds(ads) > 0);
        ActionItem ad = (ActionItem) ads.get(0).getSerializableExtra(PopupActivity.POP_DATA);
        assertEquals(1, ad.id);
        assertEquals(ActionItem.GAP_EVARYDAY, ad.gap);

        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, ads.get(0)).setup().get();
        popup.findViewById(R.id.dialog_root).performClick();
        Intent link = shadowOf(popup).getNextStartedActivity();
        assertEquals(LinkProxyActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(ad.action, link.getDataString());

        // Home comes to the front again the same day: no ad this time.
        home.pause().stop().restart().start().resume();
        assertEquals(1, collectAds(ads));
    }

    /** A link opened through the link proxy records its click id once. */
    @Test
    public void aLinkThroughTheLinkProxyRecordsItsClickIdOnce() {
        Application app = RuntimeEnvironment.getApplication();
        IntentUtils.forward2LinkProxy(app, "cytavio://about_us?cid=3270100000000");
        Robolectric.buildActivity(LinkProxyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int clicks = 0;
        for (STItem row : StatisticTable.getInstance().getDatas(0)) {
            clicks += JSON.parseObject(row.content).getLongValue(STConst.ST_ACTION_ID) == 3270100000000L ? 1 : 0;
        }
        assertEquals(1, clicks);
    }

    /** Adds the launch-ad popups started since the last call to ads; returns how many it holds. */
    static int collectAds(List<Intent> ads) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (PopupActivity.class.getName().equals(next.getComponent().getClassName())
                    && next.getIntExtra(PopupActivity.POP_TYPE, 0) == PopupActivity.POP_AD) {
                ads.add(next);
            }
        }
        return ads.size();
    }
}
