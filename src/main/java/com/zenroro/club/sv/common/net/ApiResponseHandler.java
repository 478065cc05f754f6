/*
 * Turns JSON responses from the async HTTP client into HttpBaseResponse objects and routes
 * outcomes into two hooks that subclasses override, onSuccess(HttpBaseResponse) and
 * onFailure(Throwable). A JSON object body is unwrapped from an optional ResponseInfo field and
 * parsed with Gson into the class given at construction. Its result code is then checked: -100
 * logs the user out and -101 opens the real-name page, and the success hook runs afterwards in
 * both cases. The server Date header is recorded on the way. Parse errors, array bodies and the
 * library's failure callbacks all end in the failure hook, logged with the URL set by setUrl.
 */
package com.zenroro.club.sv.common.net;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.app.AppConfig;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.qingsheng.qg.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseHandler extends JsonHttpResponseHandler {
    /**
     * One Gson instance is shared by all handlers.
     */
    private static Gson gson = new Gson();
    private Class cls = null;
    /**
     * Used only in log messages; NetManager.sendWithDialog sets it before sending.
     */
    private String url;

    public ApiResponseHandler() {
    }

    public ApiResponseHandler(Class cls) {
        this.cls = cls;
    }

    /**
     * Success hook for subclasses, reached only from the JSON-object callback after any logout or
     * verification redirect has started; does nothing by default.
     */
    public void onSuccess(HttpBaseResponse httpBaseResponse) {
    }

    /**
     * Takes the first header named exactly Date and parses it in the RFC 1123 style with English
     * day and month names. It stores the instant in epoch milliseconds together with
     * elapsedRealtime at that moment, a clock that wall-clock changes do not move. The loop stops
     * at the first Date header even if its value is empty.
     */
    private void getSystemTime(Header[] headers) {
        for (Header header : headers) {
            if (header.getName().equals("Date")) {
                String value = header.getValue();
                if (!TextUtils.isEmpty(value)) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                    // Sets the process-wide default time zone as a side effect; the parsed instant
                    // itself comes from the zone written in the header.
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
                    try {
                        AppConfig.serverTime = simpleDateFormat.parse(value).getTime();
                        AppConfig.serverTimeElapsed = SystemClock.elapsedRealtime();
                    } catch (Exception e) {
                        // An unparseable date leaves both stored values as they were, since the
                        // first assignment fails before either is written.
                        Logger.getInstance().error(e.getMessage());
                    }
                }
                break;
            }
        }
    }

    /**
     * Unwinds the activity stack to the current top activity and opens NewRealNameActivity over it
     * with a slide-up animation. It then finishes that top activity so the verification page
     * replaces it.
     */
    private synchronized void openVerificationPage() {
        ActivityStack.popUntil(ActivityStack.getTopActivity());
        Intent intent = new Intent(ActivityStack.getTopActivity(), NewRealNameActivity.class);
        ActivityStack.getTopActivity().startActivity(intent);
        ActivityStack.getTopActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
        ActivityStack.getTopActivity().finish();
    }

    /**
     * Acts only while UserInfo2 reports an enabled user. It clears the session through
     * LoginManager before replacing the top activity with LoginActivity.
     */
    private synchronized void outLogin() {
        if (UserInfo2.getInstance().isEnabled()) {
            LoginManager.getInstance().logout();
            ActivityStack.popUntil(ActivityStack.getTopActivity());
            Intent intent = new Intent(ActivityStack.getTopActivity(), LoginActivity.class);
            ActivityStack.getTopActivity().startActivity(intent);
            ActivityStack.getTopActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
            ActivityStack.getTopActivity().finish();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Non-JSON bodies are only logged; neither hook runs.
        Logger.getInstance().error(responseString);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Logger.getInstance().error(response);
        // A top-level JSON array is not accepted as an API envelope, so it goes to the failure
        // hook.
        onFailure(new Throwable("Unexpected response body: " + response));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Object parsed;
        String body = response.toString().trim();
        getSystemTime(headers);
        Logger.getInstance().debug("\nurl:" + this.url + "\nhttp:" + statusCode + "\nresponseBody:", body);
        try {
            if (body.startsWith("{") || body.startsWith("[")) {
                // Example: {"ResponseInfo":{"result":1}} is parsed as {"result":1}; a body without
                // that key is parsed as it is.
                String unwrapped = removeTag(body);
                if (this.cls != null) {
                    // The casts below need cls to be an HttpBaseResponse type. With no cls, the
                    // result is read as a plain HttpBaseResponse.
                    parsed = gson.fromJson(unwrapped, this.cls);
                } else {
                    parsed = gson.fromJson(unwrapped, HttpBaseResponse.class);
                }
            } else {
                parsed = null;
            }
            if (parsed == null) {
                parsed = response;
            }
            // In both of these cases the success hook below still runs, so callers also see the
            // result code.
            if (((HttpBaseResponse) parsed).getResult() == -100) {
                outLogin();
            } else if (((HttpBaseResponse) parsed).getResult() == -101) {
                openVerificationPage();
            }
            onSuccess((HttpBaseResponse) parsed);
        } catch (Exception e) {
            Logger.getInstance().error("http: " + headers.toString() + "\n" + e);
            try {
                onFailure(new Throwable(e));
            } catch (Exception e2) {
                Logger.getInstance().error(e2);
            }
        }
    }

    /**
     * getString returns a nested object as its JSON text, so either a string or an object under
     * ResponseInfo can be parsed next.
     */
    private String removeTag(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return object.has("ResponseInfo") ? object.getString("ResponseInfo") : json;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.getInstance().error("\nurl:" + this.url + "\nstatusCode:" + statusCode + "\nresponseString:" + responseString);
        onFailure(throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Logger.getInstance().error("\nurl:" + this.url + "\nstatusCode:" + statusCode + "\nerrorResponse:" + errorResponse);
        onFailure(throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        try {
            // Status 0 means no HTTP response arrived, and a null body means no JSON error came
            // back; either way the server configuration is fetched again before the failure is
            // reported.
            if (statusCode == 0 || errorResponse == null) {
                ServerConfig.fetchConfig();
            }
            Logger.getInstance().error("\nurl:" + this.url + "\nstatusCode:" + statusCode + "\nerrorResponse:" + errorResponse);
            onFailure(throwable);
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(throwable);
        }
    }

    /**
     * Failure hook for subclasses. All three library failure callbacks, the array-body case, parse
     * errors and NetManager's offline check end here.
     */
    public void onFailure(Throwable throwable) {
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
