/*
 * getInstance forwards to PrefsHelper.of with the same context and file name.
 */
package com.zenroro.club.sv.common.utils;

import android.content.Context;

/**
 * The older name of PrefsHelper.
 */
public class SharedPreferencesHelper {
    public static PrefsHelper getInstance(Context context, String name) {
        return PrefsHelper.of(context, name);
    }
}
