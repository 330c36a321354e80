// Stand-in for the app's backend server (its real one can't be had), written for the tests and the local start; see StubServer.
package com.cytavio.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dispatches API commands: checks the session, then runs the handler of the command. This class
 * holds the login, account, settings and content commands; credit and order commands live in
 * CreditCommands and OrderCommands.
 */
final class Commands {

    /** One API request as a handler sees it. */
    static final class Req {
        String cmd, base;
        JSONObject data, header;
        State.User user;

        String str(String key) {
            String v = data.getString(key);
            return v == null ? "" : v.trim();
        }
    }

    /** Commands answered without a login; the others need a live session. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("user.login", "user.alogin",
            "user.logout", "user.checkPhone", "user.checkInvite", "sms.send", "sms.check", "tools.settings",
            "tools.tab", "tools.version", "tools.feeds", "tools.activityPage", "tools.discoveryPage",
            "tools.messages", "tools.qrValidity", "tools.statistics", "tools.trace", "tools.suggestion",
            "doc.Docslist", "mer.nearby", "install.notice", "header.request"));

    private final State state;
    /** Commands whose backend is down (see StubServer.breakCommand). */
    final Set<String> broken = new HashSet<>();
    final CreditCommands credit;
    final OrderCommands orders;

    Commands(State state) {
        this.state = state;
        this.credit = new CreditCommands(state);
        this.orders = new OrderCommands(state);
    }

    Reply handle(String cmd, JSONObject data, JSONObject header, String base) {
        Req r = new Req();
        r.cmd = cmd;
        r.data = data;
        r.header = header;
        r.base = base;
        State.Session s = state.sessions.get(header.getString("sessionkey"));
        long now = System.currentTimeMillis();
        if (s != null && !s.replaced && now - s.lastSeen > state.cfg("sessionIdleMinutes") * 60000L) {
            state.sessions.remove(s.key);
            s = null;
        }
        if (s != null && !s.replaced && s.uid == header.getIntValue("uid")) {
            r.user = state.usersById.get(s.uid);
            s.lastSeen = now;
        }
        if (!PUBLIC.contains(cmd)) {
            if (s == null) {
                return Reply.err(1001, "请先登录");
            } else if (s.replaced) {
                return Reply.err(1003, "您的账号已在其他设备登录");
            } else if (r.user == null) {
                return Reply.err(1002, "登录信息无效");
            } else if (r.user.frozen) {
                return Reply.err(1004, "账号已冻结");
            }
            state.refresh(r.user);
        }
        try {
            if (broken.contains(cmd)) {
                throw new IllegalStateException("backend store unavailable");
            }
            Reply reply = dispatch(r);
            return reply != null ? reply : Reply.err(2001, "未知命令 " + cmd);
        } catch (RuntimeException e) {
            StubServer.log("system error in " + cmd + ": " + e);
            return Reply.err(3001, "系统错误");
        }
    }

