package com.zenroro.club.sv.my.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

import java.util.ArrayList;

/**
 * Picks the tags of one category: "tagtitle", "tagid", "sex" and "SelectedtagId" (the tag ids
 * chosen so far); RESULT_OK once saved. Only the entry point is here; the screen comes with its
 * own work.
 */
public class MotionActivity extends BaseActivity {

    protected String tagTitle;
    protected int sex;
    protected ArrayList<String> selectedIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagTitle = getIntent().getStringExtra("tagtitle");
        sex = getIntent().getIntExtra("sex", 0);
        selectedIds = getIntent().getStringArrayListExtra("SelectedtagId");
    }
}
