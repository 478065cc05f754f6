// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg): the in-process message object.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Map;
import java.util.UUID;

class Message implements IMMessage {
    String uuid = UUID.randomUUID().toString().replace("-", "");
    final String sessionId;
    final SessionTypeEnum sessionType;
    final MsgTypeEnum type;
    String from;
    long time = System.currentTimeMillis();
    MsgStatusEnum status = MsgStatusEnum.sending;
    MsgDirectionEnum direct = MsgDirectionEnum.Out;
    String content;
    MsgAttachment attachment;
    AttachStatusEnum attachStatus = AttachStatusEnum.def;
    CustomMessageConfig config;
    Map<String, Object> remoteExt;
    Map<String, Object> localExt;
    String pushContent;
    Map<String, Object> pushPayload;
    NIMAntiSpamOption antiSpam;
    boolean ack;
    boolean remoteRead;

    Message(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.type = type;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isTheSame(IMMessage other) {
        return other != null && uuid.equals(other.getUuid());
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return from;
    }

    @Override
    public void setFromAccount(String account) {
        from = account;
    }

    @Override
    public String getFromNick() {
        UserInfo info = NIMClient.getService(UserService.class).getUserInfo(from);
        return info == null ? from : info.getName();
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return type;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum status) {
        attachStatus = status;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExt;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> extension) {
        remoteExt = extension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExt;
    }

    @Override
    public void setLocalExtension(Map<String, Object> extension) {
        localExt = extension;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void setPushContent(String content) {
        pushContent = content;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public void setPushPayload(Map<String, Object> payload) {
        pushPayload = payload;
    }

    @Override
    public NIMAntiSpamOption getNIMAntiSpamOption() {
        return antiSpam;
    }

    @Override
    public void setNIMAntiSpamOption(NIMAntiSpamOption option) {
        antiSpam = option;
    }

    @Override
    public boolean needMsgAck() {
        return ack;
    }

    @Override
    public void setMsgAck() {
        ack = true;
    }

    /**
     * Always false in this stub, because nothing here ever sets remoteRead; in the NIM SDK this
     * reports whether the other side has read the message.
     */
    @Override
    public boolean isRemoteRead() {
        return remoteRead;
    }
}
