// Stand-in for the app's backend server (its real one can't be had), written for the tests and the local start; see StubServer.
package com.cytavio.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The backend's in-memory model: users, sessions, SMS codes, uploads, merchants' QR keys, orders
 * with their periods, pay orders, messages and the rows received. Guarded by its own monitor.
 */
final class State {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class User {
        int id;
        String phone, nick, name, idno, photo, invitedBy, loginToken, traceid, fingerprint, email;
        boolean frozen;
        List<String> oldTokens = new ArrayList<>();
        // real name and base info
        int auth;
        boolean step1, step2, step3, basicAuth;
        /** Addresses, contacts and ID photos under the keys credit.getbaseinfo answers with. */
        JSONObject base = new JSONObject(true);
        JSONObject idCard;
        String handPhoto, picHandler, picFront, picRear;
        // face verification
        int faceState, faceFails;
        LocalDate faceFailDay;
        List<String> livePictures = new ArrayList<>();
        // credit
        int facility;
        long reviewAt, decidedAt;
        String refuseReason;
        int creditTotal;
        // authorised data sources (time they were authorised, 0 = never)
        long ispAt, taobaoAt;
        String captcha, taobaoNick;
        boolean ispAwaitSms;
        // bank cards
        List<Card> cards = new ArrayList<>();
        String pendingCardNo, pendingBindMoney;
        // pay password
        String payPass;
        int payWrong;
        long payLockUntil;
        long balanceCents;
        Map<String, Integer> settings = new LinkedHashMap<>();
        Map<String, String> contacts = new LinkedHashMap<>();
        String lat, lnt;
        List<JSONObject> notices = new ArrayList<>();
        boolean noticesUnread;
    }

    static final class Session {
        String key, guid;
        int uid;
        long lastSeen;
        boolean replaced;
    }

    static final class SmsCode {
        String code;
        long sentAt;
        boolean used;
    }

    static final class Card {
        String cardid, cardno, bankcode, bank, icon, color, phone;
        boolean auth;
    }

    static final class QrKey {
        String key, mid;
        long amountCents, issuedAt;
        boolean used;
    }

    static final class Period {
        int sn;
        long principal, interest, manager, service, commission;
        LocalDate due, paidOn;
        int paystate;

        long fee() {
            return interest + manager + service + commission;
        }
    }

    static final class Order {
        String oid, mid, qrKey;
        int uid, periods, status; // 0 created, 1 awaiting signature, 2 repaying, 3 paid off
        long amountCents, createdAt;
        double interest, manager, service, commission;
        LocalDate start;
        List<Period> plan = new ArrayList<>();
    }

    static final class PayOrder {
        String id, oid;
        int uid, wrong;
        List<Integer> sns = new ArrayList<>();
        long amountCents;
        boolean settled, failed;
    }

    static final class Msg {
        int id, uid, type;
        long time;
        String title, action, remarks, icon, pic;
    }

    final JSONObject seed;
    final SecureRandom random = new SecureRandom();
    final Map<String, User> usersByPhone = new LinkedHashMap<>();
    final Map<Integer, User> usersById = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, String> lastSms = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, QrKey> qrKeys = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, PayOrder> payOrders = new HashMap<>();
    final Map<String, String> operatorPasswords = new HashMap<>();
    final Map<String, JSONObject> visionResults = new HashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final List<JSONObject> statistics = new ArrayList<>();
    final List<JSONObject> traces = new ArrayList<>();
    final List<JSONObject> feedbacks = new ArrayList<>();
    int nextUid = 10001;
    int nextSeq = 1;

