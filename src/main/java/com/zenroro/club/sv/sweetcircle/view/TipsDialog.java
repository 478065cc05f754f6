/*
 * A plain AlertDialog filled with a fixed title, a multi-line message and one positive button that
 * only dismisses it; callers just call show().
 */
package com.zenroro.club.sv.sweetcircle.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Explains how a post gets the official recommendation.
 */
public class TipsDialog extends AlertDialog {

    public TipsDialog(Context context) {
        super(context);
        setTitle("如何获得推荐");
        setMessage("1. 发布真实、清晰的本人照片或视频；\n2. 文字内容积极、有趣，不少于10个字；\n3. 不含广告、联系方式及违规内容。\n符合以上条件的优质动态有机会获得官方推荐，让更多人看到你。");
        setButton(BUTTON_POSITIVE, "知道了", (dialog, which) -> dismiss());
    }
}
