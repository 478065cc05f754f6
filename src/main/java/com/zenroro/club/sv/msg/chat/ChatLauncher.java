package com.zenroro.club.sv.msg.chat;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.msg.activity.EasyChatActivity;
import com.zenroro.club.sv.msg.call.launcher.CallLauncher;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.msg.session.extension.AVChatAttachment2;
import com.zenroro.club.sv.msg.type.MsgTypeHelper;
import com.zenroro.club.sv.msg.viewholder.AVChatPermissionViewHolder;
import com.zenroro.club.sv.msg.viewholder.AVChatViewHolder;

/**
 * Opens a chat or a call with another user.
 */
public class ChatLauncher {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_NICK = "nick";
    public static final String EXTRA_ANCHOR = "anchor";
    public static final String EXTRA_GREET = "greet";

    /**
     * The IM messages of the app's own kinds are read through MsgTypeHelper and shown by the
     * views SessionHelper registers; call records and call requests have their own views.
     */
    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(MsgTypeHelper::parse);
        SessionHelper.init();
        NimUIKit.registerMsgItemViewHolder(AVChatAttachment.class, AVChatViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(AVChatAttachment2.class, AVChatPermissionViewHolder.class);
    }

    /**
     * @param anchor the message to show the chat at, or null for the latest
     */
    public static void startChat(Context context, String account, IMMessage anchor, String nick) {
        context.startActivity(chatIntent(context, account, anchor, nick));
    }

    /**
     * Opens the chat with the greeting panel shown or not.
     */
    public static void startGreet(Context context, String account, IMMessage anchor, String nick, boolean greet) {
        context.startActivity(chatIntent(context, account, anchor, nick).putExtra(EXTRA_GREET, greet));
    }

    /**
     * Asks the server whether the call may start (price, balance), then opens the call page.
     */
    public static void startAvChat(Context context, final String account, IMMessage anchor, String nick, final AVChatType type) {
        RechargeHelper helper = new RechargeHelper();
        helper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse response) {
                if (response == null) {
                    CommonUtil.showToast("网络不可用");
                } else if (response.getResult() != 1) {
                    CommonUtil.showToast(response.getMsg());
                } else {
                    CallLauncher.launch(account, type.getValue(), 0, ((ImCheckResponse) response).getData(), 0);
                }
            }
        });
        helper.aVChatCheck(context, null, account, type, 0);
    }

    private static Intent chatIntent(Context context, String account, IMMessage anchor, String nick) {
        Intent intent = new Intent(context, EasyChatActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_NICK, nick);
        intent.putExtra(EXTRA_ANCHOR, anchor);
        return intent;
    }
}
