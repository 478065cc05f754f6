// Stand-in for the app's HTTP backend, part of BackendServer: recharge and wallet, push settings,
// gift records, log-off and the help page (HTML in "help_page"). State: "pay_cfg" (rate: energy per yuan, prices,
// first_pay: the price with the first-pay rebate of 50 %, exchange_rate: energy per bean,
// cash_rate), "orders" (sign, uid, channel, total_fee, coin, sign_data, paid), "gift_records"
// (from_uid, to_uid, giftName, num, time), "log_offs" (the removed users); a user's coin, bean,
// gold, noble and pushsetting (type -> status). An order is paid only when /pay/isverify brings
// back the order string that the payment service signs on a paid payment; it is then kept as a pay
// record in "wallet_records", as MyTabRoutes reads them, the one record of what a user paid.
package com.zenroro.club.sv.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.zenroro.club.sv.backend.BackendServer.reply;

class SettingsRoutes {
    interface Handler {
        Object answer(BackendServer.Request r, JsonObject me);
    }

    static void register(BackendServer s) {
        route(s, "/pay/pay_cfg", (r, me) -> payCfg(s, me));
        route(s, "/user/wallet", (r, me) -> reply(1, "ok", wallet(me)));
        route(s, "/pay/alipay_trade", (r, me) -> order(s, r, me, "alipay"));
        route(s, "/pay/newWxPay", (r, me) -> order(s, r, me, "wechat"));
        route(s, "/pay/huaweipay_trade", (r, me) -> order(s, r, me, "huawei"));
        route(s, "/pay/isverify", (r, me) -> verify(s, r, me));
        route(s, "/wallet/exchange_rate", (r, me) -> exchangeRate(s));
        route(s, "/wallet/exchange", (r, me) -> exchange(s, r, me));
        route(s, "/pushsetting/set", (r, me) -> pushSetting(r, me));
        route(s, "/gift/record", (r, me) -> giftRecord(s, r, me));
        route(s, "/user/log_off", (r, me) -> logOff(s, me));
        s.route("/h5/help", r -> s.state().get("help_page").getAsString());
    }

