package com.zenroro.club.sv.msg.adapter;

import android.content.Context;

import com.zenroro.club.sv.bean.FansFriends;

import java.util.List;

/**
 * Rows of one's fans, drawn as the follows are.
 */
public class FansAdapter extends FollowAdapter {
    public FansAdapter(List<FansFriends> fans, Context context) {
        super(fans, context);
    }
}
