// Stand-in for the app's backend (see BackendServer): the album, profile, real-name and video
// verification paths. Photos and ID cards come as multipart posts (UploadManager2); the zhima and
// face services answer verified only for the ID card number in the system properties
// "zhima.verified" and "face.verified". State (per uid, under keys of its own): "albums" (upload
// keys, slot 0 the avatar), "photos" (key -> owner uid), "idcards", "realname_verify",
// "video_approve"; the profile is the user's record (ProfileRoutes edits it); uploads are kept in
// the server's files; seeded "tag_categories", "verify_type", "notices" (pages).
package com.zenroro.club.sv.backend;

import static com.zenroro.club.sv.backend.BackendServer.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Each user route first folds a multipart body into the request's params, then looks up the caller
 * and hands the uid to its handler, so handlers read form fields and files alike. Uploaded images
 * must decode with ImageIO and are stored under a fresh "photo-" key. The photos map ties each key
 * to its uploader, and saving an album or a video verification accepts only keys the caller owns.
 * A video verification also needs an earlier /qiniu/upload request with a non-empty body whose key
 * equals video_url.
 */
final class VerifyAlbumRoutes {
    private static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\"");

    private interface UserRoute {
        Object answer(BackendServer.Request r, JsonObject user, String uid) throws Exception;
    }

    static void register(BackendServer s) {
        s.route("/photo/img/", r -> s.files.get(r.path.substring(11)));
        s.route("/photo/upload_photo", user(s, (r, u, uid) -> {
            if (r.get("file:voice") != null) {
                return voice(s, r, u);
            }
            JsonObject data = upload(s, r, "album");
            if (data != null) {
                s.object("photos").addProperty(data.get("key").getAsString(), uid);
            }
            return data == null ? reply(0, "请选择图片", null) : reply(1, "上传成功", data);
        }));
        s.route("/photo/get_photo", user(s, (r, u, uid) -> reply(1, "ok", album(s, uid))));
        s.route("/photo/server_photo", user(s, (r, u, uid) -> {
            JsonArray keys = new JsonArray();
            for (String key : String.valueOf(r.get("keys")).split(",")) {
                JsonElement owner = s.object("photos").get(key);
                if (key.isEmpty()) {
                    continue;
                } else if (owner == null || !owner.getAsString().equals(uid)) {
                    return reply(0, "图片不存在", null);
                }
                keys.add(key);
            }
            s.object("albums").add(uid, keys);
            return reply(1, "保存成功", album(s, uid));
        }));
        s.route("/account/userinfo", user(s, (r, u, uid) -> reply(1, "ok", MyTabRoutes.userInfo(s, u, userRoom(s, u)))));
        s.route("/account/delete_answer", user(s, (r, u, uid) -> {
            JsonArray answers = u.getAsJsonArray("answer");
            JsonObject answer = answers == null ? null : BackendServer.find(answers, "query_id", r.get("id"));
            return answer != null && answers.remove(answer) ? reply(1, "删除成功", null) : reply(0, "问题不存在", null);
        }));
        s.route("/account/get_verify_type", user(s, (r, u, uid) -> {
            JsonObject data = new JsonObject();
            data.add("type", s.state().get("verify_type"));
            return reply(1, "ok", data);
        }));
        s.route("/account/uploadIDcard", user(s, (r, u, uid) -> {
            JsonObject data = upload(s, r, "photo");
            if (data == null || !String.valueOf(r.get("postion")).matches("[01]")) {
                return reply(0, "请上传身份证照片", null);
            }
            JsonObject cards = s.object("idcards").has(uid) ? s.object("idcards").getAsJsonObject(uid) : new JsonObject();
            cards.add(r.get("postion"), data.get("key"));
            s.object("idcards").add(uid, cards);
            return reply(1, "上传成功", data);
        }));
        s.route("/account/realname_artificial_verify", user(s, (r, u, uid) -> {
            JsonObject cards = s.object("idcards").getAsJsonObject(uid);
            if (cards == null || cards.size() < 2) {
                return reply(0, "请上传身份证正反面", null);
            }
            return verify(s, r, u, uid, "review");
        }));
        s.route("/account/realname_zhima_verify", user(s, (r, u, uid) -> {
            JsonObject answer = verify(s, r, u, uid, String.valueOf(r.get("cardnum")).equals(System.getProperty("zhima.verified")) ? "passed" : null);
            if (answer.get("result").getAsInt() == 1) {
                u.addProperty("zhima", "已认证");
            }
            return answer;
        }));
        s.route("/account/realname_face_verify", user(s, (r, u, uid) -> verify(s, r, u, uid,
                r.get("face_token") != null && !r.get("face_token").isEmpty()
                        && String.valueOf(r.get("cardnum")).equals(System.getProperty("face.verified")) ? "passed" : null)));
        s.route("/account/verifyInfo_v2", user(s, (r, u, uid) -> {
            JsonObject v = s.object("realname_verify").getAsJsonObject(uid);
            boolean verified = u.has("realname") && u.get("realname").getAsBoolean();
            if (verified && v == null) {
                v = new JsonObject();
                v.add("phone", u.get("phone"));
            }
            boolean pending = v != null || u.has("realname_pending") && u.get("realname_pending").getAsBoolean();
            return verified ? reply(1, "已认证", v) : pending ? reply(-3, "审核中", null) : reply(1, "未认证", null);
        }));
        s.route("/live/approve/get", user(s, (r, u, uid) -> {
            JsonObject approve = s.object("video_approve").getAsJsonObject(uid);
            JsonObject data = new JsonObject();
            data.addProperty("state", approve == null ? -2 : approve.get("state").getAsInt());
            return reply(1, "ok", data);
        }));
        s.route("/live/approve/upload", user(s, (r, u, uid) -> {
            JsonElement owner = s.object("photos").get(String.valueOf(r.get("img_url")));
            boolean video = false;
            for (BackendServer.Request up : s.requests("/qiniu/upload")) {
                video |= up.body.length > 0 && String.valueOf(r.get("video_url")).equals(up.get("key"));
            }
            if (owner == null || !owner.getAsString().equals(uid) || !video) {
                return reply(0, "请上传照片和视频", null);
            }
            JsonObject approve = new JsonObject();
            approve.addProperty("state", 0);
            approve.addProperty("img_url", r.get("img_url"));
            approve.addProperty("video_url", r.get("video_url"));
            s.object("video_approve").add(uid, approve);
            return reply(1, "提交成功", null);
        }));
        s.route("/h5/notice/avatar", r -> {
            JsonObject page = s.object("notices").getAsJsonObject(r.path);
            return "<html><head><meta charset=\"utf-8\"><title>" + page.get("title").getAsString()
                    + "</title></head><body>" + page.get("body").getAsString() + "</body></html>";
        });
    }

    /** A route for the caller of the request's token (fields of a multipart body count); none: -100. */
    private static BackendServer.Route user(BackendServer s, UserRoute route) {
        return r -> {
            multipart(r);
            JsonObject user = s.caller(r);
            if (user == null) {
                return reply(-100, "请重新登录", null);
            }
            return route.answer(r, user, user.get("uid").getAsString());
        };
    }

    /**
     * A multipart/form-data body: its text fields go into the request's params, each file (as
     * ISO-8859-1 text) under the field's name prefixed with "file:".
     */
    private static void multipart(BackendServer.Request r) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int eol = body.indexOf("\r\n");
        if (!body.startsWith("--") || eol < 0) {
            return;
        }
        String delimiter = "\r\n" + body.substring(0, eol);
        for (int start = eol + 2, end; (end = body.indexOf(delimiter, start)) >= 0; start = end + delimiter.length() + 2) {
            String part = body.substring(start, end);
            int split = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            String content = part.substring(split + 4);
            if (part.substring(0, split).contains("filename=")) {
                r.params.put("file:" + name.group(1), content);
            } else {
                r.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Keeps the image in the field as a new key -> data {key, img_url}; no image there: null. */
    private static JsonObject upload(BackendServer s, BackendServer.Request r, String field) throws IOException {
        String content = r.get("file:" + field);
        byte[] bytes = content == null ? new byte[0] : content.getBytes(StandardCharsets.ISO_8859_1);
        if (bytes.length == 0 || ImageIO.read(new ByteArrayInputStream(bytes)) == null) {
            return null;
        }
        String key = "photo-" + s.newToken();
        s.files.put(key, bytes);
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        data.addProperty("img_url", url(s, key));
        return data;
    }

    /**
     * The "voice" file of a multipart post with its "duration" (ms) -> kept as the user's
     * voiceintro {url, duration}; data is the user's profile.
     */
    private static Object voice(BackendServer s, BackendServer.Request r, JsonObject u) {
        byte[] bytes = r.get("file:voice").getBytes(StandardCharsets.ISO_8859_1);
        int duration = r.get("duration") == null ? 0 : Integer.parseInt(r.get("duration"));
        if (bytes.length == 0 || duration <= 0) {
            return reply(0, "录音失败，请重录", null);
        }
        String key = "voice-" + s.newToken();
        s.files.put(key, bytes);
        JsonObject intro = new JsonObject();
        intro.addProperty("url", url(s, key));
        intro.addProperty("duration", duration);
        u.add("voiceintro", intro);
        return reply(1, "上传成功", userRoom(s, u));
    }

    /** An uploaded file, else a generated image. */
    private static String url(BackendServer s, String key) {
        return s.base() + (s.files.containsKey(key) ? "/photo/img/" : "/images/photo/") + key;
    }

    /** The user's photos in slot order as [{img_url, key, type (the slot)}]. */
    static JsonArray album(BackendServer s, String uid) {
        JsonArray list = new JsonArray();
        JsonArray keys = s.object("albums").getAsJsonArray(uid);
        for (JsonElement key : keys == null ? new JsonArray() : keys) {
            JsonObject photo = new JsonObject();
            photo.addProperty("img_url", url(s, key.getAsString()));
            photo.add("key", key);
            photo.addProperty("type", list.size());
            list.add(photo);
        }
        return list;
    }

    /** The user's album avatar (slot 0), or null. */
    static String avatar(BackendServer s, String uid) {
        JsonArray keys = s.object("albums").getAsJsonArray(uid);
        return keys == null || keys.size() == 0 ? null : url(s, keys.get(0).getAsString());
    }

    /**
     * The user's record as the app's ToUserRoom (the My tab's, the editor's and a user's page):
     * its profile fields, the album, the age and levels, the video verification, and each tag
     * category with the user's tags ("tags" {category id: [{id, name}]}) in it.
     */
    static JsonObject userRoom(BackendServer s, JsonObject u) {
        String uid = u.get("uid").getAsString();
        JsonObject room = new JsonObject();
        for (String key : new String[]{"nickname", "nickname_only", "birthday", "starname", "intro", "trade", "zhima",
                "skills", "answer", "honor", "voiceintro", "beforeSecond", "realtime_status"}) {
            if (u.has(key)) {
                room.add(key, u.get(key).deepCopy());
            }
        }
        room.addProperty("uid", uid);
        room.add("numid", u.has("numid") ? u.get("numid") : u.get("uid"));
        room.add("sex", u.get("integral"));
        room.addProperty("age", ProfileRoutes.age(u));
        room.addProperty("wealthLevel", MyTabRoutes.level(s, "uid", u.get("uid")));
        room.addProperty("charmLevel", MyTabRoutes.level(s, "to", u.get("uid")));
        room.add("location", u.get("city"));
        room.addProperty("appface", s.avatar(u));
        room.add("photo", album(s, uid));
        JsonObject approve = s.object("video_approve").getAsJsonObject(uid);
        room.addProperty("isVerfy", approve != null && approve.get("state").getAsInt() == 1 ? 1 : 0);
        if (approve != null && approve.has("video_url")) {
            room.addProperty("verfy_video", s.base() + "/files/" + approve.get("video_url").getAsString());
        }
        JsonObject tags = u.has("tags") ? u.getAsJsonObject("tags") : new JsonObject();
        JsonArray categories = new JsonArray();
        for (JsonElement c : s.array("tag_categories")) {
            JsonObject category = c.getAsJsonObject().deepCopy();
            category.add("tags", tags.has(category.get("id").getAsString()) ? tags.get(category.get("id").getAsString()) : new JsonArray());
            categories.add(category);
        }
        room.add("tag", categories);
        return room;
    }

    /**
     * Checks the form (phone, realname, a 15 or 18 character cardnum); state "review" or "passed"
     * records it (a pass verifies the user's real name), null answers not verified.
     */
    private static JsonObject verify(BackendServer s, BackendServer.Request r, JsonObject u, String uid, String state) {
        String card = String.valueOf(r.get("cardnum"));
        if (r.get("phone") == null || r.get("phone").isEmpty() || r.get("realname") == null
                || r.get("realname").isEmpty() || (card.length() != 15 && card.length() != 18)) {
            return reply(0, "请填写正确的认证信息", null);
        }
        if (state == null) {
            return reply(0, "认证未通过", null);
        }
        JsonObject v = new JsonObject();
        v.addProperty("phone", r.get("phone"));
        v.addProperty("realname", r.get("realname"));
        v.addProperty("card_num", card);
        s.object("realname_verify").add(uid, v);
        u.addProperty("realname", state.equals("passed"));
        return reply(1, state.equals("passed") ? "认证成功" : "提交成功，请等待审核", null);
    }
}
