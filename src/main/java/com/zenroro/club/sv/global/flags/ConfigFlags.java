package com.zenroro.club.sv.global.flags;

/** Switches kept for the app's run. */
public class ConfigFlags {
    /** Set once the user accepts playing over mobile data. */
    public static boolean mobileDataAllowed;
    /** Cleared when a payment succeeds. */
    public static boolean payFlag;
}
