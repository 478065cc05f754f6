/*
 * Builds a viewer's room page from the HallMasterData extra: it registers the room with
 * AcceleratorManager, points FloatWindowManager at the room's pull stream, and stacks
 * RoomPlayerFragment under RoomMainFragment, with this activity as both fragments' controller.
 * States from RoomActivity's polling drive the follow button and the link-mic conference: a state
 * with an rtc entry makes the player join its conference once, and a state without one makes it
 * leave. startFloat hands the stream to the floating window and finishes the page; onDestroy
 * leaves the room only when it is not accelerating.
 */
package com.zenroro.club.sv.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.RoomMsgResponse;
import com.zenroro.club.sv.core.navigation.BannerClickHandler;
import com.zenroro.club.sv.liveroom.presenter.RoomViewCallback;
import com.zenroro.club.sv.room.fragment.RoomMainFragment;
import com.zenroro.club.sv.room.fragment.RoomPlayerFragment;
import com.zenroro.club.sv.room.ksyfloat.FloatWindowManager;

/**
 * The live room a viewer watches, opened with the room's HallMasterData in the extra
 * BannerClickHandler.EXTRA_ROOM: the stream's player under the room's layer, and the room's
 * controller.
 */
public class RoomPlayerNewActivity extends RoomActivity {
    private HallMasterData room;
    private RoomPlayerFragment player;
    private RoomMainFragment main;
    private String conference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        room = (HallMasterData) getIntent().getSerializableExtra(BannerClickHandler.EXTRA_ROOM);
        // Without a room extra the page closes at once; the null check in onDestroy covers this
        // case.
        if (room == null) {
            finish();
            return;
        }
        if (AcceleratorManager.getInstance().isAccelerating() && !room.getRoomid().equals(AcceleratorManager.getInstance().getRoomId())) {
            // Another room kept in the small window is left.
            AcceleratorManager.getInstance().stop(this);
        }
        // The floating window goes away, but setUrl below keeps the current player when the stream
        // URL is unchanged and releases it for another room.
        FloatWindowManager.getInstance().hideFloat();
        AcceleratorManager.getInstance().setRunning(false);
        AcceleratorManager.getInstance().enter(room.getRoomid(), room.getChatRoomid(), room.getNickname());
        FloatWindowManager.getInstance().setUrl(room.getPull_stream());
        FrameLayout root = new FrameLayout(this);
        FrameLayout playerBox = new FrameLayout(this);
        FrameLayout mainBox = new FrameLayout(this);
        // Generated ids let the fragments be added by container id; playerBox is added first, so
        // it lies under mainBox.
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
        // A room that is still accelerating, as one handed to the floating window, is not left.
        if (room != null && !AcceleratorManager.getInstance().isAccelerating()) {
            AcceleratorManager.leave(room.getRoomid());
        }
    }

    /** Read by RoomPlayerFragment when it starts the stream. */
    public boolean isWifiEnv() {
        return NetworkUtil.isWifi(this);
    }

    @Override
    protected String roomId() {
        return room.getRoomid();
    }

    @Override
    protected void showRoom(RoomMsgResponse.RoomMsgs data, boolean first) {
        if (first) {
            view.updateFollowState(data.getFollow());
        }
        RoomMsgResponse.Rtc rtc = data.getRtc();
        // conference is set once for each rtc that appears, so later polls with the same rtc don't
        // enter again; the token is set before enterRoom.
        if (rtc != null && conference == null) {
            conference = rtc.getRoom();
            AcceleratorManager.getInstance().setToken(rtc.getToken());
            player.enterRoom(conference);
        } else if (rtc == null && conference != null) {
            stopLianMai();
        }
    }

    @Override
    public void attach(RoomViewCallback view) {
        // The host's face, nickname and number are set before the base attach starts the requests.
        view.setWatermarkText(room.getAppface(), room.getNickname());
        view.showRoomId(String.valueOf(room.getNumid()));
        super.attach(view);
    }

    /** Rooms opened to watch are of type 1. */
    @Override
    public int getRoomType() {
        return 1;
    }

    @Override
    public boolean isLinkMicActive() {
        return player.isConferenceStarted();
    }

    @Override
    public void exitRoom() {
        finish();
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
        // The empty but non-null text sends a Share message to the room together with a fetch.
        request("Share", "");
    }

    /** The room plays on in the small window over the app, and the page is left. */
    @Override
    public void startFloat() {
        // The room is entered again and marked running before the window is shown and the page
        // finishes.
        AcceleratorManager.getInstance().enter(room.getRoomid(), room.getChatRoomid(), room.getNickname());
        AcceleratorManager.getInstance().setRunning(true);
        FloatWindowManager.getInstance().showFloat(this, room);
        finish();
    }

    @Override
    public void stopLianMai() {
        // The guard makes repeated calls harmless; clearing conference lets a later rtc join
        // again.
        if (conference != null) {
            conference = null;
            player.leaveConference();
        }
    }

    @Override
    public void showNetworkQuality(int level) {
        main.showNetWarning(level);
    }
}
