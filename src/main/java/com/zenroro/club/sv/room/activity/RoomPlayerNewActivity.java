package com.zenroro.club.sv.room.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * The live room viewer's screen; for now only its class, which BaseActivity compares against.
 */
public class RoomPlayerNewActivity extends FragmentActivity {
}
