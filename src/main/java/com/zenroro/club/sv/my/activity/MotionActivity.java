/*
 * Loads the profile tag configuration, finds the category whose id is the tagid extra and shows
 * its tags as chips, marking those already chosen. The chosen-id list is handed to choices, which
 * adds and removes ids in it as chips are tapped, so onSave sends whatever the list holds at that
 * moment. Saving returns RESULT_OK with empty extras.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenroro.club.sv.bean.http.ProfileConfigResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.Table;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.TableTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the tags of one category: "tagtitle", "tagid" (the category), "sex" and "SelectedtagId"
 * (the tag ids chosen so far); a tap chooses or drops a tag, and RESULT_OK follows the save.
 */
public class MotionActivity extends ProfilePageActivity {

    protected String tagTitle;
    protected String tagId;
    protected int sex;
    protected ArrayList<String> selectedIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagTitle = getIntent().getStringExtra("tagtitle");
        tagId = getIntent().getStringExtra("tagid");
        sex = getIntent().getIntExtra("sex", 0);
        selectedIds = getIntent().getStringArrayListExtra("SelectedtagId");
        // A missing extra starts with nothing chosen; the list must exist because chip taps change
        // it in place.
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        setUp(tagTitle, "保存");
        post("/account/profile_cfg", Collections.emptyMap(), ProfileConfigResponse.class, config -> {
            for (TableTag category : config.getData().getTag()) {
                // Every category with a matching id gets its own chip row; a null tagid matches
                // none, and the screen stays empty.
                if (category.getId().equals(tagId)) {
                    showTags(category.getTags());
                }
            }
        });
    }

    private void showTags(List<Table> tags) {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Table tag : tags) {
            ids.add(tag.getId());
            names.add(tag.getName());
        }
        choices(ids, names, selectedIds);
    }

    @Override
    protected void onSave() {
        Map<String, String> params = new HashMap<>();
        params.put("tagid", tagId);
        // The ids are joined with commas in the order they were chosen, e.g. choosing 3 then 7
        // gives "3,7"; with none chosen this is an empty string.
        params.put("tagids", TextUtils.join(",", selectedIds));
        save("/account/edit_tags", params, saved -> new Intent());
    }
}
