package com.zenroro.club.sv.mission;

import android.app.Activity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.msg.session.attachment.CustomAttachment;
import com.zenroro.club.sv.msg.type.MsgTypeHelper;

import java.util.List;

/**
 * Hands the "911" system tips about missions to the screen on top: 221 a mission for this user
 * arrived (its id), 222 it ended (its id, and the notice shown when its card goes).
 */
public class MissionTips {

    private static final Observer<List<IMMessage>> observer = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            Activity top = ActivityStack.getTopActivity();
            if (!(top instanceof BaseActivity)) {
                return;
            }
            BaseActivity activity = (BaseActivity) top;
            for (IMMessage msg : messages) {
                if (!"911".equals(msg.getSessionId()) || MsgTypeHelper.getType(msg) != MsgTypeHelper.custom_system_tips) {
                    continue;
                }
                CustomAttachment tip = (CustomAttachment) msg.getAttachment();
                if (tip.getType() == 221) {
                    activity.getOrCancelMissionInfo(tip.getId(), true);
                } else if (tip.getType() == 222 && activity.isShowMisson()) {
                    activity.getOrCancelMissionInfo(tip.getId(), false);
                    if (!activity.isShowMisson()) {
                        activity.showMissionCloseDialog(tip.getTips());
                    }
                }
            }
        }
    };

    /** Starts handing them over; a second call changes nothing. */
    public static void observe() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, true);
    }
}
