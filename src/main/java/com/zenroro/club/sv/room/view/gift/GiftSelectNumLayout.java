/*
 * Holds the ten quantity rows of the gift picker and keeps them in step. init inflates the layout
 * and collects the rows into a fixed array by id. setGiftOnItemClickListener sends a tap on any
 * row to one listener together with the row's index. setSelectIndex highlights the rows that match
 * a quantity and clears the rest. Both methods rely on init having found all ten rows.
 */
package com.zenroro.club.sv.room.view.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qingsheng.qg.R;

/**
 * 数量选择布局
 */
public class GiftSelectNumLayout extends LinearLayout {

    /**
     * Index 0 holds gift_select_num1 and index 9 holds gift_select_num10. setSelectIndex uses
     * these positions to choose the top and bottom corner shapes.
     */
    private GiftSelectNumItemLayout[] items = new GiftSelectNumItemLayout[10];

    public void setGiftOnItemClickListener(final GiftSelectNumPopup.OnItemClickListener listener) {
        for (int i = 0; i < items.length; i++) {
            // The index is copied into a final local so that each anonymous listener keeps its own
            // value.
            final int pos = i;
            items[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(pos, items[pos]);
                }
            });
        }
    }

    /**
     * Matches by quantity, not by position. For example, 10 highlights any row whose getGiftNum()
     * is 10. If no row matches, all rows are cleared; if several match, all of them are
     * highlighted. Only array index 0 counts as top and only index 9 as bottom.
     */
    public void setSelectIndex(int num) {

        for (int i = 0; i < items.length; i++) {
            if (items[i].getGiftNum() == num) {
                items[i].setSelect(i == 0, i == items.length - 1);
            } else {
                items[i].setSelectNone();
            }
        }

    }

    public GiftSelectNumLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.gift_select_num_layout, this, true);

        items[0] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num1);
        items[1] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num2);
        items[2] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num3);
        items[3] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num4);
        items[4] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num5);
        items[5] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num6);
        items[6] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num7);
        items[7] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num8);
        items[8] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num9);
        items[9] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num10);
    }

    public GiftSelectNumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftSelectNumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftSelectNumLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
}
