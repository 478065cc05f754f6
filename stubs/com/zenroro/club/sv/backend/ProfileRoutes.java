// Stand-in for the app's HTTP backend, profile paths: a user's page, follows, close friends and
// their remark names, the fans ranking, a user's dynamics, report reasons, file uploads and reports,
// and the profile editor's saves. A user's profile is the user's record in "users" (numid, age or
// birthday, intro, trade, zhima, skills, tags, answer, honor, ...); the ranking is of the cost
// records in "wallet_records", the dynamics SweetCircleRoutes' "dynamics". Seeded "report_reasons",
// "trades", "questions", "tag_categories" (with their tags); kept state: "follows", "friends",
// "remarks", "reports", "blacklist".
package com.zenroro.club.sv.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static com.zenroro.club.sv.backend.BackendServer.find;
import static com.zenroro.club.sv.backend.BackendServer.reply;

class ProfileRoutes {
    static void register(BackendServer s) {
        Map<String, byte[]> uploads = new HashMap<>();
        s.route("/v1-1/user/space", r -> signedIn(s, r, me -> space(s, me, r.get("touid"))));
        s.route("/live/fans/follow", r -> signedIn(s, r, me -> follow(s, me, r.get("follow_uid"))));
        s.route("/social/friend/greet", r -> signedIn(s, r, me -> greet(s, me, r.get("tuid"))));
        s.route("/social/friend/remark", r -> signedIn(s, r, me -> remark(s, me, r.get("tuid"), r.get("remarkname"))));
        s.route("/rank/user_top1_rank", r -> signedIn(s, r, me -> topFans(s, me, r.get("tuid"))));
        s.route("/feed/dynamic/fuserlist", r -> signedIn(s, r, me -> dynamics(s, me, r)));
        s.route("/user/reportCfg", r -> signedIn(s, r, me -> reasons(s)));
        s.route("/image/index", r -> upload(s, uploads, r));
        s.route("/uploads/", r -> uploads.get(r.path.substring(9)));
        s.route("/user/add_report", r -> signedIn(s, r, me -> report(s, uploads, me, r)));
        s.route("/account/profile_cfg", r -> signedIn(s, r, me -> profileConfig(s)));
        s.route("/account/edit_info", r -> signedIn(s, r, me -> editInfo(s, me, r)));
        s.route("/account/edit_tags", r -> signedIn(s, r, me -> editTags(s, me, r.get("tagid"), r.get("tagids"))));
        s.route("/account/edit_answer", r -> signedIn(s, r, me -> editAnswer(s, me, r.get("id"), r.get("answer"))));
        s.route("/u/skill/set", r -> signedIn(s, r, me -> editSkills(s, me, r.get("sids"))));
    }

    interface Answer {
        JsonObject of(JsonObject caller);
    }

    /** No caller: -100, as the other paths. */
    private static Object signedIn(BackendServer s, BackendServer.Request r, Answer answer) {
        JsonObject me = s.caller(r);
        return me == null ? reply(-100, "请重新登录", null) : answer.of(me);
    }

    private static String uid(JsonObject user) {
        return user.get("uid").getAsString();
    }

    /** Whether list holds {uid a, tuid b} (RoomRoutes asks it of "follows"). */
    static boolean has(BackendServer s, String list, String a, String b) {
        for (JsonElement e : s.array(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsString().equals(a) && o.get("tuid").getAsString().equals(b)) {
                return true;
            }
        }
        return false;
    }

