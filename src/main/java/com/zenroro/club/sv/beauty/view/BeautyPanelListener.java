/*
 * Builds its whole view in code inside a PopupWindow. The constructor lays out the item row, the
 * slider and the filter row, then calls select with the saved item so the slider starts at that
 * item's saved level. Only select changes the chosen item, and the slider callbacks read that
 * choice, so a level change always goes out for the item last selected. During construction the
 * listener is still null, so the first select reports nothing.
 */
package com.zenroro.club.sv.beauty.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.faceunity.beautycontrolview.params.ItemOption;
import com.faceunity.beautycontrolview.params.BeautyItem;
import com.zenroro.club.sv.common.utils.PrefsHelper;

/**
 * The beauty panel of the call preview: a row of beauty items (type ids 1 to 5, as the live
 * room's), a slider with the chosen item's level in percent and a row of filters. It shows the
 * saved values (file "beauty_file": the items' keys from 0 to 1, "beauty_item" the item last
 * chosen); the listener applies and saves the changes.
 */
public class BeautyPanelListener extends PopupWindow {

    public interface BeautyListener {
        void onBeautyItemSelected(int position);

        /** checked: the slider was let go, the level is final. */
        void onBeautyLevelChanged(int beautyType, int level, boolean checked);

        void onBeautyOptionSelected(ItemOption item);
    }

    /**
     * Positions 0 to 4 of this array are what onBeautyItemSelected reports and what beauty_item
     * stores; level events send the item's getIndex instead.
     */
    public static final BeautyItem[] ITEMS = {
            new BeautyItem("磨皮", 1, "beauty_grind", 0, 100, "skin"),
            new BeautyItem("美白", 2, "beauty_white", 0, 100, "skin"),
            new BeautyItem("红润", 3, "beauty_red", 0, 100, "skin"),
            new BeautyItem("瘦脸", 4, "beauty_thin_face", 0, 100, "shape"),
            new BeautyItem("大眼", 5, "beauty_big_eye", 0, 100, "shape")};

    /** Title: the filter's name, value: its label. */
    public static final ItemOption[] OPTIONS = {
            new ItemOption("origin", 0, "原图", 0), new ItemOption("fennen", 1, "粉嫩", 1),
            new ItemOption("qingxin", 2, "清新", 2), new ItemOption("lengsediao", 3, "冷色调", 3)};

    /**
     * Read only in select; saving a change is left to the listener.
     */
    private final PrefsHelper prefs;
    /**
     * In the same order as ITEMS, so select can color label i by comparing i with the position.
     */
    private final TextView[] itemViews = new TextView[ITEMS.length];
    private final SeekBar seekBar;
    private BeautyListener listener;
    /**
     * The position in ITEMS of the chosen item; it is 0 until the constructor's select loads the
     * saved one.
     */
    private int selected;

    public BeautyPanelListener(Context context) {
        super(context);
        prefs = PrefsHelper.of(context, "beauty_file");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout items = new LinearLayout(context);
        root.addView(items);
        for (int i = 0; i < ITEMS.length; i++) {
            final int position = i;
            itemViews[i] = label(items, ITEMS[i].getName());
            itemViews[i].setOnClickListener(v -> select(position));
        }
        seekBar = new SeekBar(context);
        root.addView(seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Skips events that do not come from the user, so the setProgress call in select
                // does not report a saved level back as a change.
                if (fromUser && listener != null) {
                    listener.onBeautyLevelChanged(ITEMS[selected].getIndex(), progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    // Sends the final level once, with true, when the slider is let go; while
                    // dragging, the same values have already gone out with false.
                    listener.onBeautyLevelChanged(ITEMS[selected].getIndex(), bar.getProgress(), true);
                }
            }
        });
        LinearLayout options = new LinearLayout(context);
        root.addView(options);
        for (ItemOption option : OPTIONS) {
            // Each loop pass has its own option variable, so every label's click reports its own
            // filter.
            label(options, option.getValue()).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBeautyOptionSelected(option);
                }
            });
        }
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0xcc000000 is black with alpha 0xcc, which is 204 of 255, or about 80 percent opaque.
        setBackgroundDrawable(new ColorDrawable(0xcc000000));
        setFocusable(true);
        // The stored position is cast to Integer; with nothing saved, the default 0 selects the
        // first item.
        select((Integer) prefs.get("beauty_item", 0));
    }

    /**
     * Used by both rows: it appends a padded TextView and returns it so the caller can attach a
     * click.
     */
    private static TextView label(LinearLayout row, String text) {
        TextView view = new TextView(row.getContext());
        view.setText(text);
        view.setPadding(24, 24, 24, 24);
        row.addView(view);
        return view;
    }

    public void setBeautyListener(BeautyListener listener) {
        this.listener = listener;
    }

    /**
     * position must lie between 0 and ITEMS.length - 1, or the array reads below throw.
     */
    private void select(int position) {
        selected = position;
        for (int i = 0; i < itemViews.length; i++) {
            itemViews[i].setTextColor(i == position ? Color.YELLOW : Color.WHITE);
        }
        BeautyItem item = ITEMS[position];
        // The maximum is set before the progress so that a saved level is not clamped to the
        // previous item's range.
        seekBar.setMax(item.getMax());
        // Saved levels are fractions from 0 to 1. A stored 0.42 shows as round(42.0) = 42, and an
        // item never saved shows 25 from the 0.25 default.
        seekBar.setProgress(Math.round((Float) prefs.get(item.getKey(), 0.25f) * 100));
        if (listener != null) {
            listener.onBeautyItemSelected(position);
        }
    }
}
