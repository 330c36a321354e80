// Stand-in for the app's backend server (its real one can't be had), written for the tests and the local start; see StubServer.
package com.cytavio.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

/**
 * Real-name, base info, face verification, data-source authorisations (bank card, operator,
 * taobao, e-mail) and the credit application with its risk check.
 */
final class CreditCommands {

    private final State state;

    CreditCommands(State state) {
        this.state = state;
    }

    Reply dispatch(Commands.Req r) {
        switch (r.cmd) {
            case "credit.authName": return authName(r);
            case "credit.grantUserBaseInfo": return grantBaseInfo(r);
            case "credit.basestep1N": return step1(r);
            case "credit.basestep2": return step2(r);
            case "credit.basestep3": return step3(r);
            case "credit.getbaseinfo": return baseInfo(r);
            case "user.saveIdcardInfo": return saveIdCard(r);
            case "credit.saveIdPicts": return saveIdPicts(r);
            case "credit.handPhoto": return handPhoto(r);
            case "user.checkAuthLock": return faceFailsToday(r.user) >= state.setting("client.userauth.limit")
                    ? Reply.err(4002, "今日人脸识别失败次数过多") : Reply.ok();
            case "user.userauth": return faceResult(r);
            case "ebank.checkauth": return bankState(r);
            case "ebank.banklist": return bankList(r, r.str("company_id"));
            case "install.payBanks": return bankList(r, "");
            case "ebank.cardvalid": return cardValid(r);
            case "ebank.bandcard": return bindCard(r);
            case "ebank.savecard": return saveCard(r);
            case "ebank.getrepaycard": return repayCards(r);
            case "install.addUserCardBean": return addCard(r);
            case "credit.mobilePict": return operatorPicture(r);
            case "credit.mobileLogin": return operatorLogin(r);
            case "credit.mobileCode": return operatorSms(r);
            case "credit.taobao": return taobao(r);
            case "credit.emailLogin": return email(r);
            case "credit.userposition": return position(r);
            case "user.creditTypes": return financeCards(r);
            case "credit.req": return apply(r);
            case "user.creditcheck": return riskCheck(r);
            default: return null;
        }
    }

    // ---- real name and base info

    /** 0 when name and idno may become this user's identity, else the error reply. */
    private Reply identityError(State.User u, String name, String idno) {
        if (name.isEmpty() || !State.validIdno(idno)) {
            return Reply.err(2002, "姓名或身份证号码有误");
        }
        State.User owner = state.idnoOwner(idno);
        if (owner != null && owner != u) {
            return Reply.err(4002, "该身份证已被其他账号使用");
        }
        if (u.auth == 1 && u.idno != null && (!u.idno.equalsIgnoreCase(idno) || !name.equals(u.name))) {
            return Reply.err(4003, "已经实名，不能修改实名信息");
        }
        return null;
    }

    private void setIdentity(State.User u, String name, String idno) {
        u.name = name;
        u.idno = idno.toUpperCase();
        u.auth = 1;
    }

    private Reply authName(Commands.Req r) {
        Reply err = identityError(r.user, r.str("name"), r.str("idno"));
        if (err != null) {
            return err;
        }
        if (!state.realNameValid(r.str("name"), r.str("idno"))) {
            return Reply.err(4004, "姓名与身份证号码不一致");
        }
        setIdentity(r.user, r.str("name"), r.str("idno"));
        return Reply.ok();
    }

    private Reply grantBaseInfo(Commands.Req r) {
        State.User u = r.user;
        String[] area = (r.str("city") + "  ").split(" ", -1);
        boolean split = r.str("province").isEmpty();
        JSONObject in = State.obj("province", split ? area[0] : r.str("province"),
                "city", split ? area[1] : r.str("city"), "region", split ? area[2] : r.str("region"),
                "company", first(r, "company", "org"), "address", first(r, "address", "org_addr"),
                "contact", first(r, "contact", "contacts"), "contactphone", first(r, "contactphone", "contactsPhone"));
        if (u.facility == 2) {
            return Reply.err(4001, "已完成授信，不能修改");
        }
        if (r.str("name").isEmpty() || missing(in, "province", "city", "company", "address", "contact",
                "contactphone")) {
            return Reply.err(2002, "请完整填写基本信息");
        }
        if (Commands.hasEmoji(r.str("name") + in.values())) {
            return Reply.err(2003, "不能包含表情");
        }
        if (!Commands.validPhone(in.getString("contactphone")) || in.getString("contactphone").equals(u.phone)) {
            return Reply.err(2002, "联系人手机号有误");
        }
        Reply err = identityError(u, r.str("name"), r.str("idno"));
        if (err != null) {
            return err;
        }
        setIdentity(u, r.str("name"), r.str("idno"));
        u.base.putAll(in);
        u.basicAuth = true;
        return Reply.ok();
    }

