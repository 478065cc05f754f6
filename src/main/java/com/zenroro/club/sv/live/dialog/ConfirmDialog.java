package com.zenroro.club.sv.live.dialog;

import android.view.View;

import com.zenroro.club.sv.liveroom.presenter.RoomViewCallback;

/**
 * The live room's controller, which the room's screen implements: its layer and player fragments
 * and the room's popups act through it.
 */
public interface ConfirmDialog {
    /** The layer is ready; the room's data now goes to it. */
    void attach(RoomViewCallback view);

    /** 1: a room with link mic and voice input; 2: a room without follow or gift combo. */
    int getRoomType();

    /** Whether the room's messages arrive. */
    boolean isChatConnected();

    boolean isLinkMicActive();

    /** 1 while the user's mic is in the room's conference, else 0. */
    int getMicState();

    /** type 1 sends a barrage, otherwise a chat line. */
    void sendMessage(int type, String text);

    void exitRoom();

    void onBackKeyPressed();

    void onTouchRoom();

    void switchCamera();

    void toggleBeauty(boolean show, View anchor);

    void shareRoom();

    /** Leaves the page while the room keeps playing. */
    void startFloat();

    /** Leaves the conference; the stream plays again. */
    void stopLianMai();

    void setOverlayShown(boolean shown);

    /** 0 hides the warning; 1, 2 and 3 show theirs. */
    void showNetworkQuality(int level);

    void showDialog(boolean cancelable, String msg, String ok, View.OnClickListener okListener, String cancel,
                    View.OnClickListener cancelListener);

    /** Dismisses the dialog and leaves the room. */
    void cancel();

    /** A message that ends the room: its one button leaves. */
    default void showMessage(String msg) {
        showDialog(false, msg, "确定", v -> cancel(), null, null);
    }
}
