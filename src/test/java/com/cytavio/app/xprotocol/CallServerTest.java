package com.cytavio.app.xprotocol;

import android.os.Message;

import com.cytavio.app.AppConst;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.app.XApp;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.data.struct.CheckPhoneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A request goes from an engine through CallServer to the server, and its reply or failure comes back as an event. */
@RunWith(RobolectricTestRunner.class)
public class CallServerTest extends ServerTest {

    @Test
    public void engineRequestComesBackAsParsedEvent() {
        assertNotNull(XApp.self());
        List<Message> got = AppTestSupport.listen(10130, 10131);

        LoginEngine.getInstance().checkPhone("13800138000");

        AppTestSupport.waitFor(() -> !got.isEmpty());
        Message msg = got.get(0);
        assertEquals(10130, msg.what);
        CheckPhoneInfo info = (CheckPhoneInfo) msg.obj;
        assertEquals(0, info.code);
        assertEquals("13800138000", info.phone);
    }

    @Test
    public void refusedConnectionReachesOnFailed() throws Exception {
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        AppConst.SERVER_LIST[0] = "http://localhost:" + closedPort + "/api";
        List<Message> got = AppTestSupport.listen(10130, 10131);

        LoginEngine.getInstance().checkPhone("13800138000");

        AppTestSupport.waitFor(() -> !got.isEmpty());
        assertEquals(10131, got.get(0).what);
        assertTrue((Integer) got.get(0).obj <= 0);
    }
}
