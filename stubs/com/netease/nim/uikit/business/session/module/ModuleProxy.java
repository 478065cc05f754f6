// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.business.session.module): what the chat panels ask of the screen.
package com.netease.nim.uikit.business.session.module;

import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public interface ModuleProxy {
    boolean sendMessage(IMMessage message, File audioFile);

    void sendFakeMessage(IMMessage message);

    void sendGiftMessage(IMGiftBean.IMGift gift, int num, boolean fromGiftPanel);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();

    boolean isSendMany();

    void updateEnergyQMDBeanCoin(int totalCoin);

    EnergyQMDBean getIMEnergyQMDBean();

    void coinOrBeanTips(int coin, int bean);

    void barOnClick();

    void selectChat(AVChatType type);

    void startAudioVideoCall(AVChatType type);

    void showCallDialog();

    void showQuweiLayout();

    void setAudioPlayMode();
}
