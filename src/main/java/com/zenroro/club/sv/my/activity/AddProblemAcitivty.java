package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenroro.club.sv.bean.http.ProfileConfigResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.Answer;

import java.util.Collections;

/**
 * Adds a profile question and its answer: a tap on a question answers it in MyAnswerActivity;
 * RESULT_OK once saved.
 */
public class AddProblemAcitivty extends ProfilePageActivity {

    private static final int ANSWER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp("添加问题", null);
        post("/account/profile_cfg", Collections.emptyMap(), ProfileConfigResponse.class, config -> {
            for (Answer question : config.getData().getQuestions()) {
                text(question.getQuery()).setOnClickListener(v -> startActivityForResult(new Intent(this, MyAnswerActivity.class)
                        .putExtra("id", question.getQuery_id()).putExtra("answertitle", question.getQuery()), ANSWER));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ANSWER && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
