package com.zenroro.club.sv.state;

/**
 * State shared by screens for the app's run.
 */
public class AppState {
    /** Set when a payment finished away from the recharge screen, which reloads the wallet once. */
    public static boolean refreshPending;
}
