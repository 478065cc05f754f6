package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.http.SkillResponse;
import com.zenroro.club.sv.my.activity.ProfilePageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the user's skills from the skill list; "edit" is true from the profile editor, "sids"
 * holds the skill ids chosen so far. A tap chooses or drops a skill; RESULT_OK follows the save.
 */
public class SkillSelectActivity extends ProfilePageActivity {

    protected boolean edit;
    protected ArrayList<String> sids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edit = getIntent().getBooleanExtra("edit", false);
        sids = getIntent().getStringArrayListExtra("sids");
        if (sids == null) {
            sids = new ArrayList<>();
        }
        setUp(edit ? "编辑技能" : "选择技能", "保存");
        post("/u/skill/cfg", Collections.emptyMap(), SkillResponse.class, response -> {
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (Skill skill : response.getData()) {
                ids.add(String.valueOf(skill.getSid()));
                names.add(skill.getName());
            }
            choices(ids, names, sids);
        });
    }

    @Override
    protected void onSave() {
        save("/u/skill/set", Collections.singletonMap("sids", TextUtils.join(",", sids)), saved -> new Intent());
    }
}
