/*
 * Tests the chat list's call items. A record item shows its call type, duration and outcome, a
 * click on it calls the contact back, and a click during a call only shows a toast. A request item
 * shows its text and starts a call only once the camera is allowed. The chat helper opens the real
 * chat page for 10001 and swaps its content for a RecyclerView on the UI kit's MsgAdapter. The
 * message helper builds custom messages in a chosen direction, while item, state and button read
 * the rendered views.
 */
package com.zenroro.club.sv.msg.viewholder;

import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static com.zenroro.club.sv.home.activity.NewSpeedChatActivityTest.signIn;
import static com.zenroro.club.sv.home.activity.NewSpeedChatActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.msg.activity.EasyChatActivity;
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.msg.call.CallManager;
import com.zenroro.club.sv.msg.chat.ChatLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class AVChatViewHolderTest {

    /** The chat with 10001 listing msgs as the UI kit's list does; a call item calls 10001 as the chat does. */
    private static RecyclerView chat(IMMessage... msgs) {
        // The real chat page is built so the list and the launcher get its Context; setContentView
        // below replaces its layout with the list.
        Intent intent = new Intent().putExtra(ChatLauncher.EXTRA_ACCOUNT, "10001");
        Activity chat = Robolectric.buildActivity(EasyChatActivity.class, intent).setup().get();
        RecyclerView list = new RecyclerView(chat);
        list.setLayoutManager(new LinearLayoutManager(chat));
        MsgAdapter adapter = new MsgAdapter(Arrays.asList(msgs));
        // The adapter hands over the call type from the clicked item; the listener calls "10001"
        // with display name "小雨" through ChatLauncher.startAvChat.
        adapter.setEventListener(type -> ChatLauncher.startAvChat(chat, "10001", null, "小雨", type));
        list.setAdapter(adapter);
        chat.setContentView(list);
        // Runs pending main-looper work so the list is laid out and its view holders exist for
        // item to read.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static IMMessage message(MsgAttachment attachment, MsgDirectionEnum direct) {
        IMMessage m = MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, attachment);
        // The direction decides which side icons the item shows, as checked in the first test.
        m.setDirect(direct);
        return m;
    }

    private static View item(RecyclerView list, int position) {
        // Only positions that have a laid-out holder can be read; for any other position the
        // lookup gives null and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String state(View item) {
        return ((TextView) item.findViewById(R.id.message_item_avchat_state)).getText().toString();
    }

    private static Button button(View root, String text) {
        // The root is checked before its children, so the search is depth-first and returns the
        // first button in tree order whose text matches exactly.
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        // The loop condition fails at once for views that are not groups, so leaf views are never
        // cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            Button b = button(((ViewGroup) root).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        // Reached when neither this view nor any descendant matches.
        return null;
    }

    @Test
    public void aCallRecordShowsTypeDurationAndStateAndCallsTheContactBackUntilHangUp() {
        // With true, the click below starts the call without the dialog that the second test meets
        // when false is passed.
        signIn(100, true);
        RecyclerView list = chat(
                message(new AVChatAttachment(AVChatType.VIDEO, AVChatRecordState.Success, 75), MsgDirectionEnum.In),
                message(new AVChatAttachment(AVChatType.AUDIO, AVChatRecordState.Rejected, 0), MsgDirectionEnum.Out));
        View video = item(list, 0);
        // 75 seconds is shown as 01:15, one minute and fifteen seconds.
        assertEquals("通话时长01:15", state(video));
        // The incoming video record shows type_img and hides the right-hand icon.
        assertEquals(View.VISIBLE, video.findViewById(R.id.message_item_avchat_type_img).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.message_item_avchat_type_in_img_right).getVisibility());
        View audio = item(list, 1);
        assertEquals("对方已拒绝", state(audio));
        // The outgoing audio record shows the right-hand icon instead.
        assertEquals(View.VISIBLE, audio.findViewById(R.id.message_item_avchat_type_in_img_right).getVisibility());

        video.performClick();
        Intent intent = started(AVChatActivity.class);
        // The video record calls back with KEY_CALL_TYPE 2, the same value the video request gives
        // in the second test.
        assertEquals(2, intent.getIntExtra("KEY_CALL_TYPE", 0));
        Activity call = Robolectric.buildActivity(AVChatActivity.class, intent).setup().get();
        // After the state reaches CONNECTED, the SDK's current chat must be with 10001.
        waitFor(() -> CallManager.getInstance().getState() == CallManager.CONNECTED);
        assertEquals("10001", AVChatManager.getInstance().getCurrentChat().getAccount());
        assertTrue(button(call.getWindow().getDecorView(), "挂断").isShown());
        audio.performClick();
        // While a call is on, clicking the other record only shows this toast.
        assertEquals("正在通话中", ShadowToast.getTextOfLatestToast());

        List<IMMessage> records = new ArrayList<>();
        // The observer is registered before hanging up so the record message that the ended call
        // leaves is caught; true registers it.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(records::addAll, true);
        button(call.getWindow().getDecorView(), "挂断").performClick();
        waitFor(call::isFinishing);
        assertFalse(CallManager.getInstance().isInCall());
        // The call leaves its record in the chat.
        waitFor(() -> !records.isEmpty());
        // The record belongs to the 10001 session and is marked Success.
        assertEquals("10001", records.get(0).getSessionId());
        assertEquals(AVChatRecordState.Success, ((AVChatAttachment) records.get(0).getAttachment()).getState());
    }

    @Test
    public void aCallRequestShowsItsTextAndCallsBackOnceTheCameraIsAllowed() {
        // With false, the first click below meets a dialog instead of starting a call.
        signIn(100, false);
        String json = "{\"type\":15,\"data\":{\"type\":4,\"text\":\"对方给你发起了视频通话\"}}";
        // The SDK's MsgService turns the JSON into an attachment, and the item shows its
        // data.text.
        MsgAttachment request = NIMClient.getService(MsgService.class).parseAttachment(json);
        View item = item(chat(message(request, MsgDirectionEnum.In)), 0);
        assertEquals("对方给你发起了视频通话", state(item));

        item.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After signing in again with true, the same item starts a call of type 2.
        signIn(100, true);
        item.performClick();
        assertEquals(2, started(AVChatActivity.class).getIntExtra("KEY_CALL_TYPE", 0));
    }
}
