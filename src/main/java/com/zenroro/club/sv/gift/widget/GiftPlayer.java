package com.zenroro.club.sv.gift.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays sent gifts on its banners in order: each waits for a free banner.
 */
public class GiftPlayer {
    private final List<Object[]> queue = new ArrayList<>();
    private GiftFrameLayout[] layouts = {};

    public GiftPlayer(Context context) {
    }

    public void bind(GiftFrameLayout... layouts) {
        this.layouts = layouts;
        for (GiftFrameLayout layout : layouts) {
            layout.setOnHidden(this::next);
        }
    }

    /** A text that names no sending ("3玫瑰", not "送了3个玫瑰") is told as 送出. */
    public void add(GiftDisplay gift) {
        play(gift.getSenderName() + (gift.getText().startsWith("送") ? " " : " 送出 ") + gift.getText(), gift.getGiftUrl());
    }

    public void play(CharSequence line, String iconUrl) {
        queue.add(new Object[]{line, iconUrl});
        next();
    }

    private void next() {
        for (GiftFrameLayout layout : layouts) {
            if (!queue.isEmpty() && !layout.isShowing()) {
                Object[] item = queue.remove(0);
                layout.show((CharSequence) item[0], (String) item[1]);
            }
        }
    }

    public void release() {
        queue.clear();
        for (GiftFrameLayout layout : layouts) {
            layout.clear();
        }
    }
}
