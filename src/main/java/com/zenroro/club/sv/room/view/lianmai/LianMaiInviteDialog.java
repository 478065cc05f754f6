package com.zenroro.club.sv.room.view.lianmai;

import android.content.Context;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.room.view.apply.LianMaiApplyDialog;

import java.util.HashMap;

/**
 * The anchor's invitations to link mic in a room: the room's viewers, each with an invitation,
 * unless the anchor's own setting turns link mic off.
 */
public class LianMaiInviteDialog extends LianMaiApplyDialog {
    private final boolean allowLianMai;

    public LianMaiInviteDialog(Context context, boolean allowLianMai) {
        super(context, true);
        this.allowLianMai = allowLianMai;
    }

    /** Loads the room's viewers. */
    @Override
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        if (allowLianMai) {
            load("/live/linkmic/invite_list", "邀请连麦", "暂无观众");
        } else {
            addText("连麦已关闭");
        }
    }

    @Override
    protected void addButtons(LinearLayout row, String uid) {
        row.addView(button("邀请", v -> invite(getContext(), roomId, uid)));
    }

    /** The anchor of roomId invites the viewer uid, who is asked in the room. */
    public static void invite(final Context context, String roomId, String uid) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", roomId);
        params.put("touid", uid);
        NetManager.post(ServerConfig.buildHttpsUrl("/live/linkmic/invite"), new RequestParams(params), new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                CommonUtil.showToast(context, response.getMsg());
            }
        });
    }
}
