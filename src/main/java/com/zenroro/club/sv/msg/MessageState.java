/*
 * Holds process-wide static state: whether the chat screen is showing, set directly or through
 * setChatVisible, and a shared list of messages.
 */
package com.zenroro.club.sv.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageState {

    public static void setChatVisible(boolean visible) {
        chatVisible = visible;
    }


    /**
     * 表示是否在聊天界面
     */
    public static boolean chatVisible = false;

    public static List<IMMessage> messageList = new ArrayList<>();
}
