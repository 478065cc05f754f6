/*
 * Wraps an auth info reply whose only value is an int state, read-only and 0 when unset.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class GetAuthInfoResponse extends HttpBaseResponse {
    private AuthInfo data;

    public AuthInfo getData() {
        return data;
    }

    public static class AuthInfo {
        private int state;

        public int getState() {
            return state;
        }
    }
}
