/*
 * Decides what a tap on a page's status button does, branching on the same fields that bindItem
 * uses for the button's labels. When integral is 2 it opens LiveLauncher. Otherwise a live item
 * enters its room, and an item whose video fast chat flag is 0 requests camera and microphone. An
 * item whose voice flag is 0 requests the microphone only, and any other item does nothing. The
 * permission results arrive in VideoPermissionListener or AudioPermissionListener, which read
 * these two fields to start the call.
 */
package com.zenroro.club.sv.home.activity;

import android.Manifest;
import android.view.View;

import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.verify.video.LiveLauncher;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;

class StatusClickListener implements View.OnClickListener {

    final NewSpeedChatActivity.SpeedChatPagerAdapter adapter;
    final RecommendItem recommendItem;

    StatusClickListener(NewSpeedChatActivity.SpeedChatPagerAdapter adapter, RecommendItem recommendItem) {
        this.adapter = adapter;
        this.recommendItem = recommendItem;
    }

    @Override
    public void onClick(View v) {
        if (UserInfo2.getInstance().getIntegral() == 2) {
            LiveLauncher.start(adapter.getActivity());
        } else {
            if (recommendItem.getIsLive() == 1) {
                adapter.loadChatRoomInfo(recommendItem.getUid() + "");
            } else if (recommendItem.getFast_chat_video() == 0) {
                //视频通话
                new AndPermissionCheck(new VideoPermissionListener(this))
                        .checkPermission(adapter.getActivity(), 200, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            } else if (recommendItem.getFast_chat_voice() == 0) {
                //语音通话
                new AndPermissionCheck(new AudioPermissionListener(this))
                        .checkPermission(adapter.getActivity(), 200, Manifest.permission.RECORD_AUDIO);
            }
        }
    }
}
