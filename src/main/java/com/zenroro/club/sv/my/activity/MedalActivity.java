/*
 * Loads a user's space with the touid extra and lists that user's medals in the shared column.
 * Each medal gets a 48dp picture followed by its title as a line of text. When the reply has no
 * honor data or an empty medal list, a single line saying there are none is shown instead.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.zenroro.club.sv.bean.HonorTag;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.config2.ServerConfig;

import java.util.Collections;
import java.util.List;

/**
 * The medals of the user whose id is the "touid" extra (a string), each with its picture and
 * title, from the user's page.
 */
public class MedalActivity extends ProfilePageActivity {

    protected String toUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toUid = getIntent().getStringExtra("touid");
        setUp("荣誉勋章", null);
        post("/v1-1/user/space", Collections.singletonMap("touid", toUid), ToUserRoomInfoResponse.class, response -> {
            ToUserRoomInfoResponse.ToUserRoom user = response.getData();
            // Honor may be absent from the reply; a null here falls into the same empty case as an
            // empty list.
            List<HonorTag> medals = user.getHonor() == null ? null : user.getHonor().getMedal();
            if (medals == null || medals.isEmpty()) {
                text("暂无勋章");
                return;
            }
            for (HonorTag medal : medals) {
                ImageView icon = new ImageView(this);
                content.addView(icon, new LinearLayout.LayoutParams(ScreenUtil.dip2px(48f), ScreenUtil.dip2px(48f)));
                Glide.with(this).load(ServerConfig.getHonorImageUrl("medal", medal.getHid())).into(icon);
                text(medal.getTitle());
            }
        });
    }
}
