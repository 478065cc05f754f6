package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

/**
 * Reply of /social/im/send_multi_list: the friends a message may go to at once.
 */
public class FriendsResponse extends HttpBaseResponse {
    private List<Friends> data;

    public List<Friends> getData() {
        return data;
    }
}
