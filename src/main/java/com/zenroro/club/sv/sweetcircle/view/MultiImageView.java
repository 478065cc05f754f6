/*
 * Lays out a post's thumbnails as a grid of equal square cells with a 4 dp gap. setList rebuilds
 * one center-cropped ImageView per image, loads each with Glide and wires its tap to the listener
 * with its index. onMeasure and onLayout then size and place the children from the column count
 * that setList set.
 */
package com.zenroro.club.sv.sweetcircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;

import java.util.List;

/**
 * Grid of square thumbnails of a post's images: three to a row, two when there are four.
 */
public class MultiImageView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final int GAP_DP = 4;

    private OnItemClickListener onItemClickListener;
    private int columns = 3;

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setList(List<SweetCircleImg> list) {
        removeAllViews();
        // Four images go two by two; any other count, including zero, uses three columns.
        columns = list.size() == 4 ? 2 : 3;
        for (int i = 0; i < list.size(); i++) {
            // Copied into a final local so each click lambda reports its own index.
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            addView(image);
            Glide.with(getContext()).load(list.get(i).getUrl()).into(image);
        }
    }

    private int gap() {
        return (int) (GAP_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * A cell is always a third of the width minus two gaps, even with two columns; at 1080 px with
     * a 12 px gap that is 352 px.
     */
    private int cellSize(int width) {
        return Math.max(0, (width - gap() * 2) / 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Ceiling division: seven images in three columns make 3 rows, and an empty grid makes 0
        // rows and so a height of 0.
        int rows = (getChildCount() + columns - 1) / columns;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * gap());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % columns) * (cell + gap());
            int top = (i / columns) * (cell + gap());
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
