// Stand-in for the app's HTTP backend, part of BackendServer: the live room a user watches. The
// room message path (the room_msg server's /live/room/msg) enters the caller into the room, takes
// the caller's message and answers the room's state with its messages newer than "since"; follow,
// the treasure box prize and link mic. State: "room_live" (roomid = the anchor's uid ->
// msgs (id, type, the sender's fields, msg, giftid, num, giftName, coin, box {hashSign, boxTime,
// countDown, coin}, weekStar, title, url, to = the only user who gets it), viewers, linkmic_level,
// queue and linked (uids asking for and on the mic), claims ("hashSign/uid")), "follows" (uid
// follows tuid); a user's level, costlevel, rcostlevel, sex and coin. The room's gifts are
// the one "gifts" record of MsgRoutes (starFlash 1: a big gift, whose file is fetched ahead);
// a gift sent goes from the sender's coin to the anchor's bean and is told in the room.
package com.zenroro.club.sv.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;

import static com.zenroro.club.sv.backend.BackendServer.reply;

class RoomRoutes {
    interface Handler {
        Object answer(BackendServer.Request r, JsonObject me, JsonObject room);
    }

    static void register(BackendServer s) {
        route(s, "/live/room/msg", (r, me, room) -> msg(s, r, me, room));
        route(s, "/live/fans/follow", (r, me, room) -> follow(s, r, me, room));
        route(s, "/live/gift/treasurePrize", (r, me, room) -> prize(s, r, me, room));
        route(s, "/live/gift/giftlist", (r, me, room) -> giftList(s));
        route(s, "/live/gift/send", (r, me, room) -> sendGift(s, r, me, room));
        route(s, "/live/linkmic/check", (r, me, room) -> linkMic(s, me, room, false));
        route(s, "/live/linkmic/ask", (r, me, room) -> linkMic(s, me, room, true));
        route(s, "/live/linkmic/level", (r, me, room) -> leaveMic(me, room));
    }

    /** A path for signed-in callers (others get -100), with the room of "roomid" (made on first sight). */
    static void route(BackendServer s, String path, Handler h) {
        s.route(path, r -> {
            JsonObject me = s.caller(r);
            if (me == null) {
                return reply(-100, "请重新登录", null);
            }
            JsonObject rooms = s.object("room_live");
            String id = r.get("roomid");
            JsonObject room = new JsonObject();
            if (id != null) {
                if (!rooms.has(id)) {
                    rooms.add(id, room);
                }
                room = rooms.getAsJsonObject(id);
            }
            for (String list : Arrays.asList("msgs", "viewers", "queue", "linked", "claims")) {
                if (!room.has(list)) {
                    room.add(list, new JsonArray());
                }
            }
            return h.answer(r, me, room);
        });
    }

    private static JsonPrimitive uid(JsonObject user) {
        return new JsonPrimitive(user.get("uid").getAsString());
    }

