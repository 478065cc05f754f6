/*
 * Input panel buttons for a chat, where kind picks the icon, the label and what a click does. The
 * call button asks the container's proxy to show the call choice. The gift button opens a gift
 * list for the chat's account and hands the picked gift back to the proxy to send.
 */
package com.zenroro.club.sv.msg.session.action;

import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.qingsheng.qg.R;

/**
 * The app's own input panel buttons: the gift list, or the choice of a call.
 */
public class CustomAction extends BaseAction {
    public static final int GIFT = 0;
    public static final int CALL = 1;

    private final int kind;

    public CustomAction(int kind) {
        // Any kind other than GIFT gets the call icon and label.
        super(kind == GIFT ? R.drawable.img_r_gift : R.drawable.new_speed_chat_video,
                kind == GIFT ? R.string.input_panel_gift : R.string.input_panel_call);
        this.kind = kind;
    }

    @Override
    public void onClick() {
        ModuleProxy proxy = getContainer().proxy;
        if (kind == CALL) {
            proxy.showCallDialog();
            return;
        }
        GiftDialog dialog = new GiftDialog(getActivity(), getAccount(), false);
        EnergyQMDBean wallet = proxy.getIMEnergyQMDBean();
        if (wallet != null) {
            dialog.updateCoin(wallet.getCoin());
        }
        dialog.setListener((gift, num, fromBackpack) -> {
            dialog.dismiss();
            proxy.sendGiftMessage(gift, num, fromBackpack);
        });
        dialog.show();
    }
}
