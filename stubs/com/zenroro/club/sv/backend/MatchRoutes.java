// Stand-in for the app's HTTP backend, part of BackendServer: fast match, calls and sharing (the
// room of a matched user who is live is NewLikeRoutes' "live_rooms"). Seed key "fast_match": the
// users that fast match offers (uid, intro, online, fast_chat_video/fast_chat_voice 0 when the user
// takes such calls from anyone, else from an intimacy of a level); name and live from their records.
// A call goes to any user of "users" at the price a minute of "im_prices" (voice, video), which
// the chat and fast match show too. Calls are kept in state "calls" ({rt_id, uid: who pays, tuid:
// who earns, price, paid: minutes}); a call to the user logged in to the IM here rings it.
// Read: users' coin and bean, "intimacy" {"<uid>-<uid>" smaller first: points, 100 a level}, as
// the message paths keep them.
package com.zenroro.club.sv.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import static com.zenroro.club.sv.backend.BackendServer.find;
import static com.zenroro.club.sv.backend.BackendServer.reply;

class MatchRoutes {
    private static final int PAGE_SIZE = 10;

    static void register(BackendServer s) {
        s.route("/v1-1/match/fast", r -> signedIn(s, r, me -> fast(s, me, r.get("page"))));
        s.route("/social/avchat/check", r -> signedIn(s, r, me -> check(s, me, r.get("tuid"), r.get("type"))));
        s.route("/social/avchat/charge", r -> signedIn(s, r, me -> charge(s, me, r.get("rt_id"), r.get("duration"))));
        s.route("/social/share", r -> signedIn(s, r, me -> share(s, r.get("uid"))));
    }

    interface Answer {
        JsonObject of(JsonObject caller);
    }

    private static Object signedIn(BackendServer s, BackendServer.Request r, Answer answer) {
        JsonObject me = s.caller(r);
        return me == null ? reply(-100, "请重新登录", null) : answer.of(me);
    }

