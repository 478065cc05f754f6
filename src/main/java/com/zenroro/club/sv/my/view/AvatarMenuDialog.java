package com.zenroro.club.sv.my.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qingsheng.qg.R;

/**
 * Bottom menu for a photo slot: pick a picture (R.id.pick_image, titled by setMenuTitle), then
 * for the avatar (head mode) the avatar rules page (R.id.yhimagemenu), otherwise delete
 * (R.id.delete), and a cancel row when asked. A tap closes the menu and passes the row to the
 * menu listener.
 */
public class AvatarMenuDialog extends Dialog {

    private String menuTitle = "选择相片";
    private boolean headMode;
    private boolean showCancel;
    private View.OnClickListener menuListener;

    public AvatarMenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setMenuTitle(String title) {
        menuTitle = title;
    }

    public void setHeadMode(boolean headMode) {
        this.headMode = headMode;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setOnMenuClickListener(View.OnClickListener listener) {
        menuListener = listener;
    }

    @Override
    public void show() {
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        addRow(menu, R.id.pick_image, menuTitle);
        if (headMode) {
            addRow(menu, R.id.yhimagemenu, "头像规范");
        } else {
            addRow(menu, R.id.delete, "删除");
        }
        if (showCancel) {
            addRow(menu, View.NO_ID, "取消");
        }
        setContentView(menu);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        super.show();
    }

    private void addRow(LinearLayout menu, int id, String text) {
        TextView row = new TextView(getContext());
        row.setId(id);
        row.setText(text);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 36, 0, 36);
        row.setOnClickListener(v -> {
            dismiss();
            if (menuListener != null && v.getId() != View.NO_ID) {
                menuListener.onClick(v);
            }
        });
        menu.addView(row);
    }
}
