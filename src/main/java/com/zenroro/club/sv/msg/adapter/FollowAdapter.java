/*
 * Adapts a list of users to list rows built in code, an avatar and a nickname each, reusing rows
 * the list hands back. The wildcard element type lets FansAdapter pass its fans list unchanged.
 */
package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.zenroro.club.sv.bean.FollowFriends;
import com.zenroro.club.sv.helper.CommonUtil;
import com.qingsheng.qg.R;

import java.util.List;

/**
 * Rows of the users one follows: avatar and nickname.
 */
public class FollowAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, so changes to it show after notifyDataSetChanged.
     */
    private final List<? extends FollowFriends> users;
    private final Context context;

    public FollowAdapter(List<? extends FollowFriends> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public FollowFriends getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // Only a new row builds its children; a recycled one keeps the avatar at child 0 and the
        // name at child 1, which the lines below rely on.
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int size = ScreenUtil.dip2px(48);
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            row.addView(new TextView(context));
        }
        FollowFriends user = getItem(position);
        CommonUtil.loadRoundImage(context, user.getAppface(), R.drawable.default_newblogfaceico, (ImageView) row.getChildAt(0));
        ((TextView) row.getChildAt(1)).setText(user.getNickname());
        return row;
    }
}
