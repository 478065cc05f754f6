// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg): builds outgoing messages from the logged-in account.
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.HashMap;

public class MessageBuilder {
    private static Message create(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType) {
        Message m = new Message(sessionId, type, msgType);
        m.from = NIMClient.getService(AuthService.class).getAccount();
        return m;
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        Message m = create(sessionId, type, MsgTypeEnum.text);
        m.content = text;
        return m;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum type, File file) {
        return createImageMessage(sessionId, type, file, null);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum type, File file, String displayName) {
        ImageAttachment a = new ImageAttachment();
        fill(a, file, displayName);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        a.setWidth(o.outWidth);
        a.setHeight(o.outHeight);
        return withAttachment(sessionId, type, MsgTypeEnum.image, a);
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum type, File file, long duration) {
        AudioAttachment a = new AudioAttachment();
        fill(a, file, null);
        a.setDuration(duration);
        return withAttachment(sessionId, type, MsgTypeEnum.audio, a);
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum type, File file, String displayName) {
        FileAttachment a = new FileAttachment();
        fill(a, file, displayName);
        return withAttachment(sessionId, type, MsgTypeEnum.file, a);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, MsgAttachment attachment) {
        return createCustomMessage(sessionId, type, null, attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, String content, MsgAttachment attachment) {
        return createCustomMessage(sessionId, type, content, attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, String content,
                                                MsgAttachment attachment, CustomMessageConfig config) {
        Message m = (Message) withAttachment(sessionId, type, MsgTypeEnum.custom, attachment);
        m.content = content;
        m.config = config;
        return m;
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum type) {
        return create(sessionId, type, MsgTypeEnum.tip);
    }

    /** A message that only carries a time, used as the anchor of a history query. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum type, long time) {
        Message m = create(sessionId, type, MsgTypeEnum.undef);
        m.uuid = "";
        m.time = time;
        return m;
    }

    public static IMMessage createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum type) {
        Message m = create(sessionId, type, message.getMsgType());
        m.content = message.getContent();
        m.attachment = message.getAttachment();
        m.config = message.getConfig();
        m.pushContent = message.getPushContent();
        if (message.getRemoteExtension() != null) {
            m.remoteExt = new HashMap<>(message.getRemoteExtension());
        }
        return m;
    }

    private static void fill(FileAttachment a, File file, String displayName) {
        a.setPath(file.getPath());
        a.setSize(file.length());
        a.setDisplayName(displayName == null ? file.getName() : displayName);
        int dot = file.getName().lastIndexOf('.');
        a.setExtension(dot < 0 ? null : file.getName().substring(dot + 1));
    }

    private static IMMessage withAttachment(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, MsgAttachment a) {
        Message m = create(sessionId, type, msgType);
        m.attachment = a;
        return m;
    }
}
