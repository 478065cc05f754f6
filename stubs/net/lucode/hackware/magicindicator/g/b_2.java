// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), shortened name of UIUtil:
// a(context) is the screen width, a(context, dp) converts dp to pixels.
package net.lucode.hackware.magicindicator.g;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class b_2 {
    public static int a(Context context) {
        return UIUtil.getScreenWidth(context);
    }

    public static int a(Context context, double dp) {
        return UIUtil.dip2px(context, dp);
    }
}
