// Paths of the home tab of recommended users: the feed of the users on the other side of the
// caller (integral 1 or 2) by skill and page, live hosts first and then the last seen; the search
// by skill name; the caller's own list (the users it follows: "follows" uid -> tuid); the
// users of its recent chats; the skill chips and the skill config; the home banners; a host's
// live room; the caller's location. State: "skills" (sid, name, girl_name), "home_banners"
// (imgUrl and url below this server), "live_rooms" (roomid = the host's uid, numid, roomname,
// chatRoomid, roombg); a user's age, intro, city, lat/lng, beforeSecond, realname and skills
// [{sid, name}]. The seed's "newlike_users" join "users".
package com.zenroro.club.sv.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.zenroro.club.sv.backend.BackendServer.find;
import static com.zenroro.club.sv.backend.BackendServer.reply;

class NewLikeRoutes {
    private static final int PAGE = 20;

    interface Handler {
        Object answer(BackendServer.Request r, JsonObject me);
    }

    static void register(BackendServer s) {
        s.array("users").addAll(s.array("newlike_users"));
        route(s, "/v1-1/match/skill", (r, me) -> list(s, me, others(s, me, u -> "0".equals(r.get("sid"))
                || skill(u, k -> k.get("sid").getAsString().equals(r.get("sid")))), r));
        route(s, "/u/skill/search", (r, me) -> list(s, me, others(s, me, u -> skill(u, k -> named(s, k, r.get("skillname")))), r));
        route(s, "/v1-1/match/my_list", (r, me) -> list(s, me, others(s, me, u -> followed(s, me, u)), r));
        route(s, "/u/skill/get", (r, me) -> reply(1, "ok", chips(s, me)));
        route(s, "/social/match/replygirls", (r, me) -> replies(s, r, me));
        s.route("/u/skill/cfg", r -> reply(1, "ok", s.array("skills")));
        s.route("/live/home/banner", r -> banners(s));
        s.route("/live/room/user_chatroom_info", r -> room(s, r.get("roomid")));
        s.route("/passport/location", r -> locate(s, r));
    }

