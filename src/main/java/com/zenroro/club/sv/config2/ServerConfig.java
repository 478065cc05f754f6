/*
 * Decides which server hosts the app talks to and builds request and image URLs from them. At
 * class load, initEndpoints fills a primary and a secondary host map according to the app variant
 * that LoginManager reports. loadCachedConfig can overlay values saved earlier, and fetchConfig
 * downloads a remote JSON object that replaces primary entries and saves them for the next start.
 * Most URL getters pick a map through isPrimaryServer, so changing that flag changes hosts without
 * reloading. The news and landing URLs read the primary map or fixed strings whatever the server
 * flag.
 */
package com.zenroro.club.sv.config2;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.helper.AppIdentity;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConfig {

    /**
     * When a variant matched, primary holds seven keys (http, https, image, upload, gift, room_msg
     * and news), while secondary holds only the first four. That is why the gift and room-message
     * URLs fall back to the https host when not primary.
     */
    private static final HashMap<String, String> primaryEndpoints = new HashMap<>();
    private static final HashMap<String, String> secondaryEndpoints = new HashMap<>();

    private static String configPrefsName;

    static {
        // Runs on first use of ServerConfig, so LoginManager must already know the app variant by
        // then. If neither variant matches, both maps stay empty and the getters concatenate
        // "null" into their URLs.
        initEndpoints();
        configPrefsName = "server_config_file";
    }

    /**
     * Set as soon as the request is queued rather than when it finishes, so a failed fetch is not
     * retried within the same process.
     */
    private static boolean fetchStarted = false;

    public static void fetchConfig() {
        // Only the primary server uses remotely supplied hosts, which matches loadCachedConfig
        // returning early otherwise.
        if (ServerConfig.isPrimaryServer() && !fetchStarted) {
            android.util.Log.d("ServerConfig", "fetching server config ...");
            NetManager.client.get("http://config-bucket.example/server/config.json",
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            android.util.Log.d("ServerConfig", String.format("%d - %s", statusCode, throwable.getMessage()));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              JSONArray errorResponse) {
                            android.util.Log.d("ServerConfig", String.format("%d - %s", statusCode, throwable.getMessage()));
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            android.util.Log.d("ServerConfig", "fetched!");
                            // Each key is copied in its own try, so a missing field keeps its
                            // current value while the others still update.
                            try {
                                primaryEndpoints.put("http", response.getString("http"));
                            } catch (Throwable e) {

                            }
                            try {
                                primaryEndpoints.put("https", response.getString("https"));
                            } catch (Throwable e) {

                            }
                            try {
                                primaryEndpoints.put("image", response.getString("image"));
                            } catch (Throwable e) {
                            }
                            try {
                                primaryEndpoints.put("upload", response.getString("upload"));
                            } catch (Throwable e) {
                            }
                            try {
                                primaryEndpoints.put("gift", response.getString("gift"));
                            } catch (Throwable e) {
                            }
                            try {
                                ServerConfig.primaryEndpoints.put("room_msg", response.getString("room_msg"));
                            } catch (Throwable e) {
                            }
                            try {
                                ServerConfig.primaryEndpoints.put("news", response.getString("news"));
                            } catch (Throwable e) {

                            }
                            // Saves the whole primary map, defaults included, as strings so that
                            // loadCachedConfig can restore it on the next start.
                            PrefsHelper.of(LoveClubApplication.getInstance(), configPrefsName).putAll(primaryEndpoints);
                        }

                        // A top-level array is not used as config; it is only logged.
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            android.util.Log.d("ServerConfig",
                                    String.format("%d - %s", statusCode, response != null ? response.toString() : ""));
                        }

                    });
            fetchStarted = true;
        }
    }

    public static String getCustomerServiceUrl() {

        // Appends app id, channel id and version code as query parameters after the https host and
        // path.
        return buildHttpsUrl("/event/jump/customer_service") + "?_app=" + AppIdentity.getAppId()
                + "&channel=" + LoginManager.getInstance().getChannelId()
                + "&version_code=" + LoginManager.getInstance().getVersionCode();

    }

    public static String getHttpsHost() {
        HashMap<String, String> endpoints = isPrimaryServer() ? primaryEndpoints : secondaryEndpoints;
        return endpoints.get("https");
    }

    private static String getGiftBase() {
        // Primary uses the dedicated gift host; otherwise images come from the https API host.
        return isPrimaryServer() ? primaryEndpoints.get("gift") : getHttpsHost();
    }

    private static String getImageBase() {
        HashMap<String, String> endpoints = isPrimaryServer() ? primaryEndpoints : secondaryEndpoints;
        return endpoints.get("image");
    }

    public static String getNewsPageOne() {
        if (LoginManager.getInstance().isMainApp()) {
            // The news base ends in "?", so appending "p=..." completes the query; any variant
            // other than the two known ones gets null.
            return ServerConfig.primaryEndpoints.get("news") + "p=2456";
        } else if (LoginManager.getInstance().isSecondaryApp()) {
            return ServerConfig.primaryEndpoints.get("news") + "p=2561";
        }
        return null;
    }

    public static String getNewsPageTwo() {
        if (LoginManager.getInstance().isMainApp()) {
            return ServerConfig.primaryEndpoints.get("news") + "p=2460";
        } else if (LoginManager.getInstance().isSecondaryApp()) {
            return ServerConfig.primaryEndpoints.get("news") + "p=2565";
        }
        return null;
    }

    public static String getNewsPageThree() {
        if (LoginManager.getInstance().isMainApp()) {
            return ServerConfig.primaryEndpoints.get("news") + "p=2454";
        } else if (LoginManager.getInstance().isSecondaryApp()) {
            return ServerConfig.primaryEndpoints.get("news") + "p=2567";
        }
        return null;
    }

    public static String getNewsLandingUrl() {
        if (LoginManager.getInstance().isMainApp()) {
            return "http://news.site-one.example/?p=2524";
        } else if (LoginManager.getInstance().isSecondaryApp()) {
            return "http://news.site-one.example/?p=2569";
        }
        // Unlike the news page getters, an unknown variant gets an empty string here instead of
        // null.
        return "";
    }

    public static String getLiveRoomMsgUrl() {
        String host = isPrimaryServer() ? primaryEndpoints.get("room_msg") : getHttpsHost();
        return host + "/live/room/msg";
    }

    public static String getNewsPageFour() {
        // These two pages do not depend on the app variant and still read the primary news base.
        return ServerConfig.primaryEndpoints.get("news") + "p=1490";
    }

    public static String getNewsPageFive() {
        return ServerConfig.primaryEndpoints.get("news") + "p=1351";
    }

    public static String getImageUploadUrl() {
        HashMap<String, String> endpoints = isPrimaryServer() ? primaryEndpoints : secondaryEndpoints;
        return endpoints.get("upload") + "/image/index";
    }

    private static void initEndpoints() {
        if (LoginManager.getInstance().isMainApp()) {

            primaryEndpoints.put("http", "http://api.site-one.example");
            secondaryEndpoints.put("http", "http://api.site-one.example");

            primaryEndpoints.put("https", "http://api.site-one.example");
            secondaryEndpoints.put("https", "http://api.site-one.example");

            primaryEndpoints.put("image", "http://images.cdn.site-one.example/");
            secondaryEndpoints.put("image", "http://images.cdn.site-one.example/");

            primaryEndpoints.put("upload", "http://upload.site-one.example");
            secondaryEndpoints.put("upload", "http://upload.site-one.example");

            primaryEndpoints.put("news", "http://news.site-one.example/?");

            primaryEndpoints.put("gift", "http://images.cdn.site-one.example/");
            primaryEndpoints.put("room_msg", "http://api.site-one.example");
        } else if (LoginManager.getInstance().isSecondaryApp()) {
            primaryEndpoints.put("http", "http://api.site-two.example");
            secondaryEndpoints.put("http", "http://api.site-two.example");

            primaryEndpoints.put("https", "http://api.site-two.example");
            secondaryEndpoints.put("https", "http://api.site-two.example");

            primaryEndpoints.put("image", "http://images.cdn.site-two.example/");
            secondaryEndpoints.put("image", "http://images.cdn.site-two.example/");

            primaryEndpoints.put("upload", "http://upload.site-two.example");
            secondaryEndpoints.put("upload", "http://upload.site-two.example");

            primaryEndpoints.put("news", "http://news.site-one.example/?");

            primaryEndpoints.put("gift", "http://images.cdn.site-two.example/");
            primaryEndpoints.put("room_msg", "http://api.site-two.example");
        }
    }

    public static boolean isPrimaryServer() {
        return LoginManager.getInstance().isPrimaryServer();
    }

    public static String buildHttpsUrl(String path) {
        return getHttpsHost() + path;
    }

    public static String getGiftImageUrlByName(String name) {
        String host = getGiftBase();
        // Uses the same imgift directory as gift ids of 50000 and up, keyed by name instead of id.
        return host + "/images/imgift/webp/" + name + ".webp";
    }

    public static String getHonorImageUrl(String honorType, int honorLevel) {
        // String concatenation turns the level into text, so level 3 becomes "3" in the path.
        return getHonorImageUrl(honorType, "" + honorLevel);
    }

    public static String getHonorImageUrl(String honorType, String honorLevel) {
        // The default image bases end in "/", which is why no slash is added before images/. For
        // example, type t and level 3 give <base>images/honor/t/3.jpg.
        return getImageBase() + "images/honor/" + honorType + "/" + honorLevel + ".jpg";
    }

    public static String getGiftImageUrl(int giftId) {
        String host = getGiftBase();
        // Ids from 50000 up use the imgift directory, so 50000 gives
        // <base>/images/imgift/webp/50000.webp, while 49999 uses /images/gift/webp/.
        String dir = giftId >= 50000 ? "/images/imgift/webp/" : "/images/gift/webp/";
        return host + dir + giftId + ".webp";
    }

    public static void loadCachedConfig(Context context) {
        if (!isPrimaryServer()) {
            return;
        }

        // Copies only entries whose key and value are both strings, overwriting the built-in
        // defaults for those keys; keys not in the file keep their current values.
        Map<String, ?> kv = PrefsHelper.of(context, configPrefsName).getAll();
        for (Map.Entry<String, ?> entry : kv.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (key instanceof String && value instanceof String) {
                primaryEndpoints.put((String) key, (String) value);
            }
        }
    }
}
