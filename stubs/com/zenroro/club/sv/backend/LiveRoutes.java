// Part of the backend stand-in (see BackendServer): a host's own live. Start puts the caller's
// room in "live_rooms" (NewLikeRoutes': the feed shows the host live) and marks the host's
// "hosts" entry live; stop takes both back and closes the room's RoomRoutes state ("room_live").
// The link-mic requests of the host's room (RoomRoutes' queue and linked) are listed, agreed to
// or refused by the host, who is told in the room; the host invites viewers (invited) and ends
// the link mic.
package com.zenroro.club.sv.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static com.zenroro.club.sv.backend.BackendServer.find;
import static com.zenroro.club.sv.backend.BackendServer.reply;

class LiveRoutes {
    static void register(BackendServer s) {
        RoomRoutes.route(s, "/live/room/start", (r, me, room) -> start(s, r, me));
        RoomRoutes.route(s, "/live/room/stop", (r, me, room) -> stop(s, me));
        RoomRoutes.route(s, "/live/linkmic/apply_list", (r, me, room) -> users(s, room.getAsJsonArray("queue")));
        RoomRoutes.route(s, "/live/linkmic/list", (r, me, room) -> users(s, room.getAsJsonArray("linked")));
        RoomRoutes.route(s, "/live/linkmic/reply", (r, me, room) -> answer(s, r, me, room));
        RoomRoutes.route(s, "/live/linkmic/invite_list", (r, me, room) -> users(s, room.getAsJsonArray("viewers")));
        RoomRoutes.route(s, "/live/linkmic/invite", (r, me, room) -> invite(s, r, me, room));
        RoomRoutes.route(s, "/live/linkmic/stop", (r, me, room) -> stopMic(r, me, room));
    }

    private static String uid(JsonObject user) {
        return user.get("uid").getAsString();
    }

    /**
     * Hosts only (else 0); roomname (default: the nickname's room) -> data {roomid, numid,
     * roomname, chatRoomid, push_stream, rtc_room (the room's link-mic conference), nickname,
     * appface}.
     */
    private static Object start(BackendServer s, BackendServer.Request r, JsonObject me) {
        JsonObject host = find(s.array("hosts"), "uid", uid(me));
        if (host == null) {
            return reply(0, "你还不是主播，不能开播", null);
        }
        s.array("live_rooms").remove(find(s.array("live_rooms"), "roomid", uid(me)));
        host.addProperty("live", 1);
        JsonObject room = new JsonObject();
        room.addProperty("roomid", uid(me));
        room.addProperty("numid", 800000 + me.get("uid").getAsInt());
        String name = r.get("roomname");
        room.addProperty("roomname", name == null || name.isEmpty() ? me.get("nickname").getAsString() + "的直播间" : name);
        room.addProperty("chatRoomid", "cr" + uid(me));
        s.array("live_rooms").add(room);
        JsonObject data = room.deepCopy();
        data.addProperty("push_stream", s.base() + "/live/push/" + uid(me));
        data.addProperty("rtc_room", "lm" + uid(me));
        data.add("nickname", me.get("nickname"));
        data.addProperty("appface", s.avatar(me));
        return reply(1, "ok", data);
    }

    private static Object stop(BackendServer s, JsonObject me) {
        JsonObject host = find(s.array("hosts"), "uid", uid(me));
        if (host != null) {
            host.addProperty("live", 0);
        }
        s.array("live_rooms").remove(find(s.array("live_rooms"), "roomid", uid(me)));
        s.object("room_live").remove(uid(me));
        return reply(1, "ok", null);
    }

    /** data: the users of uids, as {uid, nickname, appface}. */
    private static Object users(BackendServer s, JsonArray uids) {
        JsonArray data = new JsonArray();
        for (JsonElement id : uids) {
            JsonObject user = find(s.array("users"), "uid", id.getAsString());
            JsonObject u = new JsonObject();
            u.add("uid", user.get("uid"));
            u.add("nickname", user.get("nickname"));
            u.addProperty("appface", s.avatar(user));
            data.add(u);
        }
        return reply(1, "ok", data);
    }

    /**
     * The host of roomid answers touid's request: agree=1 puts touid on the mic, else it is
     * refused; touid is told in the room (LinkMic).
     */
    private static Object answer(BackendServer s, BackendServer.Request r, JsonObject me, JsonObject room) {
        if (!uid(me).equals(r.get("roomid"))) {
            return reply(0, "只有主播可以处理连麦申请", null);
        }
        if (!room.getAsJsonArray("queue").remove(new JsonPrimitive(r.get("touid")))) {
            return reply(0, "对方已取消申请", null);
        }
        boolean agree = "1".equals(r.get("agree"));
        RoomRoutes.post(s, room, "LinkMic", me, agree ? "主播同意了你的连麦申请" : "主播拒绝了你的连麦申请").addProperty("to", r.get("touid"));
        if (!agree) {
            return reply(1, "已拒绝", null);
        }
        room.getAsJsonArray("linked").add(r.get("touid"));
        return reply(1, "已同意", null);
    }

    /** The host of roomid invites the viewer touid to the mic, who is asked in the room (LinkMicInvite). */
    private static Object invite(BackendServer s, BackendServer.Request r, JsonObject me, JsonObject room) {
        JsonPrimitive to = new JsonPrimitive(String.valueOf(r.get("touid")));
        if (!uid(me).equals(r.get("roomid")) || !room.getAsJsonArray("viewers").contains(to)) {
            return reply(0, "对方不在直播间", null);
        }
        if (room.getAsJsonArray("linked").contains(to)) {
            return reply(0, "对方正在连麦中", null);
        }
        if (!room.getAsJsonArray("invited").contains(to)) {
            room.getAsJsonArray("invited").add(to);
        }
        RoomRoutes.post(s, room, "LinkMicInvite", me, me.get("nickname").getAsString() + "邀请你连麦").add("to", to);
        return reply(1, "已邀请", null);
    }

    /** The host of roomid takes everyone off the mic. */
    private static Object stopMic(BackendServer.Request r, JsonObject me, JsonObject room) {
        if (!uid(me).equals(r.get("roomid"))) {
            return reply(0, "只有主播可以结束连麦", null);
        }
        room.add("linked", new JsonArray());
        return reply(1, "已结束连麦", null);
    }
}
