package com.zenroro.club.sv.config.common;

import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.config2.ResourceStrings;
import com.qingsheng.qg.R;

/** The names of the app's currencies, as its string resources give them. */
public class CurrencyNames {

    public static String getCoinName() {
        return LoveClubApplication.getInstance().getString(R.string.coin);
    }

    public static String getIntegralName() {
        return ResourceStrings.getIntegralName();
    }

    public static String getEnergyName() {
        return ResourceStrings.getEnergyName();
    }
}
