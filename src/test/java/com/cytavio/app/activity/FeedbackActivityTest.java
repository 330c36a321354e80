package com.cytavio.app.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.AppConst;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.x2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feedback page, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends ServerTest {

    private FeedbackActivity openFeedback(String phone) throws Exception {
        AppTestSupport.login(server, phone);
        MainActivity main = AppTestSupport.launchToMain();
        AppTestSupport.tab(main, 2);
        main.findViewById(R.id.feedback).performClick();
        return AppTestSupport.open(AppTestSupport.nextStarted(FeedbackActivity.class));
    }

    @Test
    public void feedbackIsSentAndTheThankYouViewShows() throws Exception {
        FeedbackActivity page = openFeedback("13900000001");
        ((EditText) page.findViewById(R.id.et_suggestion)).setText("扫码后页面加载有点慢");
        page.findViewById(R.id.submit).performClick();

        View thanks = page.findViewById(R.id.tv_success);
        AppTestSupport.waitFor(() -> thanks.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.et_suggestion).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.submit).getVisibility());
        List<JSONObject> rows = server.feedbacks();
        assertEquals(1, rows.size());
        assertEquals("扫码后页面加载有点慢", rows.get(0).getString("content"));
        assertEquals("13900000001", rows.get(0).getString("phone"));
    }

    @Test
    public void emptyTooLongOrUnsentFeedbackStaysOnTheForm() throws Exception {
        FeedbackActivity page = openFeedback("13900000002");
        EditText text = (EditText) page.findViewById(R.id.et_suggestion);
        View submit = page.findViewById(R.id.submit);

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 121; i++) {
            longText.append('长');
        }
        text.setText(longText);
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("不能超过120个字符哦", ShadowToast.getTextOfLatestToast());
        // Emptied, the form can't be sent.
        text.setText("");
        assertFalse(submit.isEnabled());

        try (ServerSocket s = new ServerSocket(0)) {
            AppConst.SERVER_LIST[0] = "http://localhost:" + s.getLocalPort() + "/api";
        }
        List<Message> failed = AppTestSupport.listen(10231);
        text.setText("一百二十字以内的意见");
        submit.performClick();
        assertFalse(submit.isEnabled());
        AppTestSupport.waitFor(() -> !failed.isEmpty());
        assertEquals("连接出现问题，无法提交。", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isEnabled());
        assertEquals("一百二十字以内的意见", text.getText().toString());
        assertTrue(server.feedbacks().isEmpty());
    }
}
