package com.netease.nim.uikit.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * Reply of /social/gift/giftlist.
 */
public class IMGiftBeanResponse extends HttpBaseResponse {

    private IMGiftBean data;

    public IMGiftBean getData() {
        return data;
    }
}
