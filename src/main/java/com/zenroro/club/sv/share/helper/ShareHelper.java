/*
 * Sends a link with a title and description to WeChat or QQ. A platform below 2 goes through the
 * WeChat open SDK as a webpage message, and any other value goes through the Tencent QQ SDK. When
 * the SDK call returns false, the user is told to install the matching app. The RoomShare overload
 * only copies the server's url and share config into a ShareBean.
 */
package com.zenroro.club.sv.share.helper;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zenroro.club.sv.app.AppConfig;
import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.bean.http.RoomShareResponse;
import com.zenroro.club.sv.helper.CommonUtil;

/**
 * Shares a link through the platform's SDK: 0 a WeChat chat, 1 WeChat Moments, 2 QQ, 3 Qzone
 * (RoomShareDialog's order).
 */
public class ShareHelper {
    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share(ShareBean bean, int platform) {
        boolean sent;
        if (platform < 2) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = bean.getTargetUrl();
            WXMediaMessage message = new WXMediaMessage(page);
            message.title = bean.getShareTitle();
            message.description = bean.getShareContent();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = message;
            // Platform 0 picks a chat and platform 1 the Moments timeline.
            req.scene = platform == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            sent = WXAPIFactory.createWXAPI(activity, AppConfig.getQuickLoginAppId()).sendReq(req);
        } else {
            Bundle params = new Bundle();
            params.putString(Tencent.SHARE_TITLE, bean.getShareTitle());
            params.putString(Tencent.SHARE_SUMMARY, bean.getShareContent());
            params.putString(Tencent.SHARE_TARGET_URL, bean.getTargetUrl());
            Tencent tencent = Tencent.createInstance(AppConfig.getQqAppId(), activity);
            // Platform 2 shares to QQ; 3, or any other value above 1, shares to Qzone.
            sent = platform == 2 ? tencent.shareToQQ(activity, params) : tencent.shareToQzone(activity, params);
        }
        // A false return from either SDK is taken to mean the app is absent, so the hint names
        // WeChat for 0 and 1 and QQ otherwise.
        if (!sent) {
            CommonUtil.showToast(activity, platform < 2 ? "请先安装微信" : "请先安装QQ");
        }
    }

    /** A room's or user's share as the server gives it. */
    public void share(RoomShareResponse.RoomShare info, int platform) {
        ShareBean bean = new ShareBean();
        bean.setTargetUrl(info.getShareUrl());
        bean.setShareTitle(info.getShareCfg().getTitle());
        bean.setShareContent(info.getShareCfg().getContent());
        share(bean, platform);
    }
}
