/*
 * Pairs a NetEase IM RecentContact with an unread count. Both are set only by the constructor and
 * have no setters, so a changed count needs a new object.
 */
package com.zenroro.club.sv.bean;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class EasyChatRecentContact {
    private RecentContact recentContact;
    private int unReadCount;

    public EasyChatRecentContact(RecentContact recentContact, int unReadCount) {
        this.recentContact = recentContact;
        this.unReadCount = unReadCount;
    }

    public RecentContact getRecentContact() {
        return recentContact;
    }

    public int getUnReadCount() {
        return unReadCount;
    }
}