    /** page (from 1) -> data.list: the page's users of fast_match other than the caller, with avatar, screenshot, video and prices. */
    private static JsonObject fast(BackendServer s, JsonObject me, String page) {
        int from = (Integer.parseInt(page) - 1) * PAGE_SIZE;
        JsonArray list = new JsonArray();
        int i = 0;
        for (JsonElement e : s.array("fast_match")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            String uid = u.get("uid").getAsString();
            if (uid.equals(me.get("uid").getAsString()) || i++ < from || list.size() == PAGE_SIZE) {
                continue;
            }
            u.add("nickname", find(s.array("users"), "uid", uid).get("nickname"));
            u.addProperty("isLive", find(s.array("live_rooms"), "roomid", uid) == null ? 0 : 1);
            u.addProperty("appface_webp", s.base() + "/images/avatar/" + uid + ".jpg");
            u.addProperty("screenshot", s.base() + "/images/shot/" + uid + ".jpg");
            u.addProperty("verfy_video", s.base() + "/videos/" + uid + ".mp4");
            u.addProperty("price_video", price(s, "video"));
            u.addProperty("price_voice", price(s, "voice"));
            list.add(u);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return reply(1, "ok", data);
    }

    private static int price(BackendServer s, String kind) {
        return s.object("im_prices").get(kind).getAsInt();
    }

    private static int coin(JsonObject user) {
        return user.has("coin") ? user.get("coin").getAsInt() : 0;
    }

    /**
     * tuid, type (1 audio, 2 video) -> the call's data (see call) when it may start; 12 when a
     * fast_match user takes that kind only from an intimacy of a level and it is lower, -5 when
     * the caller's coin is below the price.
     */
    private static JsonObject check(BackendServer s, JsonObject me, String tuid, String type) {
        JsonObject peer = find(s.array("users"), "uid", tuid);
        if (peer == null) {
            return reply(0, "用户不存在", null);
        }
        String kind = "2".equals(type) ? "video" : "voice";
        String uid = me.get("uid").getAsString();
        String pair = uid.compareTo(tuid) < 0 ? uid + "-" + tuid : tuid + "-" + uid;
        JsonElement points = s.object("intimacy").get(pair);
        JsonObject fast = find(s.array("fast_match"), "uid", tuid);
        if (fast != null && fast.get("fast_chat_" + kind).getAsInt() != 0 && (points == null || points.getAsInt() < 100)) {
            return reply(12, "亲密度不足", null);
        }
        if (coin(me) < price(s, kind)) {
            return reply(-5, "余额不足", null);
        }
        return reply(1, "ok", call(s, me, peer, "2".equals(type) ? AVChatType.VIDEO : AVChatType.AUDIO, price(s, kind), null));
    }

    /**
     * Keeps a call from payer to payee at price a minute and rings payee's device when it is the
     * one here (the IM's extra is the call's data with payee's coin, and the mission's id when one
     * is answered).
     * data {price, income, _mycoin: payer's coin, rt_id, _hangup_msg, illegal, and when the
     * in-call checks (/social/avchat/charge) come: checkStartCount of them checkStartInterval s
     * apart from checkStartAt s, then one each checkInterval s}.
     */
    static JsonObject call(BackendServer s, JsonObject payer, JsonObject payee, AVChatType type, int price, Integer mission) {
        JsonObject call = new JsonObject();
        call.addProperty("rt_id", s.newToken());
        call.add("uid", payer.get("uid"));
        call.add("tuid", payee.get("uid"));
        call.addProperty("price", price);
        call.addProperty("paid", 0);
        s.array("calls").add(call);
        JsonObject data = new JsonObject();
        data.addProperty("price", price);
        data.addProperty("income", price / 2);
        data.addProperty("_mycoin", coin(payer));
        data.add("rt_id", call.get("rt_id"));
        data.addProperty("_hangup_msg", "余额不足，通话已结束");
        data.addProperty("illegal", "请文明通话，涉黄涉政将被封号");
        data.addProperty("checkStartAt", 1);
        data.addProperty("checkStartCount", 3);
        data.addProperty("checkStartInterval", 10);
        data.addProperty("checkInterval", 30);
        String callee = payee.get("uid").getAsString();
        if (callee.equals(NIMClient.getService(AuthService.class).getAccount())) {
            JsonObject extra = data.deepCopy();
            extra.addProperty("_mycoin", coin(payee));
            if (mission != null) {
                extra.addProperty("mission", mission);
            }
            AVChatManager.getInstance().deliverIncomingCall(payer.get("uid").getAsString(), type, extra.toString());
        }
        return data;
    }

    /**
     * rt_id, duration (s since the call connected) -> pays each minute begun that is not paid
     * yet, from the call's payer to its payee (half as beans); data {_mycoin: the caller's coin}.
     * -5 and the call ends when the payer's coin is short of a minute; 0 for an ended call.
     */
    private static JsonObject charge(BackendServer s, JsonObject me, String rtId, String duration) {
        JsonObject call = find(s.array("calls"), "rt_id", rtId);
        if (call == null) {
            return reply(0, "通话已结束", null);
        }
        JsonObject payer = find(s.array("users"), "uid", call.get("uid").getAsString());
        JsonObject payee = find(s.array("users"), "uid", call.get("tuid").getAsString());
        int price = call.get("price").getAsInt();
        JsonObject data = new JsonObject();
        for (int due = Integer.parseInt(duration) / 60 + 1; call.get("paid").getAsInt() < due; ) {
            if (coin(payer) < price) {
                s.array("calls").remove(call);
                data.addProperty("_mycoin", coin(me));
                return reply(-5, "余额不足", data);
            }
            payer.addProperty("coin", coin(payer) - price);
            payee.addProperty("bean", (payee.has("bean") ? payee.get("bean").getAsInt() : 0) + price / 2);
            call.addProperty("paid", call.get("paid").getAsInt() + 1);
        }
        data.addProperty("_mycoin", coin(me));
        return reply(1, "ok", data);
    }

    /** uid -> data {shareUrl, shareCfg {icon, title, content, img}}: the user's page, or room, to share. */
    private static JsonObject share(BackendServer s, String uid) {
        JsonObject user = find(s.array("users"), "uid", uid);
        if (user == null) {
            return reply(0, "用户不存在", null);
        }
        JsonObject cfg = new JsonObject();
        cfg.addProperty("icon", s.avatar(user));
        cfg.addProperty("img", s.avatar(user));
        JsonObject room = find(s.array("live_rooms"), "roomid", uid);
        String name = user.get("nickname").getAsString();
        cfg.addProperty("title", room == null ? "来和" + name + "视频聊天" : name + "的直播间「" + room.get("roomname").getAsString() + "」");
        cfg.addProperty("content", user.has("intro") ? user.get("intro").getAsString() : "我在这里等你");
        JsonObject data = new JsonObject();
        data.addProperty("shareUrl", s.base() + "/h5/share?uid=" + uid);
        data.add("shareCfg", cfg);
        return reply(1, "ok", data);
    }
}
