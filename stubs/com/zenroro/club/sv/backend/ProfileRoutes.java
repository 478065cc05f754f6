// Stand-in for the app's HTTP backend, profile paths: a user's page, follows, close friends and
// their remark names, the fans ranking, a user's dynamics, report reasons, file uploads and reports.
// Seed keys: "profiles" (per uid), "user_dynamics", "fan_gifts", "report_reasons"; kept state:
// "follows", "friends", "remarks", "reports", "blacklist".
package com.zenroro.club.sv.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static com.zenroro.club.sv.backend.BackendServer.find;
import static com.zenroro.club.sv.backend.BackendServer.reply;

class ProfileRoutes {
    private static final int PAGE_SIZE = 10;

    static void register(BackendServer s) {
        Map<String, byte[]> uploads = new HashMap<>();
        s.route("/v1-1/user/space", r -> signedIn(s, r, me -> space(s, me, r.get("touid"))));
        s.route("/live/fans/follow", r -> signedIn(s, r, me -> follow(s, me, r.get("follow_uid"))));
        s.route("/social/friend/greet", r -> signedIn(s, r, me -> greet(s, me, r.get("tuid"))));
        s.route("/social/friend/remark", r -> signedIn(s, r, me -> remark(s, me, r.get("tuid"), r.get("remarkname"))));
        s.route("/rank/user_top1_rank", r -> signedIn(s, r, me -> topFans(s, r.get("tuid"))));
        s.route("/feed/dynamic/fuserlist", r -> signedIn(s, r, me -> dynamics(s, me, r.get("tuid"), r.get("page"))));
        s.route("/user/reportCfg", r -> signedIn(s, r, me -> reasons(s)));
        s.route("/image/index", r -> upload(s, uploads, r));
        s.route("/uploads/", r -> uploads.get(r.path.substring(9)));
        s.route("/user/add_report", r -> signedIn(s, r, me -> report(s, uploads, me, r)));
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
        o.addProperty("uid", a);
        o.addProperty("tuid", b);
        s.array(list).add(o);
    }

    /** Close friends go both ways, whoever greeted. */
    private static boolean friends(BackendServer s, String a, String b) {
        return has(s, "friends", a, b) || has(s, "friends", b, a);
    }

    private static JsonObject profile(BackendServer s, String uid) {
        JsonObject p = s.object("profiles").getAsJsonObject(uid);
        return p == null ? new JsonObject() : p;
    }

    private static List<String> tagNames(JsonObject profile) {
        List<String> names = new ArrayList<>();
        if (profile.has("tag")) {
            for (JsonElement group : profile.getAsJsonArray("tag")) {
                for (JsonElement tag : group.getAsJsonObject().getAsJsonArray("tags")) {
                    names.add(tag.getAsJsonObject().get("name").getAsString());
                }
            }
        }
        return names;
    }

    private static List<JsonObject> dynamicsOf(BackendServer s, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array("user_dynamics")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /**
     * touid -> data, the user's profile with the caller's view of it: isFollow, isfriend, isfeed
     * (1 when the user has dynamics), the tags both have as same_hobby, the caller's own
     * verifications as myVerfy/myZhima, and follower counts.
     */
    private static JsonObject space(BackendServer s, JsonObject me, String touid) {
        JsonObject user = find(s.array("users"), "uid", touid);
        if (user == null) {
            return reply(0, "用户不存在", null);
        }
        JsonObject data = profile(s, touid).deepCopy();
        JsonObject mine = profile(s, uid(me));
        data.add("uid", user.get("uid"));
        data.add("nickname", user.get("nickname"));
        data.add("sex", user.get("integral"));
        data.addProperty("appface", s.avatar(user));
        JsonArray photos = new JsonArray();
        int count = data.has("photos") ? data.remove("photos").getAsInt() : 0;
        for (int i = 0; i < count; i++) {
            JsonObject photo = new JsonObject();
            photo.addProperty("img_url", s.base() + "/images/photo/" + touid + "/" + i + ".jpg");
            photo.addProperty("type", i);
            photos.add(photo);
        }
        data.add("photo", photos);
        data.addProperty("isFollow", has(s, "follows", uid(me), touid) ? 1 : 0);
        data.addProperty("isfriend", friends(s, uid(me), touid) ? 1 : 0);
        data.addProperty("isfeed", dynamicsOf(s, touid).isEmpty() ? 0 : 1);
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

    /** tuid -> data.weekList, the users who gave tuid the most in "fan_gifts", most first. */
    private static JsonObject topFans(BackendServer s, String tuid) {
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (JsonElement e : s.array("fan_gifts")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("to").getAsString().equals(tuid)) {
                sums.merge(g.get("uid").getAsString(), g.get("value").getAsInt(), Integer::sum);
            }
        }
        List<String> uids = new ArrayList<>(sums.keySet());
        uids.sort((a, b) -> sums.get(b) - sums.get(a));
        JsonArray week = new JsonArray();
        for (String uid : uids) {
            JsonObject user = find(s.array("users"), "uid", uid);
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("appface", user == null ? null : s.avatar(user));
            week.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("weekList", week);
        return reply(1, "ok", data);
    }

    /**
     * tuid, page -> data {list, islast}: the user's dynamics, newest first, 10 a page. Only the
     * user and close friends see them; others get -10051 while there are any.
     */
    private static JsonObject dynamics(BackendServer s, JsonObject me, String tuid, String page) {
        List<JsonObject> all = dynamicsOf(s, tuid);
        if (!all.isEmpty() && !tuid.equals(uid(me)) && !friends(s, uid(me), tuid)) {
            return reply(-10051, "Ta的动态仅密友可见", null);
        }
        JsonObject user = find(s.array("users"), "uid", tuid);
        int from = (Math.max(1, Integer.parseInt(page)) - 1) * PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1 - from; i >= 0 && list.size() < PAGE_SIZE; i--) {
            JsonObject d = all.get(i).deepCopy();
            d.add("uname", user.get("nickname"));
            d.add("sex", user.get("integral"));
            d.addProperty("appface", s.avatar(user));
            JsonArray imgs = new JsonArray();
            for (int n = 0, count = d.remove("imgs").getAsInt(); n < count; n++) {
                JsonObject img = new JsonObject();
                img.addProperty("url", s.base() + "/images/dyn/" + d.get("dynamic_id").getAsString() + "/" + n + ".jpg");
                img.add("url2", img.get("url"));
                img.addProperty("width", 48);
                img.addProperty("height", 48);
                imgs.add(img);
            }
            d.add("imgs", imgs);
            list.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("islast", from + PAGE_SIZE >= all.size() ? 1 : 0);
        return reply(1, "ok", data);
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
}
