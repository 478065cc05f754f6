package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** The room's lucky wheel: a draw's price and the running bao; after a draw, the prize and the balance. */
public class WheelSurfResponse extends HttpBaseResponse {
    private WheelSurf data;

    public WheelSurf getData() {
        return data;
    }

    public static class WheelSurf {
        private int price;
        private ChatRoomUserInfoResponse.WheelSurfBao bao;
        private String name;
        private int coin;
        private int mycoin;

        public int getPrice() {
            return price;
        }

        public ChatRoomUserInfoResponse.WheelSurfBao getBao() {
            return bao;
        }

        public String getName() {
            return name;
        }

        public int getCoin() {
            return coin;
        }

        public int getMycoin() {
            return mycoin;
        }
    }
}
