/*
 * Drives the live-room player activity end to end under Robolectric against the in-process
 * BACKEND, whose JSON state each test seeds through given before open launches the room the way a
 * hall card does. Tests act through the room's views, dialogs and popup windows, move time with
 * idle (main looper) or poll with waitFor, and then assert on both the UI and the backend state.
 * The room object that given returns is the same one stored in the backend, so a test that edits
 * its arrays changes what the next poll returns. After each test, leave destroys the activity and
 * clears static flags and properties so that they do not carry over. The row, rows and users
 * helpers bind adapter rows directly, and withText, click and message locate views by their text
 * or position.
 */
package com.zenroro.club.sv.room.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.core.navigation.BannerClickHandler;
import com.zenroro.club.sv.global.flags.ConfigFlags;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.room.fragment.RoomPlayerFragment;
import com.zenroro.club.sv.room.ksyfloat.FloatWindowManager;
import com.zenroro.club.sv.room.view.WeekTop1TipsDialog;
import com.zenroro.club.sv.gift.download.GiftDownloadService;
import com.zenroro.club.sv.gift.util.GiftHelper;
import com.zenroro.club.sv.gift.widget.GiftFrameLayout;
import com.zenroro.club.sv.room.view.gift.GiftSelectNumItemLayout;

import com.google.gson.JsonPrimitive;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.live.activity.UserGoldCouponActivity;
import com.zenroro.club.sv.my.activity.RankingListActivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import android.view.WindowManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;

