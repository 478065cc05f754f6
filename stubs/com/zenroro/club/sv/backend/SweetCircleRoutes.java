// Stand-in for the app's HTTP backend, part of BackendServer: the moments feed's paths, with the
// royal page and the chat checks that its screens call (follow and image upload
// are ProfileRoutes', real-name VerifyAlbumRoutes', wallet SettingsRoutes').
// State: "dynamics" (dynamic_id, uid, type pic/video, content, imgs, video, visible 1 = only the
// author, time), "dynamic_likes" (dynamic_id, uid, time, seen = the likes-list visit that first
// listed it), "dynamic_comments" (dynamic_id, uid, type comment/gift, content or the gift's
// fields), the one "gifts" record of MsgRoutes (royal = the royal level a gift needs),
// "dynamic_reports", "feed_blacks" (uid no longer sees tuid), "follows" (uid follows tuid, kept by ProfileRoutes);
// a user's coin, bean, royal, realname (true: verified) and realname_pending.
package com.zenroro.club.sv.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.zenroro.club.sv.backend.BackendServer.find;
import static com.zenroro.club.sv.backend.BackendServer.reply;

class SweetCircleRoutes {
    private static final int PAGE = 10;

    interface Handler {
        Object answer(BackendServer.Request r, JsonObject me) throws Exception;
    }

    static void register(BackendServer s) {
        route(s, "/feed/dynamic/flist", (r, me) -> flist(s, r, me));
        route(s, "/feed/dynamic/detail", (r, me) -> detail(s, r, me));
        route(s, "/feed/dynamic/add", (r, me) -> add(s, r, me));
        route(s, "/feed/dynamic/delete", (r, me) -> delete(s, r, me));
        route(s, "/feed/dynamic/report", (r, me) -> report(s, r, me));
        route(s, "/feed/social/zan", (r, me) -> like(s, r, me, true));
        route(s, "/feed/social/unzan", (r, me) -> like(s, r, me, false));
        route(s, "/feed/social/zanlist", (r, me) -> likes(s, r, me));
        route(s, "/feed/social/sendgift", (r, me) -> sendGift(s, r, me));
        route(s, "/feed/users/black", (r, me) -> relate(s, me, "feed_blacks", "tuid", r.get("tuid"), "拉黑成功"));
        s.route("/event/royal", r -> html(s, r));
    }

    /** A path for signed-in callers: others get -100. */
    private static void route(BackendServer s, String path, Handler h) {
        s.route(path, r -> {
            JsonObject me = s.caller(r);
            return me == null ? reply(-100, "请重新登录", null) : h.answer(r, me);
        });
    }

