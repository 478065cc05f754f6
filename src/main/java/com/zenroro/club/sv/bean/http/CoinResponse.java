/*
 * Wraps a balance reply: Coin holds three int amounts, coin, bean and gold, each read-only and 0
 * when unset. getData() returns null if no data object was set.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class CoinResponse extends HttpBaseResponse {
    private Coin data;

    public Coin getData() {
        return data;
    }

    public static class Coin {
        private int coin;
        private int bean;
        private int gold;

        public int getCoin() {
            return coin;
        }

        public int getBean() {
            return bean;
        }

        public int getGold() {
            return gold;
        }
    }
}