    State(JSONObject seed) {
        this.seed = seed;
        JSONArray pictures = seed.getJSONArray("pictures");
        for (int i = 0; pictures != null && i < pictures.size(); i++) {
            JSONObject p = pictures.getJSONObject(i);
            files.put(p.getString("name"), solidPng(p.getIntValue("w"), p.getIntValue("h"),
                    Integer.parseInt(p.getString("color"), 16)));
        }
        JSONArray msgs = seed.getJSONArray("messages");
        for (int i = 0; msgs != null && i < msgs.size(); i++) {
            JSONObject m = msgs.getJSONObject(i);
            Msg msg = addMessage(0, m.getIntValue("type"), m.getString("title"), m.getString("action"),
                    m.getString("remarks"));
            msg.icon = m.getString("icon");
            msg.pic = m.getString("pic");
            msg.time = LocalDateTime.parse(m.getString("pubtime"), TIME).atZone(ZoneId.systemDefault())
                    .toInstant().toEpochMilli();
        }
        JSONArray accounts = seed.getJSONArray("operatorAccounts");
        for (int i = 0; accounts != null && i < accounts.size(); i++) {
            operatorPasswords.put(accounts.getJSONObject(i).getString("phone"),
                    accounts.getJSONObject(i).getString("password"));
        }
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; users != null && i < users.size(); i++) {
            JSONObject s = users.getJSONObject(i);
            User u = newUser(s.getString("phone"));
            u.nick = s.getString("nick");
            u.name = s.getString("name");
            u.idno = s.getString("idno");
            u.frozen = s.getBooleanValue("frozen");
            u.auth = u.idno != null ? 1 : 0;
            if (s.getIntValue("credit") > 0) {
                u.facility = 2;
                u.creditTotal = s.getIntValue("credit");
                u.decidedAt = System.currentTimeMillis();
                // A credit granted creditAgeDays ago, expired once past rules.creditValidDays.
                u.decidedAt -= s.getLongValue("creditAgeDays") * 86400000L;
            }
            if (s.getString("refused") != null) {
                // Refused at review: for risk (3), or for a name unlike the ID card's (5).
                u.facility = "name".equals(s.getString("refused")) ? 5 : 3;
                u.refuseReason = s.getString("refused");
                u.decidedAt = System.currentTimeMillis();
            }
            JSONArray notices = s.getJSONArray("notices");
            for (int j = 0; notices != null && j < notices.size(); j++) {
                JSONObject n = notices.getJSONObject(j);
                addNotice(u, n.getString("title"), n.getString("content"), n.getString("action"));
            }
        }
    }

    int cfg(String key) {
        return seed.getJSONObject("rules").getIntValue(key);
    }

    double cfgDouble(String key) {
        return seed.getJSONObject("rules").getDoubleValue(key);
    }

    int setting(String key) {
        return seed.getJSONObject("settings").getIntValue(key);
    }

    // ---- users and sessions

    User newUser(String phone) {
        User u = new User();
        u.id = nextUid++;
        u.phone = phone;
        u.nick = "用户" + phone.substring(phone.length() - 4);
        usersByPhone.put(phone, u);
        usersById.put(u.id, u);
        return u;
    }

    String inviteCode(User u) {
        return "CY" + u.id;
    }

    Session openSession(User u, String guid) {
        for (Session s : sessions.values()) {
            if (s.uid == u.id && !s.replaced) {
                s.replaced = true;
            }
        }
        sessions.values().removeIf(s -> s.uid == u.id && guid != null && guid.equals(s.guid));
        Session s = new Session();
        s.key = token();
        s.uid = u.id;
        s.guid = guid;
        s.lastSeen = System.currentTimeMillis();
        sessions.put(s.key, s);
        return s;
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String nextId(String prefix) {
        return prefix + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%05d", nextSeq++);
    }

    // ---- SMS gateway stand-in

    /** Issues a code to phone for one purpose; returns 4001 while the last one is under 60 s old. */
    int sendSms(String phone, String type, String model) {
        String k = phone + "|" + type;
        SmsCode old = smsCodes.get(k);
        long now = System.currentTimeMillis();
        if (old != null && now - old.sentAt < cfg("smsCooldownSeconds") * 1000L) {
            return 4001;
        }
        SmsCode c = new SmsCode();
        c.code = digits(6);
        c.sentAt = now;
        smsCodes.put(k, c);
        lastSms.put(phone, c.code);
        StubServer.log("sms gateway: " + ("voice".equals(model) ? "voice call" : "sms") + " to " + phone
                + " (" + type + "): " + c.code);
        return 0;
    }

    /** 0 when code is the live code of phone for type, 4001 wrong, 4002 expired. */
    int checkSms(String phone, String type, String code, boolean consume) {
        SmsCode c = smsCodes.get(phone + "|" + type);
        if (c == null || c.used || code == null || !c.code.equals(code)) {
            return 4001;
        }
        if (System.currentTimeMillis() - c.sentAt > cfg("smsValidMinutes") * 60000L) {
            return 4002;
        }
        if (consume) {
            c.used = true;
        }
        return 0;
    }

    // ---- messages and notices

    Msg addMessage(int uid, int type, String title, String action, String remarks) {
        Msg m = new Msg();
        m.id = messages.size() + 1;
        m.uid = uid;
        m.type = type;
        m.title = title;
        m.action = action;
        m.remarks = remarks;
        m.time = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    void addNotice(User u, String title, String content, String action) {
        JSONObject n = obj("id", u.notices.size() + 1, "time", LocalDateTime.now().format(TIME), "type", 1,
                "action", action, "param", String.valueOf(u.facility), "title", title, "content", content);
        u.notices.add(n);
        u.noticesUnread = true;
    }

    // ---- time-driven changes a real backend makes in its own jobs

    /** Finishes a due credit review and lets a granted credit expire. */
    void refresh(User u) {
        long now = System.currentTimeMillis();
        if (u.facility == 1 && now >= u.reviewAt) {
            decideCredit(u, now);
        } else if (u.facility == 2 && now - u.decidedAt > cfg("creditValidDays") * 86400000L) {
            u.facility = 4;
            addNotice(u, "额度已过期", "您的信用额度已过期，请更新授权信息", "cytavio://finance");
        }
    }

    private void decideCredit(User u, long now) {
        u.decidedAt = now;
        JSONArray blacklist = seed.getJSONArray("blacklist");
        int age = age(u.idno);
        String cardName = u.idCard == null ? null : u.idCard.getString("name");
        if (blacklist != null && blacklist.contains(u.idno)) {
            u.facility = 3;
            u.refuseReason = "risk";
        } else if (age < cfg("minAge")) {
            u.facility = 3;
            u.refuseReason = "age";
        } else if (cardName != null && !cardName.equals(u.name)) {
            u.facility = 5;
            u.refuseReason = "name";
        } else {
            u.facility = 2;
            int sources = (sourceState(u.ispAt) == 2 ? 1 : 0) + (sourceState(u.taobaoAt) == 2 ? 1 : 0)
                    + (authCard(u) != null ? 1 : 0) + (u.email != null ? 1 : 0);
            int total = cfg("creditBase") + sources * cfg("creditPerSource");
            u.creditTotal = Math.min(setting("client.credit.max"), total);
        }
        if (u.facility == 2) {
            addNotice(u, "授信成功", "恭喜您获得" + u.creditTotal + "元信用额度", "cytavio://finance");
        } else {
            addNotice(u, "授信未通过", "很抱歉，您的授信申请未通过审核", "cytavio://finance");
        }
    }

    /** 0 never, 1 data being fetched, 2 authorised, 4 authorisation too old. */
    int sourceState(long at) {
        if (at == 0) {
            return 0;
        }
        long age = System.currentTimeMillis() - at;
        if (age < cfg("fetchSeconds") * 1000L) {
            return 1;
        }
        return age > cfg("authValidDays") * 86400000L ? 4 : 2;
    }

    Card authCard(User u) {
        for (Card c : u.cards) {
            if (c.auth) {
                return c;
            }
        }
        return null;
    }

    int score(User u) {
        return 350 + 60 * u.auth + 40 * u.faceState + (u.step1 && u.step2 && u.step3 ? 50 : 0)
                + (sourceState(u.ispAt) == 2 ? 80 : 0) + (sourceState(u.taobaoAt) == 2 ? 60 : 0)
                + (authCard(u) != null ? 60 : 0) + (u.facility == 2 ? 100 : 0);
    }

    /** Principal of the user's confirmed orders not yet repaid, in cents. */
    long outstanding(User u) {
        long sum = 0;
        for (Order o : orders.values()) {
            if (o.uid == u.id && (o.status == 1 || o.status == 2)) {
                if (o.status == 1) {
                    sum += o.amountCents;
                } else {
                    for (Period p : o.plan) {
                        sum += p.paidOn == null ? p.principal : 0;
                    }
                }
            }
        }
        return sum;
    }

    int available(User u) {
        if (u.facility != 2) {
            return 0;
        }
        return (int) Math.max(0, u.creditTotal - (outstanding(u) + 99) / 100);
    }

    // ---- instalments

    /** Penalty for an unpaid period that is past its due date, in cents. */
    long penalty(Period p) {
        long days = overdueDays(p);
        return days <= 0 ? 0 : Math.round(p.principal * cfgDouble("penaltyRatePerDay") * days);
    }

    long overdueDays(Period p) {
        if (p.paidOn != null) {
            return 0;
        }
        return Math.max(0, ChronoUnit.DAYS.between(p.due, LocalDate.now()));
    }

    /** 1 due, 2 repayment under way, 3 overdue, 4 paid. */
    int periodState(Period p) {
        if (p.paidOn != null) {
            return 4;
        }
        if (p.paystate == 1) {
            return 2;
        }
        return overdueDays(p) > 0 ? 3 : 1;
    }

    Period nextUnpaid(Order o) {
        for (Period p : o.plan) {
            if (p.paidOn == null) {
                return p;
            }
        }
        return null;
    }

    /** An order for amountCents on a merchant's period terms (period and per-period rates). */
    static Order offer(JSONObject terms, long amountCents) {
        Order o = new Order();
        o.amountCents = amountCents;
        o.periods = terms.getIntValue("period");
        o.interest = terms.getDoubleValue("interest");
        o.manager = terms.getDoubleValue("manager");
        o.service = terms.getDoubleValue("service");
        o.commission = terms.getDoubleValue("commission");
        return o;
    }

    void buildPlan(Order o, int payday) {
        o.start = LocalDate.now();
        long principal = o.amountCents / o.periods;
        for (int sn = 1; sn <= o.periods; sn++) {
            Period p = new Period();
            p.sn = sn;
            p.principal = sn == o.periods ? o.amountCents - principal * (o.periods - 1) : principal;
            p.interest = Math.round(o.amountCents * o.interest);
            p.manager = Math.round(o.amountCents * o.manager);
            p.service = Math.round(o.amountCents * o.service);
            p.commission = Math.round(o.amountCents * o.commission);
            LocalDate month = o.start.plusMonths(sn);
            p.due = month.withDayOfMonth(Math.min(Math.max(1, payday), month.lengthOfMonth()));
            o.plan.add(p);
        }
    }

    // ---- seed content

    JSONObject merchant(String mid) {
        JSONArray list = seed.getJSONArray("merchants");
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getString("mid").equals(mid)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject bankByCode(String code) {
        JSONArray banks = seed.getJSONArray("banks");
        for (int i = 0; i < banks.size(); i++) {
            if (banks.getJSONObject(i).getString("code").equals(code)) {
                return banks.getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject bankByCardNo(String cardno) {
        JSONArray banks = seed.getJSONArray("banks");
        for (int i = 0; i < banks.size(); i++) {
            JSONArray bins = banks.getJSONObject(i).getJSONArray("bins");
            for (int j = 0; bins != null && j < bins.size(); j++) {
                if (cardno.startsWith(bins.getString(j))) {
                    return banks.getJSONObject(i);
                }
            }
        }
        return null;
    }

    JSONObject operator(String phone) {
        JSONArray ops = seed.getJSONArray("operators");
        for (int i = 0; i < ops.size(); i++) {
            JSONArray prefixes = ops.getJSONObject(i).getJSONArray("prefixes");
            for (int j = 0; j < prefixes.size(); j++) {
                if (phone.startsWith(prefixes.getString(j))) {
                    return ops.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** Copy of a seed value with every "{base}" replaced by the address the client reached us at. */
    static Object withBase(Object seedValue, String base) {
        return JSON.parse(JSON.toJSONString(seedValue).replace("{base}", base));
    }

    // ---- identity numbers (GB 11643)

    static boolean validIdno(String idno) {
        if (idno == null || !idno.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idno.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idno.charAt(17)) && birth(idno) != null;
    }

    static LocalDate birth(String idno) {
        try {
            LocalDate d = LocalDate.parse(idno.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return d.isBefore(LocalDate.now()) ? d : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int age(String idno) {
        LocalDate b = idno == null || idno.length() < 14 ? null : birth(idno);
        return b == null ? 0 : (int) ChronoUnit.YEARS.between(b, LocalDate.now());
    }

    /** Stand-in for the police register: seeded citizens by name, other numbers by check digit. */
    boolean realNameValid(String name, String idno) {
        if (!validIdno(idno) || name == null || name.isEmpty()) {
            return false;
        }
        JSONArray citizens = seed.getJSONArray("citizens");
        for (int i = 0; citizens != null && i < citizens.size(); i++) {
            if (citizens.getJSONObject(i).getString("idno").equalsIgnoreCase(idno)) {
                return citizens.getJSONObject(i).getString("name").equals(name);
            }
        }
        return true;
    }

    User idnoOwner(String idno) {
        for (User u : usersById.values()) {
            if (u.idno != null && u.idno.equalsIgnoreCase(idno)) {
                return u;
            }
        }
        return null;
    }

    // ---- uploads and pictures

    /** Name of a stored file the URL points at, or null when it is not one of ours. */
    String storedName(String url) {
        if (url == null) {
            return null;
        }
        int pos = url.indexOf("/files/");
        String name = pos < 0 ? null : url.substring(pos + 7);
        return name != null && files.containsKey(name) ? name : null;
    }

    byte[] storedBytes(String url) {
        String name = storedName(url);
        return name == null ? null : files.get(name);
    }

    String store(byte[] data, String fileName) {
        String ext = "bin";
        if (fileName != null && fileName.lastIndexOf('.') > 0) {
            ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
        }
        String name = token().substring(0, 20) + "." + ext;
        files.put(name, data);
        return name;
    }

    /** The pictures of this person's face the backend holds: ID card, hand-held and verified selfies. */
    List<String> pictures(User u) {
        List<String> list = new ArrayList<>(Arrays.asList(u.base.getString("photo1"), u.base.getString("photo2"),
                u.handPhoto, u.picHandler, u.picFront, u.picRear));
        if (u.idCard != null) {
            list.add(u.idCard.getString("url_front_rec"));
            list.add(u.idCard.getString("url_front"));
        }
        list.addAll(u.livePictures);
        list.removeIf(url -> storedName(url) == null);
        return list;
    }

    static byte[] solidPng(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        return png(img);
    }

    /** The operator's captcha picture: the digits drawn as seven-segment figures. */
    static byte[] captchaPng(String code) {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rects = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8},
                {2, 10, 8, 2}};
        BufferedImage img = new BufferedImage(16 * code.length() + 4, 28, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int bits = segments[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) {
                    g.fillRect(4 + 16 * i + rects[s][0], 3 + rects[s][1], rects[s][2], rects[s][3]);
                }
            }
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Likeness of two pictures from 0 to 1: decoded images are compared colour by colour on a
     * 16 x 16 grid, other data byte by byte.
     */
    static double similarity(byte[] a, byte[] b) {
        if (a == null || b == null || a.length == 0 || b.length == 0) {
            return 0;
        }
        if (Arrays.equals(a, b)) {
            return 1;
        }
        int[] ga = grid(a);
        int[] gb = grid(b);
        if (ga != null && gb != null) {
            long diff = 0;
            for (int i = 0; i < ga.length; i++) {
                diff += Math.abs(ga[i] - gb[i]);
            }
            return 1 - diff / (255.0 * ga.length);
        }
        int same = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            same += a[i] == b[i] ? 1 : 0;
        }
        return same / (double) Math.max(a.length, b.length);
    }

    private static int[] grid(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img == null) {
                return null;
            }
            int[] g = new int[768];
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    int rgb = img.getRGB(x * img.getWidth() / 16, y * img.getHeight() / 16);
                    g[3 * (y * 16 + x)] = (rgb >> 16) & 255;
                    g[3 * (y * 16 + x) + 1] = (rgb >> 8) & 255;
                    g[3 * (y * 16 + x) + 2] = rgb & 255;
                }
            }
            return g;
        } catch (IOException e) {
            return null;
        }
    }

    // ---- formatting

    /** An ordered JSON object from key, value, key, value, ... */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static String money(long cents) {
        return (cents < 0 ? "-" : "") + Math.abs(cents) / 100 + "." + String.format("%02d", Math.abs(cents) % 100);
    }

    static long cents(String yuan) {
        return Math.round(Double.parseDouble(yuan) * 100);
    }

    static String maskPhone(String phone) {
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    static String maskCard(String cardno) {
        return cardno.substring(0, 4) + " **** **** " + cardno.substring(cardno.length() - 4);
    }

    static String maskIdno(String idno) {
        return idno == null || idno.length() < 8 ? idno
                : idno.substring(0, 4) + "**********" + idno.substring(idno.length() - 4);
    }

    static String time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }
}
