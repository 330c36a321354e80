// Stand-in for the app's backend server (its real one can't be had), written for the tests and the local start; see StubServer.
package com.cytavio.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Pay password, merchants' pay QR keys, instalment orders (create, confirm, sign), their periods
 * and repayments through pay orders.
 */
final class OrderCommands {

    private final State state;

    OrderCommands(State state) {
        this.state = state;
    }

    Reply dispatch(Commands.Req r) {
        switch (r.cmd) {
            case "user.setPaypass": return setPass(r);
            case "user.modifyPaypass": return modifyPass(r);
            case "user.resetPaypass": return resetPass(r);
            case "user.checkPaypass": return checkPass(r);
            case "tools.qrValidity": return qrValidity(r);
            case "install.startV2": return start(r);
            case "install.createOrder": return create(r);
            case "install.confirmOrder": return confirm(r);
            case "install.checkOrder": return checkOrder(r);
            case "install.getSeal": return seal(r);
            case "install.orderlist": return orderList(r);
            case "install.nopayorderdetail": return detail(r, false);
            case "install.orderdetail": return detail(r, true);
            case "install.repayOrderDetail": return repayDetail(r);
            case "install.dopay": return doPay(r);
            case "install.repayOrder": return repayAll(r);
            case "install.prepay": return prepay(r);
            case "install.sendpaysms": return paySms(r);
            default: return null;
        }
    }

    // ---- pay password (MD5 hex as the client sends it)

    private static boolean validPass(String pass) {
        return pass.matches("[0-9A-Fa-f]{32}");
    }

    /** 0 right, -1 locked, else how many wrong tries in a row now (locks at rules.payPassMaxWrong). */
    private int tryPass(State.User u, String pass) {
        long now = System.currentTimeMillis();
        if (u.payLockUntil > now) {
            return -1;
        }
        if (u.payLockUntil != 0) {
            u.payLockUntil = 0;
            u.payWrong = 0;
        }
        if (pass.equalsIgnoreCase(u.payPass)) {
            u.payWrong = 0;
            return 0;
        }
        u.payWrong++;
        if (u.payWrong >= state.cfg("payPassMaxWrong")) {
            u.payLockUntil = now + state.cfg("payPassLockMinutes") * 60000L;
        }
        return u.payWrong;
    }

    private Reply setPass(Commands.Req r) {
        if (r.user.auth == 0) {
            return Reply.err(4001, "请先完成实名认证");
        }
        if (r.user.payPass != null) {
            return Reply.err(4002, "支付密码已设置");
        }
        if (!validPass(r.str("pass"))) {
            return Reply.err(2002, "密码格式错误");
        }
        r.user.payPass = r.str("pass");
        return Reply.ok();
    }

    private Reply modifyPass(Commands.Req r) {
        State.User u = r.user;
        if (u.auth == 0) {
            return Reply.err(4001, "请先完成实名认证");
        }
        if (u.payPass == null) {
            return Reply.err(4002, "尚未设置支付密码");
        }
        if (!validPass(r.str("oldpass")) || !validPass(r.str("newpass"))) {
            return Reply.err(2002, "密码格式错误");
        }
        int tried = tryPass(u, r.str("oldpass"));
        if (tried == -1 || u.payLockUntil > System.currentTimeMillis()) {
            return Reply.err(4005, "密码错误超过3次，请1小时后再试");
        }
        if (tried > 0) {
            return Reply.err(4003, "原支付密码错误").i(tried);
        }
        if (r.str("newpass").equalsIgnoreCase(u.payPass)) {
            return Reply.err(4004, "新密码不能与原密码相同");
        }
        u.payPass = r.str("newpass");
        return Reply.ok();
    }

    private Reply resetPass(Commands.Req r) {
        State.User u = r.user;
        if (u.auth == 0) {
            return Reply.err(4001, "请先完成实名认证");
        }
        if (u.payPass == null) {
            return Reply.err(4002, "尚未设置支付密码");
        }
        if (!validPass(r.str("newpass"))) {
            return Reply.err(2002, "密码格式错误");
        }
        if (state.checkSms(u.phone, "resetpaypass", r.str("code"), true) != 0) {
            return Reply.err(4003, "短信验证码不正确");
        }
        if (r.str("newpass").equalsIgnoreCase(u.payPass)) {
            return Reply.err(4004, "新密码不能与原密码相同");
        }
        u.payPass = r.str("newpass");
        u.payWrong = 0;
        u.payLockUntil = 0;
        return Reply.ok();
    }

