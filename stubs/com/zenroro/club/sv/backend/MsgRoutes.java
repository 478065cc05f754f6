// Stand-in for the app's HTTP backend, message tab paths: follows and fans, the friends a message
// may go to at once, the cards of users waiting for a reply, and in a chat the wallet, intimacy,
// events, gifts and message charges. State (seed keys): "follows" [{uid, tuid}], users'
// coin, bean and gold, "intimacy" {"<uid>-<uid>" smaller first: points, 100 a level},
// "gifts" [{giftid, name, coin, needTips, royal, starFlash}] (the one record and price of each gift,
// in chats, moments and rooms), a user's "bag" {giftid: count}, "im_events" [events], "im_prices" {msg, voice,
// video, free_level}. Users of integral 2 chat for free; others pay a message's price in coins
// unless the intimacy reaches free_level; what is paid goes to the receiver as beans. The IM
// stand-in's user info (name, avatar) is read from "users" here, and of the official accounts (911 system
// notices, 10011 moments messages) from "official_accounts" {uid, nickname}, which only it reads.
package com.zenroro.club.sv.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.Map;

import static com.zenroro.club.sv.backend.BackendServer.find;
import static com.zenroro.club.sv.backend.BackendServer.reply;

class MsgRoutes {
    private static final int PAGE = 50;

    static void register(BackendServer s) {
        UserService.serve(account -> {
            JsonObject u = find(s.array("users"), "uid", account);
            u = u != null ? u : find(s.array("official_accounts"), "uid", account);
            return u == null ? null : new String[]{u.get("nickname").getAsString(), s.avatar(u)};
        });
        s.route("/live/fans/follow_list", r -> withCaller(s, r, me -> follows(s, r, me, "uid", "tuid", "follow_list", false)));
        s.route("/live/fans/fans_list", r -> withCaller(s, r, me -> follows(s, r, me, "tuid", "uid", "fans_list", false)));
        s.route("/live/fans/friend_list", r -> withCaller(s, r, me -> follows(s, r, me, "uid", "tuid", "follow_list", true)));
        s.route("/social/im/send_multi_list", r -> withCaller(s, r, me -> friends(s, me)));
        s.route("/social/im/send_multi_finish", r -> withCaller(s, r, me -> reply(1, "ok", null)));
        s.route("/social/im/chat_room", r -> withPeer(s, r, "tuid", (me, peer) -> chatRoom(s, me, peer)));
        s.route("/social/im/event", r -> withPeer(s, r, "tuid", (me, peer) -> events(s)));
        s.route("/social/friend/level", r -> withPeer(s, r, "tuid", (me, peer) -> level(s, me, peer)));
        s.route("/social/gift/giftlist", r -> withCaller(s, r, me -> giftList(s, me)));
        s.route("/social/gift/send", r -> withPeer(s, r, "touid", (me, peer) -> sendGift(s, r, me, peer)));
        s.route("/social/im/check", r -> withPeer(s, r, "tuid", (me, peer) -> check(s, me, peer)));
        s.route("/social/im/send", r -> withPeer(s, r, "tuid", (me, peer) -> send(s, r, me, peer)));
    }

    interface ByCaller {
        Object answer(JsonObject me);
    }

    interface ByPeer {
        Object answer(JsonObject me, JsonObject peer);
    }

    /** The caller's request. */
    private static Object withCaller(BackendServer s, BackendServer.Request r, ByCaller route) {
        JsonObject me = s.caller(r);
        return me == null ? reply(-100, "请重新登录", null) : route.answer(me);
    }

    /** The caller and the user named by param. */
    private static Object withPeer(BackendServer s, BackendServer.Request r, String param, ByPeer route) {
        return withCaller(s, r, me -> {
            JsonObject peer = find(s.array("users"), "uid", r.get(param));
            return peer == null ? reply(0, "用户不存在", null) : route.answer(me, peer);
        });
    }

    private static String uid(JsonObject user) {
        return user.get("uid").getAsString();
    }

    private static JsonObject user(BackendServer s, JsonObject user, String... props) {
        JsonObject o = new JsonObject();
        o.add("uid", user.get("uid"));
        o.add("nickname", user.get("nickname"));
        o.addProperty("appface", s.avatar(user));
        for (String p : props) {
            if (user.has(p)) {
                o.add(p, user.get(p));
            }
        }
        return o;
    }

