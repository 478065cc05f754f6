/*
 * Returns one SweetCircleDynamic as data; SweetCircleListResponse wraps a page of the same type.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class SweetCircleDetailResponse extends HttpBaseResponse {
    private SweetCircleDynamic data;

    public SweetCircleDynamic getData() {
        return data;
    }
}
