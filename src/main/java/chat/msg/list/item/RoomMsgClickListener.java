package chat.msg.list.item;

import android.widget.TextView;

/**
 * Taps on the room message list. The views carry the message's tags (R.id.room_msg_tag_uid,
 * room_msg_tag_nickname).
 */
public interface RoomMsgClickListener {
    void onMsgNicknameClick(TextView v);

    void onMsgUidClick(TextView v);

    void onMsgTextClick(TextView v, String text);
}
