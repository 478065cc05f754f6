/*
 * Sends the app's API requests through one shared async HTTP client and adds device fields, a
 * device id called buvid and a digest signature to each. For each request, prepareParams checks
 * whether a buvid is needed. If one is needed and neither memory nor preferences hold it,
 * prepareParams starts a single /trace/getbuvid request and parks the request in pendingRequests.
 * The buvid callback stores the result, and flushPendingRequests replays the queue through send.
 * sign runs last, over the final parameter set, so the signature covers the fields added earlier.
 */
package com.zenroro.club.sv.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.common.net.bean.GetBuvidResponse;
import com.zenroro.club.sv.common.net.bean.NetRequestCache;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.util.AppInfo;
import com.zenroro.club.sv.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class NetManager {
    /**
     * Requests waiting for a buvid, in arrival order; null when nothing is queued.
     */
    private static List<NetRequestCache> pendingRequests;
    /**
     * Built over createSchemeRegistry's registry: plain HTTP on port 80 and HTTPS on 443.
     */
    public static AsyncHttpClient client = new AsyncHttpClient(createSchemeRegistry()) {
        // Each request gets a context of its own over the client's shared one: the HTTP client
        // keeps a request's connection in its context, and concurrent requests on one context
        // read each other's, failing with "Adapter is detached".
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), request, contentType, handler, context);
        }
    };
    /**
     * Empty means not yet known; filled from preferences by isBuvidReady or from the server by
     * requestBuvid's callback.
     */
    private static String buvid = "";
    /**
     * Keeps at most one getbuvid call in flight; either callback clears it.
     */
    private static boolean buvidRequesting = false;
    /**
     * Set by init and read by the network check, the preferences and the channel lookup, so init
     * must run before any send.
     */
    private static Context context;

    /**
     * Returns the stored buvid with the current channel's prefix. Example: stored 7_abc with
     * channel 12 gives 12_abc, taking the part after the first underscore; the rewritten value is
     * not written back. An empty store starts a server request and returns empty. A stored value
     * with no underscore makes split[1] throw, which is caught, and the stored value is returned
     * unchanged.
     */
    private static String getBuvidFromCache() {
        String buvid2 = (String) PrefsHelper.of(context, "buvid_file").get("buvid_content", "");
        if (TextUtils.isEmpty(buvid2)) {
            requestBuvid();
        } else {
            try {
                if (!buvid2.startsWith(getChannelId() + "_")) {
                    String[] split = buvid2.split("_");
                    StringBuilder sb = new StringBuilder();
                    sb.append(getChannelId());
                    sb.append("_");
                    sb.append(split[1]);
                    buvid2 = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buvid2;
    }

    private static int getChannelId() {
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which metaData needs in order to be
            // filled. The TD_CHANNEL_ID meta-data string is parsed as an int.
            return Integer.parseInt(context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.getString("TD_CHANNEL_ID"));
        } catch (Exception e) {
            Logger.getInstance().error(e);
            // A missing or non-numeric value gives channel 0.
            return 0;
        }
    }

    private static SchemeRegistry createSchemeRegistry() {
        try {
            // Default factory verifies server certificates and host names
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, 5000);
            HttpConnectionParams.setSoTimeout(basicHttpParams, 5000);
            HttpProtocolParams.setVersion(basicHttpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(basicHttpParams, "UTF-8");
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            return schemeRegistry;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * isBuvidReady may already start the request through getBuvidFromCache; the buvidRequesting
     * flag then makes the call here a no-op.
     */
    public static void ensureBuvid() {
        if (!isBuvidReady()) {
            requestBuvid();
        }
    }

    /**
     * The method is synchronized and checks the flag, so concurrent callers cannot start two
     * getbuvid calls.
     */
    private static synchronized void requestBuvid() {
        if (!buvidRequesting) {
            buvidRequesting = true;
            HashMap params = new HashMap();
            // Sent as a decimal string, 0 when the meta-data is missing.
            params.put("channel", "" + getChannelId());
            // This call reaches prepareParams with needsBuvid true, but its URL is exempt from the
            // buvid check, so it cannot queue itself.
            post(ServerConfig.buildHttpsUrl("/trace/getbuvid"), new RequestParams(params), new ApiResponseHandler(GetBuvidResponse.class) {
                @Override
                public void onFailure(Throwable throwable) {
                    NetManager.buvidRequesting = false;
                    // Pending requests are replayed with needsBuvid false so they go out now,
                    // carrying whatever buvid is set (possibly empty), and are never queued again.
                    NetManager.flushPendingRequests(false);
                }

                @Override
                public void onSuccess(HttpBaseResponse httpBaseResponse) {
                    NetManager.buvidRequesting = false;
                    GetBuvidResponse getBuvidResponse = (GetBuvidResponse) httpBaseResponse;
                    // A result other than 1, or no data, counts as failure: nothing is stored and
                    // the queue goes out without a buvid.
                    if (httpBaseResponse.getResult() != 1 || getBuvidResponse.getData() == null) {
                        NetManager.flushPendingRequests(false);
                        return;
                    }
                    Logger.getInstance().debug("data: " + getBuvidResponse.getData());
                    Logger.getInstance().debug("buvid: " + getBuvidResponse.getData().getBuvid());
                    // Stored in preferences first so later launches find it through
                    // getBuvidFromCache, then in memory for this process.
                    PrefsHelper.of(NetManager.context, "buvid_file").put("buvid_content", getBuvidResponse.getData().getBuvid());
                    NetManager.buvid = getBuvidResponse.getData().getBuvid();
                    // Passing true works here because isBuvidReady now sees the stored value, so
                    // replayed requests get the buvid attached instead of being queued.
                    NetManager.flushPendingRequests(true);
                }
            });
        }
    }

    /**
     * post always requires a buvid and shows no dialog.
     */
    public static void post(String url, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        sendWithDialog(null, url, requestParams, asyncHttpResponseHandler, true);
    }

    /**
     * Same as post, but the caller decides whether the buvid gate applies.
     */
    public static void send(String url, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler, boolean needsBuvid) {
        sendWithDialog(null, url, requestParams, asyncHttpResponseHandler, needsBuvid);
    }

    /**
     * needsBuvid true means the request needs a buvid. If none is ready, the request is queued with
     * its handler and null is returned, so the caller must not send. Otherwise the common device
     * fields are added in place to the caller's params.
     */
    private static RequestParams prepareParams(String url, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler, boolean needsBuvid) {
        // The getbuvid URL itself skips both the buvid field and the queue, but it still gets the
        // device fields below.
        if (!url.equals(ServerConfig.buildHttpsUrl("/trace/getbuvid"))) {
            // Without needsBuvid the current buvid is still sent, even if it is empty.
            if (!needsBuvid || isBuvidReady()) {
                requestParams.put("_buvid", buvid);
            } else {
                requestBuvid();
                NetRequestCache netRequestCache = new NetRequestCache();
                netRequestCache.setUrl(url);
                netRequestCache.setParams(requestParams);
                netRequestCache.setResponseHandler(asyncHttpResponseHandler);
                if (pendingRequests == null) {
                    pendingRequests = new ArrayList();
                }
                pendingRequests.add(netRequestCache);
                // The params are stored without device fields. Replay runs them through this
                // method again, so those fields and the signature are added once, at the real
                // send.
                return null;
            }
        }
        requestParams.put("deviceSystemName", "android");
        requestParams.put("_app", AppInfo.getAppName());
        requestParams.put("version_code", "" + LoginManager.getInstance().getVersionCode());
        StringBuilder sb = new StringBuilder();
        sb.append(LoginManager.getInstance().getManufacturer());
        sb.append(" ");
        sb.append(LoginManager.getInstance().getDeviceModel());
        sb.append(" ");
        sb.append(LoginManager.getInstance().getDeviceId());
        requestParams.put("mm", sb.toString());
        String imei = LoginManager.getInstance().getImei();
        String androidId = LoginManager.getInstance().getAndroidId();
        // imei and macaddress are sent only as a pair, and macaddress carries the Android id; if
        // either value is empty, neither is added.
        if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(androidId)) {
            requestParams.put("imei", imei);
            requestParams.put("macaddress", androidId);
        }
        requestParams.put("oaid", LoginManager.getInstance().getOaid(context));
        // Sets the shared client's timeout to 5000 ms on every prepared request, which affects all
        // later requests.
        client.setTimeout(5000);
        return requestParams;
    }

    /**
     * Must run before any other call here.
     */
    public static void init(Context appContext) {
        context = appContext;
    }

    public static void sendWithDialog(LoadingDialog loadingDialog, String url, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        sendWithDialog(loadingDialog, url, requestParams, asyncHttpResponseHandler, true);
    }

    /**
     * The offline check comes first, so no loading dialog appears for a request that cannot go
     * out. sign runs after prepareParams, so the signature covers the device fields. When
     * prepareParams queues the request, the handler's URL is still set but nothing is sent yet.
     */
    public static void sendWithDialog(LoadingDialog loadingDialog, String url, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler, boolean needsBuvid) {
        if (checkNetwork(loadingDialog, asyncHttpResponseHandler)) {
            if (loadingDialog != null) {
                loadingDialog.showLoading();
            }
            RequestParams prepareParams = prepareParams(url, requestParams, asyncHttpResponseHandler, needsBuvid);
            if (asyncHttpResponseHandler instanceof ApiResponseHandler) {
                ((ApiResponseHandler) asyncHttpResponseHandler).setUrl(url);
            }
            if (prepareParams != null) {
                client.post(url, sign(prepareParams), asyncHttpResponseHandler);
            }
        }
    }

    /**
     * Replays every queued request through send, then drops the list. It is called with false
     * after a failed buvid lookup and with true after a successful one.
     */
    private static void flushPendingRequests(boolean needsBuvid) {
        List<NetRequestCache> list = pendingRequests;
        if (list != null) {
            // send() may queue again only when needsBuvid is true, and that happens only after a
            // buvid was just stored.
            for (NetRequestCache netRequestCache : list) {
                send(netRequestCache.getUrl(), netRequestCache.getParams(), netRequestCache.getResponseHandler(), needsBuvid);
            }
            pendingRequests.clear();
        }
        // Reset to null so the next queued request starts a fresh list.
        pendingRequests = null;
    }

    /**
     * GET variant: always requires a buvid, shows no dialog and does not set an
     * ApiResponseHandler's URL, so its log lines show url:null.
     */
    public static void get(String url, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        if (checkNetwork(null, asyncHttpResponseHandler)) {
            RequestParams prepareParams = prepareParams(url, requestParams, asyncHttpResponseHandler, true);
            if (prepareParams != null) {
                client.get(url, sign(prepareParams), asyncHttpResponseHandler);
            }
        }
    }

    /**
     * Returns false when NetworkUtils reports -1, the value this code treats as offline. In that
     * case a toast is shown, the handler fails at once and the dialog is dismissed. An
     * ApiResponseHandler gets its Throwable hook directly, and any other handler gets a library
     * failure message with status 0.
     */
    private static boolean checkNetwork(LoadingDialog loadingDialog, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        if (NetworkUtils.getNetworkType(context) != -1) {
            return true;
        }
        CommonUtils.showToast(context, "没有网络连接,请检查你的网络环境");
        if (asyncHttpResponseHandler instanceof ApiResponseHandler) {
            ((ApiResponseHandler) asyncHttpResponseHandler).onFailure(new Throwable("没有网络连接,请检查你的网络环境"));
        } else if (asyncHttpResponseHandler != null) {
            asyncHttpResponseHandler.sendFailureMessage(0, null, null, new Throwable("没有网络连接,请检查你的网络环境"));
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        return false;
    }

    /**
     * Adds a millisecond timestamp, rebuilds a key-value map from the query-string form of all
     * params, sorts it by key and appends a fixed suffix. The formatted digest of that text is
     * then added as sign. The timestamp is added first, so the signature covers it.
     */
    private static RequestParams sign(RequestParams requestParams) {
        requestParams.put("_timestamp", System.currentTimeMillis());
        String query = requestParams.toString();
        HashMap pairs = new HashMap();
        if (!TextUtils.isEmpty(query)) {
            // Splitting on & also cuts values that contain &, so a piece without = is joined back
            // onto the previous key's value. Example: a=1&2&b=3 gives a=1&2 and b=3. A leading
            // piece without = is dropped because no key comes before it.
            String[] split = query.split("&");
            if (split.length > 0) {
                int length = split.length;
                String lastKey = null;
                int i = 0;
                while (i < length) {
                    // The limit of 2 keeps any = inside a value: x=a=b gives key x and value a=b.
                    String[] pair = split[i].split("=", 2);
                    if (pair.length > 1) {
                        lastKey = pair[0];
                        pairs.put(pair[0], pair[1]);
                    } else if (pair.length >= 0) {
                        String lastValue = (String) pairs.get(lastKey);
                        if (!(lastKey == null || lastValue == null)) {
                            pairs.put(lastKey, lastValue + "&" + pair[0]);
                        }
                    }
                    i++;
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(buildSignSource(pairs));
        sb.append("SIGN_SALT_PLACEHOLDER");
        // sign is put after the digest is taken, so it is not part of its own input.
        requestParams.put("sign", CommonUtils.formatDigest(CommonUtils.digest(sb.toString())));
        return requestParams;
    }

    /**
     * Checks memory first, then preferences. An empty value from preferences also starts
     * requestBuvid as a side effect.
     */
    private static boolean isBuvidReady() {
        if (TextUtils.isEmpty(buvid)) {
            buvid = getBuvidFromCache();
            if (TextUtils.isEmpty(buvid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Natural String order compares UTF-16 code units, so _buvid sorts before deviceSystemName
     * because underscore comes before lowercase letters.
     */
    private static String buildSignSource(Map<String, String> map) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>(String::compareTo);
        treeMap.putAll(map);
        return CommonUtils.joinParams(treeMap);
    }
}
