/*
 * Provides an abstract RecentContact with fixed defaults: a one-to-one session, zero unread count,
 * time and tag, and null for the message id, extension, status, content, type and attachment. Its
 * setters ignore their argument, and setLastMsg discards the message and returns false. Subclasses
 * supply any RecentContact methods not defined here.
 */
package com.zenroro.club.sv.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

public abstract class EmptyRecentContact implements RecentContact {

    /**
     * Subclasses that do not override this are always reported as point-to-point sessions.
     */
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    public String getRecentMessageId() {
        return null;
    }

    public int getUnreadCount() {
        return 0;
    }

    public long getTime() {
        return 0;
    }

    public long getTag() {
        return 0;
    }

    public void setTag(long tag) {
    }

    public Map<String, Object> getExtension() {
        return null;
    }

    public void setExtension(Map<String, Object> extension) {
    }

    public MsgStatusEnum getMsgStatus() {
        return null;
    }

    public void setMsgStatus(MsgStatusEnum statusEnum) {
    }

    public boolean setLastMsg(IMMessage lastMsg) {
        return false;
    }

    public String getContent() {
        return null;
    }

    public MsgTypeEnum getMsgType() {
        return null;
    }

    public MsgAttachment getAttachment() {
        return null;
    }
}
