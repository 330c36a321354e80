package com.cytavio.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.activity.BrowserActivity;
import com.cytavio.app.activity.MainActivity;
import com.cytavio.app.link.LinkProxyActivity;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The notice bar on Home (install.notice). */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentNoticeTest extends ServerTest {

    @Test
    public void noticeBarShowsTheTextAndATapOpensItsLink() throws Exception {
        AppTestSupport.login(server, "13900000001");
        MainActivity main = AppTestSupport.launchToMain();
        TextView bar = (TextView) main.findViewById(R.id.main_ad);
        AppTestSupport.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("按时还款可提升您的信用额度。", bar.getText().toString().trim());

        bar.performClick();
        Intent proxy = AppTestSupport.nextStarted(LinkProxyActivity.class);
        String link = "http://localhost:" + server.port() + "/pages/qalist";
        AppTestSupport.open(proxy);
        assertEquals(link, AppTestSupport.nextStarted(BrowserActivity.class).getDataString());
    }
}
