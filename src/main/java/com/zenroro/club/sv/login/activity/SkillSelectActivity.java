package com.zenroro.club.sv.login.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

import java.util.ArrayList;

/**
 * Picks the user's skills; "edit" is true from the profile editor, "sids" holds the skill ids
 * chosen so far. Only the entry point is here; the screen comes with its own work.
 */
public class SkillSelectActivity extends BaseActivity {

    protected boolean edit;
    protected ArrayList<String> sids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edit = getIntent().getBooleanExtra("edit", false);
        sids = getIntent().getStringArrayListExtra("sids");
    }
}
