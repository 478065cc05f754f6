package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the answer to one profile question: "id" the question id (an int), "answertitle" the
 * question, "mAnswers" the answer so far; RESULT_OK once saved.
 */
public class MyAnswerActivity extends ProfilePageActivity {

    protected int id;
    protected String title;
    protected String answer;
    private EditText answerEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("answertitle");
        answer = getIntent().getStringExtra("mAnswers");
        setUp("我的回答", "保存");
        text(title);
        answerEdit = new EditText(this);
        answerEdit.setMinLines(3);
        answerEdit.setText(answer);
        content.addView(answerEdit);
    }

    @Override
    protected void onSave() {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("answer", answerEdit.getText().toString());
        save("/account/edit_answer", params, saved -> new Intent());
    }
}
