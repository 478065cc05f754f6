/*
 * Wraps the quantity picker in a focusable popup window sized to its content. The constructor
 * inflates the content and wires row taps to the caller's listener. It marks the current quantity,
 * then measures the content and uses that size for the window and for positioning in showAbove.
 * updateSelection highlights the rows again when the quantity changes while the popup exists.
 */
package com.zenroro.club.sv.room.view.gift;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.qingsheng.qg.R;

/**
 * 礼物数量选择
 */
public class GiftSelectNumPopup extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(int pos, GiftSelectNumItemLayout itemView);
    }

    private GiftSelectNumLayout numLayout;

    private View contentView;
    private int contentWidth;
    private int contentHeight;

    public GiftSelectNumPopup(Context context, GiftSelectNumPopup.OnItemClickListener listener, int giftNum) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.pw_gift_select_num_layout, null);

        bindNumLayout(contentView, listener, giftNum);

        setContentView(contentView);

        // The content is measured with UNSPECIFIED before it is shown, since it has no parent yet.
        // The resulting size is used for the window and for the offsets in showAbove.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();

        setWidth(contentWidth);
        setHeight(contentHeight);

        setFocusable(true);

        // The value 0x000000 has an alpha of 0, so this background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0x000000);
        setBackgroundDrawable(dw);

        setAnimationStyle(R.style.GiftNumAnimBottom);
    }

    private void bindNumLayout(View contentView, GiftSelectNumPopup.OnItemClickListener listener, int giftNum) {
        numLayout = (GiftSelectNumLayout) contentView.findViewById(R.id.gift_select_num_layout);
        numLayout.setGiftOnItemClickListener(listener);

        numLayout.setSelectIndex(giftNum);
    }

    public void showAtBottom(View view) {
        // With BOTTOM|RIGHT gravity, the offsets are pixels from the right and bottom edges.
        // showAtBottomRaised uses 105 instead of 116.
        showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 20, 116);
    }

    public void showAbove(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Centers the popup horizontally over the view, shifted 32px left, with its bottom 10px
        // above the view's top. For example, a view at x=100 that is 80px wide with 200px-wide
        // content gives 100+40-100-32 = 8.
        showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - contentWidth / 2 - 32, location[1] - contentHeight - 10);
    }

    public void updateSelection(int giftNum) {
        if (numLayout != null) {
            numLayout.setSelectIndex(giftNum);
        }
    }

    public void showAtBottomRaised(View view) {
        showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 20, 105);
    }
}
