package com.zenroro.club.sv.accelerator.core;

import android.content.Context;

import java.util.ArrayList;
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
    private String masterUid = "";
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

    /** Leaves the floating room. */
    public void stop(Context context) {
        reset();
    }

    /** Forgets the room and its users. */
    public void reset() {
        running = false;
        roomId = masterUid = chatRoomId = token = targetId = "";
        userList.clear();
    }

    public String getRoomId() {
        return roomId;
    }

    public String getMasterUid() {
        return masterUid;
    }

    public String getChatRoomId() {
        return chatRoomId;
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

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
