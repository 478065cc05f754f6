// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a rounded line at the bottom
// under the current title, sliding toward the next one as the page scrolls (its two ends eased by
// the start and end interpolators). Mode 2 draws a line of lineWidth centred on the title; any
// other mode spans the title's width.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Draws the line from each title view's own edges, so mode 1 spans the whole title here, whereas
 * the library's wrap-content mode spans only the text content.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator;
    private Interpolator endInterpolator;
    private int[] colors;
    private ViewGroup titles;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator;
    }

    /** Line colour per title index, repeating. */
    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public void onPageScrolled(ViewGroup titles, int position, float positionOffset) {
        this.titles = titles;
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    private float edge(View title, boolean left) {
        if (mode == 2) {
            float center = (title.getLeft() + title.getRight()) / 2f;
            return left ? center - lineWidth / 2 : center + lineWidth / 2;
        }
        return left ? title.getLeft() : title.getRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = titles == null ? 0 : titles.getChildCount();
        if (count == 0) {
            return;
        }
        View current = titles.getChildAt(Math.min(position, count - 1));
        View next = titles.getChildAt(Math.min(position + 1, count - 1));
        float s = startInterpolator == null ? offset : startInterpolator.getInterpolation(offset);
        float e = endInterpolator == null ? offset : endInterpolator.getInterpolation(offset);
        float left = edge(current, true) + (edge(next, true) - edge(current, true)) * s;
        float right = edge(current, false) + (edge(next, false) - edge(current, false)) * e;
        if (colors != null && colors.length > 0) {
            // The colour jumps to the current position's entry, whereas the library blends the
            // current and next colours by the scroll offset.
            paint.setColor(colors[position % colors.length]);
        }
        rect.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