    private Reply checkPass(Commands.Req r) {
        if (r.user.payPass == null) {
            return Reply.err(4002, "尚未设置支付密码");
        }
        int tried = tryPass(r.user, r.str("pass"));
        if (tried == -1 || r.user.payLockUntil > System.currentTimeMillis()) {
            return Reply.err(4005, "密码错误超过3次，锁定1小时").i(r.user.payWrong);
        }
        return tried == 0 ? Reply.ok() : Reply.err(4003, "支付密码错误").i(tried);
    }

    // ---- merchants' pay QR codes

    /** The text of a signed pay QR as a merchant's till shows it (see the client's QRCode). */
    String issueQr(String mid, int money, String base) {
        if (state.merchant(mid) == null) {
            throw new IllegalArgumentException("no merchant " + mid);
        }
        State.QrKey q = new State.QrKey();
        q.key = state.token();
        q.mid = mid;
        q.amountCents = money * 100L;
        q.issuedAt = System.currentTimeMillis();
        state.qrKeys.put(q.key, q);
        try {
            String text = base + "pages/qr?action=" + URLEncoder.encode("cytavio://pay?key=" + q.key, "UTF-8")
                    + "&time=" + q.issuedAt + "&id=" + mid + "&sessionkey=" + q.key;
            return text + "&sign=" + md5(text + "@vendor.example");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 0 usable, 4004 unknown or expired, 4005 already used for an order. */
    private int qrState(State.QrKey q) {
        if (q == null || System.currentTimeMillis() - q.issuedAt > state.cfg("qrValidMinutes") * 60000L) {
            return 4004;
        }
        return q.used ? 4005 : 0;
    }

    private Reply qrValidity(Commands.Req r) {
        String text = r.str("qrcode");
        int pos = text.indexOf("&sign=");
        if (pos < 0 || !md5(text.substring(0, pos) + "@vendor.example").equalsIgnoreCase(text.substring(pos + 6))) {
            return Reply.err(4001, "无效二维码");
        }
        int q = text.indexOf('?');
        Map<String, String> query = StubServer.query(q < 0 ? "" : text.substring(q + 1));
        State.QrKey key = state.qrKeys.get(query.get("sessionkey"));
        if (key == null) {
            return Reply.err(4002, "二维码不存在");
        }
        return qrState(key) == 0 ? Reply.ok() : Reply.err(4003, "二维码已失效");
    }

    // ---- orders

    private State.Card payCard(State.User u) {
        State.Card c = state.authCard(u);
        return c != null ? c : (u.cards.isEmpty() ? null : u.cards.get(0));
    }

    private Reply start(Commands.Req r) {
        State.User u = r.user;
        State.QrKey q = state.qrKeys.get(r.str("key"));
        int qs = qrState(q);
        if (qs != 0) {
            return Reply.err(qs, qs == 4004 ? "二维码已过期" : "二维码已使用");
        }
        JSONObject m = state.merchant(q.mid);
        if (m.getIntValue("state") != 1) {
            return Reply.err(4001, "商户状态异常");
        }
        if (u.facility != 2) {
            return Reply.err(4002, "您尚未获得授信");
        }
        JSONObject goods = m.getJSONObject("goods");
        State.Card card = payCard(u);
        JSONArray periods = new JSONArray();
        for (Object item : m.getJSONArray("periods")) {
            JSONObject p = (JSONObject) item;
            State.Order offer = State.offer(p, 0);
            double total = offer.interest + offer.manager + offer.service + offer.commission;
            periods.add(State.obj("total", Math.round(total * 1e6) / 1e6,
                    "manager", offer.manager, "interest", offer.interest, "service", offer.service,
                    "commission", offer.commission, "period", offer.periods, "ishot", p.getIntValue("ishot")));
        }
        JSONObject o = State.obj("fid", m.getString("fid"), "min", m.getIntValue("min"), "max", m.getIntValue("max"),
                "quota", (float) state.available(u), "install", (int) (q.amountCents / 100),
                "icon", m.getString("icon").replace("{base}", r.base), "phone", m.getString("phone"),
                "merchant", m.getString("name"), "payday", m.getIntValue("payday"), "state", 1,
                "paylock", u.payLockUntil > System.currentTimeMillis() ? 1 : 0, "username", u.name,
                "idno", State.maskIdno(u.idno), "peroid", periods, "brand", goods.getString("brand"),
                "model", goods.getString("model"), "price", goods.getDoubleValue("price"),
                "photo", goods.getString("photo").replace("{base}", r.base), "mid", m.getString("mid"));
        if (card != null) {
            o.putAll(State.obj("bgcolor", card.color, "cardid", card.cardid, "bankcode", card.bankcode,
                    "card", State.maskCard(card.cardno), "bank", card.bank));
        }
        return Reply.ok().o(o);
    }

    private JSONObject periodTerms(JSONObject merchant, int period) {
        JSONArray list = merchant.getJSONArray("periods");
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getIntValue("period") == period) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private Reply create(Commands.Req r) {
        State.User u = r.user;
        State.QrKey q = state.qrKeys.get(r.str("key"));
        if (qrState(q) != 0) {
            return Reply.err(4009, "二维码已失效，请重新扫码");
        }
        JSONObject m = state.merchant(q.mid);
        if (m.getIntValue("state") != 1) {
            return Reply.err(4005, "门店不存在或已关闭");
        }
        if (u.facility != 2) {
            return Reply.err(4003, "用户尚未成功授信");
        }
        JSONObject terms = periodTerms(m, r.data.getIntValue("peroid"));
        if (terms == null) {
            return Reply.err(4001, "无效分期数");
        }
        if (q.amountCents < m.getIntValue("min") * 100L || q.amountCents > m.getIntValue("max") * 100L) {
            return Reply.err(4002, "无效分期金额");
        }
        if (q.amountCents > state.available(u) * 100L) {
            return Reply.err(4004, "可用额度不足");
        }
        if (payCard(u) == null) {
            return Reply.err(4006, "未设置还款银行卡");
        }
        state.orders.values().removeIf(o -> o.uid == u.id && o.status == 0);
        State.Order o = State.offer(terms, q.amountCents);
        o.oid = state.nextId("");
        o.uid = u.id;
        o.mid = q.mid;
        o.qrKey = q.key;
        o.createdAt = System.currentTimeMillis();
        state.orders.put(o.oid, o);
        return Reply.ok().s(o.oid).o(State.obj("oid", o.oid));
    }

    private Reply confirm(Commands.Req r) {
        State.User u = r.user;
        if (r.str("oid").isEmpty() || r.str("paypass").isEmpty()) {
            return Reply.err(2002, "参数错误");
        }
        State.Order o = state.orders.get(r.str("oid"));
        if (o == null || o.uid != u.id || o.status != 0) {
            return Reply.err(4002, "订单号错误");
        }
        if (u.facility != 2) {
            return Reply.err(4001, "用户尚未成功授信");
        }
        if (System.currentTimeMillis() - o.createdAt > state.cfg("orderValidMinutes") * 60000L
                || qrState(state.qrKeys.get(o.qrKey)) != 0) {
            return Reply.err(4003, "订单已过期");
        }
        if (o.amountCents > state.available(u) * 100L) {
            return Reply.err(4004, "可用额度不足");
        }
        if (u.payPass == null) {
            return Reply.err(4005, "尚未设置支付密码");
        }
        int tried = tryPass(u, r.str("paypass"));
        if (tried == -1) {
            return Reply.err(4006, "支付密码已锁定，请1小时后再试");
        }
        if (tried > 0) {
            return Reply.err(tried <= 3 ? 40070 + tried : 4007, "支付密码错误");
        }
        o.status = 1;
        state.qrKeys.get(o.qrKey).used = true;
        state.addMessage(u.id, 1, "订单待签约", r.base + "pages/sign?oid=" + o.oid,
                "您在" + state.merchant(o.mid).getString("name") + "的分期订单已提交，请签约");
        return Reply.ok();
    }

    /** The borrower signs the contract (H5 page): the order starts and its periods are set. */
    String sign(String oid) {
        State.Order o = state.orders.get(oid);
        if (o == null || o.status != 1) {
            return "订单不存在或无需签约";
        }
        o.status = 2;
        o.createdAt = System.currentTimeMillis();
        state.buildPlan(o, state.merchant(o.mid).getIntValue("payday"));
        state.addMessage(o.uid, 1, "分期已生效", "cytavio://instalment_detail?instalment_oid=" + o.oid,
                "首期还款日 " + o.plan.get(0).due.format(State.DAY));
        return null;
    }

    /** i_ret 0 none, 1 awaiting signature (s_ret the page), 2 repayment under way, 3 overdue. */
    private Reply checkOrder(Commands.Req r) {
        int found = 0;
        String signUrl = null;
        for (State.Order o : state.orders.values()) {
            if (o.uid != r.user.id) {
                continue;
            }
            if (o.status == 1) {
                found = Math.max(found, 1);
                signUrl = r.base + "pages/sign?oid=" + o.oid;
            }
            if (o.status == 2) {
                for (State.Period p : o.plan) {
                    found = Math.max(found, state.overdueDays(p) > 0 ? 3 : p.paystate == 1 ? 2 : 0);
                }
            }
        }
        return Reply.ok().i(found).s(found == 1 ? signUrl : null);
    }

    private State.Order own(Commands.Req r, String oid) {
        State.Order o = state.orders.get(oid);
        return o != null && o.uid == r.user.id ? o : null;
    }

    private Reply seal(Commands.Req r) {
        State.Order o = own(r, r.str("oid"));
        if (o == null || o.status < 1) {
            return Reply.err(4001, "订单不存在");
        }
        return Reply.ok().s(r.base + "pages/contract?oid=" + o.oid);
    }

    private long sumFees(State.Order o, boolean unpaidOnly) {
        long sum = 0;
        for (State.Period p : o.plan) {
            sum += unpaidOnly && p.paidOn != null ? 0 : p.fee();
        }
        return sum;
    }

    private Reply orderList(Commands.Req r) {
        int wanted = r.data.getIntValue("state");
        if (wanted != 1 && wanted != 2) {
            return Reply.err(2002, "状态参数错误");
        }
        JSONArray out = new JSONArray();
        for (State.Order o : state.orders.values()) {
            if (o.uid != r.user.id || o.status != wanted + 1) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            State.Period p = state.nextUnpaid(o);
            long remaining = 0;
            for (State.Period x : o.plan) {
                remaining += x.paidOn == null ? x.principal + x.fee() + state.penalty(x) : 0;
            }
            if (wanted == 1) {
                row.put("fee", State.money(p.fee()));
                row.put("period_total", o.periods);
                row.put("sn", p.sn);
                row.put("defaultinterest", State.money(state.penalty(p)));
                row.put("overdate", (int) state.overdueDays(p));
                row.put("starttime", (p.sn == 1 ? o.start : o.plan.get(p.sn - 2).due).format(State.DAY));
                row.put("paylimit", p.due.format(State.DAY));
                row.put("state", state.periodState(p));
                row.put("paystate", p.paystate);
                // the client adds fee to money for the amount due, so money is the principal
                row.put("money", State.money(p.principal));
                row.put("show_repay", p.paystate == 1 ? 0 : 1);
                row.put("totalmoney", State.money(remaining));
            } else {
                row.put("starttime", o.start.format(State.DAY));
                row.put("state", 4);
                row.put("paystate", 2);
                row.put("totalmoney", State.money(o.amountCents));
            }
            row.put("mname", state.merchant(o.mid).getString("name"));
            row.put("mid", Long.parseLong(o.mid));
            row.put("totalfee", State.money(sumFees(o, false)));
            row.put("orderid", o.oid);
            out.add(row);
        }
        return Reply.ok().i(out.size()).o(out);
    }

    private JSONObject ext(long interest, long manager, long service, long commission) {
        return State.obj("commission", State.money(commission), "interest", State.money(interest),
                "manager", State.money(manager), "service", State.money(service));
    }

    private Reply detail(Commands.Req r, boolean all) {
        State.Order o = own(r, r.str("oid"));
        if (o == null || o.status < 2) {
            return Reply.err(4001, "订单不存在");
        }
        State.Period first = o.plan.get(0);
        JSONObject summary = State.obj("mname", state.merchant(o.mid).getString("name"),
                "monthrepay", State.money(first.principal + first.fee()), "orderfee", State.money(sumFees(o, false)),
                "orderid", o.oid, "ordermoney", State.money(o.amountCents));
        int paid = 0;
        long penalties = 0;
        long principal = 0;
        JSONArray rows = new JSONArray();
        State.Period next = state.nextUnpaid(o);
        for (State.Period p : o.plan) {
            paid += p.paidOn != null ? 1 : 0;
            penalties += state.penalty(p);
            principal += p.paidOn == null ? p.principal : 0;
            if (!all && p.paidOn != null) {
                continue;
            }
            JSONObject row = State.obj("defaultinterest", State.money(state.penalty(p)),
                    "detailfee", State.money(p.fee()), "detailmoney", State.money(p.principal), "orderid", o.oid,
                    "overdate", (int) state.overdueDays(p), "paylimit", p.due.format(State.DAY), "sn", p.sn,
                    "state", state.periodState(p), "paystate", p.paystate,
                    "show_repay", p == next && p.paystate != 1 ? 1 : 0,
                    "detail_ext", ext(p.interest, p.manager, p.service, p.commission));
            rows.add(row);
        }
        summary.put("period_repay", paid);
        summary.put("period_total", o.periods);
        summary.put("starttime", o.start.format(State.DAY));
        JSONObject totals = State.obj("totaldefaultinterest", State.money(penalties),
                "totalfee", State.money(sumFees(o, true)), "totalmoney", State.money(principal));
        return Reply.ok().i(o.plan.size()).o(State.obj("summary", summary,
                "main_ext", ext(first.interest, first.manager, first.service, first.commission), "totallast", totals,
                "details", all ? rows : new JSONArray(), "nopaydetails", all ? new JSONArray() : rows));
    }

    // ---- repayments

    /** The period to repay now, or an error reply: 4001 no such order or period, 4002 under way, 4003 paid. */
    private Object payable(Commands.Req r, String oid, int sn) {
        State.Order o = own(r, oid);
        if (o == null || o.status != 2 || sn < 1 || sn > o.plan.size()) {
            return Reply.err(4001, "订单错误");
        }
        State.Period p = o.plan.get(sn - 1);
        if (p.paidOn != null) {
            return Reply.err(4003, "该期已还款");
        }
        if (p.paystate == 1) {
            return Reply.err(4002, "还款处理中");
        }
        return p;
    }

    private long due(State.Period p) {
        return p.principal + p.fee() + state.penalty(p);
    }

    private Reply repayDetail(Commands.Req r) {
        Object found = payable(r, r.str("oid"), r.data.getIntValue("sn"));
        if (found instanceof Reply) {
            return (Reply) found;
        }
        State.Period p = (State.Period) found;
        State.Order o = state.orders.get(r.str("oid"));
        State.User u = r.user;
        State.Card card = payCard(u);
        JSONObject out = State.obj("sn", p.sn, "periods", o.periods, "fee", State.money(p.fee()),
                "defaultinterest", State.money(state.penalty(p)), "overdate", (int) state.overdueDays(p),
                "money", State.money(p.principal), "paylimit", p.due.format(State.DAY),
                "balance", (float) (Math.min(u.balanceCents, due(p)) / 100.0),
                "fid", Integer.parseInt(state.merchant(o.mid).getString("fid")), "sumMoney", State.money(due(p)),
                "idno", State.maskIdno(u.idno), "username", u.name);
        if (card != null) {
            out.put("icon", card.icon);
            out.put("card", State.maskCard(card.cardno));
            out.put("bank", card.bank);
            out.put("cardid", card.cardid);
            out.put("bgcolor", card.color);
            out.put("bankcode", card.bankcode);
            out.put("phone", card.phone);
        }
        out.put("detail_ext", ext(p.interest, p.manager, p.service, p.commission));
        return Reply.ok().o(out);
    }

    private State.PayOrder newPayOrder(State.User u, State.Order o, List<State.Period> periods, long amount) {
        State.PayOrder po = new State.PayOrder();
        po.id = state.nextId("P");
        po.oid = o.oid;
        po.uid = u.id;
        po.amountCents = amount;
        for (State.Period p : periods) {
            po.sns.add(p.sn);
            p.paystate = 1;
        }
        state.payOrders.put(po.id, po);
        state.sendSms(u.phone, "pay:" + po.id, "sms");
        return po;
    }

    private Reply doPay(Commands.Req r) {
        int sn = r.data.getIntValue("sn");
        Object found = payable(r, r.str("oid"), sn);
        if (found instanceof Reply) {
            return (Reply) found;
        }
        State.Period p = (State.Period) found;
        State.Order o = state.orders.get(r.str("oid"));
        if (state.nextUnpaid(o) != p) {
            return Reply.err(4004, "请先还清之前的账单");
        }
        long amount;
        try {
            amount = State.cents(r.str("money"));
        } catch (NumberFormatException e) {
            return Reply.err(4004, "还款金额有误");
        }
        if (amount + Math.min(r.user.balanceCents, due(p)) < due(p)) {
            return Reply.err(4004, "还款金额不足");
        }
        State.PayOrder po = newPayOrder(r.user, o, Collections.singletonList(p), amount);
        return Reply.ok().s(po.id);
    }

    private Reply repayAll(Commands.Req r) {
        State.Order o = own(r, r.str("oid"));
        if (o == null || o.status != 2) {
            return Reply.err(4001, "订单错误");
        }
        List<State.Period> unpaid = new ArrayList<>();
        long amount = 0;
        for (State.Period p : o.plan) {
            if (p.paystate == 1) {
                return Reply.err(4002, "还款处理中");
            }
            if (p.paidOn == null) {
                unpaid.add(p);
                amount += due(p);
            }
        }
        State.PayOrder po = newPayOrder(r.user, o, unpaid, amount);
        return Reply.ok().s(po.id).o(State.money(amount));
    }

    private Reply prepay(Commands.Req r) {
        State.Order o = own(r, r.str("orderid"));
        int sn = r.data.getIntValue("sn");
        if (o == null || o.status != 2 || sn < 1 || sn > o.plan.size()) {
            return Reply.err(4001, "订单号错误");
        }
        State.Period p = o.plan.get(sn - 1);
        if (p.paystate == 1) {
            return Reply.err(4007, "订单已在处理中");
        }
        if (p.paidOn != null || state.nextUnpaid(o) != p) {
            return Reply.err(4002, "订单状态错误");
        }
        if (payCard(r.user) == null) {
            return Reply.err(4003, "请先绑定银行卡");
        }
        State.PayOrder po = newPayOrder(r.user, o, Collections.singletonList(p), due(p));
        return Reply.ok().s(po.id);
    }

    private Reply paySms(Commands.Req r) {
        State.PayOrder po = state.payOrders.get(r.str("payorder"));
        if (po == null || po.uid != r.user.id) {
            return Reply.err(4001, "支付订单错误");
        }
        if (po.settled || po.failed || state.sendSms(r.user.phone, "pay:" + po.id, "sms") != 0) {
            return Reply.err(4002, po.settled || po.failed ? "支付订单已结束" : "发送太频繁，请稍后再试");
        }
        return Reply.ok();
    }

    /** The pay page confirms a pay order with the code sent by SMS; null on success, else why not. */
    String settle(String payOrder, String code) {
        State.PayOrder po = state.payOrders.get(payOrder);
        if (po == null || po.settled || po.failed) {
            return "支付订单不存在或已结束";
        }
        State.User u = state.usersById.get(po.uid);
        State.Order o = state.orders.get(po.oid);
        if (state.checkSms(u.phone, "pay:" + po.id, code, true) != 0) {
            if (++po.wrong >= 3) {
                po.failed = true;
                for (int sn : po.sns) {
                    o.plan.get(sn - 1).paystate = 3;
                }
                return "验证码错误次数过多，支付失败";
            }
            return "验证码错误";
        }
        long due = 0;
        for (int sn : po.sns) {
            State.Period p = o.plan.get(sn - 1);
            due += due(p);
            p.paidOn = LocalDate.now();
            p.paystate = 2;
        }
        u.balanceCents += po.amountCents - due;
        po.settled = true;
        if (state.nextUnpaid(o) == null) {
            o.status = 3;
        }
        state.addMessage(u.id, 1, "还款成功", "cytavio://instalment_detail?instalment_oid=" + o.oid,
                "您已成功还款" + State.money(po.amountCents) + "元");
        return null;
    }
}
