/*
 * Plays a user's verification video through the parent player activity and lays a bar over the
 * bottom of the screen. The bar shows the user's round picture and a note that the user is
 * verified. For a viewer whose isver is not 1, it also holds a button that opens the verification
 * screen. The bar is added on top of the parent's content rather than replacing it.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;

/**
 * A user's verification video, played full screen: "path" is the video, "userimg" the user's
 * picture shown below it and "isver" the viewer's own verification state (an int); a viewer not
 * verified (isver other than 1) is offered the verification.
 */
public class VideoVerifyActivity extends VideoAuthPlayActivity {

    protected String path;
    protected String userImg;
    protected int isVer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        userImg = getIntent().getStringExtra("userimg");
        // A missing extra counts as 0, so the verify button is shown.
        isVer = getIntent().getIntExtra("isver", 0);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView face = new ImageView(this);
        bar.addView(face, new LinearLayout.LayoutParams(ScreenUtil.dip2px(40f), ScreenUtil.dip2px(40f)));
        // The round picture falls back to the default face drawable.
        CommonUtil.loadRoundImage(this, userImg, R.drawable.default_newblogfaceico, face);
        TextView info = new TextView(this);
        info.setText("Ta已通过视频认证");
        info.setTextColor(getResources().getColor(R.color.white));
        bar.addView(info);
        if (isVer != 1) {
            TextView verify = new TextView(this);
            verify.setText("我也去认证");
            verify.setTextColor(getResources().getColor(R.color.white));
            verify.setBackgroundColor(getResources().getColor(R.color.color_ff778b));
            verify.setOnClickListener(v -> startActivity(new Intent(this, VideoAuthActivity.class)));
            bar.addView(verify);
        }
        // addContentView keeps the player's views and stacks the bar over them, pinned to the
        // bottom by the gravity.
        addContentView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
