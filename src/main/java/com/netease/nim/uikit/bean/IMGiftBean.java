package com.netease.nim.uikit.bean;

import java.util.List;

/**
 * The gift configuration of private chats: the gifts on offer, the gifts no longer on offer, the
 * gifts in the user's backpack (with their counts) and the hint shown before an expensive gift is
 * sent.
 */
public class IMGiftBean {

    private List<IMGift> im_giftlist;

    private List<IMGift> off_giftlist;

    private List<IMGift> bag_giftlist;

    private String big_gift_tips;

    public static class IMGift {

        private String giftid;

        private String name;

        private int coin;

        private boolean needTips;

        private int num;

        public String getGiftid() {
            return giftid;
        }

        public String getName() {
            return name;
        }

        public int getCoin() {
            return coin;
        }

        public boolean getNeedTips() {
            return needTips;
        }

        public int getNum() {
            return num;
        }
    }

    public List<IMGift> getIm_giftlist() {
        return im_giftlist;
    }

    public List<IMGift> getOff_giftlist() {
        return off_giftlist;
    }

    public List<IMGift> getBag_giftlist() {
        return bag_giftlist;
    }

    public String getBig_gift_tips() {
        return big_gift_tips;
    }
}
