package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class MissionGetResponse extends HttpBaseResponse {
    private MissionUserInfo data;

    public MissionUserInfo getData() {
        return data;
    }

    public static class MissionUserInfo {
    }
}
