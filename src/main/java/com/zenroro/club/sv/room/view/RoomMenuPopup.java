package com.zenroro.club.sv.room.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenroro.club.sv.live.dialog.ConfirmDialog;

/**
 * The room's "more" menu above its button: the anchor's camera and beauty, share, invite, barrage
 * on or off, the floating window in a room that is watched and, when the room allows link mic, the
 * link-mic entries (ending the link mic while the user's mic is in the conference).
 */
public class RoomMenuPopup extends PopupWindow {
    public interface OnMenuActionListener {
        void onSwitchCameraClick();

        void onBeautyClick();

        void onShareClick();

        void onInviteClick();

        void onDanmuToggleClick();

        void onWindowClick();

        void onLinkMicClick();

        void onLinkMicApplyClick();
    }

    private final LinearLayout items;
    private final OnMenuActionListener listener;
    private final TextView danmu;
    private final TextView linkMic;
    private final TextView linkMicApply;
    private int micState;

    public RoomMenuPopup(Context context, ConfirmDialog presenter, OnMenuActionListener listener) {
        super(context);
        this.listener = listener;
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackgroundColor(0xcc000000);
        if (presenter.getRoomType() == 2) {
            add("翻转镜头", v -> listener.onSwitchCameraClick());
            add("美颜", v -> listener.onBeautyClick());
        }
        add("分享", v -> listener.onShareClick());
        add("邀请好友", v -> listener.onInviteClick());
        danmu = add("", v -> listener.onDanmuToggleClick());
        if (presenter.getRoomType() == 1) {
            add("小窗播放", v -> listener.onWindowClick());
        }
        linkMic = add("邀请连麦", v -> {
            if (micState == 1) {
                dismiss();
                presenter.stopLianMai();
            } else {
                listener.onLinkMicClick();
            }
        });
        linkMicApply = add("连麦申请", v -> listener.onLinkMicApplyClick());
        setContentView(items);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private TextView add(String text, View.OnClickListener onClick) {
        TextView item = new TextView(items.getContext());
        item.setText(text);
        item.setTextColor(0xffffffff);
        item.setPadding(30, 20, 30, 20);
        item.setOnClickListener(onClick);
        items.addView(item);
        return item;
    }

    /**
     * @param micState     1 while the user's mic is in the conference
     * @param allowLianMai the user's own setting for link mic
     */
    public void show(View anchor, boolean danmuOn, boolean linkMicAllowed, int micState, boolean allowLianMai) {
        danmu.setText(danmuOn ? "关闭弹幕" : "打开弹幕");
        this.micState = micState;
        linkMic.setText(micState == 1 ? "结束连麦" : "邀请连麦");
        setDanmuEnabled(linkMicAllowed && allowLianMai);
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.END, 0, anchor.getHeight());
    }

    /** Shows the link-mic entries or not. */
    public void setDanmuEnabled(boolean enabled) {
        linkMic.setVisibility(enabled ? View.VISIBLE : View.GONE);
        linkMicApply.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
