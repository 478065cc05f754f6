/*
 * Maps gift ids to animation resources, prices and flags, and queues gifts for download. Ids in a
 * fixed download set resolve to a file path that is stored in the download_sp preferences under
 * "<id>_path". Other ids resolve to a bundled drawable through getGiftResId. Pending gifts collect
 * in a static list until downloadPendingGifts starts GiftDownloadService once for each gift and
 * then empties the list.
 */
package com.zenroro.club.sv.gift.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenroro.club.sv.bean.http.PayProportionResponse;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.gift.download.GiftDownloadService;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.List;

public class GiftHelper {


    /**
     * Static, so gifts stay queued for the life of the process until downloadPendingGifts runs.
     */
    private static List<PayProportionResponse.BigGift> pendingGifts = new ArrayList<>();

    /**
     * 添加 要下载的 gift
     */
    public static void addGift(PayProportionResponse.BigGift gift) {
        pendingGifts.add(gift);
    }

    /**
     * @return giftId对应的大礼物资源
     */
    public static Uri getGiftUri(int giftId, Context context) {
        Uri uri = null;
        // These ids are expected as downloaded files; every other id is looked up among the
        // bundled drawables.
        boolean isDownload = giftId == 35 || giftId == 50009 || giftId == 22 || giftId == 23 || giftId == 21 || giftId == 46 || giftId == 84;
        if (isDownload) {
            //需要下载的礼物
            String path = (String) PrefsHelper.of(context, "download_sp").get(giftId + "_path", "");
            // An empty stored path means no file is recorded yet, so the caller gets null.
            if (TextUtils.isEmpty(path)) {
                return null;
            } else {
                uri = Uri.parse("file://" + path);
            }
        } else {
            int resId = getGiftResId(giftId);
            if (resId == 0){
                return null;
            }
            uri = Uri.parse("res://" + context.getPackageName() + "/" + resId);
        }
        return uri;
    }

    /**
     * 下载等待下载的礼物
     */
    public static void downloadPendingGifts(Context context){
        // The whole list is handed over first and only then cleared, so every queued gift gets its
        // service start.
        downloadGifts(context, pendingGifts);
        pendingGifts.clear();
    }

    public static void downloadGifts(Context context, List<PayProportionResponse.BigGift> gifts){
        if (gifts == null || gifts.size() <= 0){
            return;
        }
        for (PayProportionResponse.BigGift gift : gifts){
            // Each gift gets its own service start, with the gift carried in the intent extra
            // "gift".
            Intent intent = new Intent(context, GiftDownloadService.class);
            intent.putExtra("gift", gift);
            context.startService(intent);
        }
    }

    public static String getSvgaPath(int giftId, Context context) {
        // Uses the same key as getGiftUri but returns the raw path, or "" when it is absent,
        // whatever the id.
        String path = (String) PrefsHelper.of(context, "download_sp").get(giftId + "_path", "");
        Logger.getInstance().debug("getSVGAPath--->giftId:"+ giftId +"--" + path);
        return path;
    }

    private static int getGiftResId(int giftId){
        // Only ids 48 and 50 map to a drawable; every other id returns 0.
        int resId = 0;
        switch (giftId){
            case 48:
                resId = R.drawable.webp_sweet;
                break;
            case 50:
                resId = R.drawable.webp_single_noble;
                break;
        }
        return resId;
    }

    public static int getGiftPrice(int giftId){
        // Ids not listed below return 0.
        int giftPrice = 0;
        switch (giftId){
            case 21:
                giftPrice = 2500;
                break;
            case 22:
                giftPrice = 6500;
                break;
            case 23:
                giftPrice = 8000;
                break;
            case 35:
                giftPrice = 5500;
                break;
            case 46:
                giftPrice = 13000;
                break;
            case 48:
                giftPrice = 2700;
                break;
            case 50:
                giftPrice = 2400;
                break;
            case 50009:
                giftPrice = 3200;
                break;
            case 84:
                giftPrice = 19500;
                break;
        }
        return giftPrice;
    }

    public static boolean isSpecialGift(int giftId){
        // Only id 21 returns true.
        boolean isSpecialGift = false;
        switch (giftId){
            case 21:
                isSpecialGift = true;
                break;
        }
        return isSpecialGift;
    }

    public static boolean isGiftEnabled(int giftId){
        return false;
    }

}
