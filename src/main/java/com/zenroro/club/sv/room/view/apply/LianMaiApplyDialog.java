package com.zenroro.club.sv.room.view.apply;

import android.app.Dialog;
import android.content.Context;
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
    private String roomId;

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
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", roomId);
        NetManager.post(ServerConfig.buildHttpsUrl("/live/linkmic/apply_list"), new RequestParams(params), new ApiResponseHandler(LianMaiUsersResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                list.removeAllViews();
                addText("连麦申请");
                if (response.getResult() != 1 || ((LianMaiUsersResponse) response).getData().isEmpty()) {
                    addText("暂无连麦申请");
                    return;
                }
                for (LianMaiUsersResponse.LianMaiUser user : ((LianMaiUsersResponse) response).getData()) {
                    LinearLayout row = new LinearLayout(getContext());
                    row.addView(text(user.getNickname()));
                    row.addView(button("同意", user.getUid(), 1));
                    row.addView(button("拒绝", user.getUid(), 0));
                    list.addView(row);
                }
            }
        });
    }

    private TextView text(String s) {
        TextView view = new TextView(getContext());
        view.setText(s);
        return view;
    }

    private void addText(String s) {
        list.addView(text(s));
    }

    private Button button(String label, String uid, int agree) {
        Button b = new Button(getContext());
        b.setText(label);
        b.setOnClickListener(v -> answer(uid, agree));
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
                setRoomId(roomId);
            }
        });
    }
}
