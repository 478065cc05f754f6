// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg): observers told by msg.MsgService.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * A plain class here, whereas in the SDK MsgServiceObserve is an interface obtained through
 * NIMClient.getService.
 */
public class MsgServiceObserve {
    final ObserverList<List<IMMessage>> receive = new ObserverList<>();
    final ObserverList<List<MessageReceipt>> receipt = new ObserverList<>();
    final ObserverList<IMMessage> status = new ObserverList<>();
    final ObserverList<List<RecentContact>> recent = new ObserverList<>();
    final ObserverList<RecentContact> recentDeleted = new ObserverList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receive.register(observer, register);
    }

    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        receipt.register(observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        status.register(observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recent.register(observer, register);
    }

    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        recentDeleted.register(observer, register);
    }
}
