package com.cytavio.app.engine;

import android.os.Message;

import com.cytavio.app.AppConst;
import com.cytavio.app.AppTestSupport;
import com.cytavio.app.ServerTest;
import com.cytavio.data.struct.MerchantDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the order screen hears from PayEngine for a merchant's QR key: the detail, a server code, a failure. */
@RunWith(RobolectricTestRunner.class)
public class PayEngineTest extends ServerTest {

    @Before
    public void setUp() {
        AppTestSupport.login(server, "13900000001");
    }

    private Message requestDetail(String key) {
        List<Message> got = AppTestSupport.listen(10360, 10361);
        PayEngine.getInstance().requestMerchantDetail(key);
        AppTestSupport.waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void scannedKeyGivesMerchantDetail() {
        String qr = server.merchantQrCode("1001", 1200);
        String key = android.net.Uri.parse(android.net.Uri.parse(qr).getQueryParameter("action")).getQueryParameter("key");
        Message msg = requestDetail(key);
        assertEquals(10360, msg.what);
        assertEquals(1200, ((MerchantDetail) msg.obj).install);
    }

    @Test
    public void unknownKeyOrNoServerGivesFailureCode() throws Exception {
        Message msg = requestDetail("no-such-key");
        assertEquals(10361, msg.what);
        assertTrue((Integer) msg.obj > 4000);

        try (ServerSocket s = new ServerSocket(0)) {
            AppConst.SERVER_LIST[0] = "http://localhost:" + s.getLocalPort() + "/api";
        }
        msg = requestDetail("no-such-key");
        assertEquals(10361, msg.what);
        assertTrue((Integer) msg.obj <= 0);
    }
}
