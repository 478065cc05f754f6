package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** A grab at the room's red bag: what was won and the shares left. */
public class RedBagResponse extends HttpBaseResponse {
    private RedBag data;

    public RedBag getData() {
        return data;
    }

    public static class RedBag {
        private int coin;
        private int left;

        public int getCoin() {
            return coin;
        }

        public int getLeft() {
            return left;
        }
    }
}
