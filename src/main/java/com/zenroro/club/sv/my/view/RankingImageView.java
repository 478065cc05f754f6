/*
 * Image view drawn clipped to a six-sided outline with points at the middle of the top and bottom
 * edges and straight sides from a quarter to three quarters of the height. onLayout caches the
 * size and onDraw builds the outline from it; for a 100x200 view the corners are (50,0), (100,50),
 * (100,150), (50,200), (0,150) and (0,50).
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RankingImageView extends AppCompatImageView {
    
    /**
     * Set in onLayout and read by onDraw; integer division by 2 and 4 rounds the corner
     * coordinates down.
     */
    int viewWidth;
    int viewHeight;
    
    public RankingImageView(Context context) {
        super(context);
    }
    
    public RankingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RankingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.moveTo(viewWidth / 2, 0);
        path.lineTo(viewWidth / 2, 0);
        path.lineTo(viewWidth, (viewHeight / 4));
        path.lineTo(viewWidth, (viewHeight - (viewHeight / 4)));
        path.lineTo(viewWidth / 2, viewHeight);
        path.lineTo(viewWidth / 2, viewHeight);
        path.lineTo(0, (viewHeight - (viewHeight / 4)));
        path.lineTo(0, (viewHeight / 4));
        path.lineTo(viewWidth / 2, 0);
        // Clipping before super.onDraw limits the painted image to the outline.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }
}
