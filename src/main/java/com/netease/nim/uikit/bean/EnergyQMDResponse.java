package com.netease.nim.uikit.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * Reply of /social/im/chat_room.
 */
public class EnergyQMDResponse extends HttpBaseResponse {

    private EnergyQMDBean data;

    public EnergyQMDBean getData() {
        return data;
    }
}
