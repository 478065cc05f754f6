package com.zenroro.club.sv.msg.session;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.zenroro.club.sv.msg.session.action.CustomAction;
import com.zenroro.club.sv.msg.session.attachment.CustomAttachment;
import com.zenroro.club.sv.msg.session.extension.BqmmAttachment;
import com.zenroro.club.sv.msg.viewholder.BqmmViewHolder;
import com.zenroro.club.sv.msg.viewholder.SystemTipViewHolder;

import java.util.ArrayList;

/**
 * The app's chat setup: the views of its own message kinds and the input panel buttons.
 */
public class SessionHelper {

    public static void init() {
        NimUIKit.registerMsgItemViewHolder(BqmmAttachment.class, BqmmViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(CustomAttachment.class, SystemTipViewHolder.class);
    }

    /** A private chat: send an image, a gift, or start a call. */
    public static SessionCustomization createCustomization() {
        SessionCustomization customization = new SessionCustomization();
        customization.actions = new ArrayList<>();
        customization.actions.add(new ImageAction());
        customization.actions.add(new CustomAction(CustomAction.GIFT));
        customization.actions.add(new CustomAction(CustomAction.CALL));
        return customization;
    }
}
