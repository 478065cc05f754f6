package com.zenroro.club.sv.msg.unread;

import com.netease.nim.uikit.bean.SystemMessageConfig;
import com.netease.nim.uikit.business.session.helper.SystemMessageUnreadManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Unread count shown on the message tab: unread chats plus unread system messages. Listeners hear
 * every change on the thread that made it.
 */
public class MsgUnreadManager {

    public interface OnUnreadChangeListener {
        void onUnreadChanged(int unreadCount);
    }

    private static final MsgUnreadManager instance = new MsgUnreadManager();

    private final List<OnUnreadChangeListener> listeners = new ArrayList<>();
    private int chatUnread;
    private int systemUnread;

    public static MsgUnreadManager getInstance() {
        return instance;
    }

    /**
     * Both counts from the IM's sessions: the official accounts' unread is the system count, which
     * SystemMessageUnreadManager keeps too.
     */
    public void load() {
        int chat = 0;
        int system = 0;
        for (RecentContact recent : NIMClient.getService(MsgService.class).queryRecentContactsBlock()) {
            if (SystemMessageConfig.isOfficialId(recent.getContactId())) {
                system += recent.getUnreadCount();
            } else {
                chat += recent.getUnreadCount();
            }
        }
        SystemMessageUnreadManager.getInstance().setSysMsgUnreadCount(system);
        chatUnread = chat;
        updateUnreadCount(system);
    }

    /** Unread count of the chat sessions. */
    public void setUnreadCount(int count) {
        chatUnread = count;
        notifyListeners();
    }

    /** Unread count of the system messages. */
    public void updateUnreadCount(int count) {
        systemUnread = count;
        notifyListeners();
    }

    public int getUnreadCount() {
        return chatUnread + systemUnread;
    }

    public void addListener(OnUnreadChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnUnreadChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (OnUnreadChangeListener listener : new ArrayList<>(listeners)) {
            listener.onUnreadChanged(getUnreadCount());
        }
    }
}