    private Reply dispatch(Req r) {
        switch (r.cmd) {
            case "user.checkPhone": return checkPhone(r);
            case "sms.send": return smsSend(r);
            case "sms.check": return smsCheck(r);
            case "user.checkInvite": return checkInvite(r);
            case "user.login": return login(r);
            case "user.alogin": return quickLogin(r);
            case "user.logout": return logout(r);
            case "user.userDeviceInfo": return deviceInfo(r);
            case "user.info2": return userInfo(r);
            case "credit.getBaseInfo": return basicInfo(r);
            case "user.getCreditState": return creditState(r);
            case "user.modifyNick": return modifyNick(r);
            case "user.modifyPhoto": return modifyPhoto(r);
            case "tools.suggestion": return suggestion(r);
            case "user.setting": return userSetting(r);
            case "user.getSetting": return getSetting(r);
            case "user.listNotice": return listNotice(r);
            case "user.clearAuthNotice": return clearNotice(r);
            case "user.uploadAddressList": return uploadContacts(r);
            case "user.rank": return rank(r);
            case "tools.settings": return Reply.ok().o(State.withBase(state.seed.get("settings"), r.base));
            case "tools.tab": case "header.request": return tab(r);
            case "tools.activityPage": return Reply.ok().o(activities(r.base));
            case "tools.discoveryPage": return discovery(r);
            case "tools.feeds": return feeds(r);
            case "doc.Docslist": return docs(r);
            case "tools.messages": return messages(r);
            case "install.notice": return notice(r);
            case "tools.version": return Reply.ok().o(State.withBase(state.seed.get("version"), r.base));
            case "mer.nearby": return nearby(r);
            case "tools.statistics": return statistics(r);
            case "tools.trace": return trace(r);
            default:
                Reply reply = credit.dispatch(r);
                return reply != null ? reply : orders.dispatch(r);
        }
    }

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    static boolean hasEmoji(String s) {
        return s.codePoints().anyMatch(cp -> cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF));
    }

    // ---- login and SMS

    private Reply checkPhone(Req r) {
        String phone = r.str("phone");
        if (!validPhone(phone)) {
            return Reply.err(2002, "手机号格式错误");
        }
        boolean registered = state.usersByPhone.containsKey(phone);
        return Reply.ok().i(registered ? 1 : 0).o(State.obj("phone", phone, "registered", registered ? 1 : 0));
    }

    private Reply smsSend(Req r) {
        String phone = r.str("phone");
        String type = r.str("type");
        if (!validPhone(phone)) {
            return Reply.err(2002, "手机号格式错误");
        }
        if (!Arrays.asList("login", "reg", "resetpaypass", "modify").contains(type)) {
            return Reply.err(2002, "验证码类型错误");
        }
        boolean registered = state.usersByPhone.containsKey(phone);
        if (type.equals("reg") && registered) {
            return Reply.err(4002, "该手机号已注册");
        }
        if ((type.equals("resetpaypass") || type.equals("modify")) && !registered) {
            return Reply.err(4003, "用户不存在");
        }
        return state.sendSms(phone, type, r.str("model")) == 0 ? Reply.ok()
                : Reply.err(4001, "验证码发送太频繁，请稍后再试");
    }

    private Reply smsCheck(Req r) {
        int code = state.checkSms(r.str("phone"), r.str("type"), r.str("code"), false);
        return code == 0 ? Reply.ok() : Reply.err(code, code == 4002 ? "验证码已过期" : "验证码错误");
    }

    private boolean inviteExists(String invite) {
        JSONArray seeded = state.seed.getJSONArray("invites");
        if (seeded != null && seeded.contains(invite)) {
            return true;
        }
        for (State.User u : state.usersById.values()) {
            if (state.inviteCode(u).equalsIgnoreCase(invite)) {
                return true;
            }
        }
        return false;
    }

    private Reply checkInvite(Req r) {
        return inviteExists(r.str("invite")) ? Reply.ok() : Reply.err(4001, "邀请码无效");
    }

    private Reply login(Req r) {
        String phone = r.str("phone");
        String invite = r.str("invite");
        if (!validPhone(phone) || r.str("code").isEmpty()) {
            return Reply.err(2002, "请输入手机号和验证码");
        }
        State.User u = state.usersByPhone.get(phone);
        if (u == null && !invite.isEmpty() && !inviteExists(invite)) {
            return Reply.err(4003, "邀请码无效");
        }
        int code = state.checkSms(phone, "login", r.str("code"), true);
        if (code != 0) {
            int reg = state.checkSms(phone, "reg", r.str("code"), true);
            code = reg == 0 ? 0 : Math.max(code, reg);
        }
        if (code != 0) {
            return Reply.err(code, code == 4002 ? "验证码已过期" : "验证码错误");
        }
        if (u == null) {
            u = state.newUser(phone);
            u.invitedBy = invite.isEmpty() ? null : invite;
        }
        if (u.frozen) {
            return Reply.err(1004, "账号已冻结");
        }
        if (u.loginToken != null) {
            u.oldTokens.add(u.loginToken);
        }
        u.loginToken = state.token();
        return loginReply(u, r);
    }

    private Reply quickLogin(Req r) {
        State.User u = state.usersByPhone.get(r.str("phone"));
        String token = r.str("token");
        if (u != null && u.oldTokens.contains(token)) {
            return Reply.err(1003, "您的账号已在其他设备登录");
        }
        if (u == null || u.loginToken == null || !u.loginToken.equals(token)) {
            return Reply.err(1002, "登录凭证无效，请重新登录");
        }
        if (u.frozen) {
            return Reply.err(1004, "账号已冻结");
        }
        return loginReply(u, r);
    }

    private Reply loginReply(State.User u, Req r) {
        State.Session s = state.openSession(u, r.header.getString("guid"));
        JSONObject user = State.obj("id", u.id, "phone", u.phone, "nick", u.nick, "name", u.name, "idno", u.idno);
        JSONObject o = State.obj("loginToken", u.loginToken, "user", user);
        Reply reply = Reply.ok().o(o);
        reply.sessionKey = s.key;
        return reply;
    }

    private Reply logout(Req r) {
        if (r.user != null) {
            state.sessions.remove(r.header.getString("sessionkey"));
            r.user.loginToken = null;
        }
        return Reply.ok();
    }

    private Reply deviceInfo(Req r) {
        r.user.traceid = r.str("traceid");
        r.user.fingerprint = r.str("fingerprint");
        return Reply.ok();
    }

    // ---- account

    private Reply userInfo(Req r) {
        State.User u = r.user;
        boolean hasOrders = false;
        for (State.Order o : state.orders.values()) {
            hasOrders |= o.uid == u.id && o.status >= 1;
        }
        int baseInfo = u.basicAuth || (u.step1 && u.step2 && u.step3) ? 2 : (u.step1 || u.step2 || u.step3 ? 1 : 0);
        int card = state.authCard(u) != null ? 2 : (u.pendingCardNo != null ? 1 : 0);
        int[] states = {0, u.auth, u.facility, u.handPhoto != null ? 1 : 0, u.payPass != null ? 1 : 0,
                u.noticesUnread ? 1 : 0, u.faceState, hasOrders ? 1 : 0, u.contacts.isEmpty() ? 0 : 1,
                0, 0, 0, 0, 0, 0, baseInfo, u.contacts.isEmpty() ? 0 : 2, u.email != null ? 2 : 0, card, 0,
                state.sourceState(u.ispAt), 0, state.sourceState(u.taobaoAt)};
        StringBuilder sb = new StringBuilder();
        for (int v : states) {
            sb.append(sb.length() == 0 ? "" : ",").append(v);
        }
        String photo = u.photo != null ? u.photo : r.base + "files/" + state.seed.getString("defaultAvatar");
        return Reply.ok().o(State.obj("id", u.id, "auth", u.auth, "phone", u.phone, "nick", u.nick, "name", u.name,
                "idno", u.idno, "photo", photo, "auth_total", u.facility == 2 ? u.creditTotal : 0,
                "auth_avali", state.available(u), "score", state.score(u), "states", sb.toString()));
    }

    private Reply basicInfo(Req r) {
        JSONObject o = State.obj("name", r.user.name, "idno", r.user.idno);
        for (String k : new String[]{"company", "province", "city", "region", "address", "contact", "contactphone"}) {
            o.put(k, r.user.base.get(k));
        }
        return Reply.ok().o(o);
    }

    private Reply creditState(Req r) {
        State.User u = r.user;
        boolean cooling = (u.facility == 3 || u.facility == 5) && ("risk".equals(u.refuseReason)
                || System.currentTimeMillis() - u.decidedAt < state.cfg("reapplyDays") * 86400000L);
        JSONObject o = new JSONObject();
        o.put("workable", cooling ? 0 : 1);
        return Reply.ok().o(o);
    }

    private Reply modifyNick(Req r) {
        String nick = r.str("nick");
        if (nick.isEmpty() || nick.codePointCount(0, nick.length()) > 16) {
            return Reply.err(2002, "昵称为1-16个字符");
        }
        if (hasEmoji(nick)) {
            return Reply.err(2003, "昵称不能包含表情");
        }
        r.user.nick = nick;
        return Reply.ok();
    }

    private Reply modifyPhoto(Req r) {
        if (state.storedName(r.str("photo")) == null) {
            return Reply.err(2002, "头像地址无效");
        }
        r.user.photo = r.str("photo");
        return Reply.ok();
    }

    private Reply suggestion(Req r) {
        String content = r.str("content");
        if (content.isEmpty() || content.length() > 120) {
            return Reply.err(2002, "反馈内容为1-120个字");
        }
        JSONObject row = State.obj("uid", r.user != null ? r.user.id : r.data.getIntValue("uid"),
                "phone", r.user != null ? r.user.phone : r.str("phone"), "content", content,
                "time", LocalDateTime.now().format(State.TIME));
        state.feedbacks.add(row);
        StubServer.log("feedback from " + row.getString("phone") + ": " + content);
        return Reply.ok();
    }

    private Reply userSetting(Req r) {
        JSONObject defaults = state.seed.getJSONObject("userSettings");
        if (r.data.isEmpty()) {
            return Reply.err(2002, "没有要保存的设置");
        }
        for (String key : r.data.keySet()) {
            String v = r.data.getString(key);
            if (!defaults.containsKey(key) || v == null || !v.trim().matches("[01]")) {
                return Reply.err(2002, "设置项无效: " + key);
            }
        }
        for (String key : r.data.keySet()) {
            r.user.settings.put(key, Integer.parseInt(r.data.getString(key).trim()));
        }
        return Reply.ok();
    }

    private Reply getSetting(Req r) {
        JSONObject o = new JSONObject(true);
        o.putAll(state.seed.getJSONObject("userSettings"));
        o.putAll(r.user.settings);
        return Reply.ok().o(o);
    }

    private Reply listNotice(Req r) {
        return Reply.ok().i(r.user.notices.size()).o(new JSONArray(new ArrayList<Object>(r.user.notices)));
    }

    private Reply clearNotice(Req r) {
        r.user.noticesUnread = false;
        return Reply.ok();
    }

    private Reply uploadContacts(Req r) {
        Object raw = r.data.get("list");
        JSONArray list;
        try {
            list = raw instanceof JSONArray ? (JSONArray) raw : JSON.parseArray(String.valueOf(raw));
        } catch (RuntimeException e) {
            list = null;
        }
        if (list == null || list.isEmpty()) {
            return Reply.err(2002, "通讯录为空");
        }
        for (int i = 0; i < list.size(); i++) {
            JSONObject f = list.getJSONObject(i);
            String phone = f.getString("phone") == null ? "" : f.getString("phone").replaceAll("[^0-9]", "");
            if (phone.startsWith("86") && phone.length() == 13) {
                phone = phone.substring(2);
            }
            if (!phone.isEmpty()) {
                r.user.contacts.put(phone, f.getString("name"));
            }
        }
        return Reply.ok().i(r.user.contacts.size());
    }

    /** The user and the registered users among the uploaded contacts, by credit limit. */
    private Reply rank(Req r) {
        List<State.User> list = new ArrayList<>();
        list.add(r.user);
        for (String phone : r.user.contacts.keySet()) {
            State.User f = state.usersByPhone.get(phone);
            if (f != null && f != r.user) {
                state.refresh(f);
                list.add(f);
            }
        }
        list.sort(Comparator.comparingInt((State.User u) -> u.facility == 2 ? u.creditTotal : 0).reversed()
                .thenComparingInt(u -> u.id));
        int start = Math.max(0, r.data.getIntValue("start"));
        int size = r.data.getIntValue("size") <= 0 ? 20 : Math.min(50, r.data.getIntValue("size"));
        JSONArray out = new JSONArray();
        for (int i = start; i < Math.min(list.size(), start + size); i++) {
            State.User u = list.get(i);
            JSONObject row = State.obj("uid", u.id, "rank", i + 1, "data", u.facility == 2 ? u.creditTotal : 0,
                    "authstate", u.facility == 2 ? 1 : 0, "phone", State.maskPhone(u.phone));
            String name = u == r.user ? u.name : r.user.contacts.get(u.phone);
            row.put("name", name != null ? name : u.nick);
            row.put("photo", u.photo != null ? u.photo : r.base + "files/" + state.seed.getString("defaultAvatar"));
            out.add(row);
        }
        return Reply.ok().i(list.size()).o(out);
    }

    // ---- content

    private Reply tab(Req r) {
        JSONArray list = state.seed.getJSONObject("tabs").getJSONArray(r.str("type"));
        if (list == null) {
            return Reply.err(2002, "类型无效");
        }
        JSONArray items = (JSONArray) State.withBase(list, r.base);
        items.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("id")));
        return Reply.ok().i(items.size()).o(items);
    }

    /** Seeded activities with "state" worked out from their dates: "0" not started, "1" on, "2" over. */
    private JSONArray activities(String base) {
        JSONArray list = (JSONArray) State.withBase(state.seed.getJSONArray("activities"), base);
        LocalDate today = LocalDate.now();
        for (int i = 0; i < list.size(); i++) {
            JSONObject a = list.getJSONObject(i);
            LocalDate start = LocalDate.parse(a.getString("starttime"), State.DAY);
            LocalDate end = LocalDate.parse(a.getString("endtime"), State.DAY);
            a.put("state", today.isBefore(start) ? "0" : today.isAfter(end) ? "2" : "1");
        }
        return list;
    }

    private Reply discovery(Req r) {
        return Reply.ok().o(State.obj("activity", activities(r.base),
                "creditcard", State.withBase(state.seed.getJSONArray("creditcards"), r.base)));
    }

    /** Seeded lines followed by what happened lately: orders signed in the last day. */
    private Reply feeds(Req r) {
        JSONArray out = new JSONArray();
        long cutoff = System.currentTimeMillis() - 86400000L;
        for (State.Order o : state.orders.values()) {
            if (o.status >= 2 && o.createdAt > cutoff) {
                JSONObject f = new JSONObject(true);
                f.put("id", out.size() + 1);
                f.put("content", "用户" + State.maskPhone(state.usersById.get(o.uid).phone) + " 在"
                        + state.merchant(o.mid).getString("name") + "分期" + o.periods + "期购物");
                out.add(f);
            }
        }
        JSONArray seeded = state.seed.getJSONArray("feeds");
        for (int i = 0; i < seeded.size(); i++) {
            JSONObject f = State.obj("id", out.size() + 1, "content", seeded.getString(i));
            out.add(f);
        }
        return Reply.ok().i(out.size()).o(out);
    }

    private Reply docs(Req r) {
        String type = r.str("type");
        if (type.isEmpty()) {
            return Reply.err(2002, "缺少类型");
        }
        JSONArray out = new JSONArray();
        JSONArray all = (JSONArray) State.withBase(state.seed.getJSONArray("docs"), r.base);
        for (int i = 0; i < all.size(); i++) {
            if (type.equals(all.getJSONObject(i).getString("type"))) {
                out.add(all.getJSONObject(i));
            }
        }
        return Reply.ok().i(out.size()).o(out);
    }

    /** Messages for everyone and for this user published after "time"; o_ret.time is the newest sent. */
    private Reply messages(Req r) {
        long since = r.data.getLongValue("time");
        long newest = since;
        JSONArray list = new JSONArray();
        for (State.Msg m : state.messages) {
            if (m.time > since && (m.uid == 0 || (r.user != null && m.uid == r.user.id))) {
                JSONObject row = State.obj("id", m.id, "title", m.title,
                        "action", m.action == null ? null : m.action.replace("{base}", r.base), "remarks", m.remarks,
                        "type", m.type, "cardtype", 5,
                        "icon", m.icon == null ? null : m.icon.replace("{base}", r.base),
                        "pic", m.pic == null ? null : m.pic.replace("{base}", r.base), "workable", true,
                        "pubtime", State.time(m.time));
                list.add(row);
                newest = Math.max(newest, m.time);
            }
        }
        return Reply.ok().i(list.size()).o(State.obj("time", newest, "list", list));
    }

    /** The repayment reminder when a period is due within a week, else the seeded notice. */
    private Reply notice(Req r) {
        if (r.user != null) {
            for (State.Order o : state.orders.values()) {
                State.Period p = o.uid == r.user.id && o.status == 2 ? state.nextUnpaid(o) : null;
                if (p != null && ChronoUnit.DAYS.between(LocalDate.now(), p.due) <= 7) {
                    long late = state.overdueDays(p);
                    JSONObject n = new JSONObject(true);
                    n.put("content", "<p>您在" + state.merchant(o.mid).getString("name") + "的第" + p.sn + "期账单"
                            + State.money(p.principal + p.fee() + state.penalty(p)) + "元"
                            + (late > 0 ? "已逾期" + late + "天" : "将于" + p.due.format(State.DAY) + "到期") + "，请及时还款。</p>");
                    n.put("action", "cytavio://instalment_detail?instalment_oid=" + o.oid);
                    return Reply.ok().o(n);
                }
            }
        }
        return Reply.ok().o(State.withBase(state.seed.get("notice"), r.base));
    }

    private Reply nearby(Req r) {
        double lat;
        double lnt;
        try {
            lat = Double.parseDouble(r.str("lat"));
            lnt = Double.parseDouble(r.str("lnt"));
        } catch (NumberFormatException e) {
            return Reply.err(2002, "位置无效");
        }
        int size = r.data.getIntValue("pagesize") <= 0 ? 10 : Math.min(50, r.data.getIntValue("pagesize"));
        List<JSONObject> list = new ArrayList<>();
        JSONArray merchants = (JSONArray) State.withBase(state.seed.getJSONArray("merchants"), r.base);
        for (int i = 0; i < merchants.size(); i++) {
            JSONObject m = merchants.getJSONObject(i);
            if (m.getIntValue("state") != 1) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            for (String k : new String[]{"mid", "name", "lat", "lnt", "photo", "phone", "address", "tag"}) {
                row.put(k, m.get(k));
            }
            double metres = distance(lat, lnt, m.getDoubleValue("lat"), m.getDoubleValue("lnt"));
            row.put("distance", (double) Math.round(metres));
            list.add(row);
        }
        list.sort(Comparator.comparingDouble(o -> o.getDoubleValue("distance")));
        JSONArray out = new JSONArray(new ArrayList<Object>(list.subList(0, Math.min(size, list.size()))));
        return Reply.ok().i(out.size()).o(out);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lnt1, double lat2, double lnt2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLnt = Math.toRadians(lnt2 - lnt1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLnt / 2) * Math.sin(dLnt / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Reply statistics(Req r) {
        JSONArray items = r.data.getJSONArray("items");
        if (items == null || items.isEmpty()) {
            return Reply.err(2002, "没有统计数据");
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!item.containsKey("type") || !item.containsKey("data")) {
                return Reply.err(2002, "统计数据格式错误");
            }
        }
        for (int i = 0; i < items.size(); i++) {
            state.statistics.add(items.getJSONObject(i));
        }
        return Reply.ok().i(items.size());
    }

    private Reply trace(Req r) {
        if (r.str("p1").isEmpty() || r.str("p2").isEmpty()) {
            return Reply.err(2002, "缺少参数");
        }
        JSONObject row = new JSONObject(true);
        row.putAll(r.data);
        row.put("uid", r.user == null ? 0 : r.user.id);
        row.put("time", LocalDateTime.now().format(State.TIME));
        state.traces.add(row);
        return Reply.ok();
    }
}
