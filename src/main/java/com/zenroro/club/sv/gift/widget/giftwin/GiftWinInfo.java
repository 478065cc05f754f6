package com.zenroro.club.sv.gift.widget.giftwin;

import com.zenroro.club.sv.room.bean.RichMessage;

import java.util.List;

/**
 * A gift that won coins: its picture, the sender's avatar and the parts of its line.
 */
public class GiftWinInfo {
    private final String giftUrl;
    private final List<RichMessage> messages;

    public GiftWinInfo(int type, String giftId, String name, String giftUrl, String icon, long time, String uid,
                       List<RichMessage> messages) {
        this.giftUrl = giftUrl;
        this.messages = messages;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    /** The parts of the line joined. */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (RichMessage m : messages) {
            text.append(m.getContent());
        }
        return text.toString();
    }
}
