/*
 * Starts a host's live in two steps: onCreate puts the preview of RoomStartLiveQiniuFragment on
 * screen, then posts /live/room/start. Only a successful reply fills room, registers the room with
 * AcceleratorManager, starts the push to the returned address and shows RoomMainDialogFragment
 * with this activity as its controller. Until then room and main are null, which onDestroy and
 * showNetworkQuality check. Polled states switch the host in and out of the link-mic conference,
 * toggleBeauty drives a BeautyPanel made on first use, and onDestroy stops the push and posts
 * /live/room/stop before the base class stops polling.
 */
package com.zenroro.club.sv.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.loopj.android.http.RequestParams;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.beauty.view.BeautyPanel;
import com.zenroro.club.sv.bean.http.RoomMsgResponse;
import com.zenroro.club.sv.bean.http.StartLiveResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.liveroom.presenter.RoomViewCallback;
import com.zenroro.club.sv.room.fragment.RoomMainDialogFragment;
import com.zenroro.club.sv.room.fragment.RoomStartLiveQiniuFragment;

import java.util.HashMap;

/**
 * A host's live: the camera's preview and push under the room's layer, which shows over it as a
 * full-window dialog. The room is opened on the backend first, which gives the push address and
 * the link-mic conference; its messages come as a viewer's do. While a viewer is on the mic the
 * host is in the conference too; the host can end it. Leaving stops the push and closes the room.
 */
public class RoomStartLiveNewActivity extends RoomActivity {
    private RoomStartLiveQiniuFragment live;
    private RoomMainDialogFragment main;
    private StartLiveResponse.StartLive room;
    private boolean micLinked;
    private BeautyPanel beautyPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout preview = new FrameLayout(this);
        preview.setId(View.generateViewId());
        setContentView(preview);
        live = RoomStartLiveQiniuFragment.newInstance(0, 400, 1000);
        // The live fragment reports its events to this activity.
        live.setLiveListener(this);
        getSupportFragmentManager().beginTransaction().add(preview.getId(), live).commit();
        NetManager.post(ServerConfig.buildHttpsUrl("/live/room/start"), new RequestParams(CommonUtil.getBaseParams()),
                new ApiResponseHandler(StartLiveResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (isDestroyed()) {
                    return;
                }
                // A refused start shows the reason and closes the page; room stays null, so
                // onDestroy neither stops a push nor posts /live/room/stop.
                if (response.getResult() != 1) {
                    CommonUtil.showToast(RoomStartLiveNewActivity.this, response.getMsg());
                    finish();
                    return;
                }
                room = ((StartLiveResponse) response).getData();
                AcceleratorManager.getInstance().setRunning(false);
                AcceleratorManager.getInstance().enter(room.getRoomid(), room.getChatRoomid(), room.getNickname());
                // The push address and the rtc room are set before startPublishAsync uses them.
                live.setRoomInfo(room.getPush_stream(), room.getRtc_room());
                live.startPublishAsync();
                // The room layer is made only now, so its controller calls that read room find it
                // set.
                main = new RoomMainDialogFragment();
                main.setLiveController(RoomStartLiveNewActivity.this);
                main.show(getSupportFragmentManager(), "room");
            }

            @Override
            public void onFailure(Throwable e) {
                // A network failure closes the page the same way.
                CommonUtil.showToast(RoomStartLiveNewActivity.this, getString(R.string.fail_to_net));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only a started room is stopped; the stop reply is ignored by the plain handler.
        if (room != null) {
            live.stopPublish();
            NetManager.post(ServerConfig.buildHttpsUrl("/live/room/stop"), new RequestParams(CommonUtil.getBaseParams()), new ApiResponseHandler());
        }
        super.onDestroy();
    }

    @Override
    protected String roomId() {
        return room.getRoomid();
    }

    @Override
    protected void showRoom(RoomMsgResponse.RoomMsgs data, boolean first) {
        // Acts only when the presence of rtc differs from micLinked: with micLinked false, a state
        // with rtc sets it to true and joins, later states with rtc do nothing, and a state
        // without rtc sets it back and leaves. The list refreshes on each switch.
        if ((data.getRtc() != null) != micLinked) {
            micLinked = data.getRtc() != null;
            if (micLinked) {
                live.joinConferenceAsync();
            } else {
                live.leaveConference();
            }
            view.refreshLianMaiList();
        }
    }

    @Override
    public void attach(RoomViewCallback view) {
        view.setWatermarkText(room.getAppface(), room.getNickname());
        view.showRoomId(String.valueOf(room.getNumid()));
        // A host's view allows link mic.
        view.setLinkMicAllowed(true);
        super.attach(view);
    }

    /** A host's own room is of type 2. */
    @Override
    public int getRoomType() {
        return 2;
    }

    @Override
    public boolean isLinkMicActive() {
        return live.isConferencing();
    }

    /** Asks before the live ends. */
    @Override
    public void exitRoom() {
        // The dialog can be cancelled; ending finishes the page, whose onDestroy closes the room,
        // and Cancel has no listener.
        showDialog(true, "确定要结束直播吗？", "结束直播", v -> finish(), "取消", null);
    }

    @Override
    public void switchCamera() {
        live.switchCamera();
    }

    @Override
    public void toggleBeauty(boolean show, View anchor) {
        // The panel is built once and reused; its beauty settings go to the live fragment.
        if (beautyPanel == null) {
            beautyPanel = new BeautyPanel(this);
            beautyPanel.setBeautyListener(live);
        }
        if (show) {
            beautyPanel.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        } else {
            beautyPanel.dismiss();
        }
    }

    @Override
    public void shareRoom() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, room.getNickname() + "的直播间「" + room.getRoomname() + "」ID: " + room.getNumid());
        startActivity(Intent.createChooser(send, "分享直播间"));
        request("Share", "");
    }

    /** A host's live has no floating window. */
    @Override
    public void startFloat() {
    }

    /** Ends the link mic: the viewers leave the mic, and the host the conference with the next state. */
    @Override
    public void stopLianMai() {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", room.getRoomid());
        NetManager.post(ServerConfig.buildHttpsUrl("/live/linkmic/stop"), new RequestParams(params), new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                CommonUtil.showToast(RoomStartLiveNewActivity.this, response.getMsg());
                // Fetches the state at once instead of waiting up to POLL ms.
                request(null, null);
            }
        });
    }

    @Override
    public void showNetworkQuality(int level) {
        // main stays null until the start succeeds.
        if (main != null) {
            main.showNetWarning(level);
        }
    }
}
