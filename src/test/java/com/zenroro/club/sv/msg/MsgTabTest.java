/*
 * Robolectric tests of the message tab and the screens it opens (the session list, the tab badge,
 * follow and fan lists, swipe cards, the chat and sending to many) run against BACKEND and the IM
 * service, asserting on rendered text and on the requests recorded for each path. Helpers log in
 * by code with no login screen, deliver IM messages as if they came from the peer, and walk view
 * trees by type or text. waitFor covers background replies and idle drains main-looper work. Two
 * tests hold a route on a latch so that its failing reply lands after the screen is destroyed,
 * then call finishReplies to deliver it.
 */
package com.zenroro.club.sv.msg;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.finishReplies;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dongtu.store.DongtuStore;
import com.dongtu.store.widget.DTStoreKeyboard;
import com.dongtu.store.widget.DTStoreMessageView;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.session.helper.SystemMessageUnreadManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.IntimacyDialog;
import com.zenroro.club.sv.bean.FollowFriends;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.invite.span.ColorClickableSpan;
import com.zenroro.club.sv.invite.span.GiftInviteSpan;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.activity.EasyChatActivity;
import com.zenroro.club.sv.msg.activity.FollowAndFansListActivity;
import com.zenroro.club.sv.msg.activity.SendManyActivity;
import com.zenroro.club.sv.msg.unread.MsgUnreadManager;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The message tab of HomeActivity and the screens it opens, against the backend and IM
 * replacements; girl 10001 (phone ...01) and boy 10002 (phone ...02) are seeded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class MsgTabTest {
    private static final String GIRL = "10001";
    private static final String BOY = "10002";

    /** Signs in; the boy passes the real-name check of the home screen for the test's length. */
    private static void login(String uid) {
        // The flag is set on the boy whichever uid signs in.
        BackendServer.find(BACKEND.array("users"), "uid", BOY).addProperty("realname", true);
        // The phone comes from the uid: "10002" gives substring "0002" and phone "13800000002".
        String phone = "1380000" + uid.substring(1);
        BACKEND.object("codes").addProperty(phone, "1234");
        // A one-element array lets the anonymous LoginView set the flag that waitFor polls;
        // finishLogin is what marks the login as done.
        boolean[] done = {false};
        LoginManager.getInstance().loginByCode(new LoginManager.LoginView() {
            public WeakReference<Context> getContextRef() {
                // No activity exists yet, so the application serves as the login's context.
                return new WeakReference<>(RuntimeEnvironment.getApplication());
            }

            public void onLoginStart() {
            }

            public void finishLogin() {
                done[0] = true;
            }

            public void showLoading() {
            }

            public void hideLoading() {
            }

            // Intents are ignored, so logging in starts no screen; each test builds the screens it
            // needs itself.
            public void launch(Intent intent) {
            }
        }, phone, "1234");
        waitFor(() -> done[0]);
    }

    /** The boy's coins, and his intimacy points with the girl (100 a level). */
    private static void wallet(int coin, int intimacy) {
        BackendServer.find(BACKEND.array("users"), "uid", BOY).addProperty("coin", coin);
        // The girl's beans are reset to 0 so gift tests can check exactly what she received.
        BackendServer.find(BACKEND.array("users"), "uid", GIRL).addProperty("bean", 0);
        // The intimacy key puts the girl's uid first: "10001-10002".
        BACKEND.object("intimacy").addProperty(GIRL + "-" + BOY, intimacy);
    }

    /** The peer's message as the IM hands it in: a text, or a custom attachment's JSON. */
    private static void receive(String from, String text, String json) {
        MsgService im = NIMClient.getService(MsgService.class);
        // A null json means a plain text; otherwise the JSON is parsed into a custom attachment.
        IMMessage m = json == null ? MessageBuilder.createTextMessage(from, SessionTypeEnum.P2P, text)
                : MessageBuilder.createCustomMessage(from, SessionTypeEnum.P2P, im.parseAttachment(json));
        m.setFromAccount(from);
        im.deliver(m);
        // Idling lets the main-thread observers of the delivered message run before the caller
        // checks the screens.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Collects views of the given type in pre-order, the root first, so get(0) is the first match
     * in tree order.
     */
    private static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    private static View withText(View root, String text) {
        for (View v : views(root, View.class)) {
            // contentEquals compares any CharSequence, so styled or spanned text matches too; no
            // match throws an AssertionError that names the text, instead of returning null.
            if (text.equals(v.getContentDescription()) || v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static String texts(View root) {
        StringBuilder s = new StringBuilder();
        for (TextView v : views(root, TextView.class)) {
            // Ending each text with '|' lets tests check that texts sit next to each other, e.g.
            // "消息|2|" for the tab label followed by its badge.
            s.append(v.getText()).append('|');
        }
        return s.toString();
    }

    private static HomeActivity messageTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The message tab is chosen by its label inside home_tabs.
        withText(home.findViewById(R.id.home_tabs), "消息").performClick();
        idle();
        return home;
    }

    private static Intent openFromSessions(HomeActivity home, String account) {
        // The session list is taken to be the first child of messages_fragment.
        ListView sessions = (ListView) ((ViewGroup) home.findViewById(R.id.messages_fragment)).getChildAt(0);
        for (int i = 0; i < sessions.getCount(); i++) {
            if (((RecentContact) sessions.getItemAtPosition(i)).getContactId().equals(account)) {
                // Every row whose contact id equals account is clicked; with no match, nothing
                // starts and the return value below is null.
                sessions.performItemClick(null, i, i);
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The chat with account, opened from its row of the message tab, once its room state came (a
     * user's: the wallet and intimacy show; an official account has none).
     */
    private static EasyChatActivity openChat(String account) {
        Intent intent = openFromSessions(messageTab(), account);
        EasyChatActivity chat = Robolectric.buildActivity(EasyChatActivity.class, intent).setup().get();
        waitFor(() -> BACKEND.requests("/social/im/chat_room").size() >= 2);
        // Only backend users have intimacy to wait for; official accounts such as "911" are not in
        // the users array and skip this wait.
        if (BackendServer.find(BACKEND.array("users"), "uid", account) != null) {
            waitFor(() -> chat.findViewById(R.id.p2p_chat_qinmidu).getVisibility() == View.VISIBLE);
        }
        idle();
        return chat;
    }

    /** The gift dialog of the chat's input panel, once its gifts came. */
    private static View giftDialog(Activity chat) {
        withText(chat.getWindow().getDecorView().findViewWithTag("nim_input_panel"), "礼物").performClick();
        View gifts = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The double space comes from the gift cell's name and price, and the trailing '|' from
        // texts().
        waitFor(() -> texts(gifts).contains("玫瑰  10|"));
        return gifts;
    }

    private static void type(Activity activity, String text) {
        View input = activity.getWindow().getDecorView().findViewWithTag("nim_input_panel");
        // The message is typed into the panel's first EditText and sent with its send button.
        views(input, EditText.class).get(0).setText(text);
        withText(input, "发送").performClick();
    }

    private static String energy(Activity chat) {
        return ((TextView) chat.findViewById(R.id.p2p_chat_energy)).getText().toString();
    }

    @Test
    public void sessionListCountsUnreadAndOpensTheChat() {
        login(BOY);
        receive(GIRL, "在吗", null);
        receive(GIRL, "想和你聊聊", null);
        HomeActivity home = messageTab();

        // Two texts from the girl give an unread count of 2, and her row shows "(2)" with the
        // latest text.
        assertEquals(2, MsgUnreadManager.getInstance().getUnreadCount());
        assertTrue(texts(home.findViewById(R.id.messages_fragment)).contains("小雨  (2)\n想和你聊聊"));
        // The official accounts' rows show their names.
        receive("911", "系统维护通知", null);
        assertTrue(texts(home.findViewById(R.id.messages_fragment)).contains("系统通知  (1)\n系统维护通知"));
        receive("10011", "阿杰赞了你的动态", null);
        assertTrue(texts(home.findViewById(R.id.messages_fragment)).contains("动态消息  (1)\n阿杰赞了你的动态"));
        Intent chat = openFromSessions(home, GIRL);
        assertEquals(EasyChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(GIRL, chat.getStringExtra("account"));
    }

    @Test
    public void theTabBarCountsUnreadFromTheStartAndReadMomentNoticesComeOffIt() {
        login(GIRL);
        receive(BOY, "在吗", null);
        receive("10011", "阿杰赞了你的动态", null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The badge counts the chat and the moment notice from startup, before the message tab is
        // opened: 2.
        assertTrue(texts(home.findViewById(R.id.home_tabs)).contains("消息|2|"));

        home.selectTab(1);
        // Tab 1's top-right button opens SweetCircleMsgActivity; opening it marks the system
        // notices read, so the badge falls to 1.
        home.findViewById(R.id.top_right).performClick();
        Robolectric.buildActivity(SweetCircleMsgActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        assertEquals(0, SystemMessageUnreadManager.getInstance().getSysMsgUnreadCount());
        assertTrue(texts(home.findViewById(R.id.home_tabs)).contains("消息|1|"));
    }

    @Test
    public void followsAndFansComePageByPageOrShowTheEmptyState() {
        login(GIRL);
        // 55 fans, uids 30000–30054, each follow the girl, which is more than one page.
        for (int i = 0; i < 55; i++) {
            JsonObject fan = new JsonObject();
            fan.addProperty("uid", 30000 + i);
            fan.addProperty("nickname", "粉丝" + i);
            BACKEND.array("users").add(fan);
            JsonObject follow = new JsonObject();
            follow.addProperty("uid", 30000 + i);
            follow.addProperty("tuid", GIRL);
            BACKEND.array("follows").add(follow);
        }
        HomeActivity home = messageTab();
        home.findViewById(R.id.iv_top_friend).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FollowAndFansListActivity.class.getName(), intent.getComponent().getClassName());
        Activity lists = Robolectric.buildActivity(FollowAndFansListActivity.class, intent).setup().get();
        // The fans list (index 1) first gets 50 rows; another list on the screen shows the empty
        // text.
        waitFor(() -> views(lists.getWindow().getDecorView(), ListView.class).get(1).getCount() == 50);
        waitFor(() -> views(lists.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> "暂无数据".contentEquals(v.getText()) && v.isShown()));

        ListView fans = views(lists.getWindow().getDecorView(), ListView.class).get(1);
        assertEquals("阿杰", ((FollowFriends) fans.getItemAtPosition(0)).getNickname());
        // Selecting row 49, the last of the first page, asks for page 2; the final 56 is 50 + 6,
        // since the first page already began with 阿杰 ahead of the seeded fans.
        fans.setSelection(49);
        idle();
        waitFor(() -> fans.getCount() == 56);
        assertEquals("2", BACKEND.requests("/live/fans/fans_list").get(1).get("page"));
    }

    @Test
    public void listsLeftBeforeTheirRequestFailsCloseQuietly() {
        login(GIRL);
        CountDownLatch left = new CountDownLatch(1);
        // The route holds its reply until the latch opens or 10 seconds pass, then fails, so the
        // failure is sure to arrive after the lists are destroyed.
        BACKEND.route("/live/fans/fans_list", r -> {
            left.await(10, TimeUnit.SECONDS);
            throw new IllegalStateException("down");
        });
        HomeActivity home = messageTab();
        home.findViewById(R.id.iv_top_friend).performClick();
        ActivityController<FollowAndFansListActivity> lists = Robolectric.buildActivity(FollowAndFansListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitFor(() -> BACKEND.requests("/live/fans/fans_list").size() == 1);
        // The screen is destroyed while its first request is still pending; only then is the latch
        // released.
        lists.pause().stop().destroy();
        left.countDown();
        // The failure reaches the fans page after it was detached, and throws nothing.
        finishReplies();
    }

    @Test
    public void aCardPerWaitingUserAndSwipingRightOpensTheChat() {
        login(BOY);
        receive(GIRL, "今晚有空吗", null);
        HomeActivity home = messageTab();
        RecyclerView cards = home.findViewById(R.id.msg_swipe_cards);
        // The card list only fills after a background reply, so it is awaited.
        waitFor(() -> cards.getAdapter().getItemCount() == 1);
        idle();
        View card = cards.getChildAt(cards.getChildCount() - 1);
        assertEquals("小雨", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("今晚有空吗", ((TextView) card.findViewById(R.id.text)).getText().toString());

        long t = SystemClock.uptimeMillis();
        float x = (card.getLeft() + card.getRight()) / 2f;
        float y = (card.getTop() + card.getBottom()) / 2f;
        // Seven touch events 10 ms apart: down at i=0, moves at i=1–5 each 12% of the width
        // further right, and up at i=6 at the same x as i=5 (min(i,5)), 60% of the width in all.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x + cards.getWidth() * 0.12f * Math.min(i, 5), y, 0);
            cards.dispatchTouchEvent(e);
            e.recycle();
        }
        // Half a second of looper time lets the swipe's delayed work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Swiping the only card away empties the adapter, hides the list and opens the girl's
        // chat.
        assertEquals(0, cards.getAdapter().getItemCount());
        assertEquals(View.GONE, cards.getVisibility());
        assertEquals(GIRL, shadowOf(home).getNextStartedActivity().getStringExtra("account"));
    }

    @Test
    public void textGoesThroughTheCheckAndIsChargedWhatArrivesShows() {
        login(BOY);
        wallet(100, 0);
        receive(GIRL, "你好呀", null);
        EasyChatActivity chat = openChat(GIRL);
        waitFor(() -> "100".equals(energy(chat)));

        // A blank message is not sent: only one check request is recorded, the one for "你好".
        type(chat, " ");
        type(chat, "你好");
        // One text costs 10: the energy shown goes 100 → 90.
        waitFor(() -> "90".equals(energy(chat)));
        assertEquals(1, BACKEND.requests("/social/im/check").size());
        assertEquals("你好", BACKEND.requests("/social/im/send").get(0).get("content"));
        receive(GIRL, "终于等到你", null);
        String list = texts(chat.getWindow().getDecorView().findViewWithTag("nim_message_list"));
        // The failure message is the whole list text, to show what the list held when the order
        // check fails.
        assertTrue(list, list.contains("你好呀|你好|终于等到你|"));

        // With 5 coins, under the 10 a text costs, sending opens the recharge screen and no second
        // send is made.
        wallet(5, 0);
        type(chat, "还在吗");
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(RechargeDialogActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, BACKEND.requests("/social/im/send").size());
    }

    @Test
    public void stickersFromTheImShowALongPressCollectsThemAndTheKeyboardSendsThemCharged() {
        login(BOY);
        wallet(100, 0);
        receive(GIRL, "嗨", null);
        EasyChatActivity chat = openChat(GIRL);
        // A custom attachment with a sticker inside, delivered as the girl's message.
        receive(GIRL, null, "{\"type\":14,\"data\":{\"content\":{\"type\":2,\"content\":\"[haha]\"}}}");

        View list = chat.getWindow().getDecorView().findViewWithTag("nim_message_list");
        DTStoreMessageView sticker = views(list, DTStoreMessageView.class).get(0);
        assertEquals("[haha]", sticker.getText().toString());
        sticker.performLongClick();
        assertEquals("已添加到收藏", ShadowToast.getTextOfLatestToast());
        boolean[] collected = {false};
        // The assertion right after this call needs the callback to have run already.
        DongtuStore.collectionHasSticker("[haha]", c -> collected[0] = c);
        assertTrue(collected[0]);

        View input = chat.getWindow().getDecorView().findViewWithTag("nim_input_panel");
        withText(input, "表情").performClick();
        // Sending the collected sticker from the keyboard charges 10 and adds a second sticker
        // view to the list.
        withText(views(input, DTStoreKeyboard.class).get(0), "[haha]").performClick();
        waitFor(() -> "90".equals(energy(chat)));
        assertEquals(2, views(list, DTStoreMessageView.class).size());
    }

    @Test
    public void aChatRecreatedOnRotationShowsOneChat() {
        login(BOY);
        receive(GIRL, "你好呀", null);
        Intent intent = openFromSessions(messageTab(), GIRL);
        // recreate() rebuilds the activity as a rotation does; the chat content must still hold a
        // single child.
        EasyChatActivity chat = Robolectric.buildActivity(EasyChatActivity.class, intent).setup().recreate().get();

        assertEquals(1, ((ViewGroup) chat.findViewById(R.id.easy_chat_content)).getChildCount());
    }

    @Test
    public void aChatClosedBeforeItsEventRequestFailsClosesQuietly() {
        login(BOY);
        receive(GIRL, "你好呀", null);
        CountDownLatch closed = new CountDownLatch(1);
        // Same latch pattern as the lists test: the event request fails only after the chat is
        // destroyed.
        BACKEND.route("/social/im/event", r -> {
            closed.await(10, TimeUnit.SECONDS);
            throw new IllegalStateException("down");
        });
        ActivityController<EasyChatActivity> chat = Robolectric.buildActivity(EasyChatActivity.class, openFromSessions(messageTab(), GIRL)).setup();
        waitFor(() -> !BACKEND.requests("/social/im/event").isEmpty());
        chat.pause().stop().destroy();
        closed.countDown();
        // The failure reaches the chat after it was detached, and throws nothing.
        finishReplies();
    }

    @Test
    public void aProfilesGreetingOpensTheChatWithTheGreetingPanel() {
        login(BOY);
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("touid", 10001)).setup().get();
        // The profile loads its nickname in the background; clicking the greeting button before
        // that could find no data.
        waitFor(() -> ((TextView) profile.findViewById(R.id.activity_userinfo_nickname)).length() > 0);
        profile.findViewById(R.id.ll_da_shan).performClick();
        EasyChatActivity chat = Robolectric.buildActivity(EasyChatActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();

        assertEquals("小雨", ((TextView) chat.findViewById(R.id.easy_chat_title)).getText().toString());
        assertTrue(withText(chat.getWindow().getDecorView().findViewWithTag("nim_input_panel"), "礼物").isShown());
    }

    @Test
    public void aTouchOnTheListFoldsThePanelAndALongPressCopiesOrDeletesAMessage() {
        login(BOY);
        receive(GIRL, "你好呀", null);
        EasyChatActivity chat = openChat(GIRL);
        View input = chat.getWindow().getDecorView().findViewWithTag("nim_input_panel");
        // "+" opens the panel with the gift button; an ACTION_DOWN on the message list must fold
        // it again.
        withText(input, "+").performClick();
        assertTrue(withText(input, "礼物").isShown());
        RecyclerView list = views(chat.getWindow().getDecorView().findViewWithTag("nim_message_list"), RecyclerView.class).get(0);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(withText(input, "礼物").isShown());

        // A long press offers copy and delete; copy fills the clipboard, and delete removes the
        // text from the list after an idle.
        withText(list, "你好呀").performLongClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制").performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好呀", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        withText(list, "你好呀").performLongClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        idle();
        assertFalse(texts(list).contains("你好呀"));
    }

    @Test
    public void aGiftIsPaidFromTheWalletAndShownOrAsksForARecharge() {
        login(BOY);
        wallet(100, 0);
        receive(GIRL, "嗨", null);
        EasyChatActivity chat = openChat(GIRL);

        View gifts = giftDialog(chat);
        // The gift dialog heads with the receiver's name, the balance of 100 and a count of x1, in
        // that order.
        assertTrue(texts(gifts).startsWith("送给 小雨|余额：100|x1|"));
        withText(gifts, "玫瑰  10").performClick();
        // Picking a gift opens a confirmation whose button sends it; the rose costs 10, so energy
        // goes 100 → 90 and the girl's beans 0 → 10.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_tips_btn).performClick();
        waitFor(() -> "90".equals(energy(chat)));
        idle();
        assertEquals("阿杰 送出 1玫瑰", ((TextView) views(chat.findViewById(R.id.im_gift_layout1), TextView.class).get(0)).getText().toString());
        assertEquals(10, BackendServer.find(BACKEND.array("users"), "uid", GIRL).get("bean").getAsInt());

        // With 5 coins the same gift opens the recharge screen instead.
        wallet(5, 0);
        withText(giftDialog(chat), "玫瑰  10").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_tips_btn).performClick();
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(RechargeDialogActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void roomStateEventsIntimacyAndCallChoiceOfAChat() {
        login(BOY);
        // 350 intimacy points at 100 a level is level 3, shown as "3" and as "Lv.3" in the
        // intimacy dialog.
        wallet(100, 350);
        receive(GIRL, "嗨", null);
        EasyChatActivity chat = openChat(GIRL);
        waitFor(() -> chat.findViewById(R.id.message_banner).getVisibility() == View.VISIBLE);

        // The chat asked for its events with the girl's uid as tuid, and the banner shows the
        // weekly-star text.
        assertEquals(GIRL, BACKEND.requests("/social/im/event").get(0).get("tuid"));
        assertEquals("本周周星", ((TextView) withText(chat.findViewById(R.id.message_banner), "本周周星")).getText().toString());
        waitFor(() -> "3".contentEquals(((TextView) chat.findViewById(R.id.p2p_chat_qinmidu)).getText()));
        chat.findViewById(R.id.p2p_chat_qinmidu).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IntimacyDialog);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "亲密度 Lv.3");

        type(chat, "免费的消息");
        waitFor(() -> BACKEND.requests("/social/im/send").size() == 1);
        // At this intimacy the text skips the check and costs nothing: the boy's coin stays at
        // 100.
        assertTrue(BACKEND.requests("/social/im/check").isEmpty());
        assertEquals(100, BackendServer.find(BACKEND.array("users"), "uid", BOY).get("coin").getAsInt());

        // The call button offers voice and video with their per-minute prices.
        withText(chat.getWindow().getDecorView().findViewWithTag("nim_input_panel"), "通话").performClick();
        View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(choice, "语音通话 30金币/分钟");
        withText(choice, "视频通话 60金币/分钟");
    }

    @Test
    public void sendManyForwardsTheMessageToEachFriendThenReportsIt() {
        login(GIRL);
        HomeActivity home = messageTab();
        // The top quick-chat button opens a chat; the clean button's dialog offers sending to
        // many.
        home.findViewById(R.id.tv_top_fast_chat).performClick();
        assertEquals(EasyChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_top_clean).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "群发消息").performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity many = Robolectric.buildActivity(SendManyActivity.class, intent).setup().get();
        // The send-many screen lists the girl's friend 阿杰 as the receiver.
        assertEquals("阿杰", ((TextView) many.findViewById(R.id.activity_send_many_content)).getText().toString());

        type(many, "周末一起出去玩");
        waitFor(() -> !BACKEND.requests("/social/im/send_multi_finish").isEmpty());
        // After the finish request, the most recent contact is the boy, with the forwarded text;
        // the screen then returns RESULT_OK and finishes.
        RecentContact sent = NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0);
        assertEquals(BOY, sent.getContactId());
        assertEquals("周末一起出去玩", sent.getContent());
        assertEquals(Activity.RESULT_OK, shadowOf(many).getResultCode());
        assertTrue(many.isFinishing());
    }

    @Test
    public void theInviteLinkOfANoticeOpensTheInvitePageTheNameTheProfileAndAnotherContactItsChat() {
        login(BOY);
        receive(GIRL, "嗨", null);
        // A custom notice from official account 911 with an invite line: the asker's name, the tip
        // and a link into the backend.
        receive("911", null, "{\"type\":13,\"data\":{\"type\":230,\"uid\":10001,\"nick\":\"小雨\","
                + "\"tips\":\"邀请你一起领礼物\",\"url\":\"" + BACKEND.base() + "/invite\"}}");
        EasyChatActivity chat = openChat("911");
        TextView tip = chat.findViewById(R.id.message_item_tips);
        assertEquals("小雨 邀请你一起领礼物 邀请有礼", tip.getText().toString());

        Spanned line = (Spanned) tip.getText();
        // The invite span opens BannerWebViewActivity titled "邀请有礼", with the link passed as
        // hall_master_data.
        line.getSpans(0, line.length(), GiftInviteSpan.class)[0].onClick(tip);
        Intent invite = shadowOf(chat).getNextStartedActivity();
        assertEquals(BannerWebViewActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("邀请有礼", invite.getStringExtra("title"));
        assertEquals(BACKEND.base() + "/invite", invite.getStringExtra("hall_master_data"));
        // The first two characters are the name "小雨"; its span opens her profile with touid 10001.
        ClickableSpan name = line.getSpans(0, 2, ColorClickableSpan.class)[0];
        name.onClick(tip);
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(10001, profile.getIntExtra("touid", 0));

        RecyclerView contacts = chat.findViewById(R.id.easy_chat_users);
        // Her position in the contact strip follows the recent-contacts order: 0 when she is the
        // most recent contact, otherwise 1.
        int girl = NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0).getContactId().equals(GIRL) ? 0 : 1;
        contacts.findViewHolderForAdapterPosition(girl).itemView.performClick();
        assertEquals("小雨", ((TextView) chat.findViewById(R.id.easy_chat_title)).getText().toString());
        // Switching contacts retitles the chat and makes a third chat_room request, for the girl.
        waitFor(() -> BACKEND.requests("/social/im/chat_room").size() == 3);
        assertEquals(GIRL, BACKEND.requests("/social/im/chat_room").get(2).get("tuid"));
    }
}
