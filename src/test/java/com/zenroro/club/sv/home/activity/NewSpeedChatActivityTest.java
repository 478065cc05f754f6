/*
 * Drives NewSpeedChatActivity, a pager of matched users, against BACKEND with user 10002 signed
 * in. signIn sets the coin balance and grants or denies the camera and microphone. open builds the
 * activity, waits until the pager holds page 1 and checks that there are three pages. The tests
 * hand an item's TextureView a surface to start its preview, then press the status, chat, touch
 * and share buttons. Each press is judged by the activity it starts, the backend requests it makes
 * or the dialog it shows, and started() polls the queue of started activities for a given class.
 */
package com.zenroro.club.sv.home.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.msg.activity.EasyChatActivity;
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.msg.chat.ChatLauncher;
import com.zenroro.club.sv.room.activity.RoomPlayerNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class NewSpeedChatActivityTest {

    /** Signed in as 10002 with coin, the camera and microphone allowed or not. */
    public static void signIn(int coin, boolean permitted) {
        // The backend's copy of 10002 gets a known token and the coin balance, and the same token
        // goes into UserInfo2 so the app's requests carry it.
        JsonObject user = BackendServer.find(BACKEND.array("users"), "uid", "10002");
        user.addProperty("token", "token-10002");
        user.addProperty("coin", coin);
        UserInfo2.getInstance().setToken("token-10002");
        UserInfo2.getInstance().setIntegral(1);
        // Both permissions are set together, so a test has either both or neither.
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(both);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(both);
        }
    }

    /** The page as the recommend tab's header opens it, once the match has answered. */
    private static ViewPager open() {
        Activity page = Robolectric.buildActivity(NewSpeedChatActivity.class).setup().get();
        ViewPager pager = page.findViewById(R.id.new_speed_chat_view_pager);
        // Pages are looked up by their position used as a view id, and id 1 appears only once the
        // adapter has been filled from the match.
        waitFor(() -> pager.findViewById(1) != null);
        assertEquals(3, pager.getAdapter().getCount());
        return pager;
    }

    public static Intent started(Class<?> type) {
        // A one-slot array lets the lambda hand the matching intent back out.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll takes the next started intent off the queue, so intents for other
            // activities started first are dropped, not kept for later calls.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theMatchedUsersShowWithTheirVideoAndTheStatusButtonCallsThem() {
        signIn(100, true);
        ViewPager pager = open();
        View first = pager.findViewById(0);
        // Page 0 holds the first matched user, who is 10001 according to the call checked below.
        assertEquals("小雨", ((TextView) first.findViewById(R.id.new_speed_chat_item_nickname)).getText().toString());
        View loading = ((Activity) pager.getContext()).findViewById(R.id.new_speed_chat_view_loading);
        // Loading shows while the item waits for a surface, and it goes away, along with the
        // screenshot overlay, only after the surface below arrives.
        waitFor(() -> loading.getVisibility() == View.VISIBLE);
        // The device gives the item's video view its surface: the preview plays on it.
        TextureView video = first.findViewById(R.id.new_speed_chat_item_play_texture_view);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, first.findViewById(R.id.new_speed_chat_item_screenshot_layout).getVisibility());

        first.findViewById(R.id.new_speed_chat_item_status).performClick();
        Intent call = started(AVChatActivity.class);
        // With 100 coin the status button goes straight to a call to 10001, with call type 2 and
        // price 60.
        assertEquals("10001", call.getStringExtra("KEY_ACCOUNT"));
        assertEquals(2, call.getIntExtra("KEY_CALL_TYPE", 0));
        assertEquals(60, call.getIntExtra("key_price", 0));
    }

    @Test
    public void aVideoTappedToPauseAndToPlayAgainPlaysOnWhenTheUserComesBack() {
        signIn(100, true);
        ActivityController<NewSpeedChatActivity> controller = Robolectric.buildActivity(NewSpeedChatActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.new_speed_chat_view_pager);
        waitFor(() -> pager.findViewById(1) != null);
        View first = pager.findViewById(0);
        View loading = controller.get().findViewById(R.id.new_speed_chat_view_loading);
        waitFor(() -> loading.getVisibility() == View.VISIBLE);
        TextureView video = first.findViewById(R.id.new_speed_chat_item_play_texture_view);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        waitFor(() -> loading.getVisibility() == View.GONE);
        // The touch layer toggles playback: the first tap pauses and shows the play icon, and the
        // second tap resumes and hides it.
        View touch = first.findViewById(R.id.new_speed_chat_item_touch);
        View playIcon = first.findViewById(R.id.new_speed_chat_item_play_icon);
        touch.performClick();
        assertEquals(View.VISIBLE, playIcon.getVisibility());
        touch.performClick();
        assertEquals(View.GONE, playIcon.getVisibility());

        // Takes the activity through pause, stop, restart, start and resume, as when the user
        // leaves and comes back.
        controller.pause().stop().restart().start().resume();
        // It plays on, so a tap pauses it again.
        touch.performClick();
        assertEquals(View.VISIBLE, playIcon.getVisibility());
    }

    @Test
    public void aLiveUserOpensTheRoomTheChatButtonTheChatACallAboveTheCoinRechargesAndWithoutPermissionTheSettingsOpen() {
        // With 0 coin, page 1's user is live, so their status button opens the room after the
        // backend is asked for the room info of 10003.
        signIn(0, true);
        ViewPager pager = open();
        pager.findViewById(1).findViewById(R.id.new_speed_chat_item_status).performClick();
        started(RoomPlayerNewActivity.class);
        assertEquals("10003", BACKEND.requests("/live/room/user_chatroom_info").get(0).get("roomid"));
        // The p2p button on page 0 opens EasyChatActivity for 10001.
        pager.findViewById(0).findViewById(R.id.new_speed_chat_item_p2p).performClick();
        assertEquals("10001", started(EasyChatActivity.class).getStringExtra(ChatLauncher.EXTRA_ACCOUNT));

        // The same status button that placed a call with 100 coin now, with 0 coin, starts the
        // recharge screen.
        pager.findViewById(0).findViewById(R.id.new_speed_chat_item_status).performClick();
        started(RechargeDialogActivity.class);

        // Coin is restored but permissions are denied, so the click makes the only call check of
        // the whole test and then shows an alert dialog instead of calling.
        signIn(100, false);
        pager.findViewById(0).findViewById(R.id.new_speed_chat_item_status).performClick();
        assertEquals(1, BACKEND.requests("/social/avchat/check").size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theShareButtonSharesTheUsersPageThroughWeChat() {
        signIn(100, true);
        // WeChat's package is installed so that the share can be aimed at it, and the first item
        // of the share dialog is chosen.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ViewPager pager = open();
        pager.findViewById(0).findViewById(R.id.new_speed_chat_item_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // peek waits for the intent without taking it off the queue, and get then takes it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share is recorded at the backend for uid 10001, and the intent targets WeChat with a
        // subject naming the user and a link to that user's share page under the backend base.
        assertEquals("10001", BACKEND.requests("/social/share").get(0).get("uid"));
        assertEquals("com.tencent.mm", shared.getPackage());
        assertEquals("来和小雨视频聊天", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(BACKEND.base() + "/h5/share?uid=10001"));

        // A later share from another user's page shares that page.
        pager.setCurrentItem(1);
        pager.findViewById(1).findViewById(R.id.new_speed_chat_item_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("/h5/share?uid=10003"));
    }
}
