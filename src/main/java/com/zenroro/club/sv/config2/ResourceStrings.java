/*
 * Caches four display labels read from string resources in static fields. init() fills all of them
 * from the given context. Otherwise each getter resolves its own label on first use from the
 * application instance. A cached label is never refreshed after that, so a later locale or
 * configuration change is not picked up.
 */
package com.zenroro.club.sv.config2;

import android.content.Context;

import com.zenroro.club.sv.LoveClubApplication;
import com.qingsheng.qg.R;

public class ResourceStrings {

    private static String energyName;

    private static String friendCallName;

    private static String integralName;

    private static String beanName;

    public static void init(Context context) {
        energyName = resolveString(context, R.string.energy);
        friendCallName = resolveString(context, R.string.friend_call);
        integralName = resolveString(context, R.string.integral);
        beanName = resolveString(context, R.string.bean);
    }

    public static String getEnergyName() {
        if (energyName == null) {
            energyName = resolveString(LoveClubApplication.getInstance(), R.string.energy);
        }
        return energyName;
    }

    public static String getFriendCallName() {
        if (friendCallName == null) {
            friendCallName = resolveString(LoveClubApplication.getInstance(), R.string.friend_call);
        }
        return friendCallName;
    }

    public static String getIntegralName() {
        if (integralName == null) {
            integralName = resolveString(LoveClubApplication.getInstance(), R.string.integral);
        }
        return integralName;
    }

    public static String getBeanName() {
        if (beanName == null) {
            beanName = resolveString(LoveClubApplication.getInstance(), R.string.bean);
        }
        return beanName;
    }

    /**
     * Resources.getString throws Resources.NotFoundException when the id has no string resource.
     */
    private static String resolveString(Context context, int resID) {
        return context.getResources().getString(resID);
    }
}
