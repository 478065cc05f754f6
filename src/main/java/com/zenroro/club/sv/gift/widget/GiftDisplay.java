package com.zenroro.club.sv.gift.widget;

/**
 * A sent gift as the gift banners show it: who sent what (text, e.g. "3玫瑰") and its picture.
 */
public class GiftDisplay {
    private final String text;
    private final String giftUrl;
    private final String senderName;

    public GiftDisplay(String giftId, String text, int count, int combo, String giftUrl, String targetId,
                       String senderName, String avatar, long time) {
        this.text = text;
        this.giftUrl = giftUrl;
        this.senderName = senderName;
    }

    public String getText() {
        return text;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getSenderName() {
        return senderName;
    }
}
