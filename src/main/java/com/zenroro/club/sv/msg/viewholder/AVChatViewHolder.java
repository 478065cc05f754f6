/*
 * Renders a call-record bubble from the NIM SDK's AVChatAttachment, choosing the icon side, icon
 * kind and text colour by message direction. The state label is built from the call's state and
 * duration. A tap is refused with a toast while CallManager reports an ongoing call. Otherwise the
 * tap hands the attachment's AVChatType straight to the adapter's event listener, with no
 * permission request.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.msg.call.CallManager;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.qingsheng.qg.R;

/**
 * 音视频消息展示
 */
public class AVChatViewHolder extends MsgViewHolderBase {

    private ImageView typeImg;
    private ImageView rightTypeImg;
    private TextView stateText;

    private void setSideVisibility(boolean isLeft) {
        typeImg.setVisibility(isLeft ? View.GONE : View.VISIBLE);
        rightTypeImg.setVisibility(isLeft ? View.VISIBLE : View.GONE);
    }

    private void layoutByDirection() {
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        if (isReceivedMessage()) {
            setSideVisibility(false);
            // Type is compared with the enum: only AUDIO gets the audio icon, and every other type
            // gets the video icon.
            if (attachment.getType() == AVChatType.AUDIO) {
                typeImg.setImageResource(R.drawable.avchat_left_type_audio);
            } else {
                typeImg.setImageResource(R.drawable.avchat_left_type_video);
            }
            stateText.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
        } else {
            setSideVisibility(true);
            if (attachment.getType() == AVChatType.AUDIO) {
                rightTypeImg.setImageResource(R.drawable.avchat_right_type_audio);
            } else {
                rightTypeImg.setImageResource(R.drawable.avchat_right_type_video);
            }
            stateText.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void bindContentView() {
        // Without an attachment the views are left untouched, since both helpers cast and
        // dereference it.
        if (message.getAttachment() == null) {
            return;
        }

        layoutByDirection();
        updateStateText();
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_avchat;
    }

    @Override
    protected void inflateContentView() {
        typeImg = (ImageView) findViewById(R.id.message_item_avchat_type_img);
        stateText = (TextView) findViewById(R.id.message_item_avchat_state);
        rightTypeImg = (ImageView) findView(R.id.message_item_avchat_type_in_img_right);
    }

    @Override
    protected void onItemClick() {
        // 回拨音视频
        if (CallManager.getInstance().isInCall()) {
            CommonUtil.showToast(context, "正在通话中");
            return;
        }
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        // The attachment's own AVChatType is forwarded, so the new call uses the same audio or
        // video kind as the recorded one.
        getAdapter().getEventListener().onAVChatItemClick(attachment.getType());
    }

    /**
     * 根据消息状态不同更新状态栏显示
     */
    private void updateStateText() {
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        // This initial value never survives, because every switch branch, default included,
        // assigns text.
        String text = "已取消";
        switch (attachment.getState()) {
            case Success:
                // Success shows the avchat_time string followed by the duration in seconds,
                // formatted by TimeUtil.secToTime.
                text = context.getString(R.string.avchat_time) + TimeUtil.secToTime(attachment.getDuration());
                break;
            case Canceled:
                text = "已取消";
                break;
            case Missed:
                // Missed and Rejected are worded from the viewer's side: a received missed call
                // reads "对方已取消" and a sent one "已取消", while a received rejection uses
                // avchat_refuse and a sent one "对方已拒绝".
                text = isReceivedMessage() ? "对方已取消" : "已取消";
                break;
            case Rejected:
                text = isReceivedMessage() ? context.getString(R.string.avchat_refuse) : "对方已拒绝";
                break;
            default:
                // Any state not listed above clears the label.
                text = "";
                break;
        }

        stateText.setText(text);
    }
}
