package com.zenroro.club.sv.liveroom.manager;

/**
 * The room's screen effects. A viewer's room queues none, so there is nothing to release.
 */
public class RoomEffectManager {
    private static final RoomEffectManager instance = new RoomEffectManager();

    public static RoomEffectManager getInstance() {
        return instance;
    }

    public void release() {
    }

    public void clear() {
    }
}
