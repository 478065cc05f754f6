package com.zenroro.club.sv.room.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.zenroro.club.sv.bean.http.RoomShareResponse;

/**
 * Lets the user pick where to share a room or a user; the listener does the sharing.
 */
public class RoomShareDialog {
    private static final String[] PLATFORMS = {"微信", "朋友圈", "QQ", "QQ空间"};

    public interface OnShareListener {
        void onShare(int platform, RoomShareResponse.RoomShare shareInfo);

        String getUid();
    }

    private final Context context;
    private final OnShareListener listener;

    /** presenter: the room's, when shared from a room (not used for the pick itself). */
    public RoomShareDialog(Context context, Object presenter, OnShareListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(View anchor) {
        new AlertDialog.Builder(context).setTitle("分享到").setItems(PLATFORMS, (dialog, which) -> {
            if (listener != null) {
                listener.onShare(which, null);
            }
        }).show();
    }
}
