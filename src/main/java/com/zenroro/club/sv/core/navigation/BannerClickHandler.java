package com.zenroro.club.sv.core.navigation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenroro.club.sv.bean.Banner;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.room.activity.RoomPlayerNewActivity;

import java.lang.ref.WeakReference;

/**
 * Where a banner or a room card leads.
 */
public class BannerClickHandler {
    public static final String EXTRA_ROOM = "hall_master_data";
    public static final String EXTRA_FLOAT = "from_float";

    /**
     * Opens the room of the card.
     *
     * @param fromFloat the room comes back from its floating window
     */
    public static void enterRoom(WeakReference<Context> contextRef, HallMasterData room, boolean fromFloat) {
        Context context = contextRef.get();
        if (context == null || room == null) {
            return;
        }
        Intent intent = new Intent(context, RoomPlayerNewActivity.class);
        intent.putExtra(EXTRA_ROOM, room);
        intent.putExtra(EXTRA_FLOAT, fromFloat);
        if (!(context instanceof android.app.Activity)) {
            // The floating window opens it from over the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the page of the banner, if it has one.
     */
    public static void handleClick(WeakReference<Context> contextRef, Banner banner, int position) {
        Context context = contextRef.get();
        if (context == null || banner == null || TextUtils.isEmpty(banner.getUrl())) {
            return;
        }
        Intent intent = new Intent(context, BannerWebViewActivity.class);
        intent.putExtra("hall_master_data", banner.getUrl());
        intent.putExtra("title", banner.getTitle());
        context.startActivity(intent);
    }
}
