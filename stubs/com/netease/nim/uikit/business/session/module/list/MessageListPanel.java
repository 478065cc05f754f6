// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.business.session.module.list): the chat's message
// list, built in code. It sits in the view tagged "nim_message_list" under the root view (or in the root view
// itself), shows the session's latest messages from MsgService and adds the ones sent and received.
package com.netease.nim.uikit.business.session.module.list;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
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

    /** The anchor and the two flags of the kit are not used: the list always shows the latest messages. */
    public MessageListPanel(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        list = new RecyclerView(container.activity);
        list.setLayoutManager(new LinearLayoutManager(container.activity));
        list.setAdapter(adapter);
        View holder = rootView.findViewWithTag("nim_message_list");
        ((ViewGroup) (holder != null ? holder : rootView)).addView(list,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEventListener(type -> this.container.proxy.startAudioVideoCall(type));
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
        reload(container, anchor);
    }

    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        IMMessage now = MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(now, QueryDirectionEnum.QUERY_OLD, LIMIT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        items.clear();
                        if (result != null) {
                            items.addAll(result);
                        }
                        adapter.notifyDataSetChanged();
                        scrollToBottom();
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
