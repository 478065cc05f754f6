/*
 * Shows the two choices for one publishing option as rows, then returns the tapped one through
 * setResult and finishes.
 */
package com.zenroro.club.sv.sweetcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Picks one publishing option: "type" 1 who may see the post, 2 whether to ask for the official
 * recommendation. "value" is the current choice (marked). The result carries type, value and
 * value_name.
 */
public class SweetCircleOptionsActivity extends BaseActivity {

    /**
     * The row index is the value returned, so the order within each pair must match what the
     * caller expects.
     */
    private static final String[][] NAMES = {{"公开", "仅自己可见"}, {"不申请推荐", "申请推荐"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int type = getIntent().getIntExtra("type", 1);
        int current = getIntent().getIntExtra("value", 0);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Any type other than 2, including a missing extra, uses the first pair.
        String[] names = NAMES[type == 2 ? 1 : 0];
        // This is 50 dp in pixels, e.g. 150 at density 3, and a third of it, 50, becomes the side
        // padding.
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.length; i++) {
            final int value = i;
            final String name = names[i];
            TextView row = new TextView(this);
            // A value outside 0 and 1 leaves no row marked.
            row.setText(i == current ? name + "  ✓" : name);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(height / 3, 0, height / 3, 0);
            row.setOnClickListener(v -> {
                Intent data = new Intent();
                // The type is sent back so a single result handler can tell the two options apart.
                data.putExtra("type", type);
                data.putExtra("value", value);
                data.putExtra("value_name", name);
                setResult(RESULT_OK, data);
                finish();
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        setContentView(list);
    }
}
