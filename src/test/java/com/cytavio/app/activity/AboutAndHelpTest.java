package com.cytavio.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** About us (from the Me tab) and the help centre (doc.Docslist guides). */
@RunWith(RobolectricTestRunner.class)
public class AboutAndHelpTest extends ServerTest {

    @Test
    public void aboutUsShowsVersionAndContactsAndOpensTheAgreement() throws Exception {
        AppTestSupport.login(server, "13900000001");
        MainActivity main = AppTestSupport.launchToMain();
        AppTestSupport.tab(main, 2);
        main.findViewById(R.id.contact_us).performClick();
        AboutUsActivity page = AppTestSupport.open(AppTestSupport.nextStarted(AboutUsActivity.class));

        assertEquals("1.0", ((TextView) page.findViewById(R.id.app_version)).getText().toString());
        assertEquals("800012345", ((TextView) page.findViewById(R.id.qq_number)).getText().toString());
        assertEquals("cytavio_service", ((TextView) page.findViewById(R.id.weixin)).getText().toString());
        page.findViewById(R.id.check_version).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.user_agreement).performClick();
        Intent proxy = AppTestSupport.nextStarted(LinkProxyActivity.class);
        // The settings are the app's 12-hour cache, so only the page is compared.
        assertEquals("/pages/agreements", proxy.getData().getPath());
        assertEquals("用户协议", proxy.getStringExtra("activityTitleName"));
    }

    @Test
    public void helpCentreListsTheGuidesAndOpensOne() throws Exception {
        AppTestSupport.login(server, "13900000001");
        MainActivity main = AppTestSupport.launchToMain();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.red_dot).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_msg).performClick();
        MessageActivity messages = AppTestSupport.open(AppTestSupport.nextStarted(MessageActivity.class));
        ListView rows = (ListView) messages.findViewById(R.id.message_list);
        assertEquals("新手指南", ((TextView) rows.getChildAt(0).findViewById(R.id.message_title)).getText());
        rows.getChildAt(0).performClick();
        LinkProxyActivity proxy = AppTestSupport.open(AppTestSupport.nextStarted(LinkProxyActivity.class));
        HelpActivity help = AppTestSupport.open(AppTestSupport.nextStarted(HelpActivity.class));

        ListView list = (ListView) help.findViewById(R.id.list_view);
        AppTestSupport.waitFor(() -> list.getChildCount() == 3);
        assertEquals("完成基本信息、还款能力、电商和运营商认证后提交信息。",
                ((TextView) list.getChildAt(0).findViewById(R.id.help_txt)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("/pages/qalist", AppTestSupport.nextStarted(LinkProxyActivity.class).getData().getPath());
    }
}
