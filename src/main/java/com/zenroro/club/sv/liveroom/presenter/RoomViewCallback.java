/*
 * The live room's controller receives an implementation through ConfirmDialog.attach and pushes
 * room state, messages, the viewer list and effects into it. Every method takes plain values
 * rather than a message object, so callers unpack their data field by field before the call.
 */
package com.zenroro.club.sv.liveroom.presenter;

import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.RedBagMsg;
import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.live.common.RoomMsgType;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RoomUserInfo;

import java.util.List;

/**
 * What the live room's controller shows on the room's layer.
 */
public interface RoomViewCallback {
    RoomUserInfo findUser(String uid);

    void showHeart();

    void showRankMarquee(List<String> userList);

    boolean isWheelSurfShowing();

    void showInvitePopup();

    void refreshLianMaiList();

    void resetRoom();

    void showWheelSurf();

    /** 1: the anchor is followed. */
    void updateFollowState(int followState);

    void updateGiftPopup(int coin, int energy, int rewards, int burstRewards, boolean haveReward);

    void showLevelUpTips(RoomLevelUpTips tips);

    void showWeekStarInfo(WeekStar weekStar);

    void showEventLayout(List<Event> list);

    void setOnlineNum(int onlineCount);

    void setWatermarkText(String face, String nickname);

    /**
     * type is one of RoomMsgType's kinds, and the remaining parameters describe the sender and the
     * text.
     */
    void addRoomMsg(RoomMsgType type, String uid, String nickname, String appface, int level, int costlevel,
                    int rcostlevel, int sex, String msg, RoomHonor honor, int mystery, int fansClubSortIndex);

    /**
     * For messages with no sender profile: only a head text, a tail text and the body.
     */
    void addSimpleMsg(RoomMsgType type, String headText, String tailText, String msg);

    void showFirstRecharge(boolean show);

    /**
     * Takes the same sender fields as addRoomMsg, plus the gift's id, count, combo, name and coin
     * value.
     */
    void showGiftMsg(RoomMsgType type, String uid, String nickname, String appface, int level, int costlevel,
                     int rcostlevel, int sex, String msg, int giftid, int num, int combo, String giftName, int coin,
                     int isOld, RoomHonor honor, int mystery, int starFlash, String drawIds);

    void showUserEnter(String uid, int level, int costlevel, String nickname, String appface, int sex,
                       String honorTitle, int honorCost, RoomHonor honor, int combo, int sort, String msgtail);

    void showGiftWinAnim(int count, List<RichMessage> msg, String icon, String giftId, String uid);

    void setJqNumber(long gold);

    void removeUser(RoomUserInfo user, boolean sort);

    void addUser(RoomUserInfo user, boolean sort);

    /**
     * Replaces the whole list, whereas addUser and removeUser change a single entry; all three
     * take the same sort flag.
     */
    void setUserList(List<RoomUserInfo> allList, boolean sort);

    void showBigGift(String giftId, int combo, int icon);

    void setLinkMicAllowed(boolean allowed);

    void showRoomId(String id);

    void showRichMessage(int type, String appface, List<RichMessage> list);

    void showRichNotice(String roomId, String appface, List<RichMessage> list);

    void onRoomViewRefresh();

    void showRocketCountdown(int seconds);

    void showRedBag(RedBagMsg msg);

    void dismissLianMaiDialog();

    void addBox(RoomBox box);

    void updateEvent(Event event);

    void showWheelSurfBao(ChatRoomUserInfoResponse.WheelSurfBao gift);

    void showUserInfoDialog(String uid, String nickname, int mystery);

    /** Opens the message input, with hash (a nickname to mention) filled in when given. */
    void showMsgInput(String hash);
}
