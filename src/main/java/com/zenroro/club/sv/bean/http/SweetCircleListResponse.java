/*
 * Wraps a page of SweetCircleDynamic entries together with an islast marker.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class SweetCircleListResponse extends HttpBaseResponse {
    private SweetCircleListData data;

    public SweetCircleListData getData() {
        return data;
    }

    public static class SweetCircleListData {
        private List<SweetCircleDynamic> list;
        /**
         * islast is an int, not a boolean, so an absent value reads as 0.
         */
        private int islast;

        public List<SweetCircleDynamic> getList() {
            return list;
        }

        public int getIslast() {
            return islast;
        }
    }
}
