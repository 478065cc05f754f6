package com.zenroro.club.sv.state;

/**
 * State shared across screens: refreshPending is set when a payment finished outside the
 * recharge screen, which refreshes the wallet when it comes back.
 */
public class AppState {
    public static boolean refreshPending;
}
