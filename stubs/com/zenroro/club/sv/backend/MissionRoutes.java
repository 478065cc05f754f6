// Stand-in for the app's HTTP backend: the paths of missions (match requests) and the daily
// sign-in. Missions are kept in state "missions" ({id, uid: the user it waits for, from_uid: the
// asker, type}); each user's sign-in in its "sign_days"/"sign_date"; the week's rewards in
// "sign_rewards" and the price per minute of an ask in "mission_prices", which the asker pays for
// the call with the user who answers. The server's "911" system tips reach the IM here when their
// user is the account logged in to it.
package com.zenroro.club.sv.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.time.LocalDate;
import java.util.Iterator;

import static com.zenroro.club.sv.backend.BackendServer.reply;

class MissionRoutes {

    static void register(BackendServer s) {
        s.route("/v1-1/match/skill", r -> matchSkill(s, r));
        s.route("/social/mission/ask", r -> ask(s, r));
        s.route("/social/mission/leave", r -> leave(s, r));
        s.route("/social/mission/accept", r -> accept(s, r));
        s.route("/task/sign/info", r -> s.caller(r) == null ? reply(-100, "请重新登录", null)
                : reply(1, "ok", signData(s, s.caller(r))));
        s.route("/task/sign", r -> sign(s, r));
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    /**
     * sid (0: any), page -> data.list: the users on the other side of the caller (a host's
     * integral is 2), with that skill, 20 a page.
     */
    private static Object matchSkill(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.caller(r);
        if (user == null) {
            return reply(-100, "请重新登录", null);
        }
        String sid = r.get("sid") == null ? "0" : r.get("sid");
        int page = r.get("page") == null ? 1 : Integer.parseInt(r.get("page"));
        JsonArray list = new JsonArray();
        int skipped = 0;
        for (JsonElement e : s.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (num(u, "integral") == num(user, "integral") || list.size() == 20) {
                continue;
            }
            boolean hasSkill = "0".equals(sid);
            for (JsonElement k : u.has("skills") ? u.getAsJsonArray("skills") : new JsonArray()) {
                hasSkill |= k.getAsJsonObject().get("sid").getAsString().equals(sid);
            }
            if (hasSkill && skipped++ >= (page - 1) * 20) {
                JsonObject item = new JsonObject();
                item.add("uid", u.get("uid"));
                item.add("nickname", u.get("nickname"));
                item.addProperty("appface", s.avatar(u));
                item.add("skills", u.get("skills"));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return reply(1, "ok", data);
    }

    /**
     * type (3 voice, 4 video) -> a mission for every user on the other side, each told by a tip
     * 221 {id}; an earlier ask of the caller ends first. A host needs "video_auth" (-21001), any
     * other asker the price of a minute in "coin" (-10008).
     */
    private static Object ask(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.caller(r);
        String type = r.get("type");
        if (user == null) {
            return reply(-100, "请重新登录", null);
        }
        if (!"3".equals(type) && !"4".equals(type)) {
            return reply(0, "参数错误", null);
        }
        int price = s.object("mission_prices").get(type).getAsInt();
        if (num(user, "integral") == 2 && !(user.has("video_auth") && user.get("video_auth").getAsBoolean())) {
            return reply(-21001, "完成视频认证后才能开始匹配", null);
        }
        if (num(user, "integral") != 2 && num(user, "coin") < price) {
            return reply(-10008, "余额不足，匹配需要" + price + "金币/分钟", null);
        }
        end(s, user);
        int id = 0;
        for (JsonElement e : s.array("missions")) {
            id = Math.max(id, num(e.getAsJsonObject(), "id"));
        }
        for (JsonElement e : s.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (num(u, "integral") != num(user, "integral")) {
                JsonObject m = new JsonObject();
                m.addProperty("id", ++id);
                m.add("uid", u.get("uid"));
                m.add("from_uid", user.get("uid"));
                m.addProperty("type", Integer.parseInt(type));
                m.addProperty("content", "想和你" + ("3".equals(type) ? "语音" : "视频") + "聊天");
                s.array("missions").add(m);
                tip(u.get("uid"), 221, id, null, 0);
            }
        }
        return reply(1, "ok", null);
    }

    /** Ends the caller's ask, and the missions waiting for the caller (see left). */
    private static Object leave(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.caller(r);
        if (user == null) {
            return reply(-100, "请重新登录", null);
        }
        end(s, user);
        for (Iterator<JsonElement> it = s.array("missions").iterator(); it.hasNext(); ) {
            JsonObject m = it.next().getAsJsonObject();
            if (m.get("uid").equals(user.get("uid"))) {
                it.remove();
                left(s, m);
            }
        }
        return reply(1, "ok", null);
    }

    /**
     * id -> the caller answers the mission: the asker calls the caller at the ask's price
     * (MatchRoutes.call's data, with the caller's coin); -5 when the asker's coin is short of a
     * minute, 0 for a mission that ended.
     */
    private static Object accept(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.caller(r);
        if (user == null) {
            return reply(-100, "请重新登录", null);
        }
        JsonObject m = null;
        for (JsonElement e : s.array("missions")) {
            JsonObject o = e.getAsJsonObject();
            m = o.get("uid").equals(user.get("uid")) && o.get("id").getAsString().equals(r.get("id")) ? o : m;
        }
        if (m == null) {
            return reply(0, "对方已取消匹配", null);
        }
        JsonObject asker = BackendServer.find(s.array("users"), "uid", m.get("from_uid").getAsString());
        int price = s.object("mission_prices").get(m.get("type").getAsString()).getAsInt();
        if (num(asker, "coin") < price) {
            return reply(-5, "对方余额不足", null);
        }
        s.array("missions").remove(m);
        left(s, m);
        AVChatType type = num(m, "type") == 3 ? AVChatType.AUDIO : AVChatType.VIDEO;
        JsonObject data = MatchRoutes.call(s, asker, user, type, price, num(m, "id"));
        data.addProperty("_mycoin", num(user, "coin"));
        return reply(1, "ok", data);
    }

    /** Tells the asker of mission m, which its user left or answered, how many still wait: a tip 220 {count}. */
    private static void left(BackendServer s, JsonObject m) {
        int count = 0;
        for (JsonElement e : s.array("missions")) {
            count += e.getAsJsonObject().get("from_uid").equals(m.get("from_uid")) ? 1 : 0;
        }
        tip(m.get("from_uid"), 220, num(m, "id"), null, count);
    }

    /** Ends the missions the user asked for, each told to its user by a tip 222 {id, tips}. */
    private static void end(BackendServer s, JsonObject asker) {
        for (Iterator<JsonElement> it = s.array("missions").iterator(); it.hasNext(); ) {
            JsonObject m = it.next().getAsJsonObject();
            if (m.get("from_uid").equals(asker.get("uid"))) {
                it.remove();
                tip(m.get("uid"), 222, num(m, "id"), "对方已取消匹配", 0);
            }
        }
    }

    /** A "911" system tip (custom attachment type 13) to the user, if the IM here is theirs. */
    private static void tip(JsonElement uid, int type, int id, String tips, int count) {
        if (!uid.getAsString().equals(NIMClient.getService(AuthService.class).getAccount())) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("id", id);
        data.addProperty("tips", tips);
        data.addProperty("count", count);
        JsonObject o = new JsonObject();
        o.addProperty("type", 13);
        o.add("data", data);
        MsgService service = NIMClient.getService(MsgService.class);
        IMMessage msg = MessageBuilder.createCustomMessage("911", SessionTypeEnum.P2P, service.parseAttachment(o.toString()));
        msg.setFromAccount("911");
        service.deliver(msg);
    }

    /**
     * {days: signed days of the running week, signed: 1 if today is, rewards}. A week runs on
     * while no day is missed; a missed day or a full week starts the next at 0.
     */
    private static JsonObject signData(BackendServer s, JsonObject user) {
        LocalDate today = LocalDate.now(BackendServer.ZONE);
        String last = user.has("sign_date") ? user.get("sign_date").getAsString() : "";
        int days = num(user, "sign_days");
        boolean signed = last.equals(today.toString());
        if (!signed && (days >= 7 || !last.equals(today.minusDays(1).toString()))) {
            days = 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("days", days);
        data.addProperty("signed", signed ? 1 : 0);
        data.add("rewards", s.array("sign_rewards"));
        return data;
    }

    /** Signs today: the day's reward in gold goes to "gold" (0 is a gift); a second time: 0. */
    private static Object sign(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.caller(r);
        if (user == null) {
            return reply(-100, "请重新登录", null);
        }
        JsonObject data = signData(s, user);
        if (num(data, "signed") == 1) {
            return reply(0, "今天已经签到过了", data);
        }
        int days = num(data, "days") + 1;
        int reward = s.array("sign_rewards").get(days - 1).getAsInt();
        user.addProperty("sign_days", days);
        user.addProperty("sign_date", LocalDate.now(BackendServer.ZONE).toString());
        user.addProperty("gold", num(user, "gold") + reward);
        return reply(1, reward > 0 ? "签到成功，获得" + reward + "金币" : "签到成功，获得一份礼物", signData(s, user));
    }
}
