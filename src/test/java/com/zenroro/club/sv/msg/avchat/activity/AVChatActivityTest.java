/*
 * Tests the call page against the fake backend BACKEND. In the first test, a video call placed
 * from a chat is charged through /social/avchat/charge at the chat's price until the caller's coin
 * runs out. In the second, another user's call rings over the home page, is answered, and is
 * charged to the caller. Both tests open the started call intent through open, which waits until
 * CallManager reports a call, and both read backend rows by uid through user.
 */
package com.zenroro.club.sv.msg.avchat.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static com.zenroro.club.sv.home.activity.NewSpeedChatActivityTest.started;
import static com.zenroro.club.sv.mission.MissionTest.find;
import static com.zenroro.club.sv.mission.MissionTest.login;
import static com.zenroro.club.sv.mission.MissionTest.peer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.msg.activity.EasyChatActivity;
import com.zenroro.club.sv.msg.call.CallManager;
import com.zenroro.club.sv.msg.chat.ChatLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class AVChatActivityTest {

    /**
     * Returns the live backend row, so addProperty on it changes what the backend serves, and
     * later reads see the charges applied.
     */
    private static JsonObject user(String uid) {
        return BackendServer.find(BACKEND.array("users"), "uid", uid);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The call page as the intent opens it, once connected or ringing. */
    private static Activity open(Intent intent) {
        Activity call = Robolectric.buildActivity(AVChatActivity.class, intent).setup().get();
        // Connecting or ringing completes after setup returns, so the helper polls CallManager
        // instead of checking once.
        waitFor(() -> CallManager.getInstance().isInCall());
        return call;
    }

    @Test
    public void aVideoCallFromAChatToAUserOutsideFastMatchPaysTheChatsPriceEachMinuteUntilTheCoinEnds() {
        login("13800000001");
        // 70 coin pays one minute at 60 and leaves 10, which is too little for a second minute.
        user("10001").addProperty("coin", 70);
        int beans = user("10002").get("bean").getAsInt();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent open = new Intent().putExtra(ChatLauncher.EXTRA_ACCOUNT, "10002");
        EasyChatActivity chat = Robolectric.buildActivity(EasyChatActivity.class, open).setup().get();
        // The energy view becoming visible marks that the chat has loaded before its input panel
        // is used.
        waitFor(() -> chat.findViewById(R.id.p2p_chat_energy).getVisibility() == View.VISIBLE);
        // Finds the "通话" entry inside the view tagged nim_input_panel, then picks the
        // 60-per-minute video option in the dialog it opens.
        find(chat.getWindow().getDecorView().findViewWithTag("nim_input_panel"), "通话").performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "视频通话 60金币/分钟").performClick();

        Intent intent = started(AVChatActivity.class);
        Activity call = open(intent);
        assertEquals(CallManager.CONNECTED, CallManager.getInstance().getState());
        assertEquals("60金币/分钟", text(call, R.id.avchat_price));
        assertEquals("余额：70", text(call, R.id.avchat_coin));
        assertEquals(View.VISIBLE, call.findViewById(R.id.avchat_peer_video).getVisibility());

        // Checks at 1, 11 and 21 s, then every 30 s: the first pays minute one, the one at 81 s
        // finds no coin for minute two, and the call ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the first check at 1 s, 70 - 60 = 10 coin remains.
        waitFor(() -> "余额：10".equals(text(call, R.id.avchat_coin)));
        // 1 + 89 = 90 s of main-looper time, which passes the 81 s check; that check finds 10 coin
        // against a price of 60 and ends the call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        waitFor(call::isFinishing);
        List<Integer> times = new ArrayList<>();
        // Each charge request must carry the call intent's rt_id; the durations of all the
        // requests are collected.
        for (BackendServer.Request check : BACKEND.requests("/social/avchat/charge")) {
            assertEquals(intent.getStringExtra("rt_id"), check.get("rt_id"));
            times.add(Integer.parseInt(check.get("duration")));
        }
        // Sorting makes the comparison independent of the order in which requests were logged.
        Collections.sort(times);
        assertEquals(Arrays.asList(1, 11, 21, 51, 81), times);
        assertEquals("余额：10", text(call, R.id.avchat_coin));
        assertEquals("余额不足，通话已结束", ShadowToast.getTextOfLatestToast());
        assertFalse(CallManager.getInstance().isInCall());
        // Only the first minute was charged: 70 - 60 leaves the caller 10.
        assertEquals(10, user("10001").get("coin").getAsInt());
        // The callee's bean rises by 30 for that single paid minute.
        assertEquals(beans + 30, user("10002").get("bean").getAsInt());
    }

    @Test
    public void anotherUsersCallRingsOverHomeAndIsAnsweredThenChargedToTheCaller() throws IOException {
        // The signed-in user is 10001, the caller in the first test; peer then posts a call check
        // with tuid 10001 and type 1 from the other side.
        Robolectric.buildActivity(HomeActivity.class, login("13800000001")).setup();
        peer("/social/avchat/check", "tuid=10001&type=1");

        Intent intent = started(AVChatActivity.class);
        // The started intent is flagged KEY_IN_CALLING, and the page opens ringing rather than
        // connected.
        assertTrue(intent.getBooleanExtra("KEY_IN_CALLING", false));
        Activity call = open(intent);
        assertEquals("邀请你通话", text(call, R.id.avchat_state));
        assertEquals("收益15/分钟", text(call, R.id.avchat_price));
        // Accepting switches the state text and hides the accept button.
        call.findViewById(R.id.avchat_accept).performClick();
        assertEquals("通话中", text(call, R.id.avchat_state));
        assertEquals(View.GONE, call.findViewById(R.id.avchat_accept).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After 1 s the first charge falls on the caller 10002, leaving that user 70 coin.
        waitFor(() -> user("10002").get("coin").getAsInt() == 70);
        call.findViewById(R.id.avchat_hang_up).performClick();
        // Hanging up finishes the page and ends the call in CallManager.
        assertTrue(call.isFinishing());
        assertFalse(CallManager.getInstance().isInCall());
    }
}
