/*
 * Builds the page from one request. After setting the title, it posts the target id to the rank
 * endpoint. In the response callback it inflates one item row per ranked fan into the inherited
 * content container, then writes the viewer's own standing with text(). Row numbers come from how
 * many views the container already holds, so the order the server returns is the order shown.
 */
package com.zenroro.club.sv.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qingsheng.qg.R;
import com.zenroro.club.sv.bean.CouponHttpResponse;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.my.activity.ProfilePageActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;

import java.util.Collections;

/**
 * Ranking of the fans who gave most to the user or room whose id is the "roomid" extra (a
 * string), most first, with the viewer's own place; a row opens that fan's page.
 */
public class UserGoldCouponActivity extends ProfilePageActivity {

    /**
     * Sent as the "tuid" request parameter, and null when the extra is absent.
     */
    protected String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra("roomid");
        setUp("贡献榜", null);
        post("/rank/user_top1_rank", Collections.singletonMap("tuid", roomId), CouponHttpResponse.class, response -> {
            CouponHttpResponse.Coupon board = response.getData();
            for (CouponHttpResponse.CouponClass fan : board.getRank()) {
                View row = getLayoutInflater().inflate(R.layout.item_ranking, content, false);
                ((TextView) row.findViewById(R.id.tv_no)).setText(String.valueOf(content.getChildCount() + 1));
                CommonUtil.loadImage(this, fan.getAppface(), R.drawable.default_newblogfaceico, (ImageView) row.findViewById(R.id.iv_photo));
                ((TextView) row.findViewById(R.id.tv_title)).setText(fan.getNickname());
                CommonUtil.setLevel((TextView) row.findViewById(R.id.tv_level), 1, fan.getLevel());
                ((TextView) row.findViewById(R.id.tv_ml)).setText("贡献 " + fan.getValue());
                // The shared row layout's chat button is hidden on this ranking.
                row.findViewById(R.id.iv_liao).setVisibility(View.GONE);
                // Opens the tapped fan's user page, passing their uid and avatar URL.
                row.setOnClickListener(v -> startActivity(new Intent(this, UserInfoActivity.class).putExtra("touid", fan.getUid())
                        .putExtra("webappface", fan.getAppface())));
                content.addView(row);
            }
            // A my_rank of 0 or less means the viewer is not ranked. For example, my_value 500 at
            // rank 3 reads "我的贡献 500，排第3位".
            text(board.getMy_rank() > 0 ? "我的贡献 " + board.getMy_value() + "，排第" + board.getMy_rank() + "位" : "我还未上榜");
        });
    }
}
