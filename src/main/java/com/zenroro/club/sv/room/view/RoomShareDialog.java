package com.zenroro.club.sv.room.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.bean.http.RoomShareResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.live.dialog.ConfirmDialog;
import com.zenroro.club.sv.share.helper.ShareHelper;
import com.zenroro.club.sv.share.helper.ShareStatistics;

import java.util.HashMap;

/**
 * Lets the user pick where to share a user (the listener's) or, from a room, the room watched; the
 * server gives what to share (/social/share), which goes to the listener, or for a room straight
 * to the platform (ShareHelper).
 */
public class RoomShareDialog {
    private static final String[] PLATFORMS = {"微信", "朋友圈", "QQ", "QQ空间"};

    public interface OnShareListener {
        void onShare(int platform, RoomShareResponse.RoomShare shareInfo);

        String getUid();
    }

    private final Context context;
    private final ConfirmDialog presenter;
    private final OnShareListener listener;

    /** presenter: the room's, when shared from a room, else null with a listener. */
    public RoomShareDialog(Context context, ConfirmDialog presenter, OnShareListener listener) {
        this.context = context;
        this.presenter = presenter;
        this.listener = listener;
    }

    public void show(View anchor) {
        new AlertDialog.Builder(context).setTitle("分享到").setItems(PLATFORMS, (dialog, which) -> share(which)).show();
    }

    private void share(final int platform) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("uid", presenter != null ? AcceleratorManager.getInstance().getRoomId() : listener.getUid());
        NetManager.post(ServerConfig.buildHttpsUrl("/social/share"), new RequestParams(params), new ApiResponseHandler(RoomShareResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                RoomShareResponse.RoomShare info = ((RoomShareResponse) response).getData();
                if (response.getResult() != 1 || info == null) {
                    CommonUtil.showToast(context, response.getMsg());
                } else if (presenter != null) {
                    ShareStatistics.report(ShareStatistics.ShareType.Room);
                    new ShareHelper((Activity) context).share(info, platform);
                } else {
                    listener.onShare(platform, info);
                }
            }
        });
    }
}
