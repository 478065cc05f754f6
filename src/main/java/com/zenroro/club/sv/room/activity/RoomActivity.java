/*
 * Polls the room message server on a main-thread Handler: request posts roomid and since=lastId,
 * onSuccess hands the data to show, and one poll is then rescheduled POLL ms later. show updates
 * the shared RoomViewCallback, passes each new message to the static show (which dispatches by
 * type), and finally lets the subclass add its part through showRoom. The connected, lost, lastId
 * and shown fields together decide when a state counts as first and when the room is rebuilt after
 * a lost connection. Subclasses supply roomId, showRoom, their extra attach setup and the
 * controller actions.
 */
package com.zenroro.club.sv.room.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.RoomMsgResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.live.common.RoomMsgType;
import com.zenroro.club.sv.live.dialog.ConfirmDialog;
import com.zenroro.club.sv.liveroom.presenter.RoomViewCallback;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.room.bean.RoomUserInfo;
import com.zenroro.club.sv.room.view.WeekTop1TipsDialog;
import com.zenroro.club.sv.room.view.gift.BigGiftPanel;
import com.zenroro.club.sv.room.view.lianmai.LianMaiConfirmDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * What a viewer's and a host's room share: the room's state and messages come from the room
 * message server every POLL ms and with every message the user sends, and go to the room's layer.
 * Once the connection was lost, the layer is reset and the room loaded again from its start, without
 * the prompts (invitation, tips) it showed before.
 */
public abstract class RoomActivity extends BaseActivity implements ConfirmDialog {
    /**
     * Delay in milliseconds before the next poll, used after both a success and a failure.
     */
    static final int POLL = 3000;

    private final Handler handler = new Handler();
    /**
     * All polling goes through this one Runnable, so removeCallbacks(poll) can cancel whichever
     * poll is pending.
     */
    private final Runnable poll = () -> request(null, null);
    protected RoomViewCallback view;
    /**
     * True from the first successful state until the next failure; returned by isChatConnected.
     */
    private boolean connected;
    /**
     * Becomes true only when a failure comes while connected, so a failure before the first state
     * never starts a rebuild.
     */
    private boolean lost;
    /**
     * Highest message id taken so far; sent as since and reset to 0 on a rebuild.
     */
    private int lastId;
    /** The last message shown before the connection was lost. */
    private int shown;
    /**
     * Last rank list shown, kept so the marquee is redrawn only on a change; null forces a redraw.
     */
    private List<String> rank;
    private com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog confirm;

    /** The room whose messages are asked for. */
    protected abstract String roomId();

    /** Shows the part of a room state only this room has; first: the first state since (re)connecting. */
    protected abstract void showRoom(RoomMsgResponse.RoomMsgs data, boolean first);

