package com.zenroro.club.sv.msg.call;

/**
 * active is true while the call screen is up. Screens that open it clear it first, so a flag
 * left over from a screen that never closed cleanly does not count.
 */
public class AVChatState {
    public static boolean active = false;
}
