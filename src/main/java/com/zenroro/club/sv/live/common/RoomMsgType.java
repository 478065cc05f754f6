package com.zenroro.club.sv.live.common;

/**
 * Kinds of message in a room's message list.
 */
public enum RoomMsgType {
    Normal,
    Danmu,
    Win,
    Follow,
    System,
    SystemNoble,
    Master,
    InRoom,
    Gift,
    Thumbsup,
    Share,
    WheelSurfAward,
    RedBagSended,
    WheelSurfBao
}
