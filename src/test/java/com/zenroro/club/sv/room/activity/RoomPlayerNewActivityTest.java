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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class RoomPlayerNewActivityTest {
    private ActivityController<RoomPlayerNewActivity> controller;
    private RoomPlayerNewActivity room;
    private JsonObject me;

    /** Leaves the room. */
    @After
    public void leave() {
        int left = BACKEND.requests("/live/room/msg").size();
        controller.destroy();
        waitFor(() -> BACKEND.requests("/live/room/msg").size() > left);
        ConfigFlags.mobileDataAllowed = false;
        System.clearProperty("rtc.stats");
    }

    /** Signs in as the seeded user 10001, whose state is `user`, into the room of host 10002 with `state`. */
    private JsonObject given(String user, String state) {
        me = BACKEND.state().getAsJsonArray("users").get(0).getAsJsonObject();
        for (String key : new JsonParser().parse(user).getAsJsonObject().keySet()) {
            me.add(key, new JsonParser().parse(user).getAsJsonObject().get(key));
        }
        me.addProperty("token", "room-me");
        UserInfo2.getInstance().setToken("room-me");
        UserInfo2.getInstance().setEnabled(true);
        JsonObject room = new JsonParser().parse(state).getAsJsonObject();
        BACKEND.object("room_live").add("10002", room);
        return room;
    }

    private static void wifi(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the room of host 10002 as a card does, and waits for its messages. */
    private void open() {
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        HallMasterData data = new HallMasterData();
        data.setRoomid("10002");
        data.setNumid(802);
        data.setNickname("阿杰");
        data.setRoomname("唱歌");
        data.setPull_stream(BACKEND.base() + "/live/stream/10002");
        BannerClickHandler.enterRoom(new WeakReference<>(card), data, false);
        controller = Robolectric.buildActivity(RoomPlayerNewActivity.class, shadowOf(card).getNextStartedActivity()).setup();
        room = controller.get();
        waitFor(room::isChatConnected);
    }

    private void surfaceReady() {
        TextureView texture = room.findViewById(R.id.room_player_texture_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
    }

    private static boolean playing() {
        return FloatWindowManager.getInstance().getPlayer() != null && FloatWindowManager.getInstance().getPlayer().isPlaying();
    }

    /** The text of message row i, as the message list binds it. */
    private TextView row(int i) {
        RecyclerView list = room.findViewById(R.id.room_msg_list_view);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        for (int id : new int[]{R.id.room_msg_item_text, R.id.room_msg_item_content, R.id.room_msg_item_share_content}) {
            if (holder.itemView.findViewById(id) != null) {
                return holder.itemView.findViewById(id);
            }
        }
        return null;
    }

    private int rows() {
        return ((RecyclerView) room.findViewById(R.id.room_msg_list_view)).getAdapter().getItemCount();
    }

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
        withText(dialog.getWindow().getDecorView(), text).performClick();
    }

    static String message(Dialog dialog) {
        return ((TextView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aRoomOpensOnItsLayerAndPlaysItsStream() {
        given("{}", "{}");
        wifi(true);
        open();
        assertEquals(1, ((ViewPager) room.findViewById(R.id.room_main_viewpager)).getCurrentItem());
        assertEquals("阿杰", ((TextView) room.findViewById(R.id.live_master_nickname)).getText().toString());
        surfaceReady();
        waitFor(RoomPlayerNewActivityTest::playing);
        assertEquals(View.GONE, room.findViewById(R.id.room_video_loading_img).getVisibility());
    }

    @Test
    public void overMobileDataTheStreamWaitsForConsentAndCancelLeaves() {
        given("{}", "{}");
        wifi(false);
        open();
        surfaceReady();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        idle(100);
        assertFalse(playing());
        click(ShadowDialog.getLatestDialog(), "确定");
        waitFor(RoomPlayerNewActivityTest::playing);
        assertTrue(ConfigFlags.mobileDataAllowed);

        controller.destroy();
        ConfigFlags.mobileDataAllowed = false;
        open();
        surfaceReady();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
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
        waitFor(() -> rows() == 5);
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
        waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals("Follow", state.getAsJsonArray("msgs").get(1).getAsJsonObject().get("type").getAsString());

        room.findViewById(R.id.live_master_photo).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("阿杰\nID: 10002", message(card));
        click(card, "关注");
        waitFor(() -> "已经关注过Ta了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theWalletIsReadAndATreasureBoxPaysOnce() {
        given("{\"coin\": 50}", "{\"msgs\": [{\"id\": 1, \"type\": \"Box\", \"box\": {\"hashSign\": \"b1\", \"boxTime\": 60, \"countDown\": 0, \"coin\": 30}}]}");
        wifi(true);
        open();
        waitFor(() -> AcceleratorManager.getInstance().getCoin() == 50);
        ViewGroup boxes = room.findViewById(R.id.room_box_layout);
        waitFor(() -> boxes.getChildCount() == 1);
        boxes.getChildAt(0).performClick();
        TextView won = room.findViewById(R.id.room_box_win_coin);
        waitFor(() -> "30".equals(won.getText().toString()));
        assertEquals(80, me.get("coin").getAsInt());
        boxes.getChildAt(0).performClick();
        waitFor(() -> "宝箱已经领过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(80, me.get("coin").getAsInt());
        idle(5000);
        assertEquals(1, boxes.getChildCount());
        idle(500);
        assertEquals(0, boxes.getChildCount());
        assertEquals(View.GONE, room.findViewById(R.id.room_gift_box_layout).getVisibility());
    }

    @Test
    public void weekTopOneTipsShowToTheirUserOnly() {
        given("{}", "{\"msgs\": ["
                + "{\"id\": 1, \"type\": \"Top1\", \"to\": \"10003\", \"title\": \"别人的\", \"msg\": \"-\", \"url\": \"/x\"},"
                + "{\"id\": 2, \"type\": \"Top1\", \"to\": \"10001\", \"title\": \"周榜第一\", \"msg\": \"奖励已发放\", \"url\": \"/news?p=1\"}]}");
        wifi(true);
        open();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof WeekTop1TipsDialog);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("周榜第一", ((TextView) tips.findViewById(R.id.dialog_week_top1_title)).getText().toString());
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
        withText(popup(), "分享").performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(room).getNextStartedActivity().getAction());
        waitFor(() -> rows() == 2);
        assertEquals("小雨分享了直播间  我也要分享", row(1).getText().toString());
        assertEquals("Share", state.getAsJsonArray("msgs").get(1).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void linkMicIsAskedForAndCanBeWithdrawn() {
        JsonObject state = given("{}", "{}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        wifi(true);
        open();
        room.findViewById(R.id.live_bottom_lianmai).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && "申请和主播连麦？".equals(message(ShadowDialog.getLatestDialog())));
        click(ShadowDialog.getLatestDialog(), "申请连麦");
        waitFor(() -> state.getAsJsonArray("queue").size() == 1);
        waitFor(() -> "已申请连麦，等待主播同意".equals(message(ShadowDialog.getLatestDialog())));
        click(ShadowDialog.getLatestDialog(), "取消申请");
        waitFor(() -> state.getAsJsonArray("queue").size() == 0);
    }

    @Test
    public void linkMicRefusalsOpenTheirDialogs() {
        JsonObject state = given("{\"costlevel\": 1}", "{\"linkmic_level\": 3}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        wifi(true);
        open();
        View linkMic = room.findViewById(R.id.live_bottom_lianmai);
        linkMic.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && "财富等级达到3级才能连麦哦".equals(message(ShadowDialog.getLatestDialog())));

        state.getAsJsonArray("linked").add("10001");
        linkMic.performClick();
        waitFor(() -> "当前正在连麦中...".equals(message(ShadowDialog.getLatestDialog())));
        click(ShadowDialog.getLatestDialog(), "停止连麦");
        waitFor(() -> state.getAsJsonArray("linked").size() == 0);
    }

    @Test
    public void onTheMicTheUserJoinsTheConferenceAndSeesItsQuality() {
        given("{}", "{\"linked\": [\"10001\"]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.setProperty("rtc.stats", "4,200");
        wifi(true);
        open();
        RoomPlayerFragment player = (RoomPlayerFragment) room.getSupportFragmentManager().getFragments().get(0);
        waitFor(player::isConferenceStarted);
        assertNull(FloatWindowManager.getInstance().getPlayer());
        View warning = room.findViewById(R.id.room_start_live_net_warn_layout);
        idle(3000);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("当前网络状态不佳，建议您停止连麦！", ((TextView) room.findViewById(R.id.room_start_live_net_warn_text)).getText().toString());
    }

    /** Opens the room's gift panel and waits for its gift list. */
    private View giftPanel(String gift) {
        room.findViewById(R.id.live_bottom_send_gift).performClick();
        View panel = popup();
        waitFor(() -> withText(panel, gift) != null);
        ((View) withText(panel, gift).getParent()).performClick();
        return panel;
    }

    private static void pickCount(View panel, String shown, int num) {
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
        given("{\"coin\": 300}", "{}");
        wifi(true);
        open();
        waitFor(() -> AcceleratorManager.getInstance().getCoin() == 300);
        View panel = giftPanel("玫瑰");
        ImageView picture = (ImageView) ((ViewGroup) withText(panel, "玫瑰").getParent()).getChildAt(0);
        waitFor(() -> picture.getDrawable() != null);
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
        idle(3000);
        waitFor(() -> rows() == 2);
        assertTrue(row(1).getText().toString().endsWith("小雨: 送了10个玫瑰"));
        waitFor(((GiftFrameLayout) room.findViewById(R.id.im_gift_layout1))::isShowing);

        withText(panel, "发送").performClick();
        waitFor(() -> me.get("coin").getAsInt() == 100);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        pickCount(panel, "x10", 30);
        withText(panel, "发送").performClick();
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, me.get("coin").getAsInt());
    }

    @Test
    public void aBigGiftsFileIsFetchedIntoTheAppsFilesAndItPlaysInTheBigGiftPanel() {
        given("{\"coin\": 3000}", "{}");
        wifi(true);
        open();
        View panel = giftPanel("城堡");
        Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GiftDownloadService.class.getName(), fetch.getComponent().getClassName());
        Robolectric.buildService(GiftDownloadService.class, fetch).create().startCommand(0, 1);
        waitFor(() -> GiftHelper.getGiftUri(21, room) != null);
        File file = new File(GiftHelper.getGiftUri(21, room).getPath());
        assertEquals(new File(room.getFilesDir(), "gift/21"), file);
        assertTrue(file.length() > 0);

        withText(panel, "发送").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_tips_btn).performClick();
        waitFor(() -> me.get("coin").getAsInt() == 500);
        idle(3000);
        GiftFrameLayout big = room.findViewById(R.id.big_gift_panel);
        waitFor(big::isShowing);
        assertEquals("小雨 送出 1个城堡", big.getText().toString());
    }
}
