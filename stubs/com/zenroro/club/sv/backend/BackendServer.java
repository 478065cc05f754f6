// Stand-in for the app's HTTP backend (its server can't be had): a loopback server on the JDK's
// com.sun.net.httpserver. It reads POST form bodies and GET queries as android-async-http sends
// them, answers {"result":..,"msg":..,"data":..} replies computed from in-memory state seeded
// from backend-seed.json (beside this file), and records every request in `requests`.
// Use: BackendServer s = new BackendServer(); String base = s.start();
// BackendServer.pointAppAt(context, base) before the Application is created; s.stop() at the end.
// A new path is one route line and one method, in the class of its area beside this one.
// Callers are named by the "token" param that /passport/login issues (or the seed holds).
package com.zenroro.club.sv.backend;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.netease.nimlib.sdk.auth.AuthService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class BackendServer {
    /** The zone of every date the backend keeps or reads (the app's own, GMT+8). */
    public static final java.time.ZoneId ZONE = java.time.ZoneId.of("GMT+8");
    public static final String SEED_FILE = "stubs/com/zenroro/club/sv/backend/backend-seed.json";

    public interface Route {
        /** JsonElement: JSON; String: HTML; byte[]: as is; null: 404; a throw: 500 {"error"}. */
        Object answer(Request r) throws Exception;
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String method, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String get(String key) {
            return params.get(key);
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final JsonObject state;
    /** Uploaded files by key (the Qiniu uploads and the album's). */
    final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private String base;

    public BackendServer() throws IOException {
        this(readSeed());
    }

    public BackendServer(JsonObject seed) {
        state = seed;
        routes.put("/trace/getbuvid", this::buvid);
        routes.put("/passport/sendcode", this::sendCode);
        routes.put("/passport/login", this::login);
        routes.put("/passport/flash_login", this::flashLogin);
        routes.put("/passport/wx_login", this::wechatLogin);
        routes.put("/app/version", this::version);
        routes.put("/account/age_check", this::ageCheck);
        routes.put("/social/mission/get", this::mission);
        routes.put("/account/check_realname", this::checkRealName);
        routes.put("/news", this::page);
        routes.put("/event/jump/customer_service", this::page);
        routes.put("/images/", this::image);
        routes.put("/live/Shortvideo/uptoken", this::upToken);
        routes.put("/qiniu/upload", this::upload);
        routes.put("/files/", r -> files.get(r.path.substring(7)));
        ProfileRoutes.register(this);
        MissionRoutes.register(this);
        SweetCircleRoutes.register(this);
        NewLikeRoutes.register(this);
        VerifyAlbumRoutes.register(this);
        SettingsRoutes.register(this);
        MsgRoutes.register(this);
        MatchRoutes.register(this);
        RoomRoutes.register(this);
        MyTabRoutes.register(this);
        LiveRoutes.register(this);
    }

    /**
     * Serves a path (a path ending in "/" serves every path below it). Each area of the app keeps
     * its paths in its own class beside this one, registered in the constructor.
     */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route that serves path, so that a test can wrap it or put it back. */
    public Route route(String path) {
        return routes.get(path);
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public String base() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject state() {
        return state;
    }

    public List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * Writes the server's address over the endpoints that ServerConfig.loadCachedConfig reads,
     * and the upload URL that the Qiniu upload stand-in reads.
     */
    public static void pointAppAt(Context context, String base) {
        System.setProperty("upload.url", base + "/qiniu/upload");
        context.getSharedPreferences("server_config_file", Context.MODE_PRIVATE).edit()
                .putString("http", base)
                .putString("https", base)
                .putString("image", base + "/")
                .putString("upload", base)
                .putString("gift", base)
                .putString("room_msg", base)
                .putString("news", base + "/news?")
                .commit();
    }

    private static JsonObject readSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("backend-seed.json");
        if (in == null) {
            in = new FileInputStream(SEED_FILE);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] uri = ex.getRequestURI().toString().split("\\?", 2);
        String path = uri[0].replaceAll("/+", "/");
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(uri.length > 1 ? uri[1] : null, params);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        byte[] body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Request r = new Request(ex.getRequestMethod(), path, params, body);
        requests.add(r);

        Route route = routes.get(path);
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (route == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                route = e.getValue();
            }
        }
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object answer = route == null ? null : route.answer(r);
            if (answer == null) {
                status = 404;
                contentType = "text/plain";
                out = ("no " + path).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
                boolean png = out.length > 0 && out[0] == (byte) 0x89;
                contentType = png ? "image/png" : "application/octet-stream";
            } else if (answer instanceof String) {
                contentType = "text/html; charset=utf-8";
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
            } else {
                out = new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e.getMessage()));
            out = error.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    // ---- state helpers ----

    public JsonArray array(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    public JsonObject object(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonObject());
        }
        return state.getAsJsonObject(name);
    }

    public static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** The user whose token the request carries, or null. */
    public JsonObject caller(Request r) {
        return find(array("users"), "token", r.get("token"));
    }

    public String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    /** The avatar of the user's album (slot 0), else a generated one. */
    public String avatar(JsonObject user) {
        String album = VerifyAlbumRoutes.avatar(this, user.get("uid").getAsString());
        return album != null ? album : base + "/images/avatar/" + user.get("uid").getAsString() + ".jpg";
    }

    public static JsonObject reply(int result, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    // ---- routes ----

    /** channel -> data.buvid "<channel>_<new id>". */
    private Object buvid(Request r) {
        String channel = r.get("channel");
        if (channel == null || channel.isEmpty()) {
            return reply(0, "channel required", null);
        }
        String buvid = channel + "_" + newToken();
        array("buvids").add(buvid);
        JsonObject data = new JsonObject();
        data.addProperty("buvid", buvid);
        return reply(1, "ok", data);
    }

    /** phone -> a new 4-digit code kept in state "codes" (read it from state() in tests). */
    private Object sendCode(Request r) {
        String phone = r.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return reply(0, "手机号格式不正确", null);
        }
        object("codes").addProperty(phone, String.format("%04d", random.nextInt(10000)));
        return reply(1, "验证码已发送", null);
    }

    /**
     * phone, code -> the signed-in account (see signIn). The code is used up; a wrong one is
     * refused.
     */
    private Object login(Request r) {
        String phone = r.get("phone");
        JsonObject codes = object("codes");
        if (phone == null || !codes.has(phone)
                || !codes.get(phone).getAsString().equals(r.get("code"))) {
            return reply(0, "验证码错误", null);
        }
        codes.remove(phone);
        return signIn("phone", phone);
    }

    /** token (the quick login service's), accessToken (the phone number it vouches for) -> signIn. */
    private Object flashLogin(Request r) {
        String phone = r.get("accessToken");
        if (r.get("token") == null || r.get("token").isEmpty() || phone == null || !phone.matches("1\\d{10}")) {
            return reply(0, "一键登录失败，请使用验证码登录", null);
        }
        return signIn("phone", phone);
    }

    /**
     * code (of a WeChat authorisation) -> signIn of the WeChat account it was issued for: state
     * "wechat_codes" maps each issued code to its account's openid, as WeChat's server answers a
     * code; a code is used up, and an unknown one is refused.
     */
    private Object wechatLogin(Request r) {
        JsonElement openid = r.get("code") == null ? null : object("wechat_codes").remove(r.get("code"));
        if (openid == null) {
            return reply(0, "微信登录失败，请重试", null);
        }
        return signIn("openid", openid.getAsString());
    }

    /**
     * data {uid, token, nickname, avatar, integral, accid, imtoken} of the user whose key (phone
     * or openid) has that value, made on first sight, with new tokens; the IM account and token
     * are allowed in the IM stand-in.
     */
    private JsonObject signIn(String key, String value) {
        JsonArray users = array("users");
        JsonObject user = find(users, key, value);
        if (user == null) {
            long uid = 10000;
            for (JsonElement e : users) {
                uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsLong());
            }
            user = new JsonObject();
            user.addProperty("uid", uid + 1);
            user.addProperty(key, value);
            user.addProperty("nickname", "用户" + (uid + 1));
            user.addProperty("joined", java.time.Instant.now().getEpochSecond());
            users.add(user);
        }
        user.addProperty("token", newToken());
        user.addProperty("imtoken", newToken());
        String accid = user.get("uid").getAsString();
        AuthService.allow(accid, user.get("imtoken").getAsString());
        JsonObject data = new JsonObject();
        data.add("uid", user.get("uid"));
        data.add("token", user.get("token"));
        data.add("nickname", user.get("nickname"));
        data.addProperty("avatar", avatar(user));
        data.add("integral", user.get("integral"));
        data.addProperty("accid", accid);
        data.add("imtoken", user.get("imtoken"));
        return reply(1, "登录成功", data);
    }

    /** version_code -> data {version, content, type, url} of the newest release when it is newer; else no data. */
    private Object version(Request r) {
        JsonObject release = object("release");
        int code = r.get("version_code") == null ? 0 : Integer.parseInt(r.get("version_code"));
        if (!release.has("version_code") || release.get("version_code").getAsInt() <= code) {
            return reply(1, "已是最新版本", null);
        }
        JsonObject data = release.deepCopy();
        data.addProperty("url", base + "/files/" + release.get("file").getAsString());
        if (!files.containsKey(release.get("file").getAsString())) {
            files.put(release.get("file").getAsString(), release.get("file").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        return reply(1, "ok", data);
    }

    /** token -> data {underage}: the caller's birthday or birth year says whether the user is under 18. */
    private Object ageCheck(Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return reply(-100, "请重新登录", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("underage", (user.has("birthday") || user.has("birth_year")) && ProfileRoutes.age(user) < 18);
        return reply(1, "ok", data);
    }

    /** token, id -> the caller's mission of that id as data (none: no data); no caller: -100. */
    private Object mission(Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return reply(-100, "请重新登录", null);
        }
        for (JsonElement e : array("missions")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("uid").equals(user.get("uid"))
                    && m.get("id").getAsString().equals(r.get("id"))) {
                JsonObject data = m.deepCopy();
                JsonObject from = find(array("users"), "uid", m.get("from_uid").getAsString());
                if (from != null) {
                    data.add("nickname", from.get("nickname"));
                    data.addProperty("avatar", avatar(from));
                }
                return reply(1, "ok", data);
            }
        }
        return reply(1, "ok", null);
    }

    /** token -> 1 when the caller's real name is verified ("realname" true), else -101; no caller: -100. */
    private Object checkRealName(Request r) {
        JsonObject user = caller(r);
        if (user == null) {
            return reply(-100, "请重新登录", null);
        }
        boolean verified = user.has("realname") && user.get("realname").getAsBoolean();
        return verified ? reply(1, "ok", null) : reply(-101, "请先完成实名认证", null);
    }

    /** An HTML page held in state "pages" under its path (and "?p=" for /news). */
    private Object page(Request r) {
        String key = r.path + (r.get("p") == null ? "" : "?p=" + r.get("p"));
        JsonObject pages = object("pages");
        if (!pages.has(key)) {
            return null;
        }
        JsonObject page = pages.getAsJsonObject(key);
        return "<html><head><meta charset=\"utf-8\"><title>" + page.get("title").getAsString()
                + "</title></head><body>" + page.get("body").getAsString() + "</body></html>";
    }

    /** token -> data.uptoken, a new upload token that /qiniu/upload accepts. */
    private Object upToken(Request r) {
        if (caller(r) == null) {
            return reply(-100, "请重新登录", null);
        }
        String token = newToken();
        array("uptokens").add(token);
        JsonObject data = new JsonObject();
        data.addProperty("uptoken", token);
        return reply(1, "ok", data);
    }

    /** Qiniu upload: raw body, key and an issued token in the query -> {key, hash, url}. */
    private Object upload(Request r) {
        if (!array("uptokens").contains(new JsonPrimitive(String.valueOf(r.get("token"))))) {
            throw new IllegalArgumentException("bad token");
        }
        String key = r.get("key") == null || r.get("key").isEmpty() ? newToken() : r.get("key");
        files.put(key, r.body);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", Integer.toHexString(Arrays.hashCode(r.body)));
        o.addProperty("url", base + "/files/" + key);
        return o;
    }

    /** Any /images/... path: a 48x48 PNG of one colour taken from the path. */
    private Object image(Request r) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = r.path.hashCode() & 0xffffff;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
