package com.zenroro.club.sv.room.view.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenroro.club.sv.bean.RoomLevelUpTips;

/**
 * The layer where big gifts' animations and level-up tips play over the room. No animation file
 * is downloaded yet, so nothing plays.
 */
public class BigGiftPanel extends FrameLayout {
    public BigGiftPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showGift(int giftId, int starFlash, int num, String appface, String drawIds) {
    }

    public void showBigGift(String giftId, int combo, int icon) {
    }

    public void showLevelUpTips(RoomLevelUpTips tips) {
    }

    public void clear() {
        removeAllViews();
    }

    public void release() {
        clear();
    }
}
