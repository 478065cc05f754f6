/*
 * Holds one list, weekList, of UserInfo entries inside data, kept in the order it is read in.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.UserInfo;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class UserTopRankResponse extends HttpBaseResponse {
    private TopRank data;

    public TopRank getData() {
        return data;
    }

    public static class TopRank {
        private List<UserInfo> weekList;

        public List<UserInfo> getWeekList() {
            return weekList;
        }
    }
}
