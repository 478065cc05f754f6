package com.zenroro.club.sv.room.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.bean.http.GetGiftListResponse;
import com.zenroro.club.sv.live.dialog.ConfirmDialog;

/**
 * The room's gift panel at the bottom: the wallet's balance and, when asked, the first-recharge
 * entry. It keeps the gift picked for sending and its count.
 */
public class GiftPopup {
    private final PopupWindow window;
    private final TextView balance;
    private final TextView energy;
    private GetGiftListResponse.Gift selected;
    private int selectedNum;

    public GiftPopup(Context context, View parent, boolean showFirstRecharge) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xee000000);
        balance = new TextView(context);
        energy = new TextView(context);
        panel.addView(balance);
        panel.addView(energy);
        if (showFirstRecharge) {
            TextView firstRecharge = new TextView(context);
            firstRecharge.setText("首充礼包");
            panel.addView(firstRecharge);
        }
        window = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        setLoveCount(AcceleratorManager.getInstance().getCoin());
    }

    public void setRoomPresenter(ConfirmDialog presenter) {
    }

    public void setLoveCount(int coin) {
        balance.setText("余额: " + coin);
    }

    public void setEnergyCount(int count) {
        energy.setText("能量: " + count);
    }

    public void setRewardCounts(int burstRewards, int rewards) {
    }

    /** Picks a gift (null: none) with the count 1. */
    public void selectGift(GetGiftListResponse.Gift gift) {
        selected = gift;
        selectedNum = gift == null ? 0 : 1;
    }

    public void reset() {
        setLoveCount(AcceleratorManager.getInstance().getCoin());
    }

    public GetGiftListResponse.Gift getSelectedGift() {
        return selected;
    }

    public int getSelectedNum() {
        return selectedNum;
    }

    /** Sends the picked gift again; nothing is picked until the gift list is shown. */
    public void sendGift() {
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }
}
