/*
 * Holds a hall room and its host: string roomid, int numid, host avatar and nickname, room name,
 * chat room id, pull_stream and background. Every field has a setter, so code fills it field by
 * field, and it is Serializable. roombg can be set but has no getter in this class.
 */
package com.zenroro.club.sv.bean;

import java.io.Serializable;

public class HallMasterData implements Serializable {
    private String roomid;
    private int numid;
    private String appface;
    private String nickname;
    private String roomname;
    /**
     * chatRoomid is a separate string from roomid; neither is derived from the other, so both must
     * be set.
     */
    private String chatRoomid;
    private String pull_stream;
    private String roombg;

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    /**
     * numid is an int kept beside the string roomid; left unset it reads 0.
     */
    public void setNumid(int numid) {
        this.numid = numid;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public void setChatRoomid(String chatRoomid) {
        this.chatRoomid = chatRoomid;
    }

    /**
     * Stored and returned exactly as given, with no check of its form.
     */
    public void setPull_stream(String pull_stream) {
        this.pull_stream = pull_stream;
    }

    public void setRoombg(String roombg) {
        this.roombg = roombg;
    }

    public String getRoomid() {
        return roomid;
    }

    public int getNumid() {
        return numid;
    }

    public String getAppface() {
        return appface;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRoomname() {
        return roomname;
    }

    public String getChatRoomid() {
        return chatRoomid;
    }

    public String getPull_stream() {
        return pull_stream;
    }
}
