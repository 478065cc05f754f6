// Stand-in for the app's HTTP backend, part of BackendServer: the live room a user watches. The
// room message path (the room_msg server's /live/room/msg) enters the caller into the room, takes
// the caller's message and answers the room's state with its messages newer than "since"; follow,
// the treasure box prize, the red bag, the lucky wheel and link mic. State: "room_live" (roomid =
// the anchor's uid -> msgs (id, type, the sender's fields, msg, giftid, num, giftName, coin, box
// {hashSign, boxTime, countDown, coin}, weekStar, title, url, redbag {msg, redbaginfo {count,
// until}, coin, grabbed}, bao {giftid, msg, until}, until (a Rocket's), event, levelUp, to = the
// only user who gets it), viewers, linkmic_level, queue, linked and invited (uids asking for, on
// and invited to the mic), claims ("hashSign/uid"), events), "follows" (uid follows tuid); a
// user's level, sex and coin, and MyTabRoutes' levels from spending. An "until" (epoch s) is
// answered as the seconds left, "countdown". The room's gifts are the one "gifts" record of
// MsgRoutes (starFlash 1: a big gift, whose file is fetched ahead; win: a lucky gift, one in win
// pays back win times its coins); a gift sent goes from the sender's coin to the anchor's bean,
// is kept in "wallet_records" as a cost in the room and is told in the room. The wheel is
// "wheel" {price, prizes [{name, coin, weight}]}.
package com.zenroro.club.sv.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.zenroro.club.sv.backend.BackendServer.reply;

class RoomRoutes {
    private static final Random RANDOM = new Random();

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
        route(s, "/live/linkmic/accept", (r, me, room) -> acceptMic(me, room));
        route(s, "/live/redbag/grab", (r, me, room) -> grab(me, room));
        route(s, "/live/wheel/info", (r, me, room) -> wheel(s, r, me, room, false));
        route(s, "/live/wheel/draw", (r, me, room) -> wheel(s, r, me, room, true));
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
            for (String list : Arrays.asList("msgs", "viewers", "queue", "linked", "invited", "claims")) {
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
        return o != null && o.has(key) ? o.get(key).getAsInt() : 0;
    }

    /** A message of user: the user's fields and msg. */
    private static JsonObject sender(BackendServer s, JsonObject user, String msg) {
        JsonObject m = new JsonObject();
        m.add("uid", uid(user));
        m.add("nickname", user.get("nickname"));
        m.addProperty("appface", s.avatar(user));
        m.addProperty("level", number(user, "level"));
        m.addProperty("costlevel", MyTabRoutes.level(s, "uid", user.get("uid")));
        m.addProperty("rcostlevel", MyTabRoutes.level(s, "to", user.get("uid")));
        m.addProperty("sex", number(user, "sex"));
        m.addProperty("msg", msg);
        return m;
    }

    static JsonObject post(BackendServer s, JsonObject room, String type, JsonObject user, String msg) {
        JsonArray msgs = room.getAsJsonArray("msgs");
        JsonObject m = sender(s, user, msg);
        m.addProperty("id", msgs.size() + 1);
        m.addProperty("type", type);
        msgs.add(m);
        return m;
    }

