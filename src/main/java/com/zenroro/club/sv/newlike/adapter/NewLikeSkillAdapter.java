/*
 * Adds only constructors that pass through to the parent, plus setData, which hands the skills on
 * to setSkills.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.content.Context;

import com.zenroro.club.sv.bean.Skill;

import java.util.List;

/**
 * HomeLikeSkillAdapter under the name the recommend header and the search screen use.
 */
public class NewLikeSkillAdapter extends HomeLikeSkillAdapter {
    public NewLikeSkillAdapter(Context context, SkillSelectListener listener) {
        super(context, listener);
    }

    /**
     * selectionDisabled goes to the parent unchanged.
     */
    public NewLikeSkillAdapter(Context context, SkillSelectListener listener, boolean selectionDisabled) {
        super(context, listener, selectionDisabled);
    }

    public void setData(List<Skill> skills) {
        setSkills(skills);
    }
}
