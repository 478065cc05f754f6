/*
 * Wraps a list of fans under data.fans_list; each entry is a FansFriends, which carries the same
 * uid, avatar and nickname fields as a follow entry.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.FansFriends;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class FansFriendsResponse extends HttpBaseResponse {
    private FansData data;

    public FansData getData() {
        return data;
    }

    public static class FansData {
        private List<FansFriends> fans_list;

        public List<FansFriends> getFans_list() {
            return fans_list;
        }
    }
}
