package com.netease.nim.uikit.business.session.helper;

/**
 * Holds the unread count of the system message sessions.
 */
public class SystemMessageUnreadManager {

    private static final SystemMessageUnreadManager instance = new SystemMessageUnreadManager();

    private int sysMsgUnreadCount;

    public static SystemMessageUnreadManager getInstance() {
        return instance;
    }

    public int getSysMsgUnreadCount() {
        return sysMsgUnreadCount;
    }

    public void setSysMsgUnreadCount(int count) {
        sysMsgUnreadCount = count;
    }
}
