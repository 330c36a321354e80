// Stand-in for the app's backend server (its real one can't be had), written for the tests and the local start; see StubServer.
package com.cytavio.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * H5 pages under /pages/: the seeded ones by name, and the ones built from state: the
 * repayment plan of an offer (detail), the pay page of a pay order (pay), the contract to sign
 * (sign) and the signed contract (contract).
 */
final class Pages {

    private final State state;
    private final OrderCommands orders;

    Pages(State state, OrderCommands orders) {
        this.state = state;
        this.orders = orders;
    }

    /** The page's HTML, or null when there is no such page. */
    String page(String name, boolean post, Map<String, String> form, String base) {
        switch (name) {
            case "detail": return detail(form);
            case "pay": return pay(post, form);
            case "sign": return sign(post, form);
            case "contract": return contract(form);
            default:
                String html = state.seed.getJSONObject("pages").getString(name);
                return html == null ? null : html.replace("{base}", base);
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** The plan of an offer as the order screen links it: ?money=&peroid=&fid=&mid=. */
    private String detail(Map<String, String> form) {
        JSONObject m = state.merchant(String.valueOf(form.get("mid")));
        JSONObject terms = null;
        JSONArray periods = m == null ? new JSONArray() : m.getJSONArray("periods");
        for (int i = 0; i < periods.size(); i++) {
            if (String.valueOf(periods.getJSONObject(i).getIntValue("period")).equals(form.get("peroid"))) {
                terms = periods.getJSONObject(i);
            }
        }
        long amount;
        try {
            amount = Long.parseLong(form.get("money")) * 100;
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (terms == null || amount <= 0) {
            return html("分期详情", "<p>参数错误</p>");
        }
        State.Order o = State.offer(terms, amount);
        state.buildPlan(o, m.getIntValue("payday"));
        StringBuilder sb = new StringBuilder("<p>" + esc(m.getString("name")) + " 分期金额 " + State.money(amount)
                + " 元，共 " + o.periods + " 期</p><table><tr><th>期数</th><th>还款日</th><th>本金</th><th>费用</th>"
                + "<th>应还</th></tr>");
        for (State.Period p : o.plan) {
            sb.append("<tr><td>").append(p.sn).append("</td><td>").append(p.due.format(State.DAY))
                    .append("</td><td>").append(State.money(p.principal))
                    .append("</td><td>").append(State.money(p.fee()))
                    .append("</td><td>").append(State.money(p.principal + p.fee())).append("</td></tr>");
        }
        return html("分期详情", sb.append("</table>").toString());
    }

    /** The pay page opened with ?oid=<pay order>; the form posts the SMS code back here. */
    private String pay(boolean post, Map<String, String> form) {
        State.PayOrder po = state.payOrders.get(form.get("oid"));
        if (po == null) {
            return html("还款", "<p>支付订单不存在</p>");
        }
        if (post) {
            String error = orders.settle(po.id, form.get("code"));
            if (error == null) {
                return html("还款", "<p id=\"result\">支付成功</p>");
            }
            if (po.failed || po.settled) {
                return html("还款", "<p id=\"result\">" + esc(error) + "</p>");
            }
            return payForm(po, error);
        }
        return po.settled ? html("还款", "<p id=\"result\">支付成功</p>") : payForm(po, null);
    }

    private String payForm(State.PayOrder po, String error) {
        State.User u = state.usersById.get(po.uid);
        return html("还款", (error == null ? "" : "<p id=\"error\">" + esc(error) + "</p>")
                + "<p>订单 " + esc(po.oid) + " 第 " + po.sns + " 期，支付金额 " + State.money(po.amountCents) + " 元</p>"
                + "<p>验证码已发送至 " + State.maskPhone(u.phone) + "</p>"
                + "<form method=\"post\" action=\"pay\"><input type=\"hidden\" name=\"oid\" value=\"" + esc(po.id)
                + "\"><input name=\"code\" placeholder=\"短信验证码\"><button type=\"submit\">确认支付</button></form>");
    }

    private String terms(State.Order o) {
        State.User u = state.usersById.get(o.uid);
        return "<p>借款人：" + esc(u.name) + "（身份证 " + esc(State.maskIdno(u.idno)) + "）</p><p>商户："
                + esc(state.merchant(o.mid).getString("name")) + "</p><p>分期金额：" + State.money(o.amountCents)
                + " 元，分 " + o.periods + " 期，每期费率 "
                + String.format("%.4f", o.interest + o.manager + o.service + o.commission) + "</p>";
    }

    private String sign(boolean post, Map<String, String> form) {
        State.Order o = state.orders.get(form.get("oid"));
        if (o == null) {
            return html("签约", "<p>订单不存在</p>");
        }
        if (post) {
            String error = orders.sign(o.oid);
            return html("签约", "<p id=\"result\">" + (error == null ? "签约成功" : esc(error)) + "</p>");
        }
        if (o.status != 1) {
            return html("签约", terms(o) + "<p id=\"result\">" + (o.status >= 2 ? "已签约" : "订单未确认") + "</p>");
        }
        return html("签约", terms(o) + "<form method=\"post\" action=\"sign\">"
                + "<input type=\"hidden\" name=\"oid\" value=\"" + esc(o.oid) + "\">"
                + "<button type=\"submit\">同意并签约</button></form>");
    }

    private String contract(Map<String, String> form) {
        State.Order o = state.orders.get(form.get("oid"));
        if (o == null || o.status < 1) {
            return html("分期合同", "<p>订单不存在</p>");
        }
        return html("分期合同", "<p>合同编号：" + esc(o.oid) + "</p>" + terms(o)
                + (o.start == null ? "<p>状态：待签约</p>" : "<p>签约日期：" + o.start.format(State.DAY) + "</p>"));
    }
}
