package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import java.util.Collections;

/**
 * Edits the self introduction: "sex" and "intro" (the text so far); RESULT_OK carries the new
 * "intro".
 */
public class IntroduceOneselfActivity extends ProfilePageActivity {

    protected int sex;
    protected String intro;
    private EditText introEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sex = getIntent().getIntExtra("sex", 0);
        intro = getIntent().getStringExtra("intro");
        setUp("自我介绍", "保存");
        introEdit = new EditText(this);
        introEdit.setMinLines(4);
        introEdit.setHint(sex == 1 ? "介绍一下帅帅的你吧～" : "介绍一下可爱的你吧～");
        introEdit.setText(intro);
        content.addView(introEdit);
    }

    @Override
    protected void onSave() {
        save("/account/edit_info", Collections.singletonMap("intro", introEdit.getText().toString()),
                saved -> new Intent().putExtra("intro", saved.getIntro()));
    }
}
