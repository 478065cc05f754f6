package com.netease.nim.uikit.impl.cache;

import com.netease.nim.uikit.bean.IMGiftBean;

import java.util.List;

/**
 * The gift configuration of private chats, kept after /social/gift/giftlist answered.
 */
public class GiftCache {

    private static final GiftCache instance = new GiftCache();

    private List<IMGiftBean.IMGift> giftList;

    private List<IMGiftBean.IMGift> offGiftList;

    private String bigGiftTips;

    public static GiftCache getInstance() {
        return instance;
    }

    public void setGiftList(List<IMGiftBean.IMGift> giftList, List<IMGiftBean.IMGift> offGiftList, String bigGiftTips) {
        this.giftList = giftList;
        this.offGiftList = offGiftList;
        this.bigGiftTips = bigGiftTips;
    }

    public List<IMGiftBean.IMGift> getGiftList() {
        return giftList;
    }

    public List<IMGiftBean.IMGift> getOffGiftList() {
        return offGiftList;
    }

    public String getBigGiftTips() {
        return bigGiftTips;
    }
}
