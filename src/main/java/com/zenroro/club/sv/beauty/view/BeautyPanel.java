/*
 * Builds on the call preview panel. The constructor appends a row of shape labels to the inherited
 * content view, then installs an inner listener on the parent that forwards level and filter
 * events to this class's own listener. Item selection events are dropped. The outer listener may
 * be set at any time, because each relay reads the field only when its event fires.
 */
package com.zenroro.club.sv.beauty.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.faceunity.beautycontrolview.params.ItemOption;

/**
 * The live room's beauty panel: the call preview's panel with a row of face shapes (1 to 4)
 * beneath it; the listener applies and saves each change.
 */
public class BeautyPanel extends BeautyPanelListener {

    public interface BeautyListener {
        /** onUp: the slider was let go, the level is final. */
        void onBeautyLevelChanged(int typeId, int value, boolean onUp);

        void onFaceShapeChanged(int shapeType);

        void onFilterChanged(ItemOption itemOption);
    }

    /**
     * The labels in shape order; their count decides how many shape numbers can be reported.
     */
    private static final String[] SHAPES = {"自然", "标准", "精致", "圆润"};

    private BeautyListener listener;

    public BeautyPanel(Context context) {
        super(context);
        LinearLayout shapes = new LinearLayout(context);
        ((LinearLayout) getContentView()).addView(shapes);
        for (int i = 0; i < SHAPES.length; i++) {
            // Shapes are numbered from one, so the label at index 0 reports shape 1 and the fourth
            // label reports shape 4.
            final int shape = i + 1;
            TextView view = new TextView(context);
            view.setText(SHAPES[i]);
            view.setPadding(24, 24, 24, 24);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFaceShapeChanged(shape);
                }
            });
            shapes.addView(view);
        }
        // The argument's type selects the inherited overload, so this sets the parent's listener,
        // not this class's field.
        setBeautyListener(new BeautyPanelListener.BeautyListener() {
            @Override
            public void onBeautyItemSelected(int position) {
            }

            @Override
            public void onBeautyLevelChanged(int beautyType, int level, boolean checked) {
                if (listener != null) {
                    listener.onBeautyLevelChanged(beautyType, level, checked);
                }
            }

            @Override
            public void onBeautyOptionSelected(ItemOption item) {
                if (listener != null) {
                    listener.onFilterChanged(item);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; with null, shape, level and filter events go nowhere.
     */
    public void setBeautyListener(BeautyListener listener) {
        this.listener = listener;
    }
}
