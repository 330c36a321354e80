// Stand-in for the app's backend server (its real one can't be had), written for the tests and the local start; see StubServer.
package com.cytavio.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend: written for the tests and the local start, since the real
 * backend can't be had. It answers the JSON API (POST /api, one "cmd" per request) with in-memory
 * state seeded from stubs/server/seed.json, takes uploads (POST /upload) and serves them
 * (GET /files/), serves the H5 pages the content names (/pages/), and stands in for the
 * identity-verification service the liveness code calls. It binds the loopback address only; the
 * identity-verification service also answers over HTTPS on port 443 of the address its host name
 * resolves to, when the JVM names a key store for it (-Dstub.tls.keystore, -Dstub.tls.password).
 */
public class StubServer {

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService executor;
    private final State state;
    private final Commands commands;
    private final Pages pages;
    private final Vision vision;

    private StubServer(int port, JSONObject seed) throws IOException {
        state = new State(seed);
        commands = new Commands(state);
        pages = new Pages(state, commands.orders);
        vision = new Vision(state);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::route);
        http.start();
        https = startHttps();
    }

    /** The listener for Vision.HOST, or null when no key store is named or the name is not local. */
    private HttpsServer startHttps() throws IOException {
        String store = System.getProperty("stub.tls.keystore");
        if (store == null) {
            return null;
        }
        InetAddress address;
        try {
            address = InetAddress.getByName(Vision.HOST);
        } catch (UnknownHostException e) {
            log("no https: " + Vision.HOST + " does not resolve");
            return null;
        }
        if (!address.isLoopbackAddress()) {
            log("no https: " + Vision.HOST + " is not a local address");
            return null;
        }
        char[] password = System.getProperty("stub.tls.password", "").toCharArray();
        SSLContext context;
        try (InputStream in = new FileInputStream(store)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            // The JVM's first TLS provider: under Robolectric that is Conscrypt, which the JDK's own
            // provider cannot run beside.
            context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException("stub server key store " + store + ": " + e, e);
        }
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        } catch (BindException e) {
            log("no https: " + address.getHostAddress() + ":443 is taken");
            return null;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.setExecutor(executor);
        server.createContext("/", this::route);
        server.start();
        return server;
    }

    /** Starts on port (0 = any free one), seeded from stubs/server/seed.json under the working dir. */
    public static StubServer start(int port) {
        return start(port, defaultSeedPath());
    }

    public static StubServer start(int port, String seedPath) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
            StubServer server = new StubServer(port, JSON.parseObject(text));
            log("listening on " + server.port() + " with seed " + seedPath);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        executor.shutdownNow();
    }

    /** SMS-gateway stand-in: the last code sent to phone, or null. */
    public String lastSmsCode(String phone) {
        return state.lastSms.get(phone);
    }

    /** The statistics rows received through tools.statistics. */
    public List<JSONObject> statistics() {
        synchronized (state) {
            return new ArrayList<>(state.statistics);
        }
    }

    /** The feedback rows received through tools.suggestion. */
    public List<JSONObject> feedbacks() {
        synchronized (state) {
            return new ArrayList<>(state.feedbacks);
        }
    }

    /** Outage stand-in: from now on cmd fails inside the backend, which answers it as a system error. */
    public void breakCommand(String cmd) {
        synchronized (state) {
            commands.broken.add(cmd);
        }
    }

    /** Merchant till stand-in: issues the signed pay QR text for an amount in yuan. */
    public String merchantQrCode(String mid, int money) {
        synchronized (state) {
            return commands.orders.issueQr(mid, money, "http://localhost:" + port() + "/");
        }
    }

    /** What the operator's captcha picture last sent for phone shows, or null. */
    public String lastCaptcha(String phone) {
        synchronized (state) {
            State.User u = state.usersByPhone.get(phone);
            return u == null ? null : u.captcha;
        }
    }

    /** Release stand-in: publishes a client version (tools.version's o_ret fields), answered from then on. */
    public void publishVersion(JSONObject version) {
        synchronized (state) {
            state.seed.put("version", version);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer server = start(port, args.length > 1 ? args[1] : defaultSeedPath());
        for (Object m : server.state.seed.getJSONArray("merchants")) {
            String mid = ((JSONObject) m).getString("mid");
            log("pay QR of merchant " + mid + ": " + server.merchantQrCode(mid, ((JSONObject) m).getIntValue("min")));
        }
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private static String defaultSeedPath() {
        Path p = Paths.get("stubs", "server", "seed.json");
        return Files.exists(p) ? p.toString() : "seed.json";
    }

    // ---- HTTP

    private void route(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "localhost:" + port()) + "/";
            if (path.equals("/api") && method.equals("POST")) {
                api(ex, base);
            } else if (path.equals("/upload") && method.equals("POST")) {
                upload(ex, base);
            } else if (path.startsWith("/files/") && method.equals("GET")) {
                byte[] data = state.files.get(path.substring(7));
                send(ex, data == null ? 404 : 200, contentType(path), data == null ? new byte[0] : data);
            } else if (path.startsWith("/pages/")) {
                Map<String, String> form = query(ex.getRequestURI().getRawQuery());
                if (method.equals("POST")) {
                    form.putAll(query(new String(read(ex), StandardCharsets.UTF_8)));
                }
                String html;
                synchronized (state) {
                    html = pages.page(path.substring(7), method.equals("POST"), form, base);
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && Vision.PATHS.contains(path)) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] body = read(ex);
                JSONObject reply;
                synchronized (state) {
                    reply = vision.handle(path, type, body);
                }
                Object status = reply.remove("http_status");
                send(ex, status == null ? 200 : (Integer) status, "application/json; charset=utf-8", json(reply));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            log("error: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String base) throws IOException {
        JSONObject req;
        try {
            req = JSON.parseObject(new String(read(ex), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            req = null;
        }
        Reply r;
        String cmd = req == null ? null : req.getString("cmd");
        if (cmd == null) {
            r = Reply.err(2001, "请求格式错误");
        } else {
            JSONObject data = req.getJSONObject("data");
            JSONObject header = req.getJSONObject("header");
            synchronized (state) {
                r = commands.handle(cmd, data == null ? new JSONObject() : data,
                        header == null ? new JSONObject() : header, base);
            }
        }
        JSONObject env = new JSONObject(true);
        env.put("code", r.code);
        env.put("cmd", cmd);
        env.put("message", r.message);
        if (r.s != null) {
            env.put("s_ret", r.s);
        }
        if (r.i != null) {
            env.put("i_ret", r.i);
        }
        if (r.o != null) {
            env.put("o_ret", r.o);
        }
        JSONObject head = new JSONObject(true);
        head.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
        if (r.sessionKey != null) {
            head.put("sessionkey", r.sessionKey);
        }
        env.put("header", head);
        send(ex, 200, "application/json; charset=utf-8", json(env));
    }

    private void upload(HttpExchange ex, String base) throws IOException {
        Map<String, Multipart.Part> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), read(ex));
        Multipart.Part file = parts.get("file");
        JSONObject env = new JSONObject(true);
        if (file == null || file.data.length == 0) {
            env.put("code", 2002);
            env.put("message", "缺少文件");
        } else if (file.data.length > state.cfg("uploadMaxBytes")) {
            env.put("code", 2002);
            env.put("message", "文件过大");
        } else {
            String name = state.store(file.data, file.fileName);
            log("upload " + file.fileName + " (" + file.data.length + " bytes"
                    + (parts.containsKey("type") ? ", type " + parts.get("type").text() : "") + ") -> " + name);
            env.put("code", 0);
            env.put("message", "ok");
            env.put("s_ret", base + "files/" + name);
        }
        send(ex, 200, "application/json; charset=utf-8", json(env));
    }

    private static byte[] json(JSONObject o) {
        return o.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
        return map;
    }
}
