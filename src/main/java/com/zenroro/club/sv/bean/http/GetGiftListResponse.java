package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class GetGiftListResponse extends HttpBaseResponse {
    public static class Gift {
        private String giftUrl;

        public String getGiftUrl() {
            return giftUrl;
        }
    }
}
