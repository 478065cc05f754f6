package com.zenroro.club.sv.my.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Edits the answer to one profile question: "id" the question id (an int), "answertitle" the
 * question, "mAnswers" the answer so far; RESULT_OK once saved. Only the entry point is here; the
 * screen comes with its own work.
 */
public class MyAnswerActivity extends BaseActivity {

    protected int id;
    protected String title;
    protected String answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("answertitle");
        answer = getIntent().getStringExtra("mAnswers");
    }
}
