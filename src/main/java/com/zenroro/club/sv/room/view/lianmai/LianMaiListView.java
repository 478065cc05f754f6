package com.zenroro.club.sv.room.view.lianmai;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenroro.club.sv.liveroom.presenter.RoomViewCallback;

/**
 * The users in the room's link mic, beside the anchor. No user joins the conference here, so the
 * list stays empty.
 */
public class LianMaiListView extends LinearLayout {
    public LianMaiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUpdateRoomInfoListener(RoomViewCallback listener) {
    }

    public void getList() {
    }

    public void clear() {
        removeAllViews();
    }
}
