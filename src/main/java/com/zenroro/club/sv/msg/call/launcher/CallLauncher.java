package com.zenroro.club.sv.msg.call.launcher;

import android.app.Activity;

import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.ImCheckResponse;

/** Opens the call page, from the page on top, once the server allowed the call. */
public class CallLauncher {

    /** See BaseActivity.startAVChatPage. */
    public static void launch(String account, int callType, int source, ImCheckResponse.ImCheck imCheck, int fromType) {
        Activity top = ActivityStack.getTopActivity();
        if (top instanceof BaseActivity) {
            ((BaseActivity) top).startAVChatPage(account, callType, source, imCheck, fromType);
        }
    }
}
