/*
 * Decides how a gift send should be prompted, based on static flags that mirror booleans in the
 * "file_settings" preferences. There are separate keys for IM and live, and for normal and max
 * mode. evaluateTips loads a context's flags on first use, records maxMode and fills one shared
 * TipsResult. saveTips writes the flag for whichever mode the latest evaluateTips call recorded,
 * so it must come after that call. Wheel-surf tips have their own key, cached after the first
 * read.
 */
package com.zenroro.club.sv.room.view.gift;

import android.content.Context;

import com.zenroro.club.sv.common.utils.PrefsHelper;

public class GiftTipsSettings {

    /**
     * One instance is reused and returned by every evaluateTips call, so callers must read it
     * before the next call overwrites it.
     */
    private static TipsResult tipsResult = new TipsResult();

    private static boolean maxMode;
    private static boolean imLoaded;
    private static boolean liveLoaded;
    private static boolean imTips;
    private static boolean liveTips;
    private static boolean imMaxTips;
    private static boolean liveMaxTips;
    private static boolean wheelLoaded;
    private static boolean wheelSurfTips;

    /**
     * Clearing the loaded flags makes the next read reload from preferences. The max flags and
     * maxMode are not reset, but a reload rewrites both max flags anyway.
     */
    public static void reset(){
        imLoaded = false;
        liveLoaded = false;
        imTips = false;
        liveTips = false;
        wheelLoaded = false;
        wheelSurfTips = false;
    }

    /**
     * The key is chosen by maxMode from the last evaluateTips call, not by a parameter. The flag
     * is written to preferences and to the cache together.
     */
    public static void saveTips(Context context, boolean im) {
        PrefsHelper helper = PrefsHelper.of(context, "file_settings");
        if (im) {
            if (maxMode) {
                helper.put("gift_tips_im_max", true);
                imMaxTips = true;
            } else {
                helper.put("gift_tips_im", true);
                imTips = true;
            }
        } else {
            if (maxMode) {
                helper.put("gift_tips_live_max", true);
                liveMaxTips = true;
            } else {
                helper.put("gift_tips_live", true);
                liveTips = true;
            }
        }
    }

    public static void saveWheelSurfTips(Context context){
        PrefsHelper helper = PrefsHelper.of(context, "file_settings");
        helper.put("wheel_surf_tips", true);
        wheelSurfTips = true;
    }

    /**
     * A stored flag of true gives suppressed=false, and needsConfirm becomes false at a price of
     * 500000 or less. For example, with IM and gift_tips_im true, 600000 gives needsConfirm=true
     * and 500000 gives false. A stored flag of false gives suppressed=true and needsConfirm=true
     * at any price.
     */
    public static TipsResult evaluateTips(Context context, boolean im, int giftPrice, boolean max) {
        maxMode = max;
        boolean suppress;
        boolean needsConfirm = true;
        boolean needTips;
        if (im) {
            if (!imLoaded) {
                loadTips(context, true);
            }
            needTips = maxMode ? imMaxTips : imTips;
        } else {
            if (!liveLoaded) {
                loadTips(context, false);
            }
            needTips = maxMode ? liveMaxTips : liveTips;
        }

        if (needTips) {
            suppress = false;
            if(giftPrice <= 500000){
                needsConfirm = false;
            }
        } else {
            suppress = true;
        }
        tipsResult.setNeedsConfirm(needsConfirm);
        tipsResult.setSuppressed(suppress);
        return tipsResult;
    }

    /**
     * Loads both the normal and the max flag for one context and marks that context as loaded, so
     * later evaluateTips calls use the cache.
     */
    private static void loadTips(Context context, boolean im) {
        PrefsHelper helper = PrefsHelper.of(context, "file_settings");
        if (im) {
            imTips = (Boolean) helper.get("gift_tips_im", false);
            imMaxTips = (Boolean) helper.get("gift_tips_im_max", false);
            imLoaded = true;
        } else {
            liveTips = (Boolean) helper.get("gift_tips_live", false);
            liveMaxTips = (Boolean) helper.get("gift_tips_live_max", false);
            liveLoaded = true;
        }
        helper.get("gift_tips_live", false);
    }

    /**
     * Reads preferences only once until reset() clears wheelLoaded; after that the cached value is
     * returned.
     */
    public static boolean isWheelSurfTipsEnabled(Context context){
        if(!wheelLoaded){
            PrefsHelper helper = PrefsHelper.of(context, "file_settings");
            wheelSurfTips  = (Boolean) helper.get("wheel_surf_tips", false);
            wheelLoaded = true;
        }
        return wheelSurfTips;
    }

    public static class TipsResult {
        private boolean suppressed;
        private boolean needsConfirm;

        public boolean isSuppressed() {
            return suppressed;
        }

        public boolean isNeedsConfirm() {
            return needsConfirm;
        }

        public void setSuppressed(boolean suppressed) {
            this.suppressed = suppressed;
        }

        public void setNeedsConfirm(boolean needsConfirm) {
            this.needsConfirm = needsConfirm;
        }
    }

}