    /**
     * Removing the pending poll ends the loop; a response still in flight is stopped by the
     * isDestroyed check.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    /** Asks for the messages after lastId; text, when given, is sent first as a message of type. */
    protected void request(String type, String text) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", roomId());
        params.put("since", "" + lastId);
        // Any non-null text, even the empty one a share sends, adds type and msg, so a send and a
        // fetch travel in one request.
        if (text != null) {
            params.put("type", type);
            params.put("msg", text);
        }
        NetManager.post(ServerConfig.getLiveRoomMsgUrl(), new RequestParams(params), new ApiResponseHandler(RoomMsgResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // After destroy no UI is touched and no poll is rescheduled, which ends polling.
                if (isDestroyed()) {
                    return;
                }
                RoomMsgResponse.RoomMsgs data = ((RoomMsgResponse) response).getData();
                // A result other than 1, or missing data, only shows a toast; the state stays as
                // it was and polling goes on.
                if (response.getResult() == 1 && data != null) {
                    show(data);
                } else {
                    CommonUtil.showToast(RoomActivity.this, response.getMsg());
                }
                // Clearing before posting keeps at most one poll pending, even though attach,
                // sendMessage and the poll itself can each have a request in flight.
                handler.removeCallbacks(poll);
                handler.postDelayed(poll, POLL);
            }

            @Override
            public void onFailure(Throwable e) {
                // lost turns true only if a state had arrived since the last (re)connect; clearing
                // connected makes the next state count as first.
                lost |= connected;
                connected = false;
                handler.removeCallbacks(poll);
                // Retries every POLL ms until a success or destroy.
                if (!isDestroyed()) {
                    handler.postDelayed(poll, POLL);
                }
            }
        });
    }

    private void show(RoomMsgResponse.RoomMsgs data) {
        // Rebuild: for example, losing the connection at lastId 57 sets shown to 57 and lastId to
        // 0. The subclass's attach then redraws the host info and asks again from the start, and
        // this state itself is dropped.
        if (lost) {
            lost = false;
            // max keeps the higher mark when the connection is lost twice before the replay
            // catches up.
            shown = Math.max(shown, lastId);
            lastId = 0;
            rank = null;
            view.resetRoom();
            attach(view);
            return;
        }
        // A state is first after the activity starts or after a rebuild, because connected is
        // false at those points.
        boolean first = !connected;
        connected = true;
        view.setOnlineNum(data.getOnline());
        if (first) {
            // From here on the room's entries and leaves change the list.
            view.setUserList(data.getUsers(), true);
            view.showEventLayout(data.getEvents());
        }
        view.setJqNumber(data.getGold());
        // List.equals compares element by element, so a new but equal list is not redrawn.
        if (!data.getRank().equals(rank)) {
            rank = data.getRank();
            view.showRankMarquee(rank);
        }
        view.showFirstRecharge(data.getFirst_recharge() == 1);
        // The last argument tells whether there are any rewards (rewards > 0).
        view.updateGiftPopup(data.getCoin(), data.getEnergy(), data.getRewards(), data.getBurst(), data.getRewards() > 0);
        if (data.getList() != null) {
            for (RoomMsgResponse.RoomMsg m : data.getList()) {
                // Only ids above lastId pass, and each one raises lastId, so the order matters:
                // with lastId 4, the ids 5, 7, 6 show 5 and 7 and skip 6.
                if (m.getId() > lastId) {
                    lastId = m.getId();
                    // On a replay after a rebuild (id <= shown), the invitation, Top1 and LevelUp
                    // prompts are skipped; every other type is shown again to refill the room.
                    if (m.getId() > shown || !Arrays.asList("LinkMicInvite", "Top1", "LevelUp").contains(m.getType())) {
                        show(this, view, m);
                    }
                }
            }
        }
        // The subclass part runs after the messages, with the same first flag.
        showRoom(data, first);
    }

    /** Shows message m of the room in view. */
    static void show(Activity activity, RoomViewCallback view, RoomMsgResponse.RoomMsg m) {
        // Static, so it needs only an Activity for the dialogs and the view.
        switch (m.getType()) {
            case "Gift":
                BigGiftPanel.putRoomGift(m.getGiftid(), m.getAppface(), m.getNickname(), m.getGiftName());
                view.showGiftMsg(RoomMsgType.Gift, m.getUid(), m.getNickname(), m.getAppface(), m.getLevel(), m.getCostlevel(),
                        m.getRcostlevel(), m.getSex(), m.getMsg(), m.getGiftid(), m.getNum(), 1, m.getGiftName(), m.getCoin(),
                        1, null, 0, m.getStarFlash(), null);
                break;
            case "InRoom":
                view.showUserEnter(m.getUid(), m.getLevel(), m.getCostlevel(), m.getNickname(), m.getAppface(), m.getSex(),
                        null, 0, null, 0, 0, null);
                view.addSimpleMsg(RoomMsgType.InRoom, m.getUid(), m.getNickname(), null);
                // A user is added only when not yet listed, so a repeated entry makes no
                // duplicate; the score takes the cost level.
                if (view.findUser(m.getUid()) == null) {
                    RoomUserInfo user = new RoomUserInfo();
                    user.setUid(m.getUid());
                    user.setNickname(m.getNickname());
                    user.setScore(m.getCostlevel());
                    view.addUser(user, true);
                }
                break;
            case "Leave":
                // Leave removes only a user who is listed.
                if (view.findUser(m.getUid()) != null) {
                    view.removeUser(view.findUser(m.getUid()), true);
                }
                break;
            case "RedBag":
                view.showRedBag(m.getRedbag());
                break;
            case "Rocket":
                view.showRocketCountdown(m.getCountdown());
                break;
            case "WheelSurfBao":
                view.showWheelSurfBao(m.getBao());
                break;
            case "WheelSurfAward":
                // The user's own prize shows in the open wheel.
                if (!(m.getUid().equals(String.valueOf(UserInfo2.getInstance().getEnergy())) && view.isWheelSurfShowing())) {
                    addRow(view, RoomMsgType.WheelSurfAward, m);
                }
                break;
            case "Event":
                view.updateEvent(m.getEvent());
                break;
            case "LevelUp":
                view.showLevelUpTips(m.getLevelUp());
                break;
            case "LinkMic":
                view.dismissLianMaiDialog();
                addRow(view, RoomMsgType.System, m);
                break;
            // Reject has no listener; Accept dismisses the dialog, posts the accept for
            // AcceleratorManager's current room id and shows the server's reply as a toast.
            case "LinkMicInvite":
                LianMaiConfirmDialog invite = new LianMaiConfirmDialog(activity);
                invite.setContent(m.getMsg(), "拒绝", null, "接受", v -> {
                    invite.dismiss();
                    HashMap<String, String> params = CommonUtil.getBaseParams();
                    params.put("roomid", AcceleratorManager.getInstance().getRoomId());
                    NetManager.post(ServerConfig.buildHttpsUrl("/live/linkmic/accept"), new RequestParams(params), new ApiResponseHandler(HttpBaseResponse.class) {
                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            CommonUtil.showToast(activity, response.getMsg());
                        }
                    });
                });
                invite.show();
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
            // The type name must match a RoomMsgType constant, since valueOf throws
            // IllegalArgumentException otherwise.
            default:
                addRow(view, RoomMsgType.valueOf(m.getType()), m);
        }
    }

    /** Adds m to the room's message list as a row of type. */
    private static void addRow(RoomViewCallback view, RoomMsgType type, RoomMsgResponse.RoomMsg m) {
        view.addRoomMsg(type, m.getUid(), m.getNickname(), m.getAppface(), m.getLevel(), m.getCostlevel(), m.getRcostlevel(),
                m.getSex(), m.getMsg(), null, 0, 0);
    }

    /** A room's own attach shows its host and number first. */
    @Override
    public void attach(RoomViewCallback view) {
        // The view is stored before the first request, so show has it when the response comes.
        this.view = view;
        request(null, null);
    }

    @Override
    public boolean isChatConnected() {
        return connected;
    }

    @Override
    public int getMicState() {
        // 1 while a link mic is active, else 0.
        return isLinkMicActive() ? 1 : 0;
    }

    @Override
    public void sendMessage(int type, String text) {
        // Type 1 sends a Danmu; any other type sends a Normal message.
        request(type == 1 ? "Danmu" : "Normal", text);
    }

    @Override
    public void onBackKeyPressed() {
        // The subclass decides: a viewer leaves at once, a host is asked first.
        exitRoom();
    }

    /** A tap only shows a heart on the user's side. */
    @Override
    public void onTouchRoom() {
    }

    @Override
    public void setOverlayShown(boolean shown) {
    }

    /** cancel null: no cancel button. */
    @Override
    public void showDialog(final boolean cancelable, final String msg, final String ok, final View.OnClickListener okListener,
                           final String cancel, final View.OnClickListener cancelListener) {
        // Runs on the UI thread so callers on other threads can use it; each call makes a new
        // dialog and keeps it in confirm.
        runOnUiThread(() -> {
            confirm = new com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog(this);
            confirm.setCancelable(cancelable);
            confirm.setMessage(msg);
            // The ok button dismisses the dialog before it runs okListener.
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
        // Only the last dialog shown is dismissed; the activity finishes either way.
        if (confirm != null) {
            confirm.dismiss();
        }
        finish();
    }
}
