/*
 * Drives the host's live-start screen end to end under Robolectric, against the in-process test
 * backend held in BACKEND. Each test first calls device() to stub a front camera and grant
 * permissions. It then signs in as the first seeded user and builds the activity, either directly
 * through start() or by way of the My tab and live management. The room layer is a dialog fragment
 * tagged "room", so layer() waits for that fragment and for chat to connect before any view inside
 * it is used. Assertions read the backend's JSON state, saved preferences, and the publisher
 * fragment's streaming and conferencing flags.
 */
package com.zenroro.club.sv.room.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static com.zenroro.club.sv.room.activity.RoomPlayerNewActivityTest.click;
import static com.zenroro.club.sv.room.activity.RoomPlayerNewActivityTest.idle;
import static com.zenroro.club.sv.room.activity.RoomPlayerNewActivityTest.message;
import static com.zenroro.club.sv.room.activity.RoomPlayerNewActivityTest.popup;
import static com.zenroro.club.sv.room.activity.RoomPlayerNewActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.my.activity.LiveManageActivity;
import com.zenroro.club.sv.my.fragment.MyFragment2Test;
import com.zenroro.club.sv.room.fragment.RoomStartLiveQiniuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class RoomStartLiveNewActivityTest {
    /**
     * Assigned by start() or by the first test, and kept so a test can recreate or destroy the
     * same activity instance.
     */
    private ActivityController<RoomStartLiveNewActivity> controller;
    private RoomStartLiveNewActivity live;

    /** The device has a front camera and the app may use it and the microphone. */
    private static void device() {
        // Registers camera index 0 as front facing. When this info is cleared, the screen takes
        // the camera-failure path checked in onlyAHostWithACameraGoesLive.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Signs in as the seeded host 10001 and opens the live screen. */
    private void start() {
        // Puts the same token on the backend's first user record and in UserInfo2, so the screen's
        // requests resolve to that user. setEnergy receives the uid here, as it does in
        // RechargeActivityTest.signIn.
        JsonObject me = BACKEND.state().getAsJsonArray("users").get(0).getAsJsonObject();
        me.addProperty("token", "live-me");
        UserInfo2.getInstance().setToken("live-me");
        UserInfo2.getInstance().setEnergy(10001);
        UserInfo2.getInstance().setSessionId("accid-10001");
        UserInfo2.getInstance().setEnabled(true);
        // setup() runs create, start and resume, so the screen has already begun its requests by
        // the time live is read.
        controller = Robolectric.buildActivity(RoomStartLiveNewActivity.class).setup();
        live = controller.get();
    }

    private RoomStartLiveQiniuFragment publisher() {
        // Relies on the publisher being at index 0 of the fragment list; any other fragment first
        // would make this cast throw ClassCastException.
        return (RoomStartLiveQiniuFragment) live.getSupportFragmentManager().getFragments().get(0);
    }

    /** The room's layer over the preview, once the room is open and its messages arrive. */
    private View layer() {
        // Waiting on the chat connection as well as the tag keeps any view lookup from running
        // before the room's messages are flowing.
        waitFor(() -> live.getSupportFragmentManager().findFragmentByTag("room") != null && live.isChatConnected());
        return ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("room")).getDialog().getWindow().getDecorView();
    }

    /**
     * Reads the private streaming field by reflection. If the field is missing or renamed, the
     * ReflectiveOperationException becomes an AssertionError, so the test fails on it.
     */
    private static boolean streaming(RoomStartLiveQiniuFragment publisher) {
        try {
            Field f = RoomStartLiveQiniuFragment.class.getDeclaredField("streaming");
            f.setAccessible(true);
            return f.getBoolean(publisher);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks the popup entry whose text equals item. Because it goes through layer(), every call
     * also waits for the room to be ready.
     */
    private void menu(String item) {
        layer().findViewById(R.id.live_bottom_menu).performClick();
        withText(popup(), item).performClick();
    }

    @Test
    public void aHostStartsALiveFromLiveManagementAndEndingItClosesTheRoom() {
        // Position 2 of the My tab's module list opens live management. Robolectric only records
        // started activities, so each recorded intent is built into the next screen by hand.
        device();
        HomeActivity home = MyFragment2Test.openMyTab(0);
        ((RecyclerView) home.findViewById(R.id.rv_my_modular)).findViewHolderForAdapterPosition(2).itemView.performClick();
        LiveManageActivity manage = Robolectric.buildActivity(LiveManageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        withText(manage.getWindow().getDecorView(), "开始直播").performClick();
        // The activity is built from the intent that live management started, so it receives the
        // extras a real launch would carry.
        controller = Robolectric.buildActivity(RoomStartLiveNewActivity.class, shadowOf(manage).getNextStartedActivity()).setup();
        live = controller.get();

        View layer = layer();
        // Publishing must have begun before the room that the backend recorded for host 10001 is
        // checked.
        waitFor(() -> streaming(publisher()));
        JsonObject room = BackendServer.find(BACKEND.array("live_rooms"), "roomid", "10001");
        assertEquals("小雨的直播间", room.get("roomname").getAsString());
        assertEquals("小雨", ((TextView) layer.findViewById(R.id.live_master_nickname)).getText().toString());
        assertEquals("ID：810001", ((TextView) layer.findViewById(R.id.live_watermark)).getText().toString());

        layer.findViewById(R.id.live_bottom_exit).performClick();
        assertEquals("确定要结束直播吗？", message(ShadowDialog.getLatestDialog()));
        click(ShadowDialog.getLatestDialog(), "结束直播");
        assertTrue(live.isFinishing());
        // The stop request is awaited only after destroy() has run teardown. finishRequests comes
        // before the lookup so that the stop's effect on live_rooms is in place when it is read.
        controller.destroy();
        waitFor(() -> BACKEND.requests("/live/room/stop").size() == 1);
        TestLoveClubApplication.finishRequests();
        assertNull(BackendServer.find(BACKEND.array("live_rooms"), "roomid", "10001"));
    }

    @Test
    public void backInTheRoomRestoredAfterTheScreenIsRecreatedDoesNotCrash() {
        device();
        start();
        layer();
        // Recreation rebuilds the activity from saved state, which brings back the room dialog
        // fragment opened above.
        controller.recreate();
        // The restored room comes first; the new screen may open a room of its own after it.
        DialogFragment room = (DialogFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> "room".equals(f.getTag())).findFirst().get();
        // The back key is dispatched straight to the restored dialog, so it reaches the dialog's
        // own key handling; the recreated activity must then be finishing.
        room.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void onlyAHostWithACameraGoesLive() {
        device();
        // Dropping the first hosts entry, the record for 10001 that is re-added below, means the
        // user is no longer a host, so the screen toasts and finishes.
        BACKEND.array("hosts").remove(0);
        start();
        waitFor(live::isFinishing);
        assertEquals("你还不是主播，不能开播", ShadowToast.getTextOfLatestToast());

        // Restores the host record and clears the camera stub. The second start then passes the
        // host check and fails at the camera, and start() replaces controller and live.
        BACKEND.array("hosts").add(new com.google.gson.JsonParser().parse("{\"uid\": 10001}"));
        ShadowCamera.clearCameraInfo();
        start();
        // The room's layer may show too, once the room is open.
        Dialog error = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog).findFirst().get();
        assertEquals("摄像头开启失败，请重启APP，或者关闭其他占用摄像头的应用，重新开播", message(error));
        click(error, "确定");
        assertTrue(live.isFinishing());
    }

    @Test
    public void theBeautyPanelChangesWhatThePreviewApplies() {
        device();
        start();
        // The menu is opened by hand rather than through menu(), so the popup can first be checked
        // for the missing small-window entry.
        layer().findViewById(R.id.live_bottom_menu).performClick();
        // A host's live has no small window.
        assertNull(withText(popup(), "小窗播放"));
        withText(popup(), "美颜").performClick();
        ViewGroup panel = (ViewGroup) popup();
        // Child 1 of the panel is used as the strength slider. onStopTrackingTouch is fired by
        // hand because setProgress alone does not call it; a progress of 30 is saved as 0.3, which
        // is progress divided by 100.
        SeekBar level = (SeekBar) panel.getChildAt(1);
        // The slider is dragged to 30 and let go.
        level.setProgress(30);
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        withText(panel, "粉嫩").performClick();
        withText(panel, "精致").performClick();
        // Filter and face-shape choices land in the beauty_file prefs: the clicked filter is
        // stored as fennen and the second choice as shape 3.
        PrefsHelper saved = PrefsHelper.of(live, "beauty_file");
        assertEquals(0.3f, (Float) saved.get("beauty_grind", 0f), 0.001f);
        assertEquals("fennen", saved.get("beauty_filter_name", ""));
        assertEquals(3, saved.get("beauty_face_shape", 0));
    }

    @Test
    public void aViewersLinkMicRequestIsAgreedToOrRefused() {
        device();
        // Seeds host 10001's live room with two queued link-mic requests, from 10002 and then
        // 10003, before the screen opens.
        BACKEND.object("room_live").add("10001", new com.google.gson.JsonParser().parse("{\"queue\": [\"10002\", \"10003\"]}"));
        start();
        // room is the backend's live object. Later reads see what the screen's requests wrote, and
        // edits to it stand in for what viewers do.
        JsonObject room = BACKEND.object("room_live").getAsJsonObject("10001");
        menu("连麦申请");
        waitFor(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "阿杰") != null);
        Dialog requests = ShadowDialog.getLatestDialog();
        // The request rows share a parent with the title view. Child 1 is the first request; once
        // it is agreed to and the list drops to two children, child 1 is the second request.
        ViewGroup rows = (ViewGroup) withText(requests.getWindow().getDecorView(), "连麦申请").getParent();
        withText(rows.getChildAt(1), "同意").performClick();
        // Both conditions are awaited: the backend linking one viewer, and the list removing the
        // agreed row.
        waitFor(() -> room.getAsJsonArray("linked").size() == 1 && rows.getChildCount() == 2);
        withText(rows.getChildAt(1), "拒绝").performClick();
        // The reply comes once the backend has written all of the refusal.
        waitFor(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, room.getAsJsonArray("queue").size());
        assertEquals("10002", room.getAsJsonArray("linked").get(0).getAsString());
        // msgs index 1 holds the refusal notice addressed to 10003, the second queued viewer.
        assertEquals("主播拒绝了你的连麦申请", room.getAsJsonArray("msgs").get(1).getAsJsonObject().get("msg").getAsString());
        assertEquals("10003", room.getAsJsonArray("msgs").get(1).getAsJsonObject().get("to").getAsString());

        View window = layer().findViewById(R.id.room_lianmai_list_layout);
        // Idling for RoomPlayerNewActivity.POLL lets the screen's next room poll run. It then sees
        // 10002 as linked, starts conferencing and shows that viewer's name in the link-mic
        // window.
        idle(RoomPlayerNewActivity.POLL);
        waitFor(() -> publisher().isConferencing() && window.getVisibility() == View.VISIBLE);
        assertEquals("阿杰", ((TextView) ((ViewGroup) window).getChildAt(0)).getText().toString());
        // The viewer leaves the mic.
        room.getAsJsonArray("linked").remove(0);
        idle(RoomPlayerNewActivity.POLL);
        waitFor(() -> window.getVisibility() == View.GONE);
        assertFalse(publisher().isConferencing());
    }

    @Test
    public void theHostInvitesViewersToTheMicAndEndsTheLinkMic() {
        device();
        // Seeds two viewers in the room; the invitation checked below is addressed to 10003, the
        // second one.
        BACKEND.object("room_live").add("10001", new com.google.gson.JsonParser().parse("{\"viewers\": [\"10002\", \"10003\"]}"));
        start();
        JsonObject room = BACKEND.object("room_live").getAsJsonObject("10001");
        menu("邀请连麦");
        waitFor(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "晴天") != null);
        // The invite button is looked up inside the row that holds the viewer's name, so it
        // invites that viewer rather than whichever row comes first.
        withText((View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "晴天").getParent(), "邀请").performClick();
        waitFor(() -> "已邀请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, room.getAsJsonArray("invited").size());
        // The newest entry in msgs is taken as the invitation just sent.
        JsonObject invitation = room.getAsJsonArray("msgs").get(room.getAsJsonArray("msgs").size() - 1).getAsJsonObject();
        assertEquals("LinkMicInvite", invitation.get("type").getAsString());
        assertEquals("10003", invitation.get("to").getAsString());
        // A viewer's card in the host's room invites too.
        RecyclerView users = layer().findViewById(R.id.live_top_user_layout);
        waitFor(() -> users.getAdapter().getItemCount() == 2);
        // Measuring and laying out the RecyclerView gives it a size so it binds its rows;
        // otherwise no card with the name would exist to click.
        users.measure(0, 0);
        users.layout(0, 0, 1000, 100);
        withText(users, "阿杰").performClick();
        click(ShadowDialog.getLatestDialog(), "邀请连麦");
        waitFor(() -> room.getAsJsonArray("invited").size() == 2);

        // Linking 10002 directly in the backend and then polling puts the publisher into
        // conferencing, so that the end option has something to end.
        room.getAsJsonArray("linked").add("10002");
        idle(RoomPlayerNewActivity.POLL);
        waitFor(() -> publisher().isConferencing());
        menu("结束连麦");
        // Ending the link-mic must stop conferencing and also empty the backend's linked list.
        waitFor(() -> !publisher().isConferencing());
        assertEquals(0, room.getAsJsonArray("linked").size());
    }
}
