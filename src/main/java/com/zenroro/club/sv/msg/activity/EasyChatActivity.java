package com.zenroro.club.sv.msg.activity;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * The chat screen.
 */
public class EasyChatActivity extends BaseActivity {

    /**
     * Shows whether sound plays through the earpiece.
     */
    public void setEarIcon() {
    }
}