    /**
     * Page "page" (from 1, PAGE a page) of the users at other of the follows whose mine is the
     * caller; mutual: only those who follow the caller back too (friends).
     */
    private static Object follows(BackendServer s, BackendServer.Request r, JsonObject me, String mine, String other, String key, boolean mutual) {
        int page = r.get("page") == null ? 1 : Integer.parseInt(r.get("page"));
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonElement e : s.array("follows")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject u = find(s.array("users"), "uid", f.get(other).getAsString());
            if (f.get(mine).getAsString().equals(uid(me)) && u != null && (!mutual || ProfileRoutes.has(s, "follows", uid(u), uid(me)))
                    && index++ / PAGE == page - 1) {
                list.add(user(s, u));
            }
        }
        JsonObject data = new JsonObject();
        data.add(key, list);
        return reply(1, "ok", data);
    }

    /** The users the caller follows or is followed by, once each, with their sex (integral). */
    private static Object friends(BackendServer s, JsonObject me) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.array("follows")) {
            JsonObject f = e.getAsJsonObject();
            String other = f.get("uid").getAsString().equals(uid(me)) ? f.get("tuid").getAsString()
                    : f.get("tuid").getAsString().equals(uid(me)) ? f.get("uid").getAsString() : null;
            JsonObject u = find(s.array("users"), "uid", other);
            if (u != null && find(list, "uid", other) == null) {
                JsonObject friend = user(s, u);
                friend.add("sex", u.get("integral"));
                list.add(friend);
            }
        }
        return reply(1, "ok", list);
    }

    /** The users of "uids" (comma separated) that exist, in that order. */
    /** The user's coin, bean and gold, kept on the user as the other areas keep them. */
    private static JsonObject wallet(BackendServer s, JsonObject user) {
        for (String k : new String[]{"coin", "bean", "gold"}) {
            if (!user.has(k)) {
                user.addProperty(k, 0);
            }
        }
        return user;
    }

    private static void add(JsonObject o, String key, int amount) {
        o.addProperty(key, (o.has(key) ? o.get(key).getAsInt() : 0) + amount);
    }

    private static String pair(JsonObject a, JsonObject b) {
        long x = a.get("uid").getAsLong();
        long y = b.get("uid").getAsLong();
        return Math.min(x, y) + "-" + Math.max(x, y);
    }

    private static int sweetLevel(BackendServer s, JsonObject a, JsonObject b) {
        JsonObject intimacy = s.object("intimacy");
        return intimacy.has(pair(a, b)) ? intimacy.get(pair(a, b)).getAsInt() / 100 : 0;
    }

    private static int price(BackendServer s, String key) {
        return s.object("im_prices").get(key).getAsInt();
    }

    /** What a message from me to peer costs. */
    private static int messagePrice(BackendServer s, JsonObject me, JsonObject peer) {
        boolean free = me.has("integral") && me.get("integral").getAsInt() == 2
                || sweetLevel(s, me, peer) >= price(s, "free_level");
        return free ? 0 : price(s, "msg");
    }

    private static JsonObject balances(BackendServer s, JsonObject me) {
        JsonObject w = wallet(s, me);
        JsonObject data = new JsonObject();
        data.add("_mycoin", w.get("coin"));
        data.add("_mybean", w.get("bean"));
        data.add("_mygold", w.get("gold"));
        return data;
    }

    private static Object chatRoom(BackendServer s, JsonObject me, JsonObject peer) {
        JsonObject data = new JsonObject();
        for (String k : new String[]{"coin", "bean", "gold"}) {
            data.add(k, wallet(s, me).get(k));
        }
        data.addProperty("sweetLevel", sweetLevel(s, me, peer));
        data.addProperty("checkMinBean", price(s, "msg"));
        data.addProperty("checkMinSweetLevel", price(s, "free_level"));
        data.addProperty("privateMsg", 1);
        data.addProperty("price_voice", price(s, "voice") + "金币/分钟");
        data.addProperty("price_video", price(s, "video") + "金币/分钟");
        return reply(1, "ok", data);
    }

    private static Object events(BackendServer s) {
        JsonObject data = new JsonObject();
        data.add("event", s.array("im_events"));
        return reply(1, "ok", data);
    }

    private static Object level(BackendServer s, JsonObject me, JsonObject peer) {
        JsonObject data = new JsonObject();
        data.addProperty("level", sweetLevel(s, me, peer));
        return reply(1, "ok", data);
    }

    /** Whether the gift needs a higher royal level than the user's. */
    static boolean needsRoyal(JsonObject gift, JsonObject user) {
        return gift.has("royal") && gift.get("royal").getAsInt() > (user.has("royal") ? user.get("royal").getAsInt() : 0);
    }

    /** Takes count of the gift out of the user's backpack; false when it holds fewer. */
    static boolean takeFromBag(JsonObject user, JsonObject gift, int count) {
        String id = gift.get("giftid").getAsString();
        JsonObject bag = user.has("bag") ? user.getAsJsonObject("bag") : new JsonObject();
        int held = bag.has(id) ? bag.get(id).getAsInt() : 0;
        if (held < count) {
            return false;
        }
        bag.addProperty(id, held - count);
        return true;
    }

    /** The gifts, and the caller's backpack: the gifts it holds with their counts (num). */
    private static Object giftList(BackendServer s, JsonObject me) {
        JsonArray bag = new JsonArray();
        JsonObject counts = me.has("bag") ? me.getAsJsonObject("bag") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : counts.entrySet()) {
            JsonObject gift = find(s.array("gifts"), "giftid", e.getKey());
            if (gift != null && e.getValue().getAsInt() > 0) {
                JsonObject held = gift.deepCopy();
                held.add("num", e.getValue());
                bag.add(held);
            }
        }
        JsonObject data = new JsonObject();
        data.add("im_giftlist", s.array("gifts"));
        data.add("bag_giftlist", bag);
        data.add("off_giftlist", new JsonArray());
        data.addProperty("big_gift_tips", "贵重礼物，请确认后赠送");
        return reply(1, "ok", data);
    }

    /** Whether the caller can pay what a message costs (-5 when short); /social/im/send charges it. */
    private static Object check(BackendServer s, JsonObject me, JsonObject peer) {
        if (SweetCircleRoutes.blocks(s, uid(peer), me)) {
            return reply(0, "对方暂时无法接收消息", null);
        }
        if (wallet(s, me).get("coin").getAsInt() < messagePrice(s, me, peer)) {
            return reply(-5, "余额不足", null);
        }
        return reply(1, "ok", balances(s, me));
    }

    private static Object send(BackendServer s, BackendServer.Request r, JsonObject me, JsonObject peer) {
        int price = messagePrice(s, me, peer);
        if (wallet(s, me).get("coin").getAsInt() < price) {
            return reply(-5, "余额不足", balances(s, me));
        }
        pay(s, me, peer, price, 1);
        SweetCircleRoutes.comment(s, r, me);
        return reply(1, "ok", balances(s, me));
    }

    private static void pay(BackendServer s, JsonObject me, JsonObject peer, int coins, int points) {
        add(wallet(s, me), "coin", -coins);
        add(wallet(s, peer), "bean", coins);
        add(s.object("intimacy"), pair(me, peer), points);
    }

    /**
     * giftId, giftNum: pays the gifts' coins, which raise the intimacy as much, and hands the IM
     * the gift message from the caller to peer.
     */
    private static Object sendGift(BackendServer s, BackendServer.Request r, JsonObject me, JsonObject peer) {
        JsonObject gift = find(s.array("gifts"), "giftid", r.get("giftId"));
        int num = Integer.parseInt(r.get("giftNum"));
        if (gift == null || num <= 0) {
            return reply(0, "礼物不存在", null);
        }
        if (needsRoyal(gift, me)) {
            return reply(-21, "该礼物仅限贵族赠送，快去升级吧", null);
        }
        int cost = gift.get("coin").getAsInt() * num;
        if (wallet(s, me).get("coin").getAsInt() < cost) {
            return reply(-5, "余额不足", null);
        }
        pay(s, me, peer, cost, cost);
        JsonObject attachment = new JsonObject();
        attachment.addProperty("giftId", gift.get("giftid").getAsString());
        attachment.addProperty("giftName", gift.get("name").getAsString());
        attachment.addProperty("count", num);
        attachment.add("senderName", me.get("nickname"));
        JsonObject json = new JsonObject();
        json.addProperty("type", 11);
        json.add("data", attachment);
        MsgService im = NIMClient.getService(MsgService.class);
        IMMessage message = MessageBuilder.createCustomMessage(uid(peer), SessionTypeEnum.P2P, im.parseAttachment(json.toString()));
        message.setStatus(MsgStatusEnum.success);
        im.saveMessageToLocal(message, true);
        JsonObject price = new JsonObject();
        price.addProperty("coin", -cost);
        price.addProperty("bean", 0);
        JsonObject data = new JsonObject();
        data.addProperty("id", gift.get("giftid").getAsString());
        data.addProperty("sweetLevel", sweetLevel(s, me, peer));
        data.add("_mycoin", wallet(s, me).get("coin"));
        data.add("_price", price);
        return reply(1, "ok", data);
    }
}