    /** A path for signed-in callers: others get -100. */
    private static void route(BackendServer s, String path, Handler h) {
        s.route(path, r -> {
            JsonObject me = s.caller(r);
            return me == null ? reply(-100, "请重新登录", null) : h.answer(r, me);
        });
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static String uid(JsonObject u) {
        return u.get("uid").getAsString();
    }

    /**
     * The users on the other side of me that pass, live hosts first, then the last seen first;
     * a user who has not set a sex yet (integral) is on neither side.
     */
    private static List<JsonObject> others(BackendServer s, JsonObject me, Predicate<JsonObject> pass) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("integral") && !u.get("integral").isJsonNull() && num(u, "integral") != num(me, "integral") && pass.test(u)) {
                list.add(u);
            }
        }
        list.sort(Comparator.<JsonObject>comparingInt(u -> live(s, u) == null ? 1 : 0).thenComparingInt(u -> num(u, "beforeSecond")));
        return list;
    }

    private static boolean skill(JsonObject u, Predicate<JsonObject> pass) {
        for (JsonElement k : u.has("skills") ? u.getAsJsonArray("skills") : new JsonArray()) {
            if (pass.test(k.getAsJsonObject())) {
                return true;
            }
        }
        return false;
    }

    /** The user's skill has a name (either form) holding the text. */
    private static boolean named(BackendServer s, JsonObject k, String text) {
        JsonObject cfg = find(s.array("skills"), "sid", k.get("sid").getAsString());
        return text != null && !text.isEmpty() && (k.get("name").getAsString().contains(text)
                || cfg != null && cfg.get("girl_name").getAsString().contains(text));
    }

    private static boolean followed(BackendServer s, JsonObject me, JsonObject u) {
        for (JsonElement e : s.array("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("uid").getAsString().equals(uid(me)) && f.get("tuid").getAsString().equals(uid(u))) {
                return true;
            }
        }
        return false;
    }

    /** page (from 1) -> data.list, PAGE a page. */
    private static Object list(BackendServer s, JsonObject me, List<JsonObject> users, BackendServer.Request r) {
        int page = r.get("page") == null ? 1 : Integer.parseInt(r.get("page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(users.size(), page * PAGE); i++) {
            list.add(item(s, me, users.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return reply(1, "ok", data);
    }

    private static JsonObject item(BackendServer s, JsonObject me, JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : Arrays.asList("uid", "nickname", "intro", "beforeSecond", "skills")) {
            if (u.has(k)) {
                o.add(k, u.get(k));
            }
        }
        o.add("sex", u.get("integral"));
        o.addProperty("age", ProfileRoutes.age(u));
        o.addProperty("level", MyTabRoutes.level(s, "uid", u.get("uid")));
        o.addProperty("appface", s.avatar(u));
        o.addProperty("appface_webp", s.avatar(u));
        o.addProperty("screenshot", s.avatar(u));
        o.add("location", u.get("city"));
        o.addProperty("isLive", live(s, u) == null ? 0 : 1);
        o.addProperty("realname_verify", u.has("realname") && u.get("realname").getAsBoolean() ? 1 : 0);
        if (me.has("lat") && u.has("lat")) {
            o.addProperty("distance", String.valueOf(meters(me, u)));
        }
        return o;
    }

    /** Great-circle distance in whole meters. */
    private static long meters(JsonObject a, JsonObject b) {
        double la1 = Math.toRadians(a.get("lat").getAsDouble()), la2 = Math.toRadians(b.get("lat").getAsDouble());
        double dlng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlng / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private static JsonObject live(BackendServer s, JsonObject u) {
        return find(s.array("live_rooms"), "roomid", uid(u));
    }

    /** "推荐" (sid 0, every skill), the skills the other side holds, and "更多" (sid -1, the search). */
    private static JsonArray chips(BackendServer s, JsonObject me) {
        JsonArray chips = new JsonArray();
        chips.add(chip(0, "推荐"));
        for (JsonElement e : s.array("skills")) {
            String sid = e.getAsJsonObject().get("sid").getAsString();
            if (!others(s, me, u -> skill(u, k -> k.get("sid").getAsString().equals(sid))).isEmpty()) {
                chips.add(e);
            }
        }
        chips.add(chip(-1, "更多"));
        return chips;
    }

    private static JsonObject chip(int sid, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("sid", sid);
        o.addProperty("name", name);
        o.addProperty("girl_name", name);
        return o;
    }

    /** uids (comma-separated) -> data: those on the other side of me, in that order. */
    private static Object replies(BackendServer s, BackendServer.Request r, JsonObject me) {
        JsonArray data = new JsonArray();
        for (String id : String.valueOf(r.get("uids")).split(",")) {
            JsonObject u = find(s.array("users"), "uid", id);
            if (u != null && num(u, "integral") != num(me, "integral")) {
                JsonObject o = item(s, me, u);
                // The message tab's cards show the online and verified icons for 0.
                o.addProperty("online_flg", num(u, "beforeSecond") < 300 ? 0 : 1);
                o.addProperty("isVerfy", 1 - o.get("realname_verify").getAsInt());
                o.add("verfy_video", u.get("verfy_video"));
                List<String> names = new ArrayList<>();
                for (JsonElement k : u.has("skills") ? u.getAsJsonArray("skills") : new JsonArray()) {
                    names.add(k.getAsJsonObject().get("name").getAsString());
                }
                o.addProperty("skills", String.join(",", names));
                data.add(o);
            }
        }
        return reply(1, "ok", data);
    }

    private static Object banners(BackendServer s) {
        JsonArray home = new JsonArray();
        for (JsonElement e : s.array("home_banners")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("imgUrl", s.base() + b.get("imgUrl").getAsString());
            b.addProperty("url", s.base() + b.get("url").getAsString());
            home.add(b);
        }
        JsonObject data = new JsonObject();
        data.add("home", home);
        return reply(1, "ok", data);
    }

    /** roomid (the host's uid) -> the live room with its host; none: 0. */
    private static Object room(BackendServer s, String roomid) {
        JsonObject room = find(s.array("live_rooms"), "roomid", roomid);
        JsonObject host = find(s.array("users"), "uid", roomid);
        if (room == null || host == null) {
            return reply(0, "主播不在直播", null);
        }
        JsonObject data = room.deepCopy();
        data.addProperty("masterIcon", s.avatar(host));
        data.add("masterName", host.get("nickname"));
        data.addProperty("pushStream", s.base() + "/live/stream/" + roomid);
        data.addProperty("roombg", s.base() + "/images/roombg/" + roomid + ".png");
        return reply(1, "ok", data);
    }

    /** lat, lng -> kept as the caller's; a token no user holds: -16011, the login is gone. */
    private static Object locate(BackendServer s, BackendServer.Request r) {
        JsonObject me = s.caller(r);
        if (me == null) {
            return reply(-16011, "登录已失效，请重新登录", null);
        }
        me.addProperty("lat", Double.parseDouble(r.get("lat")));
        me.addProperty("lng", Double.parseDouble(r.get("lng")));
        return reply(1, "ok", null);
    }
}
