/*
 * Wraps a login reply. LoginData carries the user id and token, nickname, avatar and integral,
 * plus accid and imtoken. All seven fields are read-only; integral reads 0 when unset and the
 * strings read null.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * A signed-in account: the app's user and its IM account.
 */
public class LoginResponse extends HttpBaseResponse {

    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public static class LoginData {
        private String uid;
        private String token;
        private String nickname;
        private String avatar;
        private int integral;
        /**
         * accid and imtoken form a pair separate from uid and token; this class links neither pair
         * to the other.
         */
        private String accid;
        private String imtoken;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getIntegral() {
            return integral;
        }

        public String getAccid() {
            return accid;
        }

        public String getImtoken() {
            return imtoken;
        }
    }
}
