/*
 * Adds a data object to the result code and message of HttpBaseResponse; the data object has seven
 * strings, from return_msg to sign, each with a getter and no setter.
 */
package com.zenroro.club.sv.bean.http.recharge;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class WeChatResponse extends HttpBaseResponse {
    private WeChatData data;

    public WeChatData getData() {
        return data;
    }

    public static class WeChatData {
        private String return_msg;
        private String appid;
        private String mch_id;
        private String prepay_id;
        private String nonce_str;
        /**
         * Like the other six fields this is a String, so a caller that needs a number has to parse
         * it.
         */
        private String timestamp;
        private String sign;

        public String getReturn_msg() {
            return return_msg;
        }

        public String getAppid() {
            return appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
