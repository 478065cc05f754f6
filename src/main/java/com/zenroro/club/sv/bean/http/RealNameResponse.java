/*
 * Carries a user's real-name record in data: phone, name, card number, bank name and bank number,
 * all Strings.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class RealNameResponse extends HttpBaseResponse {
    private RealName data;

    public RealName getData() {
        return data;
    }

    public static class RealName {
        private String phone;
        private String realname;
        /**
         * getCard_num keeps the field's underscore in its name; no field here has a setter, so
         * each getter returns null until the object is filled from outside.
         */
        private String card_num;
        private String bankName;
        private String bankNum;

        public String getPhone() {
            return phone;
        }

        public String getRealname() {
            return realname;
        }

        public String getCard_num() {
            return card_num;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankNum() {
            return bankNum;
        }
    }
}
