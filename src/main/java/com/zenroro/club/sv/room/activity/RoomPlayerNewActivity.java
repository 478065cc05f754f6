package com.zenroro.club.sv.room.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.RoomMsgResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.core.navigation.BannerClickHandler;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.live.common.RoomMsgType;
import com.zenroro.club.sv.live.dialog.ConfirmDialog;
import com.zenroro.club.sv.liveroom.presenter.RoomViewCallback;
import com.zenroro.club.sv.room.fragment.RoomMainFragment;
import com.zenroro.club.sv.room.fragment.RoomPlayerFragment;
import com.zenroro.club.sv.room.ksyfloat.FloatWindowManager;
import com.zenroro.club.sv.room.view.WeekTop1TipsDialog;

import java.util.HashMap;

/**
 * The live room a viewer watches, opened with the room's HallMasterData in the extra
 * BannerClickHandler.EXTRA_ROOM: the stream's player under the room's layer, and the room's
 * controller. The room's state and messages come from the room message server every POLL ms and
 * with every message the user sends.
 */
public class RoomPlayerNewActivity extends BaseActivity implements ConfirmDialog {
    static final int POLL = 3000;

    private final Handler handler = new Handler();
    private final Runnable poll = () -> request(null, null);
    private HallMasterData room;
    private RoomPlayerFragment player;
    private RoomMainFragment main;
    private RoomViewCallback view;
    private boolean connected;
    private int lastId;
    private String conference;
    private com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        room = (HallMasterData) getIntent().getSerializableExtra(BannerClickHandler.EXTRA_ROOM);
        if (room == null) {
            finish();
            return;
        }
        AcceleratorManager.getInstance().setRunning(false);
        AcceleratorManager.getInstance().enter(room.getRoomid(), room.getChatRoomid(), room.getNickname());
        FloatWindowManager.getInstance().setUrl(room.getPull_stream());
        FrameLayout root = new FrameLayout(this);
        FrameLayout playerBox = new FrameLayout(this);
        FrameLayout mainBox = new FrameLayout(this);
        playerBox.setId(View.generateViewId());
        mainBox.setId(View.generateViewId());
        root.addView(playerBox);
        root.addView(mainBox);
        setContentView(root);
        player = new RoomPlayerFragment();
        player.setConfirmDialog(this);
        main = new RoomMainFragment();
        main.setLiveController(this);
        getSupportFragmentManager().beginTransaction().add(playerBox.getId(), player).add(mainBox.getId(), main).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(poll);
        if (room != null && !AcceleratorManager.getInstance().isAccelerating()) {
            HashMap<String, String> params = CommonUtil.getBaseParams();
            params.put("roomid", room.getRoomid());
            params.put("leave", "1");
            NetManager.post(ServerConfig.getLiveRoomMsgUrl(), new RequestParams(params), new ApiResponseHandler());
        }
    }

    /** Read by RoomPlayerFragment when it starts the stream. */
    public boolean isWifiEnv() {
        return NetworkUtil.isWifi(this);
    }

    /** Asks for the messages after lastId; text, when given, is sent first as a message of type. */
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
                } else {
                    CommonUtil.showToast(RoomPlayerNewActivity.this, response.getMsg());
                }
                handler.removeCallbacks(poll);
                handler.postDelayed(poll, POLL);
            }

            @Override
            public void onFailure(Throwable e) {
                connected = false;
                handler.removeCallbacks(poll);
                if (!isDestroyed()) {
                    handler.postDelayed(poll, POLL);
                }
            }
        });
    }

    private void show(RoomMsgResponse.RoomMsgs data) {
        if (!connected) {
            view.updateFollowState(data.getFollow());
        }
        connected = true;
        view.setOnlineNum(data.getOnline());
        if (data.getUsers() != null) {
            view.setUserList(data.getUsers(), true);
        }
        if (data.getList() != null) {
            for (RoomMsgResponse.RoomMsg m : data.getList()) {
                if (m.getId() > lastId) {
                    lastId = m.getId();
                    show(this, view, m);
                }
            }
        }
        RoomMsgResponse.Rtc rtc = data.getRtc();
        if (rtc != null && conference == null) {
            conference = rtc.getRoom();
            AcceleratorManager.getInstance().setToken(rtc.getToken());
            player.enterRoom(conference);
        } else if (rtc == null && conference != null) {
            stopLianMai();
        }
    }

    /** Shows message m of the room in view; the anchor's room shows its messages the same way. */
    static void show(Activity activity, RoomViewCallback view, RoomMsgResponse.RoomMsg m) {
        switch (m.getType()) {
            case "Gift":
                view.showGiftMsg(RoomMsgType.Gift, m.getUid(), m.getNickname(), m.getAppface(), m.getLevel(), m.getCostlevel(),
                        m.getRcostlevel(), m.getSex(), m.getMsg(), m.getGiftid(), m.getNum(), 1, m.getGiftName(), m.getCoin(),
                        1, null, 0, m.getStarFlash(), null);
                break;
            case "InRoom":
                view.showUserEnter(m.getUid(), m.getLevel(), m.getCostlevel(), m.getNickname(), m.getAppface(), m.getSex(),
                        null, 0, null, 0, 0, null);
                view.addSimpleMsg(RoomMsgType.InRoom, m.getUid(), m.getNickname(), null);
                break;
            case "Share":
                view.addSimpleMsg(RoomMsgType.Share, m.getUid(), m.getNickname(), null);
                break;
            case "Box":
                view.addBox(m.getBox());
                break;
            case "WeekStar":
                view.showWeekStarInfo(m.getWeekStar());
                break;
            case "Top1":
                WeekTop1TipsDialog tips = new WeekTop1TipsDialog(activity);
                tips.setTipsData(m.getTitle(), m.getMsg(), m.getUrl());
                tips.show();
                break;
            default:
                view.addRoomMsg(RoomMsgType.valueOf(m.getType()), m.getUid(), m.getNickname(), m.getAppface(), m.getLevel(),
                        m.getCostlevel(), m.getRcostlevel(), m.getSex(), m.getMsg(), null, 0, 0);
        }
    }

    @Override
    public void attach(RoomViewCallback view) {
        this.view = view;
        view.setWatermarkText(room.getAppface(), room.getNickname());
        view.showRoomId(String.valueOf(room.getNumid()));
        request(null, null);
    }

    /** Rooms opened to watch are of type 1. */
    @Override
    public int getRoomType() {
        return 1;
    }

    @Override
    public boolean isChatConnected() {
        return connected;
    }

    @Override
    public boolean isLinkMicActive() {
        return player.isConferenceStarted();
    }

    @Override
    public int getMicState() {
        return isLinkMicActive() ? 1 : 0;
    }

    @Override
    public void sendMessage(int type, String text) {
        request(type == 1 ? "Danmu" : "Normal", text);
    }

    @Override
    public void exitRoom() {
        finish();
    }

    @Override
    public void onBackKeyPressed() {
        exitRoom();
    }

    /** A tap only shows a heart on the user's side. */
    @Override
    public void onTouchRoom() {
    }

    /** A viewer has no camera. */
    @Override
    public void switchCamera() {
    }

    @Override
    public void toggleBeauty(boolean show, View anchor) {
    }

    /** Offers the room to the apps that share text, and tells the room. */
    @Override
    public void shareRoom() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, room.getNickname() + "的直播间「" + room.getRoomname() + "」ID: " + room.getNumid());
        startActivity(Intent.createChooser(send, "分享直播间"));
        request("Share", "");
    }

    @Override
    public void startFloat() {
        AcceleratorManager.getInstance().enter(room.getRoomid(), room.getChatRoomid(), room.getNickname());
        AcceleratorManager.getInstance().setRunning(true);
        finish();
    }

    @Override
    public void stopLianMai() {
        if (conference != null) {
            conference = null;
            player.leaveConference();
        }
    }

    @Override
    public void setOverlayShown(boolean shown) {
    }

    @Override
    public void showNetworkQuality(int level) {
        main.showNetWarning(level);
    }

    @Override
    public void showDialog(boolean cancelable, String msg, String ok, final View.OnClickListener okListener, String cancel,
                           View.OnClickListener cancelListener) {
        confirm = new com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog(this);
        confirm.setCancelable(cancelable);
        confirm.setMessage(msg);
        confirm.setPositiveButton(ok, v -> {
            confirm.dismiss();
            okListener.onClick(v);
        });
        confirm.setNegativeButton(cancel, cancelListener);
        confirm.show();
    }

    @Override
    public void cancel() {
        if (confirm != null) {
            confirm.dismiss();
        }
        finish();
    }
}
