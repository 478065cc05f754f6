// Part of the backend stand-in (see BackendServer): the My tab's paths, computed from the users
// (with their coin, gold, bean and yuan), "wallet_records" {uid, type pay|cost|income, title,
// amount, to (cost), bean (income), time (epoch s)}, "follows" {uid, tuid}, "hosts" {uid, live},
// "video_approve" (VerifyAlbumRoutes') and "tasks" {uid, key, done}. A caller is the user of the
// token.
package com.zenroro.club.sv.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MyTabRoutes {
    static final int PAGE = 10;

    static void register(BackendServer s) {
        s.route("/user/mycash", r -> myCash(s, r));
        s.route("/task/light_v2", r -> taskLights(s, r));
        s.route("/user/wallet_record", r -> walletRecords(s, r));
        s.route("/rank/getrank", r -> rank(s, r));
        for (String page : new String[]{"/event/jump/mylevel", "/event/jump/vprice", "/event/make", "/event/royal", "/h5/help/prevention"}) {
            s.route(page, r -> page(s, r));
        }
    }

    private static JsonObject denied() {
        return BackendServer.reply(-100, "请重新登录", null);
    }

    private static JsonObject of(BackendServer s, String list, JsonElement uid) {
        JsonObject o = BackendServer.find(s.array(list), "uid", uid.getAsString());
        return o == null ? new JsonObject() : o;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    /** Sum of the cost records' amounts in [from, to) epoch seconds, by the key's user (uid: spent, to: received). */
    private static Map<String, Integer> costs(BackendServer s, String key, long from, long to) {
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (JsonElement e : s.array("wallet_records")) {
            JsonObject rec = e.getAsJsonObject();
            long t = rec.get("time").getAsLong();
            if ("cost".equals(rec.get("type").getAsString()) && rec.has(key) && t >= from && t < to) {
                sums.merge(rec.get(key).getAsString(), rec.get("amount").getAsInt(), Integer::sum);
            }
        }
        return sums;
    }

    /** A level per 1000 coins spent (wealth) or received (charm), ever. */
    static int level(BackendServer s, String key, JsonElement uid) {
        Integer sum = costs(s, key, 0, Long.MAX_VALUE).get(uid.getAsString());
        return sum == null ? 0 : sum / 1000;
    }

    /**
     * The My tab's fields of /account/userinfo (VerifyAlbumRoutes serves it with the album's):
     * the caller's wallet, levels and follow counts, added to data where it has none of them.
     */
    static JsonObject userInfo(BackendServer s, JsonObject user, JsonObject data) {
        JsonElement uid = user.get("uid");
        List<String> follows = new ArrayList<>();
        List<String> fans = new ArrayList<>();
        for (JsonElement e : s.array("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("uid").equals(uid)) {
                follows.add(f.get("tuid").getAsString());
            } else if (f.get("tuid").equals(uid)) {
                fans.add(f.get("uid").getAsString());
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("followCount", follows.size());
        d.addProperty("fansCount", fans.size());
        follows.retainAll(fans);
        d.addProperty("friendCount", follows.size());
        d.addProperty("uid", uid.getAsString());
        d.add("numid", uid);
        d.add("nickname", user.get("nickname"));
        d.addProperty("appface", s.avatar(user));
        d.addProperty("appuser", uid.getAsString());
        d.add("bindphone", user.get("phone"));
        d.addProperty("sex", num(user, "integral"));
        d.addProperty("age", ProfileRoutes.age(user));
        d.addProperty("wealthLevel", level(s, "uid", uid));
        d.addProperty("charmLevel", level(s, "to", uid));
        for (String k : new String[]{"coin", "gold", "bean"}) {
            d.addProperty(k, num(user, k));
        }
        d.addProperty("isMaster", BackendServer.find(s.array("hosts"), "uid", uid.getAsString()) == null ? 0 : 1);
        for (Map.Entry<String, JsonElement> e : d.entrySet()) {
            if (!data.has(e.getKey())) {
                data.add(e.getKey(), e.getValue());
            }
        }
        return data;
    }

    /**
     * token -> data: the gold and beans of the caller's income records today, yesterday and this
     * month, and (for a wallet with yuan 1) the gold in yuan, 100 gold a yuan.
     */
    private static Object myCash(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.caller(r);
        if (user == null) {
            return denied();
        }
        LocalDate today = LocalDate.now(BackendServer.ZONE);
        long[] from = {epoch(today), epoch(today.minusDays(1)), epoch(today.withDayOfMonth(1))};
        long[] to = {epoch(today.plusDays(1)), epoch(today), epoch(today.plusDays(1))};
        String[] names = {"today", "yesterday", "month"};
        JsonObject d = new JsonObject();
        d.addProperty("yuan", num(user, "yuan"));
        for (int i = 0; i < names.length; i++) {
            int gold = 0;
            int bean = 0;
            for (JsonObject rec : records(s, user.get("uid"), "income")) {
                long t = rec.get("time").getAsLong();
                if (t >= from[i] && t < to[i]) {
                    gold += num(rec, "amount");
                    bean += num(rec, "bean");
                }
            }
            d.addProperty(names[i], String.format("%.2f", gold / 100.0));
            d.addProperty(names[i] + "_gold", gold);
            d.addProperty(names[i] + "_bean", bean);
        }
        return BackendServer.reply(1, "ok", d);
    }

    private static long epoch(LocalDate day) {
        return day.atStartOfDay(BackendServer.ZONE).toEpochSecond();
    }

    /** Keeps a wallet record of the user's, of now; returned for the fields of its type. */
    static JsonObject record(BackendServer s, JsonObject user, String type, String title, int amount) {
        JsonObject rec = new JsonObject();
        rec.add("uid", user.get("uid"));
        rec.addProperty("type", type);
        rec.addProperty("title", title);
        rec.addProperty("amount", amount);
        rec.addProperty("time", System.currentTimeMillis() / 1000);
        s.array("wallet_records").add(rec);
        return rec;
    }

    /** The user's records of the type (null: all), newest first. */
    static List<JsonObject> records(BackendServer s, JsonElement uid, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array("wallet_records")) {
            JsonObject rec = e.getAsJsonObject();
            if (rec.get("uid").equals(uid) && (type == null || type.equals(rec.get("type").getAsString()))) {
                list.add(rec);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return list;
    }

    /** token -> data: per module key the count of the caller's open tasks, none when there are none. */
    private static Object taskLights(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.caller(r);
        if (user == null) {
            return denied();
        }
        JsonObject d = new JsonObject();
        for (JsonElement e : s.array("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (task.get("uid").equals(user.get("uid")) && !task.get("done").getAsBoolean()) {
                String key = task.get("key").getAsString();
                JsonObject light = d.has(key) ? d.getAsJsonObject(key) : new JsonObject();
                light.addProperty("num", num(light, "num") + 1);
                d.add(key, light);
            }
        }
        return BackendServer.reply(1, "ok", d);
    }

    /** token, page (from 1), type (pay, cost; none: all) -> data: that page of the caller's records. */
    private static Object walletRecords(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.caller(r);
        if (user == null) {
            return denied();
        }
        int page = Integer.parseInt(r.get("page"));
        List<JsonObject> list = records(s, user.get("uid"), r.get("type"));
        JsonArray data = new JsonArray();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(BackendServer.ZONE);
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(list.size(), page * PAGE); i++) {
            JsonObject rec = list.get(i);
            JsonObject o = new JsonObject();
            o.add("title", rec.get("title"));
            o.addProperty("time", format.format(Instant.ofEpochSecond(rec.get("time").getAsLong())));
            o.addProperty("num", ("cost".equals(rec.get("type").getAsString()) ? "-" : "+") + num(rec, "amount"));
            data.add(o);
        }
        return BackendServer.reply(1, "ok", data);
    }

    /**
     * The board of type (cost: coins spent, rcost: coins received) and day (see rank), highest
     * first; sums gets every user's sum of its period.
     */
    static List<Map.Entry<String, Integer>> board(BackendServer s, String type, String day, boolean last, Map<String, Integer> sums) {
        LocalDateTime now = LocalDateTime.now(BackendServer.ZONE);
        LocalDateTime from;
        if ("hour".equals(day)) {
            from = now.truncatedTo(ChronoUnit.HOURS).minusHours(last ? 1 : 0);
        } else if ("week".equals(day)) {
            from = now.toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay();
        } else if ("month".equals(day)) {
            from = now.toLocalDate().withDayOfMonth(1).atStartOfDay();
        } else {
            from = now.toLocalDate().atStartOfDay();
        }
        LocalDateTime to = "hour".equals(day) ? from.plusHours(1) : now.plusDays(1);
        ZoneId zone = BackendServer.ZONE;
        sums.putAll(costs(s, "rcost".equals(type) ? "to" : "uid",
                from.atZone(zone).toEpochSecond(), to.atZone(zone).toEpochSecond()));
        List<Map.Entry<String, Integer>> board = new ArrayList<>();
        long joinedSince = now.minusDays(7).atZone(zone).toEpochSecond();
        for (Map.Entry<String, Integer> e : sums.entrySet()) {
            JsonObject user = BackendServer.find(s.array("users"), "uid", e.getKey());
            if (user != null && (!"rookie".equals(day) || user.has("joined") && user.get("joined").getAsLong() >= joinedSince)) {
                board.add(e);
            }
        }
        board.sort((a, b) -> b.getValue() - a.getValue());
        return board;
    }

    /**
     * token, type (cost: coins spent, rcost: coins received), daytype (day, rookie: day among
     * users who joined in the last 7 days, hour, week, month), last=1 (the hour before) -> data:
     * the board, highest first, and the caller's rank (0: not on it), value and face.
     */
    private static Object rank(BackendServer s, BackendServer.Request r) {
        JsonObject me = s.caller(r);
        if (me == null) {
            return denied();
        }
        String type = r.get("type");
        Map<String, Integer> sums = new LinkedHashMap<>();
        List<Map.Entry<String, Integer>> board = board(s, type, r.get("daytype"), "1".equals(r.get("last")), sums);
        JsonArray rank = new JsonArray();
        JsonObject d = new JsonObject();
        d.addProperty("my_appface", s.avatar(me));
        d.addProperty("my_rank", 0);
        d.addProperty("my_value", sums.getOrDefault(me.get("uid").getAsString(), 0));
        for (Map.Entry<String, Integer> e : board) {
            JsonObject user = BackendServer.find(s.array("users"), "uid", e.getKey());
            JsonObject o = new JsonObject();
            o.add("uid", user.get("uid"));
            o.add("numid", user.get("uid"));
            o.add("nickname", user.get("nickname"));
            o.addProperty("appface", s.avatar(user));
            o.addProperty("level", level(s, "rcost".equals(type) ? "to" : "uid", user.get("uid")));
            o.addProperty("value", e.getValue());
            o.addProperty("isLive", num(of(s, "hosts", user.get("uid")), "live"));
            o.addProperty("ismystery", num(user, "mystery"));
            rank.add(o);
            if (user == me) {
                d.addProperty("my_rank", rank.size());
            }
        }
        d.add("rank", rank);
        return BackendServer.reply(1, "ok", d);
    }

    /** An HTML page held in state "pages" under its path. */
    private static Object page(BackendServer s, BackendServer.Request r) {
        JsonObject page = s.object("pages").getAsJsonObject(r.path);
        return page == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + page.get("title").getAsString()
                + "</title></head><body>" + page.get("body").getAsString() + "</body></html>";
    }
}
