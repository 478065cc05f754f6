package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.config2.ServerConfig;

import java.util.List;

/** The room's gift list, and the big gifts whose animation files are fetched ahead. */
public class GetGiftListResponse extends HttpBaseResponse {
    private GiftList data;

    public GiftList getData() {
        return data;
    }

    public static class GiftList {
        private List<Gift> list;
        private List<PayProportionResponse.BigGift> big_gift;

        public List<Gift> getList() {
            return list;
        }

        public List<PayProportionResponse.BigGift> getBig_gift() {
            return big_gift;
        }
    }

    public static class Gift {
        private int giftid;
        private String name;
        private int coin;
        private boolean needTips;

        public int getGiftid() {
            return giftid;
        }

        public String getName() {
            return name;
        }

        public int getCoin() {
            return coin;
        }

        /** A dear gift, which asks before it is sent unless the user said not to. */
        public boolean getNeedTips() {
            return needTips;
        }

        public String getGiftUrl() {
            return ServerConfig.getGiftImageUrl(giftid);
        }
    }
}