    /** A path for signed-in callers; others get -100. */
    private static void route(BackendServer s, String path, Handler h) {
        s.route(path, r -> s.caller(r) == null ? reply(-100, "请重新登录", null) : h.answer(r, s.caller(r)));
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static JsonObject wallet(JsonObject me) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"coin", "bean", "gold"}) {
            data.addProperty(key, num(me, key));
        }
        return data;
    }

    static boolean hasPaid(BackendServer s, JsonObject me) {
        return !MyTabRoutes.records(s, me.get("uid"), "pay").isEmpty();
    }

    /** data {first_pay (0 once the caller has paid), rate, price_list [{price}]}. */
    private static Object payCfg(BackendServer s, JsonObject me) {
        JsonObject cfg = s.object("pay_cfg");
        JsonObject data = new JsonObject();
        data.addProperty("first_pay", hasPaid(s, me) ? 0 : num(cfg, "first_pay"));
        data.add("rate", cfg.get("rate"));
        JsonArray list = new JsonArray();
        for (JsonElement p : cfg.getAsJsonArray("prices")) {
            JsonObject item = new JsonObject();
            item.add("price", p);
            list.add(item);
        }
        data.add("price_list", list);
        return reply(1, "ok", data);
    }

    /**
     * total_fee (one of the prices) -> a new unpaid order of total_fee × rate coin (+50 % on the
     * first-pay price before any paid order); data: what the channel's app is given to pay it.
     */
    private static Object order(BackendServer s, BackendServer.Request r, JsonObject me, String channel) {
        JsonObject cfg = s.object("pay_cfg");
        String fee = r.get("total_fee");
        int price = fee != null && fee.matches("\\d{1,6}") ? Integer.parseInt(fee) : -1;
        boolean known = false;
        for (JsonElement p : cfg.getAsJsonArray("prices")) {
            known |= p.getAsInt() == price;
        }
        if (!known) {
            return reply(0, "充值金额不正确", null);
        }
        int coin = price * num(cfg, "rate");
        if (price == num(cfg, "first_pay") && !hasPaid(s, me)) {
            coin += coin / 2;
        }
        JsonObject order = new JsonObject();
        order.addProperty("sign", s.newToken());
        order.add("uid", me.get("uid"));
        order.addProperty("channel", channel);
        order.addProperty("total_fee", price);
        order.addProperty("coin", coin);
        order.addProperty("sign_data", "out_trade_no=" + order.get("sign").getAsString() + "&total_fee=" + price);
        order.addProperty("paid", false);
        s.array("orders").add(order);
        JsonObject data = new JsonObject();
        if ("alipay".equals(channel)) {
            data.add("sign_data", order.get("sign_data"));
            data.add("sign", order.get("sign"));
        } else if ("wechat".equals(channel)) {
            data.addProperty("return_msg", "OK");
            data.addProperty("appid", "wx");
            data.addProperty("mch_id", "1");
            data.add("prepay_id", order.get("sign"));
            data.addProperty("nonce_str", s.newToken());
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.add("sign", order.get("sign"));
        }
        return reply(1, "ok", data);
    }

    /**
     * content (the paid order's signed string; "sign" carries the request's signature) -> the
     * caller's order paid and its coin in the wallet, once.
     */
    private static Object verify(BackendServer s, BackendServer.Request r, JsonObject me) {
        JsonObject order = BackendServer.find(s.array("orders"), "sign_data", r.get("content"));
        if (order == null || !order.get("uid").equals(me.get("uid")) || order.get("paid").getAsBoolean()) {
            return reply(0, "支付验证失败", null);
        }
        order.addProperty("paid", true);
        me.addProperty("coin", num(me, "coin") + num(order, "coin"));
        String channel = order.get("channel").getAsString();
        MyTabRoutes.record(s, me, "pay", "wechat".equals(channel) ? "微信充值" : "alipay".equals(channel) ? "支付宝充值" : "华为充值", num(order, "coin"));
        return reply(1, "ok", wallet(me));
    }

    /** data {rate: energy per bean, cash_rate}. */
    private static Object exchangeRate(BackendServer s) {
        JsonObject data = new JsonObject();
        data.add("rate", s.object("pay_cfg").get("exchange_rate"));
        data.add("cash_rate", s.object("pay_cfg").get("cash_rate"));
        return reply(1, "ok", data);
    }

    /** bean -> bean × exchange_rate energy (rounded down) for that many of the caller's beans. */
    private static Object exchange(BackendServer s, BackendServer.Request r, JsonObject me) {
        String bean = r.get("bean");
        int n = bean != null && bean.matches("\\d{1,9}") ? Integer.parseInt(bean) : 0;
        if (n <= 0) {
            return reply(0, "请输入正确的数量", null);
        }
        if (n > num(me, "bean")) {
            return reply(0, "金豆不足", null);
        }
        me.addProperty("bean", num(me, "bean") - n);
        me.addProperty("coin", num(me, "coin") + (int) (n * s.object("pay_cfg").get("exchange_rate").getAsFloat()));
        JsonObject data = new JsonObject();
        data.add("_mycoin", me.get("coin"));
        data.add("_mybean", me.get("bean"));
        return reply(1, "兑换成功", data);
    }

    /** type, status -> kept in the caller's pushsetting; the noble ones (15, 16) need noble: 23. */
    private static Object pushSetting(BackendServer.Request r, JsonObject me) {
        String type = r.get("type");
        if (("15".equals(type) || "16".equals(type)) && num(me, "noble") <= 0) {
            return reply(23, "开通贵族后才能使用该功能", null);
        }
        if (!me.has("pushsetting")) {
            me.add("pushsetting", new JsonObject());
        }
        me.getAsJsonObject("pushsetting").addProperty(type, r.get("status"));
        return reply(1, "设置成功", null);
    }

    /** type 1: gifts to the caller, 2: gifts from the caller, newest first, with the other side's nickname. */
    private static Object giftRecord(BackendServer s, BackendServer.Request r, JsonObject me) {
        boolean received = "1".equals(r.get("type"));
        JsonArray list = new JsonArray();
        JsonArray records = s.array("gift_records");
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject g = records.get(i).getAsJsonObject();
            if (g.get(received ? "to_uid" : "from_uid").equals(me.get("uid"))) {
                JsonObject other = BackendServer.find(s.array("users"), "uid", g.get(received ? "from_uid" : "to_uid").getAsString());
                JsonObject item = g.deepCopy();
                item.add("nickname", other == null ? null : other.get("nickname"));
                list.add(item);
            }
        }
        return reply(1, "ok", list);
    }

    /** The caller's account is removed (kept in log_offs) and its token no longer works. */
    private static Object logOff(BackendServer s, JsonObject me) {
        s.array("users").remove(me);
        me.remove("token");
        s.array("log_offs").add(me);
        return reply(1, "注销成功", null);
    }
}
