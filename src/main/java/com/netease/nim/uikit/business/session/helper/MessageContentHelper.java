package com.netease.nim.uikit.business.session.helper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Builds the local messages the app adds to a chat itself.
 */
public class MessageContentHelper {

    /**
     * Adds a safety tip to the chat with account. Type 1 to 4 come from system notices 206, 207,
     * 216 and 229; type 3 shows the notice's own text. notify tells the message observers.
     */
    public static void createWarnTipsMessage(String account, int type, boolean notify, String tips) {
        String content;
        switch (type) {
            case 1:
                content = "系统提示：对方可能存在违规行为，请注意保护个人信息和财产安全";
                break;
            case 2:
                content = "系统提示：请勿透露个人联系方式，谨防私下交易";
                break;
            case 4:
                content = "系统提示：对方的帐号存在风险，请谨慎交流";
                break;
            default:
                content = tips;
                break;
        }
        IMMessage message = MessageBuilder.createTipMessage(account, SessionTypeEnum.P2P);
        message.setContent(content);
        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, notify);
    }
}