    private static String uid(JsonObject user) {
        return user.get("uid").getAsString();
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && !o.get(key).getAsString().matches("0|false|");
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static boolean related(BackendServer s, String list, String uid, String key, String other) {
        for (JsonElement e : s.array(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsString().equals(uid) && o.get(key).getAsString().equals(other)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> of(BackendServer s, String list, String dynamicId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array(list)) {
            if (e.getAsJsonObject().get("dynamic_id").getAsString().equals(dynamicId)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static String now() {
        return DateTimeFormatter.ofPattern("MM-dd HH:mm").format(LocalDateTime.now(BackendServer.ZONE));
    }

    private static String url(BackendServer s, String u) {
        return u.startsWith("/") ? s.base() + u : u;
    }

    private static JsonObject media(BackendServer s, String u, boolean video) {
        JsonObject m = new JsonObject();
        m.addProperty("url", url(s, u));
        m.addProperty("url2", url(s, u));
        if (video) {
            m.addProperty("post", s.base() + "/images/post/" + u.hashCode() + ".jpg");
        }
        return m;
    }

    /** The dynamic of the request's dynamic_id that the caller may see, or null. */
    private static JsonObject visible(BackendServer s, BackendServer.Request r, JsonObject me) {
        JsonObject d = find(s.array("dynamics"), "dynamic_id", r.get("dynamic_id"));
        return d == null || flag(d, "visible") && !d.get("uid").getAsString().equals(uid(me)) ? null : d;
    }

    /** The dynamic's id, type, author and media. */
    private static JsonObject common(BackendServer s, JsonObject d) {
        JsonObject into = new JsonObject();
        JsonObject user = find(s.array("users"), "uid", d.get("uid").getAsString());
        into.addProperty("dynamic_id", d.get("dynamic_id").getAsString());
        into.addProperty("type", d.get("type").getAsString());
        into.addProperty("uid", uid(user));
        into.add("uname", user.get("nickname"));
        into.addProperty("appface", s.avatar(user));
        JsonArray imgs = new JsonArray();
        for (JsonElement e : d.has("imgs") ? d.getAsJsonArray("imgs") : new JsonArray()) {
            imgs.add(media(s, e.getAsString(), false));
        }
        into.add("imgs", imgs);
        if (d.has("video")) {
            into.add("video", media(s, d.get("video").getAsString(), true));
        }
        return into;
    }

    /** The dynamic as the caller sees it, with its last `shown` comments (ProfileRoutes lists a user's so). */
    static JsonObject view(BackendServer s, JsonObject d, JsonObject me, int shown) {
        String id = d.get("dynamic_id").getAsString();
        JsonObject v = common(s, d);
        JsonObject user = find(s.array("users"), "uid", v.get("uid").getAsString());
        v.addProperty("sex", num(user, "integral"));
        v.addProperty("level", MyTabRoutes.level(s, "uid", user.get("uid")));
        v.add("content", d.get("content"));
        v.add("time", d.get("time"));
        v.addProperty("visible", num(d, "visible"));
        v.addProperty("noticeflg", related(s, "follows", uid(me), "tuid", v.get("uid").getAsString()) ? 1 : 0);
        List<JsonObject> likes = of(s, "dynamic_likes", id);
        v.addProperty("zannum", likes.size());
        v.addProperty("zanflg", find(toArray(likes), "uid", uid(me)) != null ? 1 : 0);
        List<JsonObject> all = of(s, "dynamic_comments", id);
        JsonArray comments = new JsonArray();
        for (JsonObject c : all.subList(Math.max(0, all.size() - shown), all.size())) {
            JsonObject copy = c.deepCopy();
            copy.remove("dynamic_id");
            copy.add("uname", find(s.array("users"), "uid", c.get("uid").getAsString()).get("nickname"));
            comments.add(copy);
        }
        v.add("comments", comments);
        v.addProperty("commentsflg", all.size() > shown ? 1 : 0);
        return v;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** Page "page" (from 1) of the list, newest first, as data {list, islast}. */
    static JsonObject page(BackendServer.Request r, List<JsonObject> newestFirst) {
        int page = Math.max(1, Integer.parseInt(r.get("page") == null ? "1" : r.get("page")));
        int from = Math.min((page - 1) * PAGE, newestFirst.size());
        int to = Math.min(page * PAGE, newestFirst.size());
        JsonObject data = new JsonObject();
        data.add("list", toArray(newestFirst.subList(from, to)));
        data.addProperty("islast", to == newestFirst.size() ? 1 : 0);
        return data;
    }

    /**
     * type 1 (square): public dynamics and the caller's own; type 0 (close friends): those of the
     * users the caller follows. Authors the caller blocked are left out.
     */
    private static Object flist(BackendServer s, BackendServer.Request r, JsonObject me) {
        boolean friends = "0".equals(r.get("type"));
        JsonArray dynamics = s.array("dynamics");
        List<JsonObject> list = new ArrayList<>();
        for (int i = dynamics.size() - 1; i >= 0; i--) {
            JsonObject d = dynamics.get(i).getAsJsonObject();
            String author = d.get("uid").getAsString();
            if (author.equals(uid(me)) ? !friends : !flag(d, "visible") && !related(s, "feed_blacks", uid(me), "tuid", author)
                    && (!friends || related(s, "follows", uid(me), "tuid", author))) {
                list.add(view(s, d, me, 3));
            }
        }
        return reply(1, "ok", page(r, list));
    }

    private static Object detail(BackendServer s, BackendServer.Request r, JsonObject me) {
        JsonObject d = visible(s, r, me);
        return d == null ? reply(0, "动态不存在", null) : reply(1, "ok", view(s, d, me, Integer.MAX_VALUE));
    }

    /** Only a verified user posts; a picture post needs imgs ("a|b"), a video post its video. */
    private static Object add(BackendServer s, BackendServer.Request r, JsonObject me) {
        if (!flag(me, "realname")) {
            return flag(me, "realname_pending") ? reply(-10050, "实名认证审核中", null) : reply(-10009, "请先完成实名认证", null);
        }
        boolean video = "video".equals(r.get("type"));
        String media = r.get(video ? "video" : "imgs");
        if (!video && !"pic".equals(r.get("type")) || media == null || media.isEmpty()) {
            return reply(0, "文字或图片不能为空", null);
        }
        JsonArray dynamics = s.array("dynamics");
        int id = 0;
        for (JsonElement e : dynamics) {
            id = Math.max(id, e.getAsJsonObject().get("dynamic_id").getAsInt());
        }
        JsonObject d = new JsonObject();
        d.addProperty("dynamic_id", String.valueOf(id + 1));
        d.add("uid", me.get("uid"));
        d.addProperty("type", video ? "video" : "pic");
        d.addProperty("content", r.get("content"));
        if (video) {
            d.addProperty("video", media);
        } else {
            JsonArray imgs = new JsonArray();
            for (String u : media.split("\\|")) {
                imgs.add(u);
            }
            d.add("imgs", imgs);
        }
        d.addProperty("visible", "1".equals(r.get("visible")) ? 1 : 0);
        d.addProperty("time", now());
        dynamics.add(d);
        return reply(1, "发布成功", view(s, d, me, 3));
    }

    /** The author deletes a dynamic with its likes and comments. */
    private static Object delete(BackendServer s, BackendServer.Request r, JsonObject me) {
        JsonObject d = visible(s, r, me);
        if (d == null || !d.get("uid").getAsString().equals(uid(me))) {
            return reply(0, "只能删除自己的动态", null);
        }
        s.array("dynamics").remove(d);
        for (String list : new String[]{"dynamic_likes", "dynamic_comments"}) {
            of(s, list, d.get("dynamic_id").getAsString()).forEach(s.array(list)::remove);
        }
        return reply(1, "删除成功", null);
    }

    private static Object report(BackendServer s, BackendServer.Request r, JsonObject me) {
        if (visible(s, r, me) == null || r.get("reason") == null) {
            return reply(0, "举报失败", null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("dynamic_id", r.get("dynamic_id"));
        o.add("uid", me.get("uid"));
        o.addProperty("reason", r.get("reason"));
        s.array("dynamic_reports").add(o);
        return reply(1, "举报成功", null);
    }

    private static Object like(BackendServer s, BackendServer.Request r, JsonObject me, boolean like) {
        JsonObject d = visible(s, r, me);
        if (d == null) {
            return reply(0, "动态不存在", null);
        }
        JsonObject mine = find(toArray(of(s, "dynamic_likes", d.get("dynamic_id").getAsString())), "uid", uid(me));
        if (like == (mine != null)) {
            return reply(0, like ? "已经赞过了" : "还没有赞过", null);
        }
        if (!like) {
            s.array("dynamic_likes").remove(mine);
            return reply(1, "已取消", null);
        }
        mine = new JsonObject();
        mine.add("dynamic_id", d.get("dynamic_id"));
        mine.add("uid", me.get("uid"));
        mine.addProperty("time", now());
        mine.addProperty("seen", 0);
        s.array("dynamic_likes").add(mine);
        return reply(1, "点赞成功", null);
    }

    /**
     * Likes of the caller's dynamics, newest first. Without type: the new ones (page 1 begins a
     * visit, and the likes listed are seen in it); type 1: those seen in earlier visits.
     */
    private static Object likes(BackendServer s, BackendServer.Request r, JsonObject me) {
        boolean old = "1".equals(r.get("type"));
        if (!old && (r.get("page") == null || r.get("page").equals("1"))) {
            me.addProperty("zan_visit", num(me, "zan_visit") + 1);
        }
        int visit = num(me, "zan_visit");
        JsonArray all = s.array("dynamic_likes");
        List<JsonObject> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject like = all.get(i).getAsJsonObject();
            JsonObject d = find(s.array("dynamics"), "dynamic_id", like.get("dynamic_id").getAsString());
            int seen = num(like, "seen");
            if (d.get("uid").getAsString().equals(uid(me)) && (old ? seen > 0 && seen < visit : seen == 0 || seen == visit)) {
                if (!old) {
                    like.addProperty("seen", visit);
                }
                JsonObject item = common(s, d);
                JsonObject liker = find(s.array("users"), "uid", like.get("uid").getAsString());
                item.addProperty("uid", uid(liker));
                item.add("uname", liker.get("nickname"));
                item.addProperty("appface", s.avatar(liker));
                item.add("time", like.get("time"));
                list.add(item);
            }
        }
        return reply(1, "ok", page(r, list));
    }

    /**
     * A gift of "gifts" to the author, from the caller's backpack when "from" is bag: -21 when it
     * needs a higher royal level, -5 when the caller's coins fall short (0 the backpack's count);
     * the gift's price goes to the author's beans and the gift shows as a comment.
     */
    private static Object sendGift(BackendServer s, BackendServer.Request r, JsonObject me) {
        JsonObject d = visible(s, r, me);
        JsonObject gift = find(s.array("gifts"), "giftid", r.get("giftid"));
        int count = Integer.parseInt(r.get("giftnum") == null ? "0" : r.get("giftnum"));
        if (d == null || gift == null || count < 1 || d.get("uid").getAsString().equals(uid(me))) {
            return reply(0, "赠送失败", null);
        }
        if (MsgRoutes.needsRoyal(gift, me)) {
            return reply(-21, "该礼物仅限贵族赠送，快去升级吧", null);
        }
        int price = num(gift, "coin") * count;
        boolean bag = "bag".equals(r.get("from"));
        if (bag && !MsgRoutes.takeFromBag(me, gift, count)) {
            return reply(0, "背包里的礼物不够了", null);
        }
        if (!bag && num(me, "coin") < price) {
            return reply(-5, "余额不足", null);
        }
        JsonObject author = find(s.array("users"), "uid", d.get("uid").getAsString());
        me.addProperty("coin", num(me, "coin") - (bag ? 0 : price));
        author.addProperty("bean", num(author, "bean") + price);
        JsonObject c = new JsonObject();
        c.add("dynamic_id", d.get("dynamic_id"));
        c.add("uid", me.get("uid"));
        c.addProperty("type", "gift");
        c.add("giftid", gift.get("giftid"));
        c.add("giftname", gift.get("name"));
        c.addProperty("giftnum", String.valueOf(count));
        s.array("dynamic_comments").add(c);
        JsonObject data = new JsonObject();
        data.addProperty("_mycoin", num(me, "coin"));
        return reply(1, "赠送成功", data);
    }

    /** Adds the caller's relation (block or follow) to another known user. */
    private static Object relate(BackendServer s, JsonObject me, String list, String key, String other, String done) {
        if (find(s.array("users"), "uid", other) == null || other.equals(uid(me))) {
            return reply(0, "操作失败", null);
        }
        if (!related(s, list, uid(me), key, other)) {
            JsonObject o = new JsonObject();
            o.add("uid", me.get("uid"));
            o.addProperty(key, other);
            s.array(list).add(o);
        }
        return reply(1, done, null);
    }

    /** Whether user "to" blocked the caller: then no message to "to" may go (MsgRoutes asks). */
    static boolean blocks(BackendServer s, String to, JsonObject me) {
        return related(s, "feed_blacks", to, "tuid", uid(me));
    }

    /** A message sent from a dynamic (dynamic_id) is that dynamic's comment (MsgRoutes hands it on). */
    static void comment(BackendServer s, BackendServer.Request r, JsonObject me) {
        JsonObject d = r.get("dynamic_id") == null ? null : visible(s, r, me);
        if (d != null) {
            JsonObject c = new JsonObject();
            c.add("dynamic_id", d.get("dynamic_id"));
            c.add("uid", me.get("uid"));
            c.addProperty("type", "comment");
            c.addProperty("content", r.get("content"));
            s.array("dynamic_comments").add(c);
        }
    }

    /** A page held in state "pages" under its path. */
    private static Object html(BackendServer s, BackendServer.Request r) {
        JsonObject page = s.object("pages").getAsJsonObject(r.path);
        return page == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + page.get("title").getAsString()
                + "</title></head><body>" + page.get("body").getAsString() + "</body></html>";
    }

}
