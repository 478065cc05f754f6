/*
 * Carries wallet figures in data: two float rates and two int balances whose names start with an
 * underscore.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class UserWalletResponse extends HttpBaseResponse {
    private UserWallet data;

    public UserWallet getData() {
        return data;
    }

    public static class UserWallet {
        /**
         * rate and cash_rate are floats, so values computed from them carry float rounding; 0.1f,
         * for example, is not held exactly.
         */
        private float rate;
        private float cash_rate;
        private int _mycoin;
        private int _mybean;

        public float getRate() {
            return rate;
        }

        public float getCash_rate() {
            return cash_rate;
        }

        public int get_mycoin() {
            return _mycoin;
        }

        public int get_mybean() {
            return _mybean;
        }
    }
}