    /**
     * leave=1: the caller leaves the room (a Leave message). Otherwise the caller is entered (with
     * an InRoom message), then msg of type Normal, Danmu or Share is posted; data {online, follow,
     * users, list (the messages after since, for all or to the caller), gold (the room's gifts'
     * coins), rank, first_recharge (1 before the caller's first paid recharge), coin, energy (the
     * caller's gold), rewards and burst (the caller's lucky wins in the room, and those of ten
     * times the gift or more), events, rtc {room, token} while the caller is on the mic, or is the
     * room's anchor with a user on the mic}; the anchor is no viewer.
     */
    private static Object msg(BackendServer s, BackendServer.Request r, JsonObject me, JsonObject room) {
        JsonArray viewers = room.getAsJsonArray("viewers");
        if ("1".equals(r.get("leave"))) {
            if (viewers.remove(uid(me))) {
                post(s, room, "Leave", me, null);
            }
            return reply(1, "ok", null);
        }
        if (r.get("msg") != null && !Arrays.asList("Normal", "Danmu", "Share").contains(r.get("type"))) {
            return reply(0, "消息类型错误", null);
        }
        boolean anchor = uid(me).getAsString().equals(r.get("roomid"));
        if (!anchor && !viewers.contains(uid(me))) {
            viewers.add(uid(me));
            post(s, room, "InRoom", me, null);
        }
        if (r.get("msg") != null) {
            post(s, room, r.get("type"), me, r.get("msg"));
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
            u.addProperty("score", MyTabRoutes.level(s, "uid", viewer.get("uid")));
            users.add(u);
        }
        data.add("users", users);
        int since = r.get("since") == null ? 0 : Integer.parseInt(r.get("since"));
        JsonArray list = new JsonArray();
        for (JsonElement e : room.getAsJsonArray("msgs")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("id").getAsInt() > since && (!m.has("to") || m.get("to").equals(uid(me)))) {
                list.add(counted(m, System.currentTimeMillis() / 1000));
            }
        }
        data.add("list", list);
        String roomid = r.get("roomid");
        data.addProperty("gold", gold(s, roomid));
        data.add("rank", rank(s, roomid));
        data.addProperty("first_recharge", SettingsRoutes.hasPaid(s, me) ? 0 : 1);
        data.addProperty("coin", number(me, "coin"));
        data.addProperty("energy", number(me, "gold"));
        int rewards = 0;
        int burst = 0;
        for (JsonElement e : room.getAsJsonArray("msgs")) {
            JsonObject m = e.getAsJsonObject();
            if ("Gift".equals(m.get("type").getAsString()) && m.get("uid").equals(uid(me)) && number(m, "coin") > 0) {
                rewards++;
                JsonObject gift = BackendServer.find(s.array("gifts"), "giftid", m.get("giftid").getAsString());
                burst += number(m, "coin") >= 10 * number(gift, "coin") * number(m, "num") ? 1 : 0;
            }
        }
        data.addProperty("rewards", rewards);
        data.addProperty("burst", burst);
        data.add("events", room.has("events") ? room.get("events") : new JsonArray());
        if (room.getAsJsonArray("linked").contains(uid(me)) || anchor && room.getAsJsonArray("linked").size() > 0) {
            JsonObject rtc = new JsonObject();
            rtc.addProperty("room", "lm" + r.get("roomid"));
            rtc.addProperty("token", me.get("token").getAsString() + "lm");
            data.add("rtc", rtc);
        }
        return reply(1, "ok", data);
    }

    /** A copy of e in which each object with an "until" also has the seconds left to it, "countdown". */
    private static JsonElement counted(JsonElement e, long now) {
        if (!e.isJsonObject()) {
            return e;
        }
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
            copy.add(field.getKey(), counted(field.getValue(), now));
        }
        if (copy.has("until")) {
            copy.addProperty("countdown", Math.max(0, copy.get("until").getAsLong() - now));
        }
        return copy;
    }

    /** The coins of the gifts given in room roomid. */
    private static int gold(BackendServer s, String roomid) {
        int gold = 0;
        for (JsonElement e : s.array("wallet_records")) {
            JsonObject rec = e.getAsJsonObject();
            if (rec.has("to") && rec.has("roomid") && rec.get("roomid").getAsString().equals(roomid)) {
                gold += rec.get("amount").getAsInt();
            }
        }
        return gold;
    }

    /** The anchor's places on the hour's and the day's charm boards, once the anchor has gifts today. */
    private static JsonArray rank(BackendServer s, String anchor) {
        JsonArray lines = new JsonArray();
        String[][] boards = {{"hour", "小时榜"}, {"day", "日榜"}};
        int place = 0;
        for (String[] board : boards) {
            List<Map.Entry<String, Integer>> list = MyTabRoutes.board(s, "rcost", board[0], false, new HashMap<>());
            place = 0;
            for (int i = 0; i < list.size(); i++) {
                place = list.get(i).getKey().equals(anchor) ? i + 1 : place;
            }
            lines.add(board[1] + (place > 0 ? " 第" + place + "名" : " 未上榜"));
        }
        return place > 0 ? lines : new JsonArray();
    }

    /** Keeps coins that user spent in room roomid (given to user to, or none) as a cost, as MyTabRoutes reads them. */
    private static void spend(BackendServer s, JsonObject user, JsonObject to, int coins, String roomid, String title) {
        user.addProperty("coin", number(user, "coin") - coins);
        JsonObject rec = MyTabRoutes.record(s, user, "cost", title, coins);
        if (to != null) {
            rec.add("to", to.get("uid"));
        }
        rec.addProperty("roomid", roomid);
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
     * anchor's bean and the gift (with what a lucky gift won, and the sender's level-up, if any)
     * is told in the room. data: the caller's coin, bean and gold.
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
        int level = MyTabRoutes.level(s, "uid", me.get("uid"));
        spend(s, me, anchor, cost, r.get("roomid"), "送礼物给" + anchor.get("nickname").getAsString());
        anchor.addProperty("bean", number(anchor, "bean") + cost);
        JsonObject m = post(s, room, "Gift", me, "送了" + num + "个" + gift.get("name").getAsString());
        m.add("giftid", gift.get("giftid"));
        m.addProperty("num", num);
        m.add("giftName", gift.get("name"));
        m.addProperty("starFlash", number(gift, "starFlash"));
        int win = number(gift, "win");
        if (win > 0 && RANDOM.nextInt(win) == 0) {
            m.addProperty("coin", cost * win);
            me.addProperty("coin", number(me, "coin") + cost * win);
        }
        if (MyTabRoutes.level(s, "uid", me.get("uid")) > level) {
            JsonObject tips = new JsonObject();
            tips.add("uid", uid(me));
            tips.add("nickname", me.get("nickname"));
            tips.addProperty("level", MyTabRoutes.level(s, "uid", me.get("uid")));
            post(s, room, "LevelUp", me, null).add("levelUp", tips);
        }
        JsonObject data = new JsonObject();
        for (String key : Arrays.asList("coin", "bean", "gold")) {
            data.addProperty(key, number(me, key));
        }
        return reply(1, "ok", data);
    }

    /**
     * 6: the caller is on the mic; 4: the caller's request waits; 12: the caller's wealth level is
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
        if (MyTabRoutes.level(s, "uid", me.get("uid")) < need) {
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
    /** The caller, invited by the anchor, goes on the mic (else 0). */
    private static Object acceptMic(JsonObject me, JsonObject room) {
        if (!room.getAsJsonArray("invited").remove(uid(me))) {
            return reply(0, "邀请已失效", null);
        }
        room.getAsJsonArray("queue").remove(uid(me));
        room.getAsJsonArray("linked").add(uid(me));
        return reply(1, "已连麦", null);
    }

    /**
     * The caller grabs a share of the room's open red bag, once per bag, into the wallet. data:
     * coin (what was won) and left (the shares left; 0 when none is open).
     */
    private static Object grab(JsonObject me, JsonObject room) {
        JsonObject bag = null;
        for (JsonElement e : room.getAsJsonArray("msgs")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("redbag") && number(m.getAsJsonObject("redbag").getAsJsonObject("redbaginfo"), "count") > 0) {
                bag = m.getAsJsonObject("redbag");
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("left", bag == null ? 0 : number(bag.getAsJsonObject("redbaginfo"), "count"));
        if (bag == null) {
            return reply(0, "已抢完", data);
        }
        JsonObject info = bag.getAsJsonObject("redbaginfo");
        if (info.get("until").getAsLong() > System.currentTimeMillis() / 1000) {
            return reply(0, "红包还没开抢", data);
        }
        if (!bag.has("grabbed")) {
            bag.add("grabbed", new JsonArray());
        }
        if (bag.getAsJsonArray("grabbed").contains(uid(me))) {
            return reply(0, "你已经抢过这个红包了", data);
        }
        bag.getAsJsonArray("grabbed").add(uid(me));
        info.addProperty("count", number(info, "count") - 1);
        me.addProperty("coin", number(me, "coin") + number(bag, "coin"));
        data.addProperty("left", number(info, "count"));
        data.addProperty("coin", number(bag, "coin"));
        return reply(1, "ok", data);
    }

    /**
     * The lucky wheel: data {price, bao (the room's running WheelSurfBao, if any)}; a draw (-5 when
     * the caller's coin is short) pays the price and wins a prize by weight, told in the room when
     * it brings coins; data then also has name, coin (won) and mycoin.
     */
    private static Object wheel(BackendServer s, BackendServer.Request r, JsonObject me, JsonObject room, boolean draw) {
        JsonObject wheel = s.object("wheel");
        JsonObject data = new JsonObject();
        data.add("price", wheel.get("price"));
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : room.getAsJsonArray("msgs")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("bao") && m.getAsJsonObject("bao").get("until").getAsLong() > now) {
                data.add("bao", counted(m.get("bao"), now));
            }
        }
        if (!draw) {
            return reply(1, "ok", data);
        }
        if (number(me, "coin") < number(wheel, "price")) {
            return reply(-5, "余额不足", null);
        }
        spend(s, me, null, number(wheel, "price"), r.get("roomid"), "摇奖");
        int total = 0;
        for (JsonElement p : wheel.getAsJsonArray("prizes")) {
            total += number(p.getAsJsonObject(), "weight");
        }
        int pick = RANDOM.nextInt(total);
        JsonObject prize = null;
        for (JsonElement p : wheel.getAsJsonArray("prizes")) {
            prize = p.getAsJsonObject();
            pick -= number(prize, "weight");
            if (pick < 0) {
                break;
            }
        }
        int coin = number(prize, "coin");
        me.addProperty("coin", number(me, "coin") + coin);
        if (coin > 0) {
            post(s, room, "WheelSurfAward", me, me.get("nickname").getAsString() + " 摇中了" + prize.get("name").getAsString() + "，获得" + coin + "金币");
        }
        data.add("name", prize.get("name"));
        data.addProperty("coin", coin);
        data.addProperty("mycoin", number(me, "coin"));
        return reply(1, "ok", data);
    }
}
