/*
 * Adds a data object to the result code and message, but that object declares no fields of its
 * own.
 */
package com.zenroro.club.sv.bean.http.recharge;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class HuaweiPayResponse extends HttpBaseResponse {
    private HuaweiPayData data;

    public HuaweiPayData getData() {
        return data;
    }

    public static class HuaweiPayData {
    }
}
