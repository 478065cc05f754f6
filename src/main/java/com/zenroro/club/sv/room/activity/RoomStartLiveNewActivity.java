package com.zenroro.club.sv.room.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * The host's live streaming screen; for now only its class, which BaseActivity compares against.
 */
public class RoomStartLiveNewActivity extends FragmentActivity {
}
