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

import java.util.List;

/**
 * The full-width notice of big gifts, wins and level-ups over a chat or a room.
 */
public class BigGiftPanel extends GiftFrameLayout {
    public BigGiftPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showGift(int giftId, String senderName, int count, String avatar, int tipsType) {
        String name = "礼物";
        List<IMGiftBean.IMGift> gifts = GiftCache.getInstance().getGiftList();
        for (int i = 0; gifts != null && i < gifts.size(); i++) {
            if (String.valueOf(giftId).equals(gifts.get(i).getGiftid())) {
                name = gifts.get(i).getName();
            }
        }
        // A big gift plays from its fetched file once GiftDownloadService has it.
        Uri file = GiftHelper.getGiftUri(giftId, getContext());
        show(senderName + " 送出 " + count + "个" + name, file != null ? file.toString() : ServerConfig.getGiftImageUrl(giftId));
    }

    /** A room's gift shows here when it has a star flash (starFlash 1). */
    public void showGift(int giftId, int starFlash, int num, String appface, String drawIds) {
        if (starFlash == 1) {
            showGift(giftId, "", num, appface, 0);
        }
    }

    public void showBigGift(String giftId, int combo, int icon) {
        showGift(Integer.parseInt(giftId), "", combo, null, 0);
    }

    public void showLocalWin(String giftName, int count, int coins) {
        show("你送出的" + count + "个" + giftName + "中奖" + coins, null);
    }

    public void showLevelUp(RoomLevelUpTips tips) {
        show(tips.getUid() + " 升级了", null);
    }

    public void release() {
        clear();
    }
}
