/*
 * Clickable span that opens BannerWebViewActivity with a fixed invite title and passes the given
 * hall master data string as an extra.
 */
package com.zenroro.club.sv.invite.span;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenroro.club.sv.live.activity.BannerWebViewActivity;

public class GiftInviteSpan extends ClickableSpan {
    private Context context;
    private String hallMasterData;

    public GiftInviteSpan(Context context, String hallMasterData) {
        this.context = context;
        this.hallMasterData = hallMasterData;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, BannerWebViewActivity.class);
        intent.putExtra("title", "邀请有礼");
        intent.putExtra("hall_master_data",hallMasterData);
        context.startActivity(intent);
    }
}
