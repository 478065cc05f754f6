/*
 * Adds a data object to the result code and message of HttpBaseResponse; the data object has two
 * strings, sign_data and sign, each with a getter and no setter.
 */
package com.zenroro.club.sv.bean.http.recharge;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class AlipayResponse extends HttpBaseResponse {
    private AlipayData data;

    public AlipayData getData() {
        return data;
    }

    public static class AlipayData {
        private String sign_data;
        private String sign;

        public String getSign_data() {
            return sign_data;
        }

        public String getSign() {
            return sign;
        }
    }
}