    private static void add(BackendServer s, String list, String a, String b) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", Long.valueOf(a));
        o.addProperty("tuid", Long.valueOf(b));
        s.array(list).add(o);
    }

    /** Close friends go both ways, whoever greeted. */
    private static boolean friends(BackendServer s, String a, String b) {
        return has(s, "friends", a, b) || has(s, "friends", b, a);
    }

    private static List<String> tagNames(JsonObject room) {
        List<String> names = new ArrayList<>();
        for (JsonElement group : room.getAsJsonArray("tag")) {
            for (JsonElement tag : group.getAsJsonObject().getAsJsonArray("tags")) {
                names.add(tag.getAsJsonObject().get("name").getAsString());
            }
        }
        return names;
    }

    /** The user's dynamics in "dynamics" that the caller may see, oldest first. */
    private static List<JsonObject> dynamicsOf(BackendServer s, JsonObject me, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array("dynamics")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("uid").getAsString().equals(uid) && (uid.equals(uid(me)) || !d.has("visible") || d.get("visible").getAsInt() == 0)) {
                list.add(d);
            }
        }
        return list;
    }

    /** The user's age: from the birthday or birth year when the user gave one, else the age kept. */
    static int age(JsonObject user) {
        LocalDate today = LocalDate.now(BackendServer.ZONE);
        if (user.has("birthday")) {
            return Period.between(LocalDate.parse(user.get("birthday").getAsString()), today).getYears();
        }
        if (user.has("birth_year")) {
            return today.getYear() - user.get("birth_year").getAsInt();
        }
        return user.has("age") ? user.get("age").getAsInt() : 0;
    }

    /**
     * touid -> data, the user's profile (VerifyAlbumRoutes.userRoom) with the caller's view of it:
     * isFollow, isfriend, isfeed (1 when the user has dynamics), the tags both have as
     * same_hobby, the caller's own verifications as myVerfy/myZhima, and follower counts.
     */
    private static JsonObject space(BackendServer s, JsonObject me, String touid) {
        JsonObject user = find(s.array("users"), "uid", touid);
        if (user == null) {
            return reply(0, "用户不存在", null);
        }
        JsonObject data = VerifyAlbumRoutes.userRoom(s, user);
        JsonObject mine = VerifyAlbumRoutes.userRoom(s, me);
        data.addProperty("isFollow", has(s, "follows", uid(me), touid) ? 1 : 0);
        data.addProperty("isfriend", friends(s, uid(me), touid) ? 1 : 0);
        data.addProperty("isfeed", dynamicsOf(s, me, touid).isEmpty() ? 0 : 1);
        int fans = 0;
        int follows = 0;
        for (JsonElement e : s.array("follows")) {
            fans += e.getAsJsonObject().get("tuid").getAsString().equals(touid) ? 1 : 0;
            follows += e.getAsJsonObject().get("uid").getAsString().equals(touid) ? 1 : 0;
        }
        data.addProperty("fansCount", fans);
        data.addProperty("followCount", follows);
        JsonArray same = new JsonArray();
        List<String> myTags = tagNames(mine);
        for (String tag : tagNames(data)) {
            if (myTags.contains(tag)) {
                same.add(tag);
            }
        }
        data.add("same_hobby", same);
        data.add("myVerfy", mine.get("isVerfy"));
        data.add("myZhima", mine.get("zhima"));
        return reply(1, "ok", data);
    }

    /** follow_uid -> the caller follows that user; not oneself, not twice. */
    static JsonObject follow(BackendServer s, JsonObject me, String tuid) {
        if (find(s.array("users"), "uid", tuid) == null || tuid.equals(uid(me))) {
            return reply(0, "不能关注该用户", null);
        }
        if (has(s, "follows", uid(me), tuid)) {
            return reply(0, "已经关注过Ta了", null);
        }
        add(s, "follows", uid(me), tuid);
        return reply(1, "关注成功", null);
    }

    /** tuid -> the caller and that user become close friends. */
    private static JsonObject greet(BackendServer s, JsonObject me, String tuid) {
        if (find(s.array("users"), "uid", tuid) == null || tuid.equals(uid(me))) {
            return reply(0, "不能向该用户打招呼", null);
        }
        if (!friends(s, uid(me), tuid)) {
            add(s, "friends", uid(me), tuid);
        }
        return reply(1, "ok", null);
    }

    /** tuid, remarkname -> the caller's remark for a close friend; "" clears it. */
    private static JsonObject remark(BackendServer s, JsonObject me, String tuid, String name) {
        if (tuid == null || !friends(s, uid(me), tuid)) {
            return reply(0, "只能给密友设置备注", null);
        }
        JsonArray remarks = s.array("remarks");
        for (int i = remarks.size() - 1; i >= 0; i--) {
            JsonObject o = remarks.get(i).getAsJsonObject();
            if (o.get("uid").getAsString().equals(uid(me)) && o.get("tuid").getAsString().equals(tuid)) {
                remarks.remove(i);
            }
        }
        if (name != null && !name.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid(me));
            o.addProperty("tuid", tuid);
            o.addProperty("remarkname", name);
            remarks.add(o);
        }
        return reply(1, "ok", null);
    }

    /**
     * tuid (a user, or a room by its host) -> data {weekList and rank (the same list), my_rank,
     * my_value, my_appface}: the users whose cost records gave tuid the most coins, most first,
     * each {uid, numid, nickname, appface, level (wealth), value}, and the caller's place (0: none).
     */
    private static JsonObject topFans(BackendServer s, JsonObject me, String tuid) {
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (JsonElement e : s.array("wallet_records")) {
            JsonObject g = e.getAsJsonObject();
            if ("cost".equals(g.get("type").getAsString()) && g.has("to") && g.get("to").getAsString().equals(tuid)) {
                sums.merge(g.get("uid").getAsString(), g.get("amount").getAsInt(), Integer::sum);
            }
        }
        List<String> uids = new ArrayList<>(sums.keySet());
        uids.sort((a, b) -> sums.get(b) - sums.get(a));
        JsonArray rank = new JsonArray();
        JsonObject data = new JsonObject();
        data.addProperty("my_rank", 0);
        data.addProperty("my_value", sums.getOrDefault(uid(me), 0));
        data.addProperty("my_appface", s.avatar(me));
        for (String uid : uids) {
            JsonObject user = find(s.array("users"), "uid", uid);
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.add("numid", user.has("numid") ? user.get("numid") : user.get("uid"));
            o.add("nickname", user.get("nickname"));
            o.addProperty("appface", s.avatar(user));
            o.addProperty("level", MyTabRoutes.level(s, "uid", user.get("uid")));
            o.addProperty("value", sums.get(uid));
            rank.add(o);
            if (uid.equals(uid(me))) {
                data.addProperty("my_rank", rank.size());
            }
        }
        data.add("weekList", rank);
        data.add("rank", rank);
        return reply(1, "ok", data);
    }

    /**
     * tuid, page -> data {list, islast}: the user's dynamics as the feed shows them, newest first,
     * 10 a page. Only the user and close friends see them; others get -10051 while there are any.
     */
    private static JsonObject dynamics(BackendServer s, JsonObject me, BackendServer.Request r) {
        String tuid = r.get("tuid");
        List<JsonObject> all = dynamicsOf(s, me, tuid);
        if (!all.isEmpty() && !tuid.equals(uid(me)) && !friends(s, uid(me), tuid)) {
            return reply(-10051, "Ta的动态仅密友可见", null);
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            list.add(SweetCircleRoutes.view(s, all.get(i), me, 3));
        }
        return reply(1, "ok", SweetCircleRoutes.page(r, list));
    }

    /** -> data.list of report reasons {rid, name}. */
    private static JsonObject reasons(BackendServer s) {
        JsonObject data = new JsonObject();
        data.add("list", s.array("report_reasons"));
        return reply(1, "ok", data);
    }

    /**
     * multipart/form-data with the caller's token and a "file" part -> data, the URL the file is
     * served at.
     */
    private static Object upload(BackendServer s, Map<String, byte[]> uploads, BackendServer.Request r) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String delimiter = body.substring(0, Math.max(0, body.indexOf("\r\n")));
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        for (String part : body.split(Pattern.quote(delimiter))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.length() - 2);
            if (part.substring(0, head).contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (find(s.array("users"), "token", fields.get("token")) == null) {
            return reply(-100, "请重新登录", null);
        }
        if (file == null || file.length == 0) {
            return reply(0, "文件为空", null);
        }
        String key = s.newToken();
        uploads.put(key, file);
        return reply(1, "ok", new JsonPrimitive(s.base() + "/uploads/" + key));
    }

    /**
     * rid, touid, amount, images (JSON array of uploaded URLs), description, is_black -> the report
     * is kept in "reports"; is_black 1 also puts touid on the caller's blacklist.
     */
    private static JsonObject report(BackendServer s, Map<String, byte[]> uploads, JsonObject me, BackendServer.Request r) {
        if (find(s.array("report_reasons"), "rid", r.get("rid")) == null) {
            return reply(0, "请选择投诉理由", null);
        }
        if (find(s.array("users"), "uid", r.get("touid")) == null) {
            return reply(0, "用户不存在", null);
        }
        JsonArray images = new JsonParser().parse(r.get("images")).getAsJsonArray();
        for (JsonElement e : images) {
            String url = e.getAsString();
            if (!uploads.containsKey(url.substring(url.lastIndexOf('/') + 1))) {
                return reply(0, "截图未上传", null);
            }
        }
        JsonObject report = new JsonObject();
        report.addProperty("uid", uid(me));
        for (String key : new String[]{"rid", "touid", "amount", "description", "is_black"}) {
            report.addProperty(key, r.get(key));
        }
        report.add("images", images);
        s.array("reports").add(report);
        if ("1".equals(r.get("is_black")) && !has(s, "blacklist", uid(me), r.get("touid"))) {
            add(s, "blacklist", uid(me), r.get("touid"));
        }
        return reply(1, "投诉成功", null);
    }

    /** -> data {trades, tag (the tag categories with the tags of each), questions}: what the editor offers. */
    private static JsonObject profileConfig(BackendServer s) {
        JsonObject data = new JsonObject();
        data.add("trades", s.array("trades"));
        data.add("tag", s.array("tag_categories"));
        data.add("questions", s.array("questions"));
        return reply(1, "ok", data);
    }

    /** A saved edit answers the caller's profile as the editor reloads it. */
    private static JsonObject saved(BackendServer s, JsonObject me) {
        return reply(1, "保存成功", VerifyAlbumRoutes.userRoom(s, me));
    }

    /**
     * Any of nickname, birthday (yyyy-MM-dd), starname, sex (1 or 2, the user's integral), intro
     * and trade_id -> kept on the caller's record. Birthday, star and sex are set once: then
     * nickname_only is 1 and only the nickname and the rest change.
     */
    private static JsonObject editInfo(BackendServer s, JsonObject me, BackendServer.Request r) {
        String nickname = r.get("nickname");
        if (nickname != null && nickname.trim().isEmpty()) {
            return reply(0, "昵称不能为空", null);
        }
        boolean basic = r.get("birthday") != null || r.get("sex") != null;
        if (basic && me.has("nickname_only") && me.get("nickname_only").getAsInt() == 1) {
            return reply(0, "生日和性别只能设置一次", null);
        }
        if (basic && (!date(String.valueOf(r.get("birthday"))) || !String.valueOf(r.get("sex")).matches("[12]"))) {
            return reply(0, "请选择生日和性别", null);
        }
        JsonObject trade = find(s.array("trades"), "trade_id", r.get("trade_id"));
        if (r.get("trade_id") != null && trade == null) {
            return reply(0, "请选择行业", null);
        }
        for (String key : new String[]{"nickname", "birthday", "starname", "intro"}) {
            if (r.get(key) != null) {
                me.addProperty(key, r.get(key).trim());
            }
        }
        if (basic) {
            me.addProperty("integral", Integer.parseInt(r.get("sex")));
            me.addProperty("nickname_only", 1);
        }
        if (trade != null) {
            me.add("trade", trade);
        }
        return saved(s, me);
    }

    private static boolean date(String text) {
        try {
            LocalDate.parse(text);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /** tagid (a category), tagids (comma separated, of that category's tags) -> the caller's tags of it. */
    private static JsonObject editTags(BackendServer s, JsonObject me, String category, String ids) {
        JsonObject cfg = find(s.array("tag_categories"), "id", category);
        if (cfg == null) {
            return reply(0, "标签不存在", null);
        }
        JsonArray chosen = new JsonArray();
        for (String id : String.valueOf(ids).split(",")) {
            JsonObject tag = find(cfg.getAsJsonArray("tags"), "id", id);
            if (tag == null && !id.isEmpty()) {
                return reply(0, "标签不存在", null);
            }
            if (tag != null) {
                chosen.add(tag);
            }
        }
        if (!me.has("tags")) {
            me.add("tags", new JsonObject());
        }
        me.getAsJsonObject("tags").add(category, chosen);
        return saved(s, me);
    }

    /** id (of "questions"), answer -> the caller's answer to it, replacing an earlier one. */
    private static JsonObject editAnswer(BackendServer s, JsonObject me, String id, String text) {
        JsonObject question = find(s.array("questions"), "query_id", id);
        if (question == null || text == null || text.trim().isEmpty()) {
            return reply(0, "请填写回答", null);
        }
        if (!me.has("answer")) {
            me.add("answer", new JsonArray());
        }
        JsonObject answer = find(me.getAsJsonArray("answer"), "query_id", id);
        if (answer == null) {
            answer = question.deepCopy();
            me.getAsJsonArray("answer").add(answer);
        }
        answer.addProperty("answer", text.trim());
        return saved(s, me);
    }

    /** sids (comma separated, of /u/skill/cfg) -> the caller's skills; one at least. */
    private static JsonObject editSkills(BackendServer s, JsonObject me, String sids) {
        JsonArray skills = new JsonArray();
        for (String sid : String.valueOf(sids).split(",")) {
            JsonObject cfg = find(s.array("skills"), "sid", sid);
            if (cfg != null) {
                JsonObject skill = new JsonObject();
                skill.add("sid", cfg.get("sid"));
                skill.add("name", cfg.get("name"));
                skills.add(skill);
            }
        }
        if (skills.size() == 0) {
            return reply(0, "请至少选择一项技能", null);
        }
        me.add("skills", skills);
        return saved(s, me);
    }
}
