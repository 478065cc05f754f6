package com.zenroro.club.sv.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.loopj.android.http.RequestParams;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.beauty.view.BeautyPanel;
import com.zenroro.club.sv.bean.http.RoomMsgResponse;
import com.zenroro.club.sv.bean.http.StartLiveResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.live.dialog.ConfirmDialog;
import com.zenroro.club.sv.liveroom.presenter.RoomViewCallback;
import com.zenroro.club.sv.room.fragment.RoomMainDialogFragment;
import com.zenroro.club.sv.room.fragment.RoomStartLiveQiniuFragment;

import java.util.HashMap;

/**
 * A host's live: the camera's preview and push under the room's layer, which shows over it as a
 * full-window dialog. The room is opened on the backend first, which gives the push address and
 * the link-mic conference; its messages come as a viewer's do. While a viewer is on the mic the
 * host is in the conference too. Leaving stops the push and closes the room.
 */
public class RoomStartLiveNewActivity extends BaseActivity implements ConfirmDialog {
    private final Handler handler = new Handler();
    private final Runnable poll = () -> request(null, null);
    private RoomStartLiveQiniuFragment live;
    private RoomMainDialogFragment main;
    private RoomViewCallback view;
    private StartLiveResponse.StartLive room;
    private boolean connected;
    private boolean micLinked;
    private int lastId;
    private BeautyPanel beautyPanel;
    private com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout preview = new FrameLayout(this);
        preview.setId(View.generateViewId());
        setContentView(preview);
        live = RoomStartLiveQiniuFragment.newInstance(0, 400, 1000);
        live.setLiveListener(this);
        getSupportFragmentManager().beginTransaction().add(preview.getId(), live).commit();
        NetManager.post(ServerConfig.buildHttpsUrl("/live/room/start"), new RequestParams(CommonUtil.getBaseParams()),
                new ApiResponseHandler(StartLiveResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (isDestroyed()) {
                    return;
                }
                if (response.getResult() != 1) {
                    CommonUtil.showToast(RoomStartLiveNewActivity.this, response.getMsg());
                    finish();
                    return;
                }
                room = ((StartLiveResponse) response).getData();
                AcceleratorManager.getInstance().setRunning(false);
                AcceleratorManager.getInstance().enter(room.getRoomid(), room.getChatRoomid(), room.getNickname());
                live.setRoomInfo(room.getPush_stream(), room.getRtc_room());
                live.startPublishAsync();
                main = new RoomMainDialogFragment();
                main.setLiveController(RoomStartLiveNewActivity.this);
                main.show(getSupportFragmentManager(), "room");
            }

            @Override
            public void onFailure(Throwable e) {
                CommonUtil.showToast(RoomStartLiveNewActivity.this, getString(R.string.fail_to_net));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(poll);
        if (room != null) {
            live.stopPublish();
            NetManager.post(ServerConfig.buildHttpsUrl("/live/room/stop"), new RequestParams(CommonUtil.getBaseParams()), new ApiResponseHandler());
        }
        super.onDestroy();
    }

    /** Asks for the room's messages after lastId; text, when given, is sent first as a message of type. */
    private void request(String type, String text) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", room.getRoomid());
        params.put("since", "" + lastId);
        if (text != null) {
            params.put("type", type);
            params.put("msg", text);
        }
        NetManager.post(ServerConfig.getLiveRoomMsgUrl(), new RequestParams(params), new ApiResponseHandler(RoomMsgResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (isDestroyed()) {
                    return;
                }
                RoomMsgResponse.RoomMsgs data = ((RoomMsgResponse) response).getData();
                if (response.getResult() == 1 && data != null) {
                    show(data);
                }
                handler.removeCallbacks(poll);
                handler.postDelayed(poll, RoomPlayerNewActivity.POLL);
            }

            @Override
            public void onFailure(Throwable e) {
                connected = false;
                handler.removeCallbacks(poll);
                if (!isDestroyed()) {
                    handler.postDelayed(poll, RoomPlayerNewActivity.POLL);
                }
            }
        });
    }

    private void show(RoomMsgResponse.RoomMsgs data) {
        connected = true;
        view.setOnlineNum(data.getOnline());
        if (data.getUsers() != null) {
            view.setUserList(data.getUsers(), true);
        }
        if (data.getList() != null) {
            for (RoomMsgResponse.RoomMsg m : data.getList()) {
                if (m.getId() > lastId) {
                    lastId = m.getId();
                    RoomPlayerNewActivity.show(this, view, m);
                }
            }
        }
        if ((data.getRtc() != null) != micLinked) {
            micLinked = data.getRtc() != null;
            if (micLinked) {
                live.joinConferenceAsync();
            }
            view.refreshLianMaiList();
        }
    }

    @Override
    public void attach(RoomViewCallback view) {
        this.view = view;
        view.setWatermarkText(room.getAppface(), room.getNickname());
        view.showRoomId(String.valueOf(room.getNumid()));
        view.setLinkMicAllowed(true);
        request(null, null);
    }

    /** A host's own room is of type 2. */
    @Override
    public int getRoomType() {
        return 2;
    }

    @Override
    public boolean isChatConnected() {
        return connected;
    }

    @Override
    public boolean isLinkMicActive() {
        return live.isConferencing();
    }

    @Override
    public int getMicState() {
        return isLinkMicActive() ? 1 : 0;
    }

    @Override
    public void sendMessage(int type, String text) {
        request(type == 1 ? "Danmu" : "Normal", text);
    }

    /** Asks before the live ends. */
    @Override
    public void exitRoom() {
        showDialog(true, "确定要结束直播吗？", "结束直播", v -> finish(), "取消", null);
    }

    @Override
    public void onBackKeyPressed() {
        exitRoom();
    }

    @Override
    public void onTouchRoom() {
    }

    @Override
    public void switchCamera() {
        live.switchCamera();
    }

    @Override
    public void toggleBeauty(boolean show, View anchor) {
        if (beautyPanel == null) {
            beautyPanel = new BeautyPanel(this);
            beautyPanel.setBeautyListener(live);
        }
        beautyPanel.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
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

    /** Only a viewer leaves the mic. */
    @Override
    public void stopLianMai() {
    }

    @Override
    public void setOverlayShown(boolean shown) {
    }

    @Override
    public void showNetworkQuality(int level) {
        if (main != null) {
            main.showNetWarning(level);
        }
    }

    /** cancel null: no cancel button. */
    @Override
    public void showDialog(final boolean cancelable, final String msg, final String ok, final View.OnClickListener okListener,
                           final String cancel, final View.OnClickListener cancelListener) {
        runOnUiThread(() -> {
            confirm = new com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog(this);
            confirm.setCancelable(cancelable);
            confirm.setMessage(msg);
            confirm.setPositiveButton(ok, v -> {
                confirm.dismiss();
                okListener.onClick(v);
            });
            if (cancel != null) {
                confirm.setNegativeButton(cancel, cancelListener);
            }
            confirm.show();
        });
    }

    @Override
    public void cancel() {
        if (confirm != null) {
            confirm.dismiss();
        }
        finish();
    }
}
