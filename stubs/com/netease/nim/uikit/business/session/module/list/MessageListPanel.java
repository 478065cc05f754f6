// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.business.session.module.list): the chat's message
// list, built in code. It sits in the view tagged "nim_message_list" under the root view (or in the root view
// itself), shows the session's latest messages from MsgService and adds the ones sent and received. A touch
// on it collapses the input panel; a long press, where the screen allows it, opens a message's menu (copy a
// text, the play mode of a voice message, delete).
package com.netease.nim.uikit.business.session.module.list;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

public class MessageListPanel {
    private static final int LIMIT = 100;

    private Container container;
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter = new MsgAdapter(items);
    private final RecyclerView list;

    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (isMyMessage(message)) {
                add(message);
            }
        }
    };

    /** The two flags of the kit are not used: the list shows the latest messages, at the anchor if given. */
    public MessageListPanel(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        list = new RecyclerView(container.activity);
        list.setLayoutManager(new LinearLayoutManager(container.activity));
        list.setAdapter(adapter);
        View holder = rootView.findViewWithTag("nim_message_list");
        ((ViewGroup) (holder != null ? holder : rootView)).addView(list,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEventListener(type -> this.container.proxy.startAudioVideoCall(type));
        adapter.setOnItemLongClickListener(this::showMenu);
        list.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    container.proxy.shouldCollapseInputPanel();
                }
                return false;
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
        reload(container, anchor);
    }

    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        IMMessage now = MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
        // Only the latest LIMIT (100) messages are fetched, once, and scrolling up fetches none
        // older, whereas the kit's own list loads older messages in pages as the user scrolls up;
        // an anchor older than these 100 is therefore never found here, and the list falls back to
        // the bottom.
        NIMClient.getService(MsgService.class).queryMessageListEx(now, QueryDirectionEnum.QUERY_OLD, LIMIT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        items.clear();
                        if (result != null) {
                            items.addAll(result);
                        }
                        adapter.notifyDataSetChanged();
                        int at = -1;
                        for (int i = 0; anchor != null && i < items.size(); i++) {
                            at = items.get(i).isTheSame(anchor) ? i : at;
                        }
                        if (at >= 0) {
                            list.scrollToPosition(at);
                        } else {
                            scrollToBottom();
                        }
                    }
                });
    }

    public boolean isMyMessage(IMMessage message) {
        return message.getSessionType() == container.sessionType && container.account.equals(message.getSessionId());
    }

    public void onIncomingMessage(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            if (isMyMessage(message)) {
                add(message);
            }
        }
    }

    public void onMsgSend(IMMessage message) {
        add(message);
    }

    /** Adds the message, or redraws it when the list already holds it. */
    private void add(IMMessage message) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isTheSame(message)) {
                items.set(i, message);
                adapter.notifyItemChanged(i);
                return;
            }
        }
        items.add(message);
        adapter.notifyItemInserted(items.size() - 1);
        scrollToBottom();
    }

    private boolean showMenu(IMMessage message) {
        if (!container.proxy.isLongClickEnabled()) {
            return false;
        }
        // This menu holds at most copy, play mode and delete, while the kit's own long-press menu
        // also offers items such as forwarding and revoking a message.
        CustomAlertDialog menu = new CustomAlertDialog(container.activity);
        if (message.getMsgType() == MsgTypeEnum.text) {
            menu.addItem("复制", v -> ((ClipboardManager) container.activity.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText(null, message.getContent())));
        }
        if (message.getAttachment() instanceof AudioAttachment) {
            boolean earPhone = UserPreferences.isEarPhoneModeEnable();
            menu.addItem(earPhone ? "切换成扬声器播放" : "切换成听筒播放", v -> {
                UserPreferences.setEarPhoneModeEnable(!earPhone);
                container.proxy.setAudioPlayMode();
            });
        }
        menu.addItem("删除", v -> {
            NIMClient.getService(MsgService.class).deleteChattingHistory(message);
            int i = items.indexOf(message);
            items.remove(i);
            adapter.notifyItemRemoved(i);
        });
        menu.setOnListItemClickListener(position -> menu.dismiss());
        menu.show();
        return true;
    }

    /** Receipts change the read state the items show. */
    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    public void jumpReload() {
        reload(container, null);
    }

    public void scrollToBottom() {
        if (!items.isEmpty()) {
            list.scrollToPosition(items.size() - 1);
        }
    }

    public void setChattingBackground(String uriString, int color) {
        Drawable drawable = uriString == null ? null : Drawable.createFromPath(Uri.parse(uriString).getPath());
        if (drawable != null) {
            list.setBackground(drawable);
        } else if (color != 0) {
            list.setBackgroundColor(color);
        }
    }

    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
    }

    // Lifecycle calls the screen passes on; this list needs nothing at these points.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