    private static String first(Commands.Req r, String key, String other) {
        return r.str(key).isEmpty() ? r.str(other) : r.str(key);
    }

    /** True when one of the keys is absent or blank in values. */
    private static boolean missing(JSONObject values, String... keys) {
        for (String k : keys) {
            if (values.getString(k) == null || values.getString(k).trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Copies the keys from the request into the user's base info. */
    private static void keep(Commands.Req r, String... keys) {
        for (String k : keys) {
            r.user.base.put(k, r.str(k));
        }
    }

    /** Identity step: 0 accepted, 4000 the same identity again, 5002 rejected. */
    private Reply step1(Commands.Req r) {
        State.User u = r.user;
        String name = first(r, "username", "name");
        String idno = r.str("idno");
        if (name.isEmpty() || missing(r.data, "idno", "photo1", "photo2")) {
            return Reply.err(2002, "请填写姓名、身份证号并上传身份证照片");
        }
        if (state.storedName(r.str("photo1")) == null || state.storedName(r.str("photo2")) == null) {
            return Reply.err(2002, "身份证照片无效，请重新上传");
        }
        boolean same = u.auth == 1 && idno.equalsIgnoreCase(u.idno) && name.equals(u.name);
        if (!same && (identityError(u, name, idno) != null || !state.realNameValid(name, idno))) {
            return Reply.err(5002, "身份信息校验未通过");
        }
        setIdentity(u, name, idno);
        keep(r, "photo1", "photo2");
        u.step1 = true;
        return same ? Reply.err(4000, "身份信息已认证") : Reply.ok();
    }

    private Reply step2(Commands.Req r) {
        if (!r.user.step1) {
            return Reply.err(4001, "请先完成身份信息");
        }
        if (missing(r.data, "company", "province", "city", "address", "fprovince", "fcity", "faddress", "marry")) {
            return Reply.err(2002, "请完整填写单位和家庭地址");
        }
        if (Commands.hasEmoji(r.str("company") + r.str("address") + r.str("faddress"))) {
            return Reply.err(2003, "地址不能包含表情");
        }
        keep(r, "company", "province", "city", "region", "address", "fprovince", "fcity", "fregion", "faddress",
                "marry");
        r.user.step2 = true;
        return Reply.ok();
    }

    private Reply step3(Commands.Req r) {
        State.User u = r.user;
        if (!u.step2) {
            return Reply.err(4001, "请先完成地址信息");
        }
        String contactPhone = r.str("contactphone");
        String kindPhone = r.str("kindphone");
        if (missing(r.data, "contacttype", "contact", "contactphone", "kindtype", "kindname", "kindphone")) {
            return Reply.err(2002, "请完整填写联系人信息");
        }
        if (!Commands.validPhone(contactPhone) || !Commands.validPhone(kindPhone)) {
            return Reply.err(2002, "联系人手机号格式有误");
        }
        if (contactPhone.equals(kindPhone) || contactPhone.equals(u.phone) || kindPhone.equals(u.phone)) {
            return Reply.err(2002, "联系人手机号不能重复或为本人手机号");
        }
        keep(r, "contacttype", "contact", "contactphone", "kindtype", "kindname", "kindphone");
        u.step3 = true;
        return Reply.ok();
    }

    private Reply baseInfo(Commands.Req r) {
        State.User u = r.user;
        JSONObject o = State.obj("userstate", u.auth, "step1", u.step1 ? 1 : 0, "step2", u.step2 ? 1 : 0,
                "step3", u.step3 ? 1 : 0, "username", u.name, "idno", u.idno);
        o.putAll(u.base);
        return Reply.ok().o(o);
    }

    /** The ID card as read by the scanner, with the rectified pictures uploaded before. */
    private Reply saveIdCard(Commands.Req r) {
        String idno = first(r, "idno", "id");
        if (r.str("name").isEmpty() || !State.validIdno(idno)) {
            return Reply.err(2002, "身份证信息不完整");
        }
        if (state.storedName(r.str("url_front_rec")) == null) {
            return Reply.err(2002, "身份证照片无效");
        }
        JSONObject card = new JSONObject(true);
        card.putAll(r.data);
        card.put("idno", idno.toUpperCase());
        r.user.idCard = card;
        return Reply.ok();
    }

    /** 0 stored, 4001 the same pictures again, 4002 pictures replaced. */
    private Reply saveIdPicts(Commands.Req r) {
        State.User u = r.user;
        String handler = r.str("handler");
        String front = r.str("front");
        String rear = r.str("rear");
        if (state.storedName(handler) == null || state.storedName(front) == null || state.storedName(rear) == null) {
            return Reply.err(2002, "照片无效，请重新上传");
        }
        boolean same = handler.equals(u.picHandler) && front.equals(u.picFront) && rear.equals(u.picRear);
        boolean had = u.picFront != null;
        u.picHandler = handler;
        u.picFront = front;
        u.picRear = rear;
        return same ? Reply.err(4001, "照片已保存") : had ? Reply.err(4002, "照片已更新") : Reply.ok();
    }

    private Reply handPhoto(Commands.Req r) {
        if (state.storedName(r.str("handPhoto")) == null) {
            return Reply.err(2002, "照片无效，请重新上传");
        }
        r.user.handPhoto = r.str("handPhoto");
        return Reply.ok();
    }

    // ---- face verification

    private int faceFailsToday(State.User u) {
        return LocalDate.now().equals(u.faceFailDay) ? u.faceFails : 0;
    }

    /**
     * The client's liveness result. A pass counts only when our own identity check (Vision) gave
     * this person a confidence above the threshold; i_ret is the failures today, 0 after a pass.
     */
    private Reply faceResult(Commands.Req r) {
        State.User u = r.user;
        int limit = state.setting("client.userauth.limit");
        if (faceFailsToday(u) >= limit) {
            return Reply.err(4002, "今日人脸识别失败次数过多");
        }
        JSONObject check = null;
        try {
            JSONObject reply = JSON.parseObject(r.str("message"));
            check = reply == null ? null : state.visionResults.get(reply.getString("request_id"));
        } catch (RuntimeException e) {
            check = null;
        }
        double threshold = state.seed.getJSONObject("settings").getDoubleValue("client.usercheck.similarity");
        boolean passed = r.data.getIntValue("state") == 1 && check != null && u.idno != null
                && u.idno.equalsIgnoreCase(check.getString("idno")) && check.getDoubleValue("confidence") > threshold;
        if (passed) {
            u.faceState = 1;
            for (String key : new String[]{"rec_p1", "rec_p2", "rec_p3", "rec_p4"}) {
                if (state.storedName(r.str(key)) != null) {
                    u.livePictures.add(r.str(key));
                }
            }
            return Reply.ok().i(0);
        }
        if (!LocalDate.now().equals(u.faceFailDay)) {
            u.faceFailDay = LocalDate.now();
            u.faceFails = 0;
        }
        u.faceFails++;
        return u.faceFails >= limit ? Reply.err(4002, "今日人脸识别失败次数过多").i(u.faceFails)
                : Reply.ok().i(u.faceFails);
    }

    // ---- bank cards

    static boolean luhn(String cardno) {
        if (cardno == null || !cardno.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardno.length(); i++) {
            int d = cardno.charAt(cardno.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /** i_ret 5001 no card, 5003 binding started, 5002 bound without reserved phone, 5004 bound. */
    private Reply bankState(Commands.Req r) {
        State.Card c = state.authCard(r.user);
        int v = c != null ? (c.phone == null ? 5002 : 5004) : (r.user.pendingCardNo != null ? 5003 : 5001);
        return Reply.ok().i(v);
    }

    private Reply bankList(Commands.Req r, String company) {
        JSONArray out = new JSONArray();
        JSONArray banks = (JSONArray) State.withBase(state.seed.getJSONArray("banks"), r.base);
        for (int i = 0; i < banks.size(); i++) {
            JSONObject b = banks.getJSONObject(i);
            if (company.isEmpty() || company.equals(b.getString("company"))) {
                b.remove("bins");
                b.remove("company");
                out.add(b);
            }
        }
        out.sort((a, b) -> ((JSONObject) a).getIntValue("showorder") - ((JSONObject) b).getIntValue("showorder"));
        return Reply.ok().i(out.size()).o(out);
    }

    private State.Card card(String cardno, JSONObject bank, String base) {
        State.Card c = new State.Card();
        c.cardid = state.nextId("C");
        c.cardno = cardno;
        c.bankcode = bank.getString("code");
        c.bank = bank.getString("name");
        c.icon = bank.getString("icon").replace("{base}", base);
        c.color = bank.getString("color");
        return c;
    }

    private State.User cardHolder(String cardno) {
        for (State.User u : state.usersById.values()) {
            for (State.Card c : u.cards) {
                if (c.cardno.equals(cardno)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** Starts binding: the bank sends a small amount (bindmoney) that the user confirms next. */
    private Reply cardValid(Commands.Req r) {
        String cardno = r.str("cardno").replace(" ", "");
        if (!luhn(cardno)) {
            return Reply.err(4001, "银行卡号有误");
        }
        JSONObject bank = state.bankByCardNo(cardno);
        if (bank == null || bank.getIntValue("state") != 1) {
            return Reply.err(4002, "暂不支持该银行");
        }
        State.User holder = cardHolder(cardno);
        if (holder != null && holder != r.user) {
            return Reply.err(4003, "该卡已被其他用户绑定");
        }
        r.user.pendingCardNo = cardno;
        r.user.pendingBindMoney = State.money(1 + state.random.nextInt(99));
        StubServer.log("bank: verification amount " + r.user.pendingBindMoney + " sent to card " + cardno);
        return Reply.ok().o(State.obj("bindmoney", r.user.pendingBindMoney, "bank", bank.getString("name"),
                "bankcode", bank.getString("code")));
    }

    private Reply bindCard(Commands.Req r) {
        State.User u = r.user;
        String cardno = r.str("cardno").replace(" ", "");
        if (u.pendingCardNo == null || !u.pendingCardNo.equals(cardno)) {
            return Reply.err(4001, "请先验证银行卡");
        }
        if (!r.str("bindMoney").equals(u.pendingBindMoney)) {
            return Reply.err(4002, "验证金额不正确");
        }
        int money;
        try {
            money = Integer.parseInt(r.str("money"));
        } catch (NumberFormatException e) {
            money = -1;
        }
        if (money < state.setting("client.goods.min") || money > state.setting("client.goods.max")) {
            return Reply.err(4003, "商品金额超出范围");
        }
        for (State.Card c : u.cards) {
            c.auth = false;
        }
        u.cards.removeIf(c -> c.cardno.equals(cardno));
        State.Card c = card(cardno, state.bankByCardNo(cardno), r.base);
        c.auth = true;
        u.cards.add(0, c);
        u.pendingCardNo = null;
        u.pendingBindMoney = null;
        return Reply.ok().s(r.base + "pages/bindcard_done");
    }

    private Reply saveCard(Commands.Req r) {
        State.Card c = state.authCard(r.user);
        if (c == null || !c.cardno.equals(r.str("cardno").replace(" ", ""))) {
            return Reply.err(4001, "银行卡号与已绑定的卡不一致");
        }
        if (!Commands.validPhone(r.str("phone"))) {
            return Reply.err(4002, "手机号码有误");
        }
        c.phone = r.str("phone");
        return Reply.ok();
    }

    private Reply repayCards(Commands.Req r) {
        JSONArray out = new JSONArray();
        for (State.Card c : r.user.cards) {
            out.add(cardJson(c));
        }
        return Reply.ok().i(out.size()).o(out);
    }

    /** bgcolor is the ARGB int the client's BankCard reads, made from the bank's "#RRGGBB". */
    static JSONObject cardJson(State.Card c) {
        return State.obj("cardid", c.cardid, "bank", c.bank, "bankcode", c.bankcode,
                "card", State.maskCard(c.cardno), "icon", c.icon,
                "bgcolor", 0xFF000000 | Integer.parseInt(c.color.substring(1), 16), "phone", c.phone);
    }

    private Reply addCard(Commands.Req r) {
        String cardno = r.str("card").replace(" ", "");
        if (!luhn(cardno)) {
            return Reply.err(4001, "银行卡号有误");
        }
        if (!Commands.validPhone(r.str("phone"))) {
            return Reply.err(4002, "手机号码有误");
        }
        JSONObject bank = state.bankByCode(r.str("bankcode"));
        if (bank == null) {
            return Reply.err(4003, "银行编码有误");
        }
        State.User holder = cardHolder(cardno);
        if (holder != null && holder != r.user) {
            return Reply.err(4001, "该卡已被其他用户绑定");
        }
        for (State.Card c : r.user.cards) {
            if (c.cardno.equals(cardno)) {
                c.phone = r.str("phone");
                return Reply.ok().s(c.cardid);
            }
        }
        State.Card c = card(cardno, bank, r.base);
        c.phone = r.str("phone");
        r.user.cards.add(c);
        return Reply.ok().s(c.cardid);
    }

    // ---- operator (mobile carrier) authorisation

    private Reply operatorPicture(Commands.Req r) {
        if (!r.str("phone").equals(r.user.phone)) {
            return Reply.err(2002, "只能认证本人手机号");
        }
        JSONObject op = state.operator(r.user.phone);
        if (op == null) {
            return Reply.err(4002, "暂不支持该运营商");
        }
        if (!op.getBooleanValue("captcha")) {
            r.user.captcha = null;
            return Reply.err(4003, "无需图片验证码");
        }
        r.user.captcha = state.digits(4);
        String name = "captcha_" + state.token().substring(0, 12) + ".png";
        state.files.put(name, State.captchaPng(r.user.captcha));
        return Reply.ok().s(r.base + "files/" + name);
    }

    /** Logs in at the operator with the service password: 0 SMS step next, 4003 done without SMS. */
    private Reply operatorLogin(Commands.Req r) {
        State.User u = r.user;
        JSONObject op = state.operator(u.phone);
        if (op == null || !r.str("phone").equals(u.phone)) {
            return Reply.err(4002, "暂不支持该运营商");
        }
        if (op.getBooleanValue("captcha")) {
            boolean right = u.captcha != null && u.captcha.equals(r.str("code"));
            u.captcha = null;
            if (!right) {
                return Reply.err(4001, "图片验证码错误");
            }
        }
        String known = state.operatorPasswords.get(u.phone);
        String pass = r.str("pass");
        if (known == null ? !pass.matches("\\d{6}") : !known.equals(pass)) {
            return Reply.err(4001, "服务密码错误");
        }
        state.operatorPasswords.put(u.phone, pass);
        if (op.getBooleanValue("sms")) {
            u.ispAwaitSms = true;
            state.sendSms(u.phone, "isp", "sms");
            return Reply.ok();
        }
        u.ispAt = System.currentTimeMillis();
        return Reply.err(4003, "认证已提交");
    }

    private Reply operatorSms(Commands.Req r) {
        State.User u = r.user;
        if (!u.ispAwaitSms) {
            return Reply.err(4001, "请先登录运营商账号");
        }
        int code = state.checkSms(u.phone, "isp", r.str("code"), true);
        if (code != 0) {
            return Reply.err(4002, code == 4002 ? "短信验证码已过期" : "短信验证码错误");
        }
        u.ispAwaitSms = false;
        u.ispAt = System.currentTimeMillis();
        return Reply.ok();
    }

    // ---- other data sources

    private Reply taobao(Commands.Req r) {
        String cookie = r.str("cookie");
        String nick = null;
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith("_nk_=") && p.length() > 5) {
                nick = p.substring(5);
            }
        }
        if (nick == null || !cookie.contains("cookie2=")) {
            return Reply.err(4001, "淘宝登录信息无效");
        }
        if (state.sourceState(r.user.taobaoAt) == 1) {
            return Reply.err(4002, "数据获取中");
        }
        r.user.taobaoNick = nick;
        r.user.taobaoAt = System.currentTimeMillis();
        return Reply.ok();
    }

    private Reply email(Commands.Req r) {
        if (!r.str("email").matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]{2,}") || r.str("pass").isEmpty()) {
            return Reply.err(2002, "邮箱或密码有误");
        }
        r.user.email = r.str("email");
        return Reply.ok();
    }

    private Reply position(Commands.Req r) {
        try {
            double lat = Double.parseDouble(r.str("lat"));
            double lnt = Double.parseDouble(r.str("lnt"));
            if (Math.abs(lat) > 90 || Math.abs(lnt) > 180) {
                return Reply.err(2002, "位置无效");
            }
        } catch (NumberFormatException e) {
            return Reply.err(2002, "位置无效");
        }
        r.user.lat = r.str("lat");
        r.user.lnt = r.str("lnt");
        return Reply.ok();
    }

    // ---- credit

    /** Finance cards with their state: 0 to do, 1 fetching, 2 done, 4 needs update, 6 not real-named. */
    private Reply financeCards(Commands.Req r) {
        State.User u = r.user;
        JSONArray cards = (JSONArray) State.withBase(state.seed.getJSONArray("financeCards"), r.base);
        for (int i = 0; i < cards.size(); i++) {
            JSONObject c = cards.getJSONObject(i);
            String source = c.getString("source");
            int st;
            if (source.equals("baseinfo")) {
                st = u.basicAuth || (u.step1 && u.step2 && u.step3) ? 2 : 0;
                if (!u.step1 && !u.basicAuth) {
                    // the address and contact steps need the identity step first
                    c.put("action", "cytavio://identity");
                }
            } else if (u.auth == 0) {
                st = 6;
            } else if (source.equals("card")) {
                st = state.authCard(u) != null ? 2 : 0;
            } else {
                st = state.sourceState(source.equals("isp") ? u.ispAt : u.taobaoAt);
            }
            c.put("cardtype", 4);
            c.put("state", st);
            c.put("workable", true);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", cards);
        return Reply.ok().i(cards.size()).o(o);
    }

    private boolean allSourcesDone(State.User u) {
        return (u.basicAuth || (u.step1 && u.step2 && u.step3)) && state.authCard(u) != null
                && state.sourceState(u.ispAt) == 2 && state.sourceState(u.taobaoAt) == 2;
    }

    /** Credit application: checked by the reviewer after rules.creditReviewSeconds. */
    private Reply apply(Commands.Req r) {
        State.User u = r.user;
        if (u.auth == 0) {
            return Reply.err(4003, "请先完成实名认证");
        }
        if (!allSourcesDone(u)) {
            return Reply.err(4001, "请先完成全部授权");
        }
        if (u.facility == 1) {
            return Reply.err(4002, "授信审核中");
        }
        if ((u.facility == 3 || u.facility == 5) && ("risk".equals(u.refuseReason)
                || System.currentTimeMillis() - u.decidedAt < state.cfg("reapplyDays") * 86400000L)) {
            return Reply.err(4004, "暂时无法重新申请");
        }
        u.facility = 1;
        u.reviewAt = System.currentTimeMillis() + state.cfg("creditReviewSeconds") * 1000L;
        return Reply.ok();
    }

    /** The risk check before crediting: 0 may apply, 4000 credible, 4001-4007 as the client lists. */
    private Reply riskCheck(Commands.Req r) {
        State.User u = r.user;
        for (State.Order o : state.orders.values()) {
            State.Period p = o.uid == u.id && o.status == 2 ? state.nextUnpaid(o) : null;
            if (p != null && state.overdueDays(p) > 0) {
                return Reply.err(4007, "您有逾期未还的账单");
            }
        }
        if (u.auth == 1 && u.base.getString("photo1") == null && u.picFront == null) {
            return Reply.err(4004, "请上传身份证照片");
        }
        boolean faceLocked = u.faceState == 0 && faceFailsToday(u) >= state.setting("client.userauth.limit");
        if (u.facility == 5 || (u.auth == 1 && faceLocked)) {
            return Reply.err(4003, "身份信息存疑，请重新认证");
        }
        switch (u.facility) {
            case 1: return Reply.err(4005, "授信审核中");
            case 2: return Reply.err(4000, "信用可用");
            case 4: return Reply.err(4006, "额度已过期，请更新授权");
            case 3:
                if ("risk".equals(u.refuseReason)) {
                    return Reply.err(4001, "暂不符合授信条件");
                }
                if (System.currentTimeMillis() - u.decidedAt < state.cfg("reapplyDays") * 86400000L) {
                    return Reply.err(4002, "距上次申请时间过短");
                }
                return Reply.ok();
            default: return Reply.ok();
        }
    }
}
