package com.cytavio.app;

import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.cytavio.app.engine.LoginEngine;
import com.cytavio.app.event.UIEventListener;
import com.cytavio.data.XRequest;
import com.cytavio.stub.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in server the app talks to, event capture and waiting on the main looper. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stand-in server on a free port and points the app's server addresses at it. */
    public static StubServer startServer() {
        StubServer server = StubServer.start(0);
        String base = "http://localhost:" + server.port() + "/";
        AppConst.SERVER_LIST[0] = base + "api";
        AppConst.SERVER_LIST_HTTPS[0] = base + "api";
        AppConst.UPLOAD_LIST[0] = base + "upload";
        return server;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Records the messages of the given events, as a screen that listens to them would see them. */
    public static List<Message> listen(int... events) {
        final List<Message> got = new ArrayList<>();
        UIEventListener l = new UIEventListener() {
            @Override
            public void handleUIEvent(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        for (int e : events) {
            XApp.self().getEventController().addUIEventListener(e, l);
        }
        return got;
    }

    /** Logs phone in as the login screen does: a code from the SMS gateway stand-in, then user.login. */
    public static void login(StubServer server, String phone) {
        final List<Message> got = listen(10120, 10121);
        LoginEngine.getInstance().last_login_sms_time = 0;
        LoginEngine.getInstance().getSMSCode(phone, "login", "sms");
        waitFor(() -> server.lastSmsCode(phone) != null);
        LoginEngine.getInstance().login(phone, server.lastSmsCode(phone), "");
        waitFor(() -> !got.isEmpty());
        assertTrue("login of " + phone, got.get(0).what == 10120);
    }

    /** Sends one command with the app's own header (its session), as another screen would, and returns the reply. */
    public static JSONObject call(String cmd, Object... keyValues) {
        XRequest req = new XRequest();
        req.cmd = cmd;
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] instanceof Number) {
                req.putInteger((String) keyValues[i], (Number) keyValues[i + 1]);
            } else {
                req.putString((String) keyValues[i], String.valueOf(keyValues[i + 1]));
            }
        }
        return JSONObject.parseObject(post(AppConst.SERVER_LIST[0], "application/json", req.toJSonString()));
    }

    /** POSTs body to url and returns the answer's text. */
    public static String post(String url, String type, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
