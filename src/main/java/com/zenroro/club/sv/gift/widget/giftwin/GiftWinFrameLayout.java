package com.zenroro.club.sv.gift.widget.giftwin;

import android.content.Context;
import android.util.AttributeSet;

import com.zenroro.club.sv.gift.widget.GiftFrameLayout;

/**
 * The banner of a gift that won coins.
 */
public class GiftWinFrameLayout extends GiftFrameLayout {
    public GiftWinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 1 orange, otherwise purple. */
    public void setGiftBg(int type) {
        setBackgroundColor(type == 1 ? 0x99FF8A00 : 0x99B83AF3);
    }
}
