package com.zenroro.club.sv.gift.widget.giftwin;

import android.content.Context;

import com.zenroro.club.sv.gift.widget.GiftPlayer;

/**
 * Plays won gifts on its banners in order.
 */
public class GiftWinManager extends GiftPlayer {
    public GiftWinManager(Context context) {
        super(context);
    }

    public void show(GiftWinInfo info) {
        play(info.getText(), info.getGiftUrl());
    }
}
