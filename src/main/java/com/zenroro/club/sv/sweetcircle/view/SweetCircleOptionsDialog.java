/*
 * Builds a bottom-anchored, full-width dialog whose content is a vertical column of 50 dp text
 * rows added by addRow. The public constructor compares uid with the text of UserInfo2's getEnergy
 * value: on a match only delete is offered, otherwise block and report, and cancel is added last.
 * Every one of those rows goes through onOption, so one listener set with setOptionClickListener
 * sees every tap and tells rows apart by view id, with cancel carrying View.NO_ID.
 */
package com.zenroro.club.sv.sweetcircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.config.UserInfo2;
import com.qingsheng.qg.R;

/**
 * Bottom sheet of a post's "more" options: delete for the viewer's own post, block and report for
 * others' posts, and cancel. Every row, cancel included, goes to the option click listener.
 */
public class SweetCircleOptionsDialog extends Dialog {

    private final LinearLayout rows;
    private View.OnClickListener optionClickListener;

    /**
     * Leaves the sheet empty; subclasses fill it with addRow.
     */
    protected SweetCircleOptionsDialog(Activity activity) {
        super(activity);
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        Window window = getWindow();
        // The title feature must be requested before setContentView, or the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(rows);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public SweetCircleOptionsDialog(Activity activity, String uid) {
        this(activity);
        if (String.valueOf(UserInfo2.getInstance().getEnergy()).equals(uid)) {
            addRow("删除", R.id.dialog_sweet_circle_item_options_delete, this::onOption);
        } else {
            addRow("拉黑", R.id.dialog_sweet_circle_item_options_noun, this::onOption);
            addRow("举报", R.id.dialog_sweet_circle_item_options_report, this::onOption);
        }
        addRow("取消", View.NO_ID, this::onOption);
    }

    /**
     * With a listener set, dismissing is left to that listener; without one, any row just closes
     * the sheet.
     */
    private void onOption(View v) {
        if (optionClickListener != null) {
            optionClickListener.onClick(v);
        } else {
            dismiss();
        }
    }

    protected TextView addRow(String text, int id, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setId(id);
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(0xFF333333);
        row.setGravity(Gravity.CENTER);
        row.setOnClickListener(listener);
        // Rows are 50 dp tall, which is 150 px at density 3.
        int height = (int) (50 * getContext().getResources().getDisplayMetrics().density);
        rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    public void setOptionClickListener(View.OnClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }
}