    private static int number(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    /** A message of user: the user's fields and msg. */
    private static JsonObject sender(BackendServer s, JsonObject user, String msg) {
        JsonObject m = new JsonObject();
        m.add("uid", uid(user));
        m.add("nickname", user.get("nickname"));
        m.addProperty("appface", s.avatar(user));
        for (String key : Arrays.asList("level", "costlevel", "rcostlevel", "sex")) {
            m.addProperty(key, number(user, key));
        }
        m.addProperty("msg", msg);
        return m;
    }

    private static JsonObject post(BackendServer s, JsonObject room, String type, JsonObject user, String msg) {
        JsonArray msgs = room.getAsJsonArray("msgs");
        JsonObject m = sender(s, user, msg);
        m.addProperty("id", msgs.size() + 1);
        m.addProperty("type", type);
        msgs.add(m);
        return m;
    }

    /**
     * leave=1: the caller leaves the room. Otherwise the caller is entered (with an InRoom message)
     * and msg of type Normal, Danmu or Share is posted; data {online, follow, users, list (the
     * messages after since, for all or to the caller), rtc {room, token} while the caller is on
     * the mic, or is the room's anchor with a user on the mic}; the anchor is no viewer.
     */
    private static Object msg(BackendServer s, BackendServer.Request r, JsonObject me, JsonObject room) {
        JsonArray viewers = room.getAsJsonArray("viewers");
        if ("1".equals(r.get("leave"))) {
            viewers.remove(uid(me));
            return reply(1, "ok", null);
        }
        if (r.get("msg") != null) {
            if (!Arrays.asList("Normal", "Danmu", "Share").contains(r.get("type"))) {
                return reply(0, "消息类型错误", null);
            }
            post(s, room, r.get("type"), me, r.get("msg"));
        }
        boolean anchor = uid(me).getAsString().equals(r.get("roomid"));
        if (!anchor && !viewers.contains(uid(me))) {
            viewers.add(uid(me));
            post(s, room, "InRoom", me, null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("online", viewers.size());
        data.addProperty("follow", ProfileRoutes.has(s, "follows", uid(me).getAsString(), r.get("roomid")) ? 1 : 0);
        JsonArray users = new JsonArray();
        for (JsonElement v : viewers) {
            JsonObject viewer = BackendServer.find(s.array("users"), "uid", v.getAsString());
            JsonObject u = new JsonObject();
            u.add("uid", v);
            u.add("nickname", viewer.get("nickname"));
            u.addProperty("score", number(viewer, "costlevel"));
            users.add(u);
        }
        data.add("users", users);
        int since = r.get("since") == null ? 0 : Integer.parseInt(r.get("since"));
        JsonArray list = new JsonArray();
        for (JsonElement e : room.getAsJsonArray("msgs")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("id").getAsInt() > since && (!m.has("to") || m.get("to").equals(uid(me)))) {
                list.add(m);
            }
        }
        data.add("list", list);
        if (room.getAsJsonArray("linked").contains(uid(me)) || anchor && room.getAsJsonArray("linked").size() > 0) {
            JsonObject rtc = new JsonObject();
            rtc.addProperty("room", "lm" + r.get("roomid"));
            rtc.addProperty("token", me.get("token").getAsString() + "lm");
            data.add("rtc", rtc);
        }
        return reply(1, "ok", data);
    }

    /** follow_uid is followed as ProfileRoutes keeps follows; following the room's anchor is told in the room. */
    private static Object follow(BackendServer s, BackendServer.Request r, JsonObject me, JsonObject room) {
        JsonObject answer = ProfileRoutes.follow(s, me, String.valueOf(r.get("follow_uid")));
        if (answer.get("result").getAsInt() == 1 && r.get("follow_uid").equals(r.get("roomid"))) {
            post(s, room, "Follow", me, null);
        }
        return answer;
    }

    /** hashSign -> the box's coin, once per user, into the caller's wallet; data: the caller and msg. */
    private static Object prize(BackendServer s, BackendServer.Request r, JsonObject me, JsonObject room) {
        JsonObject box = null;
        for (JsonElement e : room.getAsJsonArray("msgs")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("box") && m.getAsJsonObject("box").get("hashSign").getAsString().equals(r.get("hashSign"))) {
                box = m.getAsJsonObject("box");
            }
        }
        JsonPrimitive claim = new JsonPrimitive(r.get("hashSign") + "/" + uid(me).getAsString());
        if (box == null) {
            return reply(0, "宝箱不存在", null);
        }
        if (room.getAsJsonArray("claims").contains(claim)) {
            return reply(0, "宝箱已经领过了", null);
        }
        room.getAsJsonArray("claims").add(claim);
        int coin = box.get("coin").getAsInt();
        me.addProperty("coin", number(me, "coin") + coin);
        JsonObject data = sender(s, me, "打开宝箱，获得" + coin + "金币");
        data.addProperty("coin", coin);
        return reply(1, "ok", data);
    }

    /** data: list (the room's gifts) and big_gift (giftid and url of each big gift's file). */
    private static Object giftList(BackendServer s) {
        JsonArray big = new JsonArray();
        for (JsonElement e : s.array("gifts")) {
            JsonObject gift = e.getAsJsonObject();
            if (number(gift, "starFlash") == 1) {
                JsonObject file = new JsonObject();
                file.add("giftid", gift.get("giftid"));
                file.addProperty("url", s.base() + "/images/gift/svga/" + gift.get("giftid").getAsString() + ".svga");
                big.add(file);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", s.array("gifts"));
        data.add("big_gift", big);
        return reply(1, "ok", data);
    }

    /**
     * giftId, giftNum: -5 when the caller's coin is short; else the gifts' coins go to the
     * anchor's bean and the gift is told in the room. data: the caller's coin, bean and gold.
     */
    private static Object sendGift(BackendServer s, BackendServer.Request r, JsonObject me, JsonObject room) {
        JsonObject gift = BackendServer.find(s.array("gifts"), "giftid", r.get("giftId"));
        JsonObject anchor = BackendServer.find(s.array("users"), "uid", r.get("roomid"));
        int num = r.get("giftNum") == null ? 0 : Integer.parseInt(r.get("giftNum"));
        if (gift == null || anchor == null || num <= 0) {
            return reply(0, "礼物不存在", null);
        }
        int cost = number(gift, "coin") * num;
        if (number(me, "coin") < cost) {
            return reply(-5, "余额不足", null);
        }
        me.addProperty("coin", number(me, "coin") - cost);
        anchor.addProperty("bean", number(anchor, "bean") + cost);
        JsonObject m = post(s, room, "Gift", me, "送了" + num + "个" + gift.get("name").getAsString());
        m.add("giftid", gift.get("giftid"));
        m.addProperty("num", num);
        m.add("giftName", gift.get("name"));
        m.addProperty("starFlash", number(gift, "starFlash"));
        JsonObject data = new JsonObject();
        for (String key : Arrays.asList("coin", "bean", "gold")) {
            data.addProperty(key, number(me, key));
        }
        return reply(1, "ok", data);
    }

    /**
     * 6: the caller is on the mic; 4: the caller's request waits; 12: the caller's costlevel is
     * below linkmic_level (data.need_level); else 1, and ask puts the request in the queue.
     */
    private static Object linkMic(BackendServer s, JsonObject me, JsonObject room, boolean ask) {
        if (room.getAsJsonArray("linked").contains(uid(me))) {
            return reply(6, "正在连麦中", null);
        }
        if (room.getAsJsonArray("queue").contains(uid(me))) {
            return reply(4, "已申请，等待主播同意", null);
        }
        int need = number(room, "linkmic_level");
        if (number(me, "costlevel") < need) {
            JsonObject data = new JsonObject();
            data.addProperty("need_level", need);
            return reply(12, "等级不够", data);
        }
        if (ask) {
            room.getAsJsonArray("queue").add(uid(me));
            return reply(1, "申请成功，等待主播同意", null);
        }
        return reply(1, "ok", null);
    }

    /** The caller's request or place on the mic is given up. */
    private static Object leaveMic(JsonObject me, JsonObject room) {
        boolean asked = room.getAsJsonArray("queue").remove(uid(me));
        boolean linked = room.getAsJsonArray("linked").remove(uid(me));
        return asked || linked ? reply(1, "已退出连麦", null) : reply(0, "你不在连麦中", null);
    }
}
