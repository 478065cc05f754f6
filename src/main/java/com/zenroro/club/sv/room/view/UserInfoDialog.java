/*
 * Shows a user's nickname and ID in a confirm dialog whose positive button follows the user
 * through /live/fans/follow. setRoomPresenter must come before setUserInfo. Only then can
 * setUserInfo swap the close button for a link-mic invite, when the room type is 2 and the user is
 * not the room's own ID.
 */
package com.zenroro.club.sv.room.view;

import android.content.Context;
import android.widget.Button;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.room.view.lianmai.LianMaiInviteDialog;

import java.util.HashMap;

/**
 * The card of a user in the room: nickname and ID ("神秘人" without ID for a hidden user), and
 * following the user; in the anchor's own room, a viewer's card invites the viewer to link mic.
 */
public class UserInfoDialog extends ConfirmDialog {
    private String uid;
    /**
     * The room controller, a different ConfirmDialog class from the one this dialog extends; null
     * unless set.
     */
    private com.zenroro.club.sv.live.dialog.ConfirmDialog presenter;

    public UserInfoDialog(Context context) {
        super(context);
        setNegativeButton("关闭", null);
        setPositiveButton("关注", v -> follow((Button) v));
    }

    public void setRoomPresenter(com.zenroro.club.sv.live.dialog.ConfirmDialog presenter) {
        this.presenter = presenter;
    }

    public void setUserInfo(String uid, String nickname, int mystery) {
        this.uid = uid;
        setMessage(mystery == 1 ? "神秘人" : nickname + "\nID: " + uid);
        String roomId = AcceleratorManager.getInstance().getRoomId();
        // Room type 2 with a user other than the room ID replaces the close button. roomId is
        // captured now, so the invite goes to the room that was current when the card was filled.
        if (presenter != null && presenter.getRoomType() == 2 && !uid.equals(roomId)) {
            setNegativeButton("邀请连麦", v -> {
                dismiss();
                LianMaiInviteDialog.invite(getContext(), roomId, uid);
            });
        }
    }

    private void follow(final Button button) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("follow_uid", uid);
        params.put("roomid", AcceleratorManager.getInstance().getRoomId());
        NetManager.post(ServerConfig.buildHttpsUrl("/live/fans/follow"), new RequestParams(params), new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                CommonUtil.showToast(getContext(), response.getMsg());
                // The server message is shown for any result; only result 1 turns the button into
                // a disabled 已关注, so the card cannot follow twice.
                if (response.getResult() == 1) {
                    button.setText("已关注");
                    button.setEnabled(false);
                }
            }
        });
    }
}
