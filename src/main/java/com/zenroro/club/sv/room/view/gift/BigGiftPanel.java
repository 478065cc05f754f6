package com.zenroro.club.sv.room.view.gift;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.gift.util.GiftHelper;
import com.zenroro.club.sv.gift.widget.GiftFrameLayout;
import com.zenroro.club.sv.gift.widget.GiftPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The full-width notice of big gifts, wins and level-ups over a chat or a room, one after another.
 */
public class BigGiftPanel extends GiftFrameLayout {
    /** The sender and the name of a room's gift, by the gift and the sender's face (see putRoomGift). */
    private static final Map<String, String[]> ROOM_GIFTS = new HashMap<>();

    private final GiftPlayer queue;

    public BigGiftPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        queue = new GiftPlayer(context);
        queue.bind(this);
    }

    /** The room's gift message names its sender and gift: kept for the room's showGift. */
    public static void putRoomGift(int giftId, String appface, String senderName, String giftName) {
        ROOM_GIFTS.put(giftId + " " + appface, new String[]{senderName, giftName});
    }

    public void showGift(int giftId, String senderName, int count, String avatar, int tipsType) {
        String name = "礼物";
        List<IMGiftBean.IMGift> gifts = GiftCache.getInstance().getGiftList();
        for (int i = 0; gifts != null && i < gifts.size(); i++) {
            if (String.valueOf(giftId).equals(gifts.get(i).getGiftid())) {
                name = gifts.get(i).getName();
            }
        }
        show(giftId, senderName, count, name);
    }

    private void show(int giftId, String senderName, int count, String giftName) {
        // A big gift plays from its fetched file once GiftDownloadService has it.
        Uri file = GiftHelper.getGiftUri(giftId, getContext());
        queue.play(senderName + " 送出 " + count + "个" + giftName, file != null ? file.toString() : ServerConfig.getGiftImageUrl(giftId));
    }

    /** A room's gift shows here when it has a star flash (starFlash 1), with its sender and name. */
    public void showGift(int giftId, int starFlash, int num, String appface, String drawIds) {
        String[] gift = ROOM_GIFTS.get(giftId + " " + appface);
        if (starFlash == 1 && gift != null) {
            show(giftId, gift[0], num, gift[1]);
        }
    }

    public void showBigGift(String giftId, int combo, int icon) {
        showGift(Integer.parseInt(giftId), "", combo, null, 0);
    }

    public void showLocalWin(String giftName, int count, int coins) {
        queue.play("你送出的" + count + "个" + giftName + "中奖" + coins, null);
    }

    public void showLevelUp(RoomLevelUpTips tips) {
        queue.play((tips.getNickname() != null ? tips.getNickname() : tips.getUid()) + " 升级了"
                + (tips.getLevel() > 0 ? "，财富等级" + tips.getLevel() : ""), null);
    }

    public void release() {
        queue.release();
    }
}
