/*
 * Shows the array's entries as a plain list. On a tap, it splits the chosen entry at its last
 * space into name and code, returns both to the caller and finishes.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qingsheng.qg.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Picks a country calling code from the list in R.array.area_codes: answers RESULT_OK with the
 * "area" name and its "area_code" (e.g. "+86").
 */
public class AreaCodeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] areas = getResources().getStringArray(R.array.area_codes);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, areas));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String area = areas[position];
            // Splitting at the last space lets names contain spaces: "Hong Kong +852" gives "Hong
            // Kong" and "+852". Every entry must contain a space, because lastIndexOf gives -1
            // otherwise and substring(0, -1) throws.
            int space = area.lastIndexOf(' ');
            setResult(RESULT_OK, new Intent().putExtra("area", area.substring(0, space))
                    .putExtra("area_code", area.substring(space + 1)));
            finish();
        });
        setContentView(list);
    }
}
