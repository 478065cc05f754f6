// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.common.ui.dialog): a dialog listing text items.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CustomAlertDialog extends Dialog {
    public interface OnListItemClickListener {
        void onClick(int position);
    }

    private final LinearLayout list;
    private OnListItemClickListener listener;

    public CustomAlertDialog(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll);
    }

    /** The item's own listener, if any, runs before the list listener. */
    public void addItem(String title, View.OnClickListener itemListener) {
        final int position = list.getChildCount();
        TextView item = new TextView(getContext());
        item.setText(title);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onClick(v);
            }
            if (listener != null) {
                listener.onClick(position);
            }
        });
        list.addView(item);
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        this.listener = listener;
    }
}
