/*
 * Draws one row of the gift-quantity picker: a background image, a number and an optional hint
 * text. When the row is inflated from XML, the quantity and hint come from the GiftSelectNum
 * attributes. setSelect and setSelectNone switch between the highlighted and plain looks.
 * setSelect picks a rounded-top, rounded-bottom, fully rounded or square background from the row's
 * position in the list.
 */
package com.zenroro.club.sv.room.view.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qingsheng.qg.R;

/**
 * 礼物数量
 *
 */
public class GiftSelectNumItemLayout extends LinearLayout {
    private Context context;
    private ImageView bgImage;
    private TextView numView;
    private TextView tipsView;

    /**
     * Set to 1 when the attribute is missing. When the row is built with the context-only
     * constructor, no attributes are read and it stays 0.
     */
    private int giftNum;
    private String tipsText;

    public int getGiftNum() {
        return giftNum;
    }

    /**
     * Concatenating with "" turns the int into text; setText(int) would instead look up a string
     * resource with that id.
     */
    public void setNumText(int num) {
        this.numView.setText(num + "");
    }

    /**
     * isTop and isBottom are both true only for a row that is alone in the list, which then gets
     * all corners rounded.
     */
    public void setSelect(boolean isTop, boolean isBottom) {
        numView.setTextColor(context.getResources().getColor(R.color.black));
        tipsView.setTextColor(context.getResources().getColor(R.color.black));

        if (isTop && isBottom) {
            bgImage.setImageResource(R.drawable.shape_rect_corners_5_ffeb45);
        } else if (isTop) {
            bgImage.setImageResource(R.drawable.shape_rect_corners_5_ffeb45_top);
        } else if (isBottom) {
            bgImage.setImageResource(R.drawable.shape_rect_corners_5_ffeb45_bottom);
        } else {
            // A row in the middle gets a plain color with no rounded corners.
            bgImage.setImageResource(R.color.color_ffeb45);
        }

    }

    public void setSelectNone() {
        numView.setTextColor(context.getResources().getColor(R.color.gray_99));
        tipsView.setTextColor(context.getResources().getColor(R.color.gray_99));
        bgImage.setImageResource(R.color.transparent_background);
    }

    /**
     * A null or empty value leaves whatever text the view already shows.
     */
    public void setTipsText(String tipsText) {
        if (!TextUtils.isEmpty(tipsText)) {
            tipsView.setText(tipsText);
        }
    }

    public void setBgType(boolean isTop, boolean isBottom) {

    }

    public GiftSelectNumItemLayout(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (null != attrs) {
            // Values are read by position in the GiftSelectNum attribute array, so these index
            // numbers must match that array's order.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GiftSelectNum);
            giftNum = typedArray.getInteger(1, 1);
            tipsText = typedArray.getString(2);
            typedArray.getBoolean(3, false);
            typedArray.getBoolean(0, false);

            // Recycled after all reads, since a TypedArray must not be used after recycle().
            typedArray.recycle();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.gift_select_num_item_layout, this, true);

        bgImage = (ImageView) view.findViewById(R.id.gift_select_num_item_bg);
        numView = (TextView) view.findViewById(R.id.gift_select_num_item_num);
        tipsView = (TextView) view.findViewById(R.id.gift_select_num_item_tips);

        // This must run after the child views are looked up, because it writes the values read
        // from the attributes into them.
        setNumText(giftNum);
        setTipsText(tipsText);
    }

    public GiftSelectNumItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GiftSelectNumItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftSelectNumItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
}