/**
 * TestLoveClubApplication supplies the static BACKEND and waitFor that every test here relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class RoomPlayerNewActivityTest {
    /**
     * Set by open and destroyed in leave, so every test must call open at least once; a test that
     * opens twice leaves only the last controller for leave.
     */
    private ActivityController<RoomPlayerNewActivity> controller;
    /**
     * The activity from the latest open; it is reassigned when a test reopens the room.
     */
    private RoomPlayerNewActivity room;
    /**
     * The backend's own record for user 10001, set by given; tests read its coin field after
     * spending to see what the backend charged.
     */
    private JsonObject me;

    /** Leaves the room. */
    @After
    public void leave() {
        // Counts message-route requests made so far, so the wait below passes only once a further
        // request follows destroy.
        int left = BACKEND.requests("/live/room/msg").size();
        controller.destroy();
        // Blocks until that request is seen, so the next test does not begin while it is still
        // pending.
        waitFor(() -> BACKEND.requests("/live/room/msg").size() > left);
        // Static and set by accepting the mobile-data prompt; resetting it makes the prompt appear
        // again in later tests.
        ConfigFlags.mobileDataAllowed = false;
        // Only the conference test sets this property; clearing it keeps that value from reaching
        // other tests.
        System.clearProperty("rtc.stats");
    }

    /** Signs in as the seeded user 10001, whose state is `user`, into the room of host 10002 with `state`. */
    private JsonObject given(String user, String state) {
        // The first entry of the seeded users array is the record for user 10001.
        me = BACKEND.state().getAsJsonArray("users").get(0).getAsJsonObject();
        // Each key of the user JSON replaces the same key on that record, so "{}" keeps the seeded
        // values and {"coin": 50} changes only the wallet.
        for (String key : new JsonParser().parse(user).getAsJsonObject().keySet()) {
            me.add(key, new JsonParser().parse(user).getAsJsonObject().get(key));
        }
        // The backend record and UserInfo2 get the same token, so the two sides match.
        me.addProperty("token", "room-me");
        UserInfo2.getInstance().setToken("room-me");
        UserInfo2.getInstance().setEnergy(10001);
        UserInfo2.getInstance().setEnabled(true);
        // The room state is stored under host key 10002 as the very object returned here, so later
        // edits to its msgs, queue, linked or viewers reach the backend without adding it again.
        JsonObject room = new JsonParser().parse(state).getAsJsonObject();
        BACKEND.object("room_live").add("10002", room);
        return room;
    }

    /**
     * Installs a connected active network of wifi or mobile type; passing false is what brings up
     * the mobile-data consent prompt.
     */
    private static void wifi(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the room of host 10002 as a card does, and waits for its messages. */
    private void open() {
        // A bare, fully set-up Activity serves as the launching context; enterRoom receives it
        // only through a weak reference.
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        // Card data for the room: room id 10002, numeric id 802 (read back later as the "ID：802"
        // watermark), the host's nickname and room name, and a pull-stream URL on the backend.
        HallMasterData data = new HallMasterData();
        data.setRoomid("10002");
        data.setNumid(802);
        data.setNickname("阿杰");
        data.setRoomname("唱歌");
        data.setPull_stream(BACKEND.base() + "/live/stream/10002");
        // Under Robolectric this only records the launch intent on the card activity, so the room
        // is then built from that intent and receives the same extras a real launch would.
        BannerClickHandler.enterRoom(new WeakReference<>(card), data, false);
        controller = Robolectric.buildActivity(RoomPlayerNewActivity.class, shadowOf(card).getNextStartedActivity()).setup();
        room = controller.get();
        // Tests begin only once the chat reports connected, which means the room's first messages
        // have been loaded.
        waitFor(room::isChatConnected);
    }

    /**
     * Calls the listener the texture view registered, passing a 720x1280 SurfaceTexture, because
     * playback waits for a surface.
     */
    private void surfaceReady() {
        TextureView texture = room.findViewById(R.id.room_player_texture_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
    }

    /**
     * Checks for null first, so waitFor can poll before any player exists.
     */
    private static boolean playing() {
        return FloatWindowManager.getInstance().getPlayer() != null && FloatWindowManager.getInstance().getPlayer().isPlaying();
    }

    /** The text of message row i, as the message list binds it. */
    private TextView row(int i) {
        // Builds and binds a new holder for position i instead of reading a laid-out child, so
        // rows outside the visible area work too.
        RecyclerView list = room.findViewById(R.id.room_msg_list_view);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        // Each row type uses one of these three text ids; the first one present wins, and null is
        // returned when none of them is present.
        for (int id : new int[]{R.id.room_msg_item_text, R.id.room_msg_item_content, R.id.room_msg_item_share_content}) {
            if (holder.itemView.findViewById(id) != null) {
                return holder.itemView.findViewById(id);
            }
        }
        return null;
    }

    /**
     * Counts adapter items, not attached child views.
     */
    private int rows() {
        return ((RecyclerView) room.findViewById(R.id.room_msg_list_view)).getAdapter().getItemCount();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text exactly, or
     * null; "x1" therefore does not match "x10".
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(Dialog dialog, String text) {
        // Searches under the decor view so every view in the dialog is covered; when no view has
        // the text, the call throws a NullPointerException and the test fails there.
        withText(dialog.getWindow().getDecorView(), text).performClick();
    }

    static String message(Dialog dialog) {
        // Assumes the content view's first child is a ViewGroup whose first child is the message
        // TextView; a dialog with another layout throws a ClassCastException.
        return ((TextView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /**
     * The room's input box, menu, gift panel, count picker and wheel all open as popup windows,
     * and this returns the content of the newest one.
     */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Runs every main-looper task due within ms of simulated time, which drives the room's
     * polling, countdowns and delays without real waiting.
     */
    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aRoomOpensOnItsLayerAndPlaysItsStream() {
        given("{}", "{}");
        wifi(true);
        open();
        // The room sits at item 1 of the pager, not at the first page.
        assertEquals(1, ((ViewPager) room.findViewById(R.id.room_main_viewpager)).getCurrentItem());
        assertEquals("阿杰", ((TextView) room.findViewById(R.id.live_master_nickname)).getText().toString());
        surfaceReady();
        // Playback begins only after the surface callback above.
        waitFor(RoomPlayerNewActivityTest::playing);
        assertEquals(View.GONE, room.findViewById(R.id.room_video_loading_img).getVisibility());
    }

    @Test
    public void overMobileDataTheStreamWaitsForConsentAndCancelLeaves() {
        given("{}", "{}");
        wifi(false);
        open();
        surfaceReady();
        // On mobile data, the surface callback brings up a consent dialog instead of playing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // After another 100 ms, exactly one dialog must have been shown, so the prompt does not
        // stack.
        idle(100);
        assertEquals("asked once", 1, ShadowDialog.getShownDialogs().size());
        assertFalse(playing());
        // Confirming starts playback and sets the static consent flag.
        click(ShadowDialog.getLatestDialog(), "确定");
        waitFor(RoomPlayerNewActivityTest::playing);
        assertTrue(ConfigFlags.mobileDataAllowed);

        controller.destroy();
        // Clearing the flag again makes the second open prompt once more.
        ConfigFlags.mobileDataAllowed = false;
        open();
        surfaceReady();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        // Cancelling makes the room finish itself.
        click(ShadowDialog.getLatestDialog(), "取消");
        assertTrue(room.isFinishing());
    }

    @Test
    public void roomMessagesShowByTypeAndANameOpensItsCard() {
        given("{}", "{\"msgs\": ["
                + "{\"id\": 1, \"type\": \"Gift\", \"uid\": \"10003\", \"nickname\": \"小林\", \"msg\": \"送了1个玫瑰\", \"giftid\": 5, \"num\": 1, \"giftName\": \"玫瑰\", \"coin\": 500},"
                + "{\"id\": 2, \"type\": \"Follow\", \"uid\": \"10003\", \"nickname\": \"小林\"},"
                + "{\"id\": 3, \"type\": \"System\", \"nickname\": \"系统\", \"msg\": \"文明观看\"}]}");
        wifi(true);
        open();
        // Three seeded messages become five rows: the Gift message gives a gift row and a win row
        // that reads its coin of 500, Follow and System give one row each, and the user's own
        // entry comes last.
        waitFor(() -> rows() == 5);
        // Gift, win and follow rows are compared by suffix only, while the system and entry rows
        // must match in full.
        assertTrue(row(0).getText().toString().endsWith("小林: 送了1个玫瑰"));
        assertTrue(row(1).getText().toString().endsWith("小林: 中奖啦！500" + com.zenroro.club.sv.config2.ResourceStrings.getEnergyName() + "已入账！"));
        assertTrue(row(2).getText().toString().endsWith("小林: 关注了主播"));
        assertEquals("系统: 文明观看", row(3).getText().toString());
        assertEquals("小雨  进入房间", row(4).getText().toString());

        TextView entry = row(4);
        ((Spanned) entry.getText()).getSpans(0, entry.length(), ClickableSpan.class)[0].onClick(entry);
        assertEquals("小雨\nID: 10001", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aTypedMessageGoesToTheRoom() {
        given("{}", "{}");
        wifi(true);
        open();
        room.findViewById(R.id.live_bottom_msg_input).performClick();
        View input = popup();
        ((EditText) ((ViewGroup) input).getChildAt(1)).setText("大家好");
        withText(input, "发送").performClick();
        // Two rows: the user's entry, then the typed message.
        waitFor(() -> rows() == 2);
        assertTrue(row(1).getText().toString().endsWith("小雨: 大家好"));
    }

    @Test
    public void followingTheAnchorIsToldInTheRoomAndItsCardKnowsIt() {
        JsonObject state = given("{}", "{}");
        wifi(true);
        open();
        View follow = room.findViewById(R.id.livefollow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // The follow button hides itself once the follow succeeds.
        waitFor(() -> follow.getVisibility() == View.GONE);
        // The follow is also posted to the room as the second message in its state.
        assertEquals("Follow", state.getAsJsonArray("msgs").get(1).getAsJsonObject().get("type").getAsString());

        // The host's photo opens the host's card, and following again from it only gives a toast.
        room.findViewById(R.id.live_master_photo).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("阿杰\nID: 10002", message(card));
        click(card, "关注");
        waitFor(() -> "已经关注过Ta了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theWalletIsReadAndATreasureBoxPaysOnce() {
        // The wallet starts at 50, and a Box message with countDown 0 carries 30 coins that can be
        // claimed at once.
        given("{\"coin\": 50}", "{\"msgs\": [{\"id\": 1, \"type\": \"Box\", \"box\": {\"hashSign\": \"b1\", \"boxTime\": 60, \"countDown\": 0, \"coin\": 30}}]}");
        wifi(true);
        open();
        // The wallet is read into AcceleratorManager before the box is touched.
        waitFor(() -> AcceleratorManager.getInstance().getCoin() == 50);
        ViewGroup boxes = room.findViewById(R.id.room_box_layout);
        waitFor(() -> boxes.getChildCount() == 1);
        boxes.getChildAt(0).performClick();
        TextView won = room.findViewById(R.id.room_box_win_coin);
        waitFor(() -> "30".equals(won.getText().toString()));
        // The first claim pays once on the backend: 50 + 30 = 80.
        assertEquals(80, me.get("coin").getAsInt());
        boxes.getChildAt(0).performClick();
        // A second tap only gives a toast, and the balance stays at 80.
        waitFor(() -> "宝箱已经领过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(80, me.get("coin").getAsInt());
        // The box view stays through another 5000 ms of looper time and is gone after a further
        // 500 ms, together with the gift-box layout.
        idle(5000);
        assertEquals(1, boxes.getChildCount());
        idle(500);
        assertEquals(0, boxes.getChildCount());
        assertEquals(View.GONE, room.findViewById(R.id.room_gift_box_layout).getVisibility());
    }

    @Test
    public void weekTopOneTipsShowToTheirUserOnly() {
        // Of the two Top1 messages, only the one addressed to 10001 may show, so exactly one
        // dialog appears.
        given("{}", "{\"msgs\": ["
                + "{\"id\": 1, \"type\": \"Top1\", \"to\": \"10003\", \"title\": \"别人的\", \"msg\": \"-\", \"url\": \"/x\"},"
                + "{\"id\": 2, \"type\": \"Top1\", \"to\": \"10001\", \"title\": \"周榜第一\", \"msg\": \"奖励已发放\", \"url\": \"/news?p=1\"}]}");
        wifi(true);
        open();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof WeekTop1TipsDialog);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("周榜第一", ((TextView) tips.findViewById(R.id.dialog_week_top1_title)).getText().toString());
        // The content button opens BannerWebViewActivity, with the message's url in the extra
        // "hall_master_data".
        tips.findViewById(R.id.dialog_week_top1_content_btn).performClick();
        Intent page = shadowOf(room).getNextStartedActivity();
        assertEquals(BannerWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/news?p=1", page.getStringExtra("hall_master_data"));
    }

    @Test
    public void sharingTheRoomOffersItAndTellsTheRoom() {
        JsonObject state = given("{}", "{}");
        wifi(true);
        open();
        room.findViewById(R.id.live_bottom_menu).performClick();
        // Share opens a system chooser and also posts a Share message, which shows as a row with a
        // prompt to share as well.
        withText(popup(), "分享").performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(room).getNextStartedActivity().getAction());
        waitFor(() -> rows() == 2);
        assertEquals("小雨分享了直播间  我也要分享", row(1).getText().toString());
        assertEquals("Share", state.getAsJsonArray("msgs").get(1).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void invitingFriendsSharesTheRoomThroughTheChosenPlatform() {
        given("{}", "{}");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package under this name makes it available as a share platform.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        wifi(true);
        open();
        room.findViewById(R.id.live_bottom_menu).performClick();
        withText(popup(), "邀请好友").performClick();
        // Picks the first platform in the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // peek leaves the intent in place, so getNextStartedActivity below can still read it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The share request carries the host's id, 10002, as uid.
        assertEquals("10002", BACKEND.requests("/social/share").get(0).get("uid"));
        assertEquals("com.tencent.mm", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
    }

    @Test
    public void linkMicIsAskedForAndCanBeWithdrawn() {
        JsonObject state = given("{}", "{}");
        // Granting RECORD_AUDIO up front keeps a permission request from coming between the click
        // and the link-mic dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        wifi(true);
        open();
        room.findViewById(R.id.live_bottom_lianmai).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && "申请和主播连麦？".equals(message(ShadowDialog.getLatestDialog())));
        click(ShadowDialog.getLatestDialog(), "申请连麦");
        // Applying puts the user into the room's queue; withdrawing below empties it again.
        waitFor(() -> state.getAsJsonArray("queue").size() == 1);
        waitFor(() -> "已申请连麦，等待主播同意".equals(message(ShadowDialog.getLatestDialog())));
        click(ShadowDialog.getLatestDialog(), "取消申请");
        waitFor(() -> state.getAsJsonArray("queue").size() == 0);

        // Asked again while already on the mic, the room offers to stop.
        room.findViewById(R.id.live_bottom_lianmai).performClick();
        waitFor(() -> "申请和主播连麦？".equals(message(ShadowDialog.getLatestDialog())));
        // Adding 10001 to linked after the prompt is up but before confirming makes the
        // application find the user already on the mic, so the room offers to stop instead.
        state.getAsJsonArray("linked").add("10001");
        click(ShadowDialog.getLatestDialog(), "申请连麦");
        waitFor(() -> "当前正在连麦中...".equals(message(ShadowDialog.getLatestDialog())));
        Dialog onMic = ShadowDialog.getLatestDialog();
        click(onMic, "停止连麦");
        // Stop closes the dialog at once, while the backend's linked list empties only later.
        assertFalse(onMic.isShowing());
        waitFor(() -> state.getAsJsonArray("linked").size() == 0);
    }

    @Test
    public void linkMicRefusalsOpenTheirDialogs() {
        // linkmic_level 3 in the room state; the seeded user falls short, so the first click shows
        // the level refusal.
        JsonObject state = given("{}", "{\"linkmic_level\": 3}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        wifi(true);
        open();
        View linkMic = room.findViewById(R.id.live_bottom_lianmai);
        linkMic.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && "财富等级达到3级才能连麦哦".equals(message(ShadowDialog.getLatestDialog())));

        // Once 10001 is in linked, the same click shows the on-mic dialog instead of the refusal.
        state.getAsJsonArray("linked").add("10001");
        linkMic.performClick();
        waitFor(() -> "当前正在连麦中...".equals(message(ShadowDialog.getLatestDialog())));
        click(ShadowDialog.getLatestDialog(), "停止连麦");
        waitFor(() -> state.getAsJsonArray("linked").size() == 0);
    }

    @Test
    public void onTheMicTheUserJoinsTheConferenceAndSeesItsQuality() {
        // The user is already in linked when the room opens, so the conference starts without any
        // click.
        given("{}", "{\"linked\": [\"10001\"]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With rtc.stats set to this value, the network warning is visible after 3000 ms of looper
        // time.
        System.setProperty("rtc.stats", "4,200");
        wifi(true);
        open();
        RoomPlayerFragment player = (RoomPlayerFragment) room.getSupportFragmentManager().getFragments().get(0);
        waitFor(player::isConferenceStarted);
        // While the conference runs, the float window manager holds no stream player.
        assertNull(FloatWindowManager.getInstance().getPlayer());
        View warning = room.findViewById(R.id.room_start_live_net_warn_layout);
        idle(3000);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("当前网络状态不佳，建议您停止连麦！", ((TextView) room.findViewById(R.id.room_start_live_net_warn_text)).getText().toString());
    }

    /** Opens the room's gift panel and waits for its gift list. */
    private View giftPanel(String gift) {
        // The gift list loads asynchronously, so this waits until the gift's name appears and then
        // clicks that name's parent, which selects the item.
        room.findViewById(R.id.live_bottom_send_gift).performClick();
        View panel = popup();
        waitFor(() -> withText(panel, gift) != null);
        ((View) withText(panel, gift).getParent()).performClick();
        return panel;
    }

    private static void pickCount(View panel, String shown, int num) {
        // Clicking the current count label (such as "x1") opens the count popup; each item in its
        // first child whose getGiftNum equals num is clicked.
        withText(panel, shown).performClick();
        ViewGroup items = (ViewGroup) ((ViewGroup) popup().findViewById(R.id.gift_select_num_layout)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((GiftSelectNumItemLayout) items.getChildAt(i)).getGiftNum() == num) {
                items.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void aGiftIsCountedAskedForUntilToldNotAndPaidFromTheWalletThenShownInTheRoom() {
        // With 300 coins and roses at 10 each, sending ten leaves 200 and a second ten leaves 100;
        // thirty would need 300, so the third send is refused.
        given("{\"coin\": 300}", "{}");
        wifi(true);
        open();
        waitFor(() -> AcceleratorManager.getInstance().getCoin() == 300);
        View panel = giftPanel("玫瑰");
        ImageView picture = (ImageView) ((ViewGroup) withText(panel, "玫瑰").getParent()).getChildAt(0);
        waitFor(() -> picture.getDrawable() != null);
        // The gift picture for gift id 5 is fetched exactly once.
        assertEquals(1, BACKEND.requests("/images/gift/webp/5.webp").size());
        pickCount(panel, "x1", 10);
        withText(panel, "发送").performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("×10", ((TextView) tips.findViewById(R.id.dialog_gift_tips_num)).getText().toString());
        ((CheckBox) tips.findViewById(R.id.dialog_gift_tips_checkbox)).setChecked(true);
        tips.findViewById(R.id.dialog_gift_tips_btn).performClick();
        waitFor(() -> withText(panel, "余额: 200") != null);
        assertEquals(200, me.get("coin").getAsInt());
        assertEquals(112, BACKEND.state().getAsJsonArray("users").get(1).getAsJsonObject().get("bean").getAsInt());
        // The room row and the gift lane show only after 3000 ms of looper time.
        idle(3000);
        waitFor(() -> rows() == 2);
        assertTrue(row(1).getText().toString().endsWith("小雨: 送了10个玫瑰"));
        GiftFrameLayout lane = room.findViewById(R.id.im_gift_layout1);
        waitFor(lane::isShowing);
        assertEquals("小雨 送了10个玫瑰", lane.getText().toString());

        withText(panel, "发送").performClick();
        waitFor(() -> me.get("coin").getAsInt() == 100);
        // Still only the first tips dialog has been shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        pickCount(panel, "x10", 30);
        withText(panel, "发送").performClick();
        // The refused send leaves the backend balance at 100.
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, me.get("coin").getAsInt());
    }

    @Test
    public void aBigGiftsFileIsFetchedIntoTheAppsFilesAndItPlaysInTheBigGiftPanel() {
        given("{\"coin\": 3000}", "{}");
        wifi(true);
        open();
        View panel = giftPanel("城堡");
        // Selecting a big gift starts GiftDownloadService; the test builds and runs that service
        // itself with the captured intent.
        Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GiftDownloadService.class.getName(), fetch.getComponent().getClassName());
        Robolectric.buildService(GiftDownloadService.class, fetch).create().startCommand(0, 1);
        waitFor(() -> GiftHelper.getGiftUri(21, room) != null);
        File file = new File(GiftHelper.getGiftUri(21, room).getPath());
        // The file lands at gift/<gift id> under the app's files directory, here gift id 21.
        assertEquals(new File(room.getFilesDir(), "gift/21"), file);
        assertTrue(file.length() > 0);

        withText(panel, "发送").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_tips_btn).performClick();
        // 3000 falls to 500, so the castle costs 2500.
        waitFor(() -> me.get("coin").getAsInt() == 500);
        idle(3000);
        GiftFrameLayout big = room.findViewById(R.id.big_gift_panel);
        waitFor(big::isShowing);
        assertEquals("小雨 送出 1个城堡", big.getText().toString());
    }
    /**
     * Seconds since the epoch, the unit used by the seeded until fields.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Sends gift in the room's gift panel, answering the tips, and waits for the room's next state. */
    private View send(String gift, int coinLeft) {
        // coinLeft is the balance expected after the reply; for a lucky gift that wins, it equals
        // the starting balance.
        View panel = giftPanel(gift);
        withText(panel, "发送").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_tips_btn).performClick();
        waitFor(() -> me.get("coin").getAsInt() == coinLeft);
        // The gift's reply, after it is posted in the room (a win leaves the coins as they were).
        TestLoveClubApplication.finishRequests();
        // Runs one poll interval so the room reads the state that the gift produced.
        idle(RoomActivity.POLL);
        return panel;
    }

    @Test
    public void giftsGivenMakeTheRoomsGoldAndRankLinesWhichOpenTheirPages() {
        given("{\"coin\": 300}", "{}");
        wifi(true);
        open();
        // The rank lines stay hidden until a gift has been given.
        assertEquals(View.GONE, room.findViewById(R.id.live_top_master_rank).getVisibility());
        send("玫瑰", 290);
        TextView gold = room.findViewById(R.id.master_jqnumber);
        // One rose of 10 coins sets the room's gold counter to 10; the rank lines then show the
        // hour line first and the day line second.
        waitFor(() -> "10".equals(gold.getText().toString()));
        ViewGroup rank = room.findViewById(R.id.live_top_master_rank);
        assertEquals(View.VISIBLE, rank.getVisibility());
        assertEquals("小时榜 第1名", ((TextView) rank.getChildAt(0)).getText().toString());
        assertEquals("日榜 第1名", ((TextView) rank.getChildAt(1)).getText().toString());

        room.findViewById(R.id.live_jq_layout).performClick();
        // The gold layout opens UserGoldCouponActivity with the room id.
        Intent coupons = shadowOf(room).getNextStartedActivity();
        assertEquals(UserGoldCouponActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals("10002", coupons.getStringExtra("roomid"));
        // The rank lines open RankingListActivity on page "rank_rcost_hour".
        rank.performClick();
        Intent ranking = shadowOf(room).getNextStartedActivity();
        assertEquals(RankingListActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("rank_rcost_hour", ranking.getStringExtra("page"));
        // The hour line opens the charm board's current hour.
        ViewPager pager = Robolectric.buildActivity(RankingListActivity.class, ranking).setup().get().findViewById(R.id.rank_pager);
        // Item 1 of the ranking pager is the charm board; it must show the host and an hour charm
        // of 0.
        View charm = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor(() -> "小时魅力0".equals(((TextView) charm.findViewById(R.id.myuserstarnumber)).getText().toString()));
        assertEquals("阿杰", ((TextView) charm.findViewById(R.id.tv_j_name)).getText().toString());
    }

    @Test
    public void aRedBagCountsDownAndItsSharesAreGrabbedOnce() {
        JsonObject state = given("{}", "{\"msgs\": [{\"id\": 1, \"type\": \"RedBag\", \"redbag\": {\"msg\": \"主播的人气红包来了\", "
                + "\"redbaginfo\": {\"count\": 1, \"until\": " + (now() + 60) + "}, \"coin\": 30}}]}");
        wifi(true);
        open();
        View bag = room.findViewById(R.id.room_red_bag_layout);
        TextView countdown = room.findViewById(R.id.room_red_bag_countdown);
        assertEquals(View.VISIBLE, bag.getVisibility());
        // The countdown shows 01:00 or 00:xx, depending on how much time has passed since seeding.
        assertTrue(countdown.getText().toString().matches("0[01]:\\d\\d"));
        assertEquals("主播的人气红包来了", row(0).getText().toString());
        // A minute passes.
        state.getAsJsonArray("msgs").get(0).getAsJsonObject().getAsJsonObject("redbag").getAsJsonObject("redbaginfo").addProperty("until", now());
        idle(61000);
        assertEquals("开抢", countdown.getText().toString());
        bag.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("人气红包", message(dialog));
        click(dialog, "开抢");
        // Grabbing the only share credits the backend with 30 coins and hides the bag.
        waitFor(() -> "恭喜抢到30金币".equals(message(dialog)));
        assertEquals(30, me.get("coin").getAsInt());
        assertEquals(View.GONE, bag.getVisibility());
        click(dialog, "知道了");
        bag.performClick();
        // With the single share taken, a later tap only gives a toast.
        assertEquals("已抢完", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRoomsEventsAndRocketShowAndAnEventChangesInPlace() {
        // The events list fills the position-1 event text, and the Event message with position 2
        // fills the PK tips and team scores, the blue team's 5 going into score2.
        given("{}", "{\"events\": [{\"position\": 1, \"font\": \"周年庆\", \"title\": \"周年庆\", \"link\": \"/news?p=1\"}], \"msgs\": ["
                + "{\"id\": 1, \"type\": \"Rocket\", \"until\": " + (now() + 90) + "},"
                + "{\"id\": 2, \"type\": \"Event\", \"event\": {\"position\": 2, \"title\": \"PK\", \"link\": \"/news?p=2\", \"tips\": \"PK进行中\","
                + " \"extend\": {\"teamRed\": {\"teamName\": \"红队\", \"teamNum\": 3}, \"teamBlue\": {\"teamName\": \"蓝队\", \"teamNum\": 5}}}}]}");
        wifi(true);
        open();
        assertEquals(View.VISIBLE, room.findViewById(R.id.room_rocket_count_down_layout).getVisibility());
        // The rocket ends 90 s after seeding, so the countdown reads 01:xx.
        assertTrue(((TextView) room.findViewById(R.id.room_rocket_count_down_text)).getText().toString().startsWith("01:"));
        assertEquals("周年庆", ((TextView) room.findViewById(R.id.room_event_text)).getText().toString());
        assertEquals("5", ((TextView) room.findViewById(R.id.live_pk_team_score2)).getText().toString());
        assertEquals("PK进行中", ((TextView) room.findViewById(R.id.live_pk_tips)).getText().toString());
        room.findViewById(R.id.room_event_layout).performClick();
        assertEquals("/news?p=1", shadowOf(room).getNextStartedActivity().getStringExtra("hall_master_data"));
        // After 91 s of looper time the rocket has ended and its layout is hidden.
        idle(91000);
        assertEquals(View.GONE, room.findViewById(R.id.room_rocket_count_down_layout).getVisibility());
    }

    @Test
    public void theWheelShowsItsBaoAndADrawIsPaidAndWon() {
        // The wallet starts at 50, and the bao message names gift 21 and ends in 60 s.
        JsonObject state = given("{\"coin\": 50}", "{\"msgs\": [{\"id\": 1, \"type\": \"WheelSurfBao\", \"bao\": {\"giftid\": 21, \"msg\": \"摇奖宝：城堡\", \"until\": " + (now() + 60) + "}}]}");
        // A single prize with weight 1 means every draw wins it.
        BACKEND.object("wheel").add("prizes", new JsonParser().parse("[{\"name\": \"大奖\", \"coin\": 200, \"weight\": 1}]"));
        wifi(true);
        open();
        assertEquals("摇奖宝：城堡", row(0).getText().toString());
        View bao = room.findViewById(R.id.room_wheel_surf_bao_gift_layout);
        assertEquals(View.VISIBLE, bao.getVisibility());
        bao.performClick();
        View wheel = popup();
        waitFor(() -> withText(wheel, "摇一次 (20金币)") != null);
        assertEquals(View.VISIBLE, ((View) withText(wheel, "摇奖宝：城堡").getParent()).getVisibility());
        withText(wheel, "摇一次 (20金币)").performClick();
        waitFor(() -> withText(wheel, "摇中了大奖，获得200金币") != null);
        // One draw at 20 plus a 200 win: 50 - 20 + 200 = 230, on both the backend and
        // AcceleratorManager.
        assertEquals(230, me.get("coin").getAsInt());
        assertEquals(230, AcceleratorManager.getInstance().getCoin());
        int before = rows();
        int polls = BACKEND.requests("/live/room/msg").size();
        idle(RoomActivity.POLL);
        // Waits for a further message poll after the draw so its result has been fetched.
        waitFor(() -> BACKEND.requests("/live/room/msg").size() > polls);
        TestLoveClubApplication.finishRequests();
        idle(0);
        // The backend posts the award as a WheelSurfAward message, yet the room adds no row for
        // it.
        assertEquals("WheelSurfAward", state.getAsJsonArray("msgs").get(2).getAsJsonObject().get("type").getAsString());
        assertEquals("the user's own prize shows in the open wheel only", before, rows());
    }

    @Test
    public void aLuckyGiftsWinAndALevelUpShowAndTheGiftPanelCountsTheWins() {
        given("{\"coin\": 1000}", "{}");
        // Lucky gift 8 is set to cost 1000 and to win, so sending it leaves the balance at 1000.
        JsonObject lucky = BackendServer.find(BACKEND.array("gifts"), "giftid", "8");
        lucky.addProperty("coin", 1000);
        lucky.addProperty("win", 1);
        wifi(true);
        open();
        View panel = send("幸运星", 1000);
        // Three rows: the entry, the gift row, and the win row for 1000.
        waitFor(() -> rows() == 3);
        assertTrue(row(2).getText().toString().endsWith("小雨: 中奖啦！1000" + com.zenroro.club.sv.config2.ResourceStrings.getEnergyName() + "已入账！"));
        waitFor(((GiftFrameLayout) room.findViewById(R.id.im_gift_win_layout1))::isShowing);
        // The panel's win counter must match exactly, including its leading and trailing spaces.
        waitFor(() -> withText(panel, " 中奖1次 爆奖0次 ") != null);
        GiftFrameLayout big = room.findViewById(R.id.big_gift_panel);
        // The big gift panel also announces the sender's level-up to wealth level 1.
        waitFor(() -> "小雨 升级了，财富等级1".equals(big.getText().toString()));
    }

    @Test
    public void untilTheFirstRechargeItsEntryShowsAndOpensTheRecharge() {
        given("{}", "{}");
        wifi(true);
        open();
        View entry = room.findViewById(R.id.room_first_recharge_layout);
        assertEquals(View.VISIBLE, entry.getVisibility());
        room.findViewById(R.id.live_bottom_send_gift).performClick();
        withText(popup(), "首充礼包").performClick();
        // The gift panel's first-recharge item opens RechargeActivity.
        assertEquals(RechargeActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        // After a pay record for 10001 is added, one poll hides the first-recharge entry.
        BACKEND.array("wallet_records").add(new JsonParser().parse("{\"uid\": 10001, \"type\": \"pay\", \"title\": \"微信充值\", \"amount\": 60, \"time\": 1714550400}"));
        idle(RoomActivity.POLL);
        waitFor(() -> entry.getVisibility() == View.GONE);
    }

    /** The names in the room's top user list. */
    private String users() {
        // Each row's itemView is itself a TextView; the names are joined by spaces and trimmed,
        // giving an empty string when the list is empty.
        RecyclerView list = room.findViewById(R.id.live_top_user_layout);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            names.append(((TextView) holder.itemView).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void viewersComeAndGoInTheUserListAndAfterALostConnectionTheRoomLoadsAgain() throws Exception {
        JsonObject state = given("{}", "{}");
        wifi(true);
        open();
        assertEquals("小雨", users());
        // A viewer needs both an entry in viewers and an InRoom message before the list shows them
        // after a poll; a Leave message removes them.
        state.getAsJsonArray("viewers").add("10003");
        state.getAsJsonArray("msgs").add(new JsonParser().parse("{\"id\": 3, \"type\": \"InRoom\", \"uid\": \"10003\", \"nickname\": \"晴天\"}"));
        idle(RoomActivity.POLL);
        waitFor(() -> users().equals("小雨 晴天"));
        state.getAsJsonArray("msgs").add(new JsonParser().parse("{\"id\": 4, \"type\": \"Leave\", \"uid\": \"10003\", \"nickname\": \"晴天\"}"));
        idle(RoomActivity.POLL);
        waitFor(() -> users().equals("小雨"));

        // Keeps the working handler so it can be restored after the outage.
        BackendServer.Route msg = BACKEND.route("/live/room/msg");
        // A throwing handler makes the next poll fail, which drops the chat connection.
        BACKEND.route("/live/room/msg", r -> {
            throw new IllegalStateException("down");
        });
        idle(RoomActivity.POLL);
        waitFor(() -> !room.isChatConnected());
        // The live starts again meanwhile.
        BACKEND.object("room_live").add("10002", new JsonParser().parse("{\"msgs\": [{\"id\": 1, \"type\": \"System\", \"nickname\": \"系统\", \"msg\": \"重新开播\"}]}"));
        BACKEND.route("/live/room/msg", msg);
        // A message typed meanwhile is the user's first in the new live, after their entry.
        room.findViewById(R.id.live_bottom_msg_input).performClick();
        ((EditText) ((ViewGroup) popup()).getChildAt(1)).setText("我回来了");
        withText(popup(), "发送").performClick();
        // After reconnecting, the rows are rebuilt from the new live: its system message, then the
        // user's entry, then the message typed during the outage.
        waitFor(() -> room.isChatConnected() && rows() == 3);
        assertEquals("系统: 重新开播", row(0).getText().toString());
        assertEquals("小雨  进入房间", row(1).getText().toString());
        assertTrue(row(2).getText().toString().endsWith("小雨: 我回来了"));
        // The host's nickname and the watermark from the card data stay as they were.
        assertEquals("阿杰", ((TextView) room.findViewById(R.id.live_master_nickname)).getText().toString());
        assertEquals("ID：802", ((TextView) room.findViewById(R.id.live_watermark)).getText().toString());
    }

    @Test
    public void theRoomPlaysOnInTheSmallWindowUntilItIsClosedAndLeft() {
        JsonObject state = given("{}", "{}");
        wifi(true);
        open();
        surfaceReady();
        waitFor(RoomPlayerNewActivityTest::playing);
        // Allowing overlays lets the menu's small-window item open a floating window.
        ShadowSettings.setCanDrawOverlays(true);
        room.findViewById(R.id.live_bottom_menu).performClick();
        withText(popup(), "小窗播放").performClick();
        // The room finishes itself while the stream keeps playing in the window.
        assertTrue(room.isFinishing());
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        // The floating window is the last view added to the WindowManager.
        View window = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(AcceleratorManager.getInstance().isAccelerating());
        // Pausing and stopping the activity does not stop the float player, and the user stays in
        // viewers.
        controller.pause().stop();
        assertTrue(playing());
        assertTrue(state.getAsJsonArray("viewers").contains(new JsonPrimitive("10001")));

        // Tapping the window reopens the room with EXTRA_FLOAT set to true.
        window.performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoomPlayerNewActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra(BannerClickHandler.EXTRA_FLOAT, false));

        // Closing the window removes it, stops acceleration, releases the player, and later takes
        // the user out of viewers.
        withText(window, "×").performClick();
        assertFalse(windows.getViews().contains(window));
        assertFalse(AcceleratorManager.getInstance().isAccelerating());
        assertNull(FloatWindowManager.getInstance().getPlayer());
        waitFor(() -> !state.getAsJsonArray("viewers").contains(new JsonPrimitive("10001")));
    }

    @Test
    public void theAnchorsAnswerClosesTheWaitAndAnInvitationPutsTheUserOnTheMic() throws Exception {
        // The user starts out both queued and invited, so the link-mic button opens the waiting
        // dialog.
        JsonObject state = given("{}", "{\"queue\": [\"10001\"], \"invited\": [\"10001\"]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        wifi(true);
        open();
        room.findViewById(R.id.live_bottom_lianmai).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && "已申请连麦，等待主播同意".equals(message(ShadowDialog.getLatestDialog())));
        Dialog wait = ShadowDialog.getLatestDialog();
        // The refusal closes the waiting dialog and shows as a row, and the invite that follows
        // opens its own dialog.
        state.getAsJsonArray("msgs").add(new JsonParser().parse("{\"id\": 2, \"type\": \"LinkMic\", \"to\": \"10001\", \"uid\": \"10002\", \"nickname\": \"阿杰\", \"msg\": \"主播拒绝了你的连麦申请\"}"));
        state.getAsJsonArray("msgs").add(new JsonParser().parse("{\"id\": 3, \"type\": \"LinkMicInvite\", \"to\": \"10001\", \"uid\": \"10002\", \"nickname\": \"阿杰\", \"msg\": \"阿杰邀请你连麦\"}"));
        idle(RoomActivity.POLL);
        waitFor(() -> !wait.isShowing());
        assertEquals("阿杰: 主播拒绝了你的连麦申请", row(1).getText().toString());
        Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals("阿杰邀请你连麦", message(invite));
        // Accepting puts the user in linked, and one poll later the conference starts.
        click(invite, "接受");
        waitFor(() -> state.getAsJsonArray("linked").contains(new JsonPrimitive("10001")));
        RoomPlayerFragment player = (RoomPlayerFragment) room.getSupportFragmentManager().getFragments().get(0);
        idle(RoomActivity.POLL);
        waitFor(player::isConferenceStarted);

        // A lost connection reloads the room's messages but does not invite again.
        BackendServer.Route msg = BACKEND.route("/live/room/msg");
        BACKEND.route("/live/room/msg", r -> {
            throw new IllegalStateException("down");
        });
        idle(RoomActivity.POLL);
        waitFor(() -> !room.isChatConnected());
        BACKEND.route("/live/room/msg", msg);
        idle(RoomActivity.POLL);
        waitFor(room::isChatConnected);
        // After reconnecting, the refusal row is unchanged and the newest dialog is the same
        // invite instance, so messages already handled are not acted on again.
        assertEquals("阿杰: 主播拒绝了你的连麦申请", row(1).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() == invite);
    }
}
