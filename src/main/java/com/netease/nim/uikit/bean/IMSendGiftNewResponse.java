package com.netease.nim.uikit.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * Reply of a gift send: the new balances and intimacy level, the price paid, the backpack count
 * left of the gift, and isim 1 when the gift opens a video call.
 */
public class IMSendGiftNewResponse extends HttpBaseResponse {

    private SendGift data;

    public SendGift getData() {
        return data;
    }

    public static class SendGift {

        private int isim;

        private String id;

        private int _num;

        private int sweetLevel;

        private int _mycoin;

        private Price _price;

        public int getIsim() {
            return isim;
        }

        public String getId() {
            return id;
        }

        public int get_num() {
            return _num;
        }

        public int getSweetLevel() {
            return sweetLevel;
        }

        public int get_mycoin() {
            return _mycoin;
        }

        public Price get_price() {
            return _price;
        }
    }

    public static class Price {

        private int coin;

        private int bean;

        public int getCoin() {
            return coin;
        }

        public int getBean() {
            return bean;
        }
    }
}
