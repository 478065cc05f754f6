/*
 * Shows a titleless dialog that lists users fetched from a room's path and rebuilds the list on
 * each response. setRoomId stores the room and loads the request list. Each row's agree and refuse
 * buttons post to /live/linkmic/reply and then call setRoomId again, so the list reloads from the
 * server. load, addButtons, addText and button are protected, so a subclass can supply another
 * path, other texts and other buttons.
 */
package com.zenroro.club.sv.room.view.apply;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.LianMaiUsersResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;

import java.util.HashMap;

/**
 * The anchor's list of link-mic requests in a room: each user asking, with agree and refuse.
 */
public class LianMaiApplyDialog extends Dialog {
    private final LinearLayout list;
    /**
     * Read by load and answer when each request is built, so it must be set through setRoomId
     * before either runs.
     */
    protected String roomId;

    public LianMaiApplyDialog(Context context, boolean fromHost) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(40, 40, 40, 40);
        setContentView(list);
    }

    /** Loads the room's requests. */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        load("/live/linkmic/apply_list", "连麦申请", "暂无连麦申请");
    }

    /** Lists the users of the room's path under title, or empty when there are none. */
    protected void load(String path, final String title, final String empty) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", roomId);
        NetManager.post(ServerConfig.buildHttpsUrl(path), new RequestParams(params), new ApiResponseHandler(LianMaiUsersResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The list is cleared only when a response arrives, so the old rows stay until
                // then and a reload never duplicates them.
                list.removeAllViews();
                addText(title);
                // Any result other than 1, or an empty user list, shows the title followed by the
                // empty text.
                if (response.getResult() != 1 || ((LianMaiUsersResponse) response).getData().isEmpty()) {
                    addText(empty);
                    return;
                }
                for (LianMaiUsersResponse.LianMaiUser user : ((LianMaiUsersResponse) response).getData()) {
                    LinearLayout row = new LinearLayout(getContext());
                    row.addView(text(user.getNickname()));
                    // The uid goes to the buttons, so each row answers its own user.
                    addButtons(row, user.getUid());
                    list.addView(row);
                }
            }
        });
    }

    /** A request's answers. */
    protected void addButtons(LinearLayout row, String uid) {
        row.addView(button("同意", v -> answer(uid, 1)));
        row.addView(button("拒绝", v -> answer(uid, 0)));
    }

    private TextView text(String s) {
        TextView view = new TextView(getContext());
        view.setText(s);
        return view;
    }

    protected void addText(String s) {
        list.addView(text(s));
    }

    protected Button button(String label, View.OnClickListener onClick) {
        Button b = new Button(getContext());
        b.setText(label);
        b.setOnClickListener(onClick);
        return b;
    }

    /** agree 1 puts the user on the mic, 0 refuses; the list is then read again. */
    private void answer(String uid, int agree) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", roomId);
        params.put("touid", uid);
        params.put("agree", "" + agree);
        NetManager.post(ServerConfig.buildHttpsUrl("/live/linkmic/reply"), new RequestParams(params), new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                CommonUtil.showToast(getContext(), response.getMsg());
                // The server message is shown whatever the result, and the list is reloaded either
                // way with the same roomId.
                setRoomId(roomId);
            }
        });
    }
}
