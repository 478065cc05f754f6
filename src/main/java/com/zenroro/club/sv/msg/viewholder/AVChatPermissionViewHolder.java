/*
 * Renders a call-record message bubble whose attachment is the app's own AVChatAttachment2, and on
 * tap starts a call again after a runtime permission check. inflateContentView caches the three
 * views. If an attachment exists, bindContentView then picks the icon side and text colour by
 * message direction and copies the attachment's text into the state label. The attachment's
 * integer type drives both the icon and the call kind: 3 selects the audio icon and
 * AVChatType.AUDIO, and any other value selects the video ones. A tap is ignored while CallManager
 * reports a call in progress. Otherwise the call type reaches the adapter's event listener only
 * after the needed permissions are granted.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.Manifest;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.msg.call.CallManager;
import com.zenroro.club.sv.msg.session.extension.AVChatAttachment2;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.qingsheng.qg.R;

import java.util.List;

/**
 * 音视频消息展示
 */
public class AVChatPermissionViewHolder extends MsgViewHolderBase {

    private ImageView typeImg;
    private ImageView rightTypeImg;
    private TextView stateText;

    /**
     * Shows exactly one of the two type icons: true hides typeImg and shows rightTypeImg, and
     * false does the reverse.
     */
    private void setSideVisibility(boolean isLeft) {
        typeImg.setVisibility(isLeft ? View.GONE : View.VISIBLE);
        rightTypeImg.setVisibility(isLeft ? View.VISIBLE : View.GONE);
    }

    private void layoutByDirection() {
        AVChatAttachment2 attachment = (AVChatAttachment2) message.getAttachment();
        // Received messages use typeImg with grey text and sent ones use rightTypeImg with white
        // text; each branch sets the icon, its visibility and the colour so all three match the
        // direction.
        if (isReceivedMessage()) {
            setSideVisibility(false);
            if (attachment.getType() == 3) {
                typeImg.setImageResource(R.drawable.avchat_left_type_audio);
            } else {
                typeImg.setImageResource(R.drawable.avchat_left_type_video);
            }
            stateText.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
        } else {
            setSideVisibility(true);
            if (attachment.getType() == 3) {
                rightTypeImg.setImageResource(R.drawable.avchat_right_type_audio);
            } else {
                rightTypeImg.setImageResource(R.drawable.avchat_right_type_video);
            }
            stateText.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void bindContentView() {
        // With no attachment nothing is rebound, because layoutByDirection and updateStateText
        // both cast and dereference the attachment.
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
            // This check comes before the attachment check, so a user already in a call gets the
            // toast even for a message without an attachment.
            CommonUtil.showToast(context, "正在通话中");
            return;
        }
        if (message.getAttachment() == null) {
            return;
        }
        AVChatType type;
        // Uses the same mapping as layoutByDirection: a type of 3 becomes AUDIO and any other
        // value becomes VIDEO.
        if (((AVChatAttachment2) message.getAttachment()).getType() == 3) {
            type = AVChatType.AUDIO;
        } else {
            type = AVChatType.VIDEO;
        }
        if (type == AVChatType.VIDEO) {
            // Copied to a local so the anonymous listener can capture it; type is assigned in two
            // branches and so is not effectively final.
            AVChatType avChatType = type;
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    // Runs only when the check succeeds, handing the chosen call type to the
                    // adapter's event listener.
                    getAdapter().getEventListener().onAVChatItemClick(avChatType);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> grantPermissions) {
                    try {
                        // If the settings dialog cannot be built or shown, any exception falls
                        // back to a toast asking the user to enable permissions manually.
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(context).show();
                    } catch (Exception e) {
                        CommonUtil.showToast(context, "请手动开启权限");
                    }
                }
            }).checkPermission(context, 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        } else {
            AVChatType avChatType = type;
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    getAdapter().getEventListener().onAVChatItemClick(avChatType);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> grantPermissions) {
                    try {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(context).show();
                    } catch (Exception e) {
                        CommonUtil.showToast(context, "请手动开启权限");
                    }
                }
            }).checkPermission(context, 200, Manifest.permission.RECORD_AUDIO);

        }

    }

    /**
     * 根据消息状态不同更新状态栏显示
     */
    private void updateStateText() {
        AVChatAttachment2 attachment = (AVChatAttachment2) message.getAttachment();
        String text = "";
        // Null or empty attachment text leaves the label blank.
        if (!TextUtils.isEmpty(attachment.getText())) {
            text = attachment.getText();
        }

        stateText.setText(text);
    }
}
