/*
 * Wraps a list of followed users under data.follow_list. Both getData() and getFollow_list()
 * return null when unset, so each needs a check before the list is iterated.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.FollowFriends;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class FollowFriendsResponse extends HttpBaseResponse {
    private FollowData data;

    public FollowData getData() {
        return data;
    }

    public static class FollowData {
        private List<FollowFriends> follow_list;

        public List<FollowFriends> getFollow_list() {
            return follow_list;
        }
    }
}
