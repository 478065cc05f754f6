/*
 * Shows a row of timed, animated boxes and hides itself when none remain. addBox makes the layout
 * visible and inserts a new 60dp image at the front of the inner container. It plays the box
 * animation there and schedules removal after the box's time in seconds. A tap hands the box to
 * BoxClickListener, which plays the opening animation and removes the box sooner. removeBox and
 * clearBoxes set the whole layout to GONE once the container is empty.
 */
package com.zenroro.club.sv.room.view.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.bean.RoomBox;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

/**
 * 宝箱布局
 *
 */
public class GiftBoxLayout extends LinearLayout {
    /**
     * Package-private because BoxClickListener reads it to build the resource URI for the opening
     * animation.
     */
    Context context;
    /**
     * Only this inner container holds the boxes; the outer layout is only shown or hidden.
     */
    private LinearLayout boxContainer;// 存放宝箱的容器

    public GiftBoxLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public GiftBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public GiftBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftBoxLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context);
    }

    /**
     * Every constructor ends here. Because the layout is inflated with attach set to true, the
     * returned view is this layout, and the container lookup searches its children.
     */
    private void initLayout(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.room_box_layout, this, true);

        boxContainer = (LinearLayout) view.findViewById(R.id.room_box_layout);
    }

    public interface OnBoxClickListener {
        void onBoxClicked();
    }

    public void addBox(RoomBox box, final OnBoxClickListener boxListener) {
        setVisibility(VISIBLE);
        final SimpleDraweeView view = new SimpleDraweeView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(60), ScreenUtil.dip2px(60));
        view.setLayoutParams(lp);
        // 加在前面
        boxContainer.addView(view, 0);
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            // A fade duration of 0 makes the animation appear at once instead of fading in.
            hierarchy.setFadeDuration(0);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        // 宝箱时间到后移除
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeBox(view);
            }
        }, box.getBoxTime() * 1000);
        AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setAutoPlayAnimations(true);
        AbstractDraweeControllerBuilder uriBuilder = ((PipelineDraweeControllerBuilder) builder).setUri(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.gift_box));
        // On a freshly created view the old controller is normally null; passing it lets Fresco
        // reuse a controller if one exists.
        uriBuilder.setOldController(view.getController());
        view.setController(((PipelineDraweeControllerBuilder) uriBuilder).build());
        // The listener keeps this layout and the view so that the opening animation and the later
        // removal act on this box.
        view.setOnClickListener(new BoxClickListener(this, view, boxListener));

    }

    /**
     * Package-private so that RemoveBoxRunnable can call it. Removing the last box hides the whole
     * layout.
     */
    void removeBox(View view) {
        boxContainer.removeView(view);
        if (boxContainer.getChildCount() <= 0) {
            setVisibility(GONE);
        }
    }

    public void clearBoxes() {
        boxContainer.removeAllViews();
        // After removeAllViews the count is always 0, so this branch always hides the layout.
        if (boxContainer.getChildCount() <= 0) {
            setVisibility(GONE);
        }
    }
}
