/*
 * Shows banners in a ViewPager whose adapter builds one Glide-loaded ImageView per banner and
 * sends clicks to an OnHeaderViewClickListener, with a row of page dots that follow the selected
 * page. setSource copies the list, rebuilds the pages and dots, and returns to the first page.
 * startRoll and stopRoll set a rolling flag and post or remove a main-thread task that advances
 * one page every 3 seconds. The task reposts itself only while there are at least two banners, and
 * setSource starts it again when rolling is still set.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager: one image per banner, a row of page dots at the bottom, and a roll to the next
 * page every few seconds while started (only when there is more than one banner).
 */
public class RollHeaderBannerView extends RelativeLayout {

    public interface OnHeaderViewClickListener {
        void onHeaderViewClick(Banner banner, int position);
    }

    private static final long ROLL_INTERVAL = 3000;

    private final ViewPager pager;
    private final LinearLayout pagePoint;
    private final List<Banner> banners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private OnHeaderViewClickListener listener;
    /**
     * Set by startRoll and cleared only by stopRoll; detaching removes the task but keeps this
     * flag, so a later setSource restarts rolling.
     */
    private boolean rolling;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            // With one banner or none the chain ends without reposting; setSource posts it again
            // if rolling is set.
            if (banners.size() > 1) {
                // Wraps from the last page to the first: with 3 banners, page 2 goes to 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size());
                handler.postDelayed(this, ROLL_INTERVAL);
            }
        }
    };

    public RollHeaderBannerView(Context context) {
        this(context, null);
    }

    public RollHeaderBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new BannerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with swipes as well as with the roll and setSource.
                showPoint(position);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pagePoint = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(pagePoint, lp);
    }

    public void setOnHeaderViewClickListener(OnHeaderViewClickListener listener) {
        this.listener = listener;
    }

    public View getPagePoint() {
        return pagePoint;
    }

    /**
     * Needs layout params to exist already, as they do once the view is inflated or added to a
     * parent.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** Rounds the corners (8dp) of the whole banner. */
    public void setRound(boolean round) {
        // 8dp in pixels, so 24 at density 3.
        final float radius = 8 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The size is read whenever the outline is built, so the rounding follows the
                // current size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // The outline provider is set either way; only clipping to it is switched.
        setClipToOutline(round);
    }

    public void setDisPlay(boolean display) {
        setVisibility(display ? VISIBLE : GONE);
    }

    public void setSource(List<Banner> source) {
        // Callers may pass the list they keep adding to, so a copy is shown.
        banners.clear();
        if (source != null) {
            banners.addAll(source);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every page
        // from the new list.
        pager.getAdapter().notifyDataSetChanged();
        pagePoint.removeAllViews();
        // Dots are 6dp across, with half that on each side and a full dot's height of space below.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        // A single banner gets no dots, just as it gets no rolling.
        int dots = banners.size() > 1 ? banners.size() : 0;
        for (int i = 0; i < dots; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0xffffffff);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, size);
            pagePoint.addView(dot, lp);
        }
        // Resets without animation so that page 0 and the first dot match the new list.
        pager.setCurrentItem(0, false);
        showPoint(0);
        // A roll chain that ended on a short list would otherwise never resume.
        if (rolling) {
            startRoll();
        }
    }

    public void startRoll() {
        rolling = true;
        // Removing first keeps repeated calls from running two chains, and it restarts the
        // 3-second wait.
        handler.removeCallbacks(rollTask);
        handler.postDelayed(rollTask, ROLL_INTERVAL);
    }

    public void stopRoll() {
        rolling = false;
        handler.removeCallbacks(rollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(rollTask);
    }

    private void showPoint(int position) {
        for (int i = 0; i < pagePoint.getChildCount(); i++) {
            // The current dot is opaque and the others are at 40% alpha; a position past the dot
            // count, as when there are no dots, changes nothing.
            pagePoint.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged drop and recreate every page instead of keeping stale
            // ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final Banner banner = banners.get(position);
            ImageView image = new ImageView(container.getContext());
            // scaleType is read when a page is made, so setImageScaleType affects only pages built
            // after it.
            image.setScaleType(scaleType);
            Glide.with(container.getContext()).load(banner.getImgUrl()).into(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setting it after the pages exist
                    // still takes effect.
                    if (listener != null) {
                        listener.onHeaderViewClick(banner, position);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
