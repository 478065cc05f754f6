package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Live face check before the face verification. The detector is an outside camera service that
 * is not here: the check passes only when the "face.token" system setting names the token it
 * would give, which comes back in the "token" extra. Without one the answer has no token, and
 * NewRealNameActivity turns to the manual review.
 */
public class AliveDetectorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("token", System.getProperty("face.token")));
        finish();
    }
}
