package com.zenroro.club.sv.core.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.bean.Banner;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.room.activity.RoomPlayerNewActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;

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
     * Opens the page of the banner; a banner with no page (a photo of a profile's header) shows
     * its picture full screen.
     */
    public static void handleClick(WeakReference<Context> contextRef, Banner banner, int position) {
        Context context = contextRef.get();
        if (context == null || banner == null) {
            return;
        }
        if (TextUtils.isEmpty(banner.getUrl())) {
            if (context instanceof Activity && !TextUtils.isEmpty(banner.getImgUrl())) {
                LocalMedia photo = new LocalMedia();
                photo.setPath(banner.getImgUrl());
                PictureSelector.create((Activity) context).themeStyle(R.style.picture_default_style)
                        .openExternalPreview(0, Collections.singletonList(photo));
            }
            return;
        }
        Intent intent = new Intent(context, BannerWebViewActivity.class);
        intent.putExtra("hall_master_data", banner.getUrl());
        intent.putExtra("title", banner.getTitle());
        context.startActivity(intent);
    }
}
