// Stand-in for the app's HTTP backend, part of BackendServer: fast match and the check before a
// call (the room of a matched user who is live is NewLikeRoutes' "live_rooms"). Seed key
// "fast_match": the users that fast match offers (uid, nickname, intro, isLive, online,
// fast_chat_video/fast_chat_voice 0 when the user takes such calls from anyone, else from an
// intimacy of a level, price_video, price_voice). Read: the caller's coin, "intimacy"
// {"<uid>-<uid>" smaller first: points, 100 a level}, as the message paths keep them.
package com.zenroro.club.sv.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.zenroro.club.sv.backend.BackendServer.find;
import static com.zenroro.club.sv.backend.BackendServer.reply;

class MatchRoutes {
    private static final int PAGE_SIZE = 10;

    static void register(BackendServer s) {
        s.route("/v1-1/match/fast", r -> signedIn(s, r, me -> fast(s, me, r.get("page"))));
        s.route("/social/avchat/check", r -> signedIn(s, r, me -> check(s, me, r.get("tuid"), r.get("type"))));
    }

    interface Answer {
        JsonObject of(JsonObject caller);
    }

    private static Object signedIn(BackendServer s, BackendServer.Request r, Answer answer) {
        JsonObject me = s.caller(r);
        return me == null ? reply(-100, "请重新登录", null) : answer.of(me);
    }

    /** page (from 1) -> data.list: the page's users of fast_match other than the caller, with avatar, screenshot and video. */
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
            u.addProperty("appface_webp", s.base() + "/images/avatar/" + uid + ".jpg");
            u.addProperty("screenshot", s.base() + "/images/shot/" + uid + ".jpg");
            u.addProperty("verfy_video", s.base() + "/videos/" + uid + ".mp4");
            list.add(u);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return reply(1, "ok", data);
    }

    /** roomid (the anchor's uid) -> data, the room of a fast_match user who is live; else 0. */
    /**
     * tuid, type (1 audio, 2 video) -> data {price, income, _mycoin, rt_id} when the call may
     * start; 12 when the user takes that kind only from an intimacy of a level and it is lower,
     * -5 when the caller's coin is below the price.
     */
    private static JsonObject check(BackendServer s, JsonObject me, String tuid, String type) {
        JsonObject u = find(s.array("fast_match"), "uid", tuid);
        if (u == null) {
            return reply(0, "用户不存在", null);
        }
        String kind = "2".equals(type) ? "video" : "voice";
        String uid = me.get("uid").getAsString();
        String pair = uid.compareTo(tuid) < 0 ? uid + "-" + tuid : tuid + "-" + uid;
        JsonElement points = s.object("intimacy").get(pair);
        if (u.get("fast_chat_" + kind).getAsInt() != 0 && (points == null || points.getAsInt() < 100)) {
            return reply(12, "亲密度不足", null);
        }
        int price = u.get("price_" + kind).getAsInt();
        int coin = me.has("coin") ? me.get("coin").getAsInt() : 0;
        if (coin < price) {
            return reply(-5, "余额不足", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("price", price);
        data.addProperty("income", price / 2);
        data.addProperty("_mycoin", coin);
        data.addProperty("rt_id", s.newToken());
        return reply(1, "ok", data);
    }
}
