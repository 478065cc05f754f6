/*
 * Lets the user grab the room's red bag. The 开抢 button posts the current room id to
 * /live/redbag/grab, and the reply turns this same dialog into the result. A won share is added to
 * the coin count that AcceleratorManager holds. When the reply says no share is left, the room
 * view is told to show no red bag.
 */
package com.zenroro.club.sv.room.view.redbag;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.bean.RedBagMsg;
import com.zenroro.club.sv.bean.http.RedBagResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.liveroom.presenter.RoomViewCallback;

import java.util.HashMap;

/**
 * The room's popularity red bag; it opens once the countdown on the room is over. 开抢 grabs a
 * share into the wallet and shows what was won; the room's bag goes once none is left.
 */
public class RedBagDialog extends ConfirmDialog {
    public RedBagDialog(Activity activity, RoomViewCallback view) {
        super(activity);
        setMessage("人气红包");
        setPositiveButton("开抢", v -> grab(view));
    }

    private void grab(final RoomViewCallback view) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", AcceleratorManager.getInstance().getRoomId());
        NetManager.post(ServerConfig.buildHttpsUrl("/live/redbag/grab"), new RequestParams(params), new ApiResponseHandler(RedBagResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                RedBagResponse.RedBag data = ((RedBagResponse) response).getData();
                // The won coins are added locally rather than read back from the server, e.g. 100
                // held plus 20 won gives 120.
                if (response.getResult() == 1) {
                    AcceleratorManager.getInstance().setCoin(AcceleratorManager.getInstance().getCoin() + data.getCoin());
                    setMessage("恭喜抢到" + data.getCoin() + "金币");
                } else {
                    setMessage(response.getMsg());
                }
                // Whatever the result, the button is relabelled 知道了 and given no listener of its
                // own.
                setPositiveButton("知道了", null);
                // A left count of 0 means the bag is emptied, so showRedBag(null) goes to the room
                // view. This also runs after a failed grab whenever data comes back.
                if (data != null && data.getLeft() == 0) {
                    view.showRedBag((RedBagMsg) null);
                }
            }
        });
    }
}
