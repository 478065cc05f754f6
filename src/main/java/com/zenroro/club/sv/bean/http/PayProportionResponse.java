/*
 * Wraps recharge settings: PayProportion holds first_pay and rate ints and a price_list of
 * RechargeRebate options. It also defines BigGift, a Serializable gift id and URL pair that the
 * gift list reply reuses.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.RechargeRebate;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.io.Serializable;
import java.util.List;

public class PayProportionResponse extends HttpBaseResponse {
    private PayProportion data;

    public PayProportion getData() {
        return data;
    }

    public static class PayProportion {
        /**
         * first_pay is an int here, while each RechargeRebate keeps its own first_pay as a
         * boolean.
         */
        private int first_pay;
        private int rate;
        private List<RechargeRebate> price_list;

        public int getFirst_pay() {
            return first_pay;
        }

        public int getRate() {
            return rate;
        }

        public List<RechargeRebate> getPrice_list() {
            return price_list;
        }
    }

    /** A big gift's animation file, which GiftDownloadService fetches from url. */
    public static class BigGift implements Serializable {
        private int giftid;
        private String url;

        public int getGiftid() {
            return giftid;
        }

        public String getUrl() {
            return url;
        }
    }
}
