// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.business.recent): what the recent contacts list tells its host.
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** Text shown for a last message with this attachment, or null for its own content. */
    String getDigestOfAttachment(MsgAttachment attachment);

    /** Text shown for a last message that is a tip, or null for its own content. */
    String getDigestOfTipMsg(RecentContact recent);
}
