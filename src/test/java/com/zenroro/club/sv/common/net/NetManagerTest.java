/*
 * Tests of NetManager against the backend replacement that TestLoveClubApplication starts fresh
 * for each test. Requests go through NetManager.post or send with an ApiResponseHandler from
 * handler, which appends each success or failure to results. waitFor runs the main looper until
 * results reaches the expected size. The assertions then read what the backend recorded through
 * BACKEND.requests and BACKEND.state. signIn makes the backend and UserInfo2 agree on a token
 * before any request that needs one.
 */
package com.zenroro.club.sv.common.net;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.common.net.bean.GetBuvidResponse;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class NetManagerTest {

    /**
     * Replies in order of arrival: a parsed response on success, the Throwable on failure.
     */
    private final List<Object> results = new ArrayList<>();

    private ApiResponseHandler handler(Class<?> cls) {
        return new ApiResponseHandler(cls) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                results.add(response);
            }

            @Override
            public void onFailure(Throwable th) {
                results.add(th);
            }
        };
    }

    /** Signs in as a seeded user of the backend, with a token the backend knows. */
    private static void signIn(int index, String token) {
        // The token is written into the seeded user in the backend's state, so requests carrying
        // it are accepted. UserInfo2 gets the same token and the user's uid through setEnergy, and
        // the user is enabled.
        JsonObject user = BACKEND.state().getAsJsonArray("users").get(index).getAsJsonObject();
        user.addProperty("token", token);
        UserInfo2.getInstance().setToken(token);
        UserInfo2.getInstance().setEnergy(user.get("uid").getAsInt());
        UserInfo2.getInstance().setEnabled(true);
    }

    @Test
    public void aRequestBeforeTheBuvidWaitsThenGoesOutWithItAndTheDeviceFields() throws Exception {
        signIn(0, "token-a");
        // No buvid is set at the start of a test, so this request must wait for one; the backend's
        // first recorded request is therefore the buvid fetch.
        NetManager.post(ServerConfig.buildHttpsUrl("/account/check_realname"),
                new RequestParams(CommonUtil.getBaseParams()), handler(HttpBaseResponse.class));

        waitFor(() -> results.size() == 1);
        assertEquals(1, ((HttpBaseResponse) results.get(0)).getResult());
        assertEquals("/trace/getbuvid", BACKEND.requests.get(0).path);
        BackendServer.Request sent = BACKEND.requests("/account/check_realname").get(0);
        // The last buvid the backend issued is the one this request must carry, and the one kept
        // in the buvid_file preferences.
        String issued = BACKEND.state().getAsJsonArray("buvids").get(BACKEND.state().getAsJsonArray("buvids").size() - 1).getAsString();
        assertEquals(issued, sent.get("_buvid"));
        assertEquals("android", sent.get("deviceSystemName"));
        assertEquals("1", sent.get("version_code"));
        // mm must start with the manufacturer and model followed by a space; the rest of it is not
        // checked.
        assertTrue(sent.get("mm").startsWith(Build.MANUFACTURER + " " + Build.MODEL + " "));
        assertNotNull(sent.get("sign"));
        assertEquals(issued, PrefsHelper.of(RuntimeEnvironment.getApplication(), "buvid_file").get("buvid_content", ""));

        // The next start reads the kept buvid and asks for no other.
        Field field = NetManager.class.getDeclaredField("buvid");
        field.setAccessible(true);
        // Clearing the static buvid by reflection acts as the next start: the value kept in
        // preferences must be read back, so the count of buvid fetches stays at 1.
        field.set(null, "");
        NetManager.post(ServerConfig.buildHttpsUrl("/account/check_realname"),
                new RequestParams(CommonUtil.getBaseParams()), handler(HttpBaseResponse.class));
        waitFor(() -> results.size() == 2);
        assertEquals(1, BACKEND.requests("/trace/getbuvid").size());
        assertEquals(issued, BACKEND.requests("/account/check_realname").get(1).get("_buvid"));
    }

    @Test
    public void aKeptBuvidOfAnotherChannelGoesOutWithThisChannel() {
        signIn(0, "token-a");
        // The kept "12_abc" belongs to another channel. The request goes out as "1_abc": the part
        // before the underscore becomes this app's channel 1, and the rest is kept.
        PrefsHelper.of(RuntimeEnvironment.getApplication(), "buvid_file").put("buvid_content", "12_abc");
        NetManager.post(ServerConfig.buildHttpsUrl("/account/check_realname"),
                new RequestParams(CommonUtil.getBaseParams()), handler(HttpBaseResponse.class));

        waitFor(() -> results.size() == 1);
        assertEquals("1_abc", BACKEND.requests("/account/check_realname").get(0).get("_buvid"));
    }

    @Test
    public void repliesReachOnSuccessAsTheirClassAndUnparsableBodiesReachOnFailure() {
        HashMap<String, String> channel = new HashMap<>();
        channel.put("channel", "3");
        // Asked for channel 3, the backend's buvid starts with 3_, and the body parses into
        // GetBuvidResponse.
        NetManager.post(ServerConfig.buildHttpsUrl("/trace/getbuvid"), new RequestParams(channel), handler(GetBuvidResponse.class));
        waitFor(() -> results.size() == 1);
        assertTrue(((GetBuvidResponse) results.get(0)).getData().getBuvid().startsWith("3_"));

        HashMap<String, String> page = new HashMap<>();
        page.put("p", "2454");
        // The /news reply does not parse as GetBuvidResponse, so the handler's onFailure receives
        // the Throwable.
        NetManager.send(ServerConfig.buildHttpsUrl("/news"), new RequestParams(page), handler(GetBuvidResponse.class), false);
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1) instanceof Throwable);
    }

    /**
     * A request still making its headers while another one is sent and answered gets its own
     * reply: the other's connection, released by then, is not the one it is sent on.
     */
    @Test
    public void aRequestOverlappedByAnotherFromSendingToReplyGetsItsOwnReply() throws Exception {
        signIn(0, "token-a");
        CountDownLatch firstHeld = new CountDownLatch(1);
        CountDownLatch otherAnswered = new CountDownLatch(1);
        // Interceptors run while a request's headers are made, before it is sent. This one holds
        // only the buvid request, signals firstHeld, and waits up to 10 s for the other reply.
        HttpRequestInterceptor holdFirst = (request, context) -> {
            if (request.getRequestLine().getUri().endsWith("/trace/getbuvid")) {
                firstHeld.countDown();
                try {
                    otherAnswered.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // IOException is the checked exception process may throw, so an interrupt
                    // fails the held request.
                    throw new IOException(e);
                }
            }
        };
        DefaultHttpClient http = (DefaultHttpClient) NetManager.client.getHttpClient();
        // Index 0 puts it ahead of the client's other interceptors.
        http.addRequestInterceptor(holdFirst, 0);
        try {
            NetManager.send(ServerConfig.buildHttpsUrl("/trace/getbuvid"), new RequestParams(), handler(GetBuvidResponse.class), false);
            // The second request is sent only once the first is known to be held.
            assertTrue(firstHeld.await(10, TimeUnit.SECONDS));
            NetManager.send(ServerConfig.buildHttpsUrl("/account/check_realname"),
                    new RequestParams(CommonUtil.getBaseParams()), new ApiResponseHandler(HttpBaseResponse.class) {
                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            results.add(response);
                            // Counting down here releases the held buvid request after this reply
                            // has been handled.
                            otherAnswered.countDown();
                        }
                    }, false);
            waitFor(() -> results.size() == 2);
        } finally {
            // NetManager.client is static, so without this the interceptor would stay on the
            // client after the test; finally removes it even if waiting fails.
            http.removeRequestInterceptorByClass(holdFirst.getClass());
        }
        // The overlapping request is answered first, so results holds its reply at 0 and the buvid
        // reply at 1; the message prints whatever arrived instead.
        assertEquals(1, ((HttpBaseResponse) results.get(0)).getResult());
        assertTrue(String.valueOf(results.get(1)), results.get(1) instanceof GetBuvidResponse);
    }

    @Test
    public void aMinus100ReplyWhileEnabledLogsOutToLogin() {
        signIn(0, "token-a");
        // A token the backend does not know, so the requests HomeActivity sends on setup get the
        // -100 reply.
        UserInfo2.getInstance().setToken("unknown");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Logging out finishes the screen, disables the user and starts LoginActivity.
        waitFor(home::isFinishing);
        assertFalse(UserInfo2.getInstance().isEnabled());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMinus100ReplyToARequestWithoutAReplyClassLogsOutToo() {
        signIn(0, "token-a");
        UserInfo2.getInstance().setToken("unknown");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        // A request sent by AcceleratorManager must log out the same way; the plain Activity
        // finishing shows that the logout reached an open screen.
        AcceleratorManager.leave("10001");
        waitFor(page::isFinishing);
        assertFalse(UserInfo2.getInstance().isEnabled());
    }

    @Test
    public void aMinus101ReplyOpensRealNameVerification() {
        // The second seeded user, whose requests get the -101 reply: the user stays enabled, and
        // NewRealNameActivity is started instead of login.
        signIn(1, "token-b");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        waitFor(home::isFinishing);
        assertTrue(UserInfo2.getInstance().isEnabled());
        assertEquals(NewRealNameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
