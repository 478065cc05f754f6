/*
 * A room box's time, countdown and hash sign, all read-only; the two int fields read 0 when unset.
 */
package com.zenroro.club.sv.bean;

public class RoomBox {
    private int boxTime;
    private int countDown;
    private String hashSign;

    public int getBoxTime() {
        return boxTime;
    }

    public int getCountDown() {
        return countDown;
    }

    public String getHashSign() {
        return hashSign;
    }
}
