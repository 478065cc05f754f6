package com.zenroro.club.sv.accelerator.core;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.room.ksyfloat.FloatWindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The live room that keeps running in a floating window once its page is left: the room's ids,
 * its RTC token, the users shown in the window and the wallet balance. A call or a video that
 * needs the microphone stops it first.
 */
public class AcceleratorManager {
    private static final AcceleratorManager instance = new AcceleratorManager();

    private boolean running;
    private String roomId = "";
    private String masterName = "";
    private String chatRoomId = "";
    private String token = "";
    private String targetId = "";
    private int coin;
    private final List<Object> userList = new ArrayList<>();

    public static AcceleratorManager getInstance() {
        return instance;
    }

    public boolean isAccelerating() {
        return running;
    }

    /** Leaves the floating room: its small window and stream end. */
    public void stop(Context context) {
        FloatWindowManager.getInstance().closeFloat();
        if (running && !roomId.isEmpty()) {
            leave(roomId);
        }
        reset();
    }

    /** Tells the room's message server that the user left room roomId. */
    public static void leave(String roomId) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", roomId);
        params.put("leave", "1");
        NetManager.post(ServerConfig.getLiveRoomMsgUrl(), new RequestParams(params), new ApiResponseHandler());
    }

    /** Forgets the room and its users. */
    public void reset() {
        running = false;
        roomId = masterName = chatRoomId = token = targetId = "";
        userList.clear();
    }

    public String getRoomId() {
        return roomId;
    }

    /** The room being watched; its anchor is the user roomId, who also takes its link-mic requests. */
    public void enter(String roomId, String chatRoomId, String masterName) {
        this.roomId = targetId = roomId;
        this.chatRoomId = chatRoomId;
        this.masterName = masterName;
    }

    /** Keeps the room running once its page is left. */
    public void setRunning(boolean running) {
        this.running = running;
    }

    public String getMasterName() {
        return masterName;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /** The user the room's link-mic request goes to. */
    public String getTargetId() {
        return targetId;
    }

    public List<Object> getUserList() {
        return userList;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
