package com.zenroro.club.sv.room.view.wheelsurf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The lucky wheel's panel; its prize pool ("bao") is shown while the room has one.
 */
public class WheelSurfPopup {
    private final PopupWindow window;
    private final TextView bao;

    public WheelSurfPopup(Context context) {
        bao = new TextView(context);
        bao.setText("摇奖宝");
        window = new PopupWindow(bao, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
    }

    public void hideBao() {
        bao.setVisibility(TextView.GONE);
    }

    public void refreshBao() {
        bao.setVisibility(TextView.VISIBLE);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }
}
