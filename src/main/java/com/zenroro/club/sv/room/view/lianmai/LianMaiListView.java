/*
 * Shows the users now on link mic in the room that AcceleratorManager holds. getList posts that
 * room id to /live/linkmic/list, and on a result of 1 it rebuilds the view with one text window
 * for each user's nickname. The view stays gone while it has no children, so it only appears once
 * a reply lists someone. clear empties and hides it.
 */
package com.zenroro.club.sv.room.view.lianmai;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.bean.http.LianMaiUsersResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.liveroom.presenter.RoomViewCallback;

import java.util.HashMap;

/**
 * The users in the room's link mic, beside the anchor: a window with each one's name, shown while
 * anyone is on the mic.
 */
public class LianMaiListView extends LinearLayout {
    public LianMaiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hidden until a reply that lists users arrives.
        setVisibility(GONE);
    }

    public void setOnUpdateRoomInfoListener(RoomViewCallback listener) {
    }

    /** Reads the users on the mic of the room being shown. */
    public void getList() {
        String roomId = AcceleratorManager.getInstance().getRoomId();
        // With no room there is nothing to ask for, so the view keeps whatever it already shows.
        if (roomId == null) {
            return;
        }
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", roomId);
        NetManager.post(ServerConfig.buildHttpsUrl("/live/linkmic/list"), new RequestParams(params), new ApiResponseHandler(LianMaiUsersResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() != 1) {
                    return;
                }
                // Clearing first keeps a repeated call from stacking new windows on top of those
                // from an earlier list.
                clear();
                for (LianMaiUsersResponse.LianMaiUser user : ((LianMaiUsersResponse) response).getData()) {
                    TextView window = new TextView(getContext());
                    window.setText(user.getNickname());
                    window.setBackgroundColor(0x99000000);
                    window.setPadding(20, 60, 20, 60);
                    addView(window);
                }
                // An empty list leaves the view gone, as clear already set it.
                setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public void clear() {
        removeAllViews();
        setVisibility(GONE);
    }
}
