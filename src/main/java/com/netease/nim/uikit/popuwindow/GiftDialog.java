package com.netease.nim.uikit.popuwindow;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.impl.cache.GiftCache;

import java.util.List;

/**
 * Lists the gifts of GiftCache with their prices and the user's coins, and reports the tapped gift
 * (one of it, not from the backpack) to the listener. The view is built in code.
 */
public class GiftDialog extends Dialog {

    public interface OnGiftSendListener {
        void onGiftSend(IMGiftBean.IMGift gift, int giftNum, boolean fromBackpack);
    }

    private final TextView topText;

    private final TextView coinText;

    private final LinearLayout giftLayout;

    private OnGiftSendListener listener;

    /**
     * showBackpack is taken for the callers; there is no backpack list here.
     */
    public GiftDialog(Activity activity, String uid, boolean showBackpack) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        topText = new TextView(activity);
        coinText = new TextView(activity);
        giftLayout = new LinearLayout(activity);
        giftLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(giftLayout);
        root.addView(topText);
        root.addView(coinText);
        root.addView(scroll);
        setContentView(root);
        showTop(uid, null);
    }

    public void setListener(OnGiftSendListener listener) {
        this.listener = listener;
    }

    /**
     * Names the receiver uid at the top; the avatar appface is not shown.
     */
    public void showTop(String uid, String appface) {
        topText.setText("送给 " + uid);
    }

    public void updateCoin(int coin) {
        coinText.setText("余额：" + coin);
    }

    @Override
    public void show() {
        giftLayout.removeAllViews();
        List<IMGiftBean.IMGift> gifts = GiftCache.getInstance().getGiftList();
        for (int i = 0; gifts != null && i < gifts.size(); i++) {
            final IMGiftBean.IMGift gift = gifts.get(i);
            TextView item = new TextView(getContext());
            item.setText(gift.getName() + "  " + gift.getCoin());
            int pad = (int) (10 * getContext().getResources().getDisplayMetrics().density);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGiftSend(gift, 1, false);
                }
            });
            giftLayout.addView(item);
        }
        super.show();
    }
}
