package com.zenroro.club.sv.state;

/** State kept for the app's run. */
public class AppState {
    /** Set when a payment finished outside the recharge screen; its next onResume shows the result. */
    public static boolean refreshPending;
}
