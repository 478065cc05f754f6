/*
 * Builds, in code, a full-width popup with two parts: a scrolling row of gifts fetched from
 * /live/gift/giftlist, and a bar with balance, energy, win counts, an optional first-recharge
 * entry, a count button and a send button. Tapping a gift or picking a count only changes the
 * selected and selectedNum fields. sendGift reads those fields, may pass through GiftTipsDialog,
 * and then send posts to /live/gift/send. A successful send writes the new balance into
 * AcceleratorManager and the label, and reset reads it back from there. setRoomPresenter must be
 * called before showAtLocation, which calls into the presenter.
 */
package com.zenroro.club.sv.room.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.GetGiftListResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.gift.util.GiftHelper;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.live.dialog.ConfirmDialog;
import com.zenroro.club.sv.room.view.gift.GiftSelectNumItemLayout;
import com.zenroro.club.sv.room.view.gift.GiftSelectNumPopup;
import com.zenroro.club.sv.room.view.gift.GiftTipsDialog;
import com.zenroro.club.sv.room.view.gift.GiftTipsSettings;
import com.zenroro.club.sv.settings.activity.RechargeActivity;

import java.util.HashMap;
import java.util.List;

/**
 * The room's gift panel at the bottom: the room's gifts with their pictures, the wallet's balance,
 * the user's lucky wins, the count picker, the send button and, when asked, the first-recharge
 * entry, which opens the recharge. It keeps the gift picked for sending and its count; a send
 * asks first where GiftTipsSettings says so and is paid from the wallet, and the room then shows
 * the gift through its messages.
 */
public class GiftPopup {
    private final Context context;
    private final PopupWindow window;
    private final LinearLayout giftRow;
    private final TextView balance;
    private final TextView energy;
    private final TextView numButton;
    /**
     * The gift that sendGift will send; null until a gift is tapped, and compared by reference
     * with each item's tag for the highlight.
     */
    private GetGiftListResponse.Gift selected;
    /**
     * Count to send; every selectGift call resets it to 1, and only the count picker changes it
     * otherwise.
     */
    private int selectedNum;
    /**
     * Replaced by a new popup on each tap of the count button; the item listener dismisses the
     * popup through this field.
     */
    private GiftSelectNumPopup numPopup;
    private final TextView rewards;
    /**
     * Room controller used by showAtLocation; null until setRoomPresenter is called.
     */
    private ConfirmDialog presenter;

    public GiftPopup(Context context, View parent, boolean showFirstRecharge) {
        this.context = context;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xee000000);
        giftRow = new LinearLayout(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(giftRow);
        panel.addView(scroll);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        balance = new TextView(context);
        energy = new TextView(context);
        bar.addView(balance);
        bar.addView(energy);
        rewards = new TextView(context);
        bar.addView(rewards);
        if (showFirstRecharge) {
            TextView firstRecharge = new TextView(context);
            firstRecharge.setText("首充礼包");
            firstRecharge.setOnClickListener(v -> openRecharge());
            bar.addView(firstRecharge);
        }
        numButton = new TextView(context);
        numButton.setOnClickListener(v -> showNumPicker());
        bar.addView(numButton);
        TextView send = new TextView(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendGift());
        bar.addView(send);
        panel.addView(bar);
        // Created focusable and outside-touchable; the width fills the parent and the height wraps
        // the gift row plus the bar.
        window = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        // The first balance is the coin count cached in AcceleratorManager, which send keeps
        // current.
        setLoveCount(AcceleratorManager.getInstance().getCoin());
        // Sets selectedNum to 1 and the count label to x1 before any gift item exists.
        selectGift(null);
        // Asynchronous; the row stays empty until the server answers with result 1 and data.
        loadGifts();
    }

    /** The room's gifts; the big gifts' files are fetched ahead for the big-gift panel. */
    private void loadGifts() {
        NetManager.post(ServerConfig.buildHttpsUrl("/live/gift/giftlist"), new RequestParams(CommonUtil.getBaseParams()),
                new ApiResponseHandler(GetGiftListResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        GetGiftListResponse.GiftList data = ((GetGiftListResponse) response).getData();
                        // Only result 1 with non-null data fills the row; any other answer leaves
                        // the previous row as it was and tells the user nothing.
                        if (response.getResult() == 1 && data != null) {
                            showGifts(data.getList());
                            // The big gifts are downloaded here so BigGiftPanel can later play
                            // them from a local file instead of the image URL.
                            GiftHelper.downloadGifts(context, data.getBig_gift());
                        }
                    }
                });
    }

    private void showGifts(List<GetGiftListResponse.Gift> gifts) {
        // Rebuilds the whole row, so a second list replaces the first instead of being appended; a
        // null list gives an empty row.
        giftRow.removeAllViews();
        for (int i = 0; gifts != null && i < gifts.size(); i++) {
            final GetGiftListResponse.Gift gift = gifts.get(i);
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // The tag holds the Gift object itself, and selectGift compares it by reference to
            // decide the highlight.
            item.setTag(gift);
            ImageView icon = new ImageView(context);
            item.addView(icon, new LinearLayout.LayoutParams(ScreenUtil.dip2px(48), ScreenUtil.dip2px(48)));
            CommonUtil.loadImage(context, gift.getGiftUrl(), 0, icon);
            TextView name = new TextView(context);
            name.setText(gift.getName());
            item.addView(name);
            TextView coin = new TextView(context);
            coin.setText(String.valueOf(gift.getCoin()));
            item.addView(coin);
            item.setOnClickListener(v -> selectGift(gift));
            giftRow.addView(item);
        }
        // Re-applies the current pick to the new items and resets the count to 1. Gifts from a new
        // response are new objects, so an earlier pick is marked only if it is the same instance.
        selectGift(selected);
    }

    private void openRecharge() {
        // Dismissed before RechargeActivity starts, so the panel is closed when the user comes
        // back.
        window.dismiss();
        context.startActivity(new Intent(context, RechargeActivity.class));
    }

    private void showNumPicker() {
        // A new picker each time, given the current count; picking an item copies its count into
        // selectedNum and the label, so a count of 10 makes the button read x10.
        numPopup = new GiftSelectNumPopup(context, new GiftSelectNumPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, GiftSelectNumItemLayout itemView) {
                selectedNum = itemView.getGiftNum();
                numButton.setText("x" + selectedNum);
                numPopup.dismiss();
            }
        }, selectedNum);
        numPopup.showAbove(numButton);
    }

    public void setRoomPresenter(ConfirmDialog presenter) {
        this.presenter = presenter;
    }

    public void setLoveCount(int coin) {
        balance.setText("余额: " + coin);
    }

    public void setEnergyCount(int count) {
        energy.setText("能量: " + count);
    }

    /** The user's lucky wins in the room, and those of ten times the gift or more. */
    public void setRewardCounts(int burstRewards, int rewards) {
        // Wins come second in the arguments but first in the text: setRewardCounts(2, 5) shows "
        // 中奖5次 爆奖2次 ".
        this.rewards.setText(" 中奖" + rewards + "次 爆奖" + burstRewards + "次 ");
    }

    /** Picks a gift (null: none) with the count 1. */
    public void selectGift(GetGiftListResponse.Gift gift) {
        selected = gift;
        selectedNum = 1;
        numButton.setText("x1");
        for (int i = 0; i < giftRow.getChildCount(); i++) {
            View item = giftRow.getChildAt(i);
            // Translucent yellow marks the chosen item and 0 clears the others; with null, no item
            // is marked.
            item.setBackgroundColor(gift != null && item.getTag() == gift ? 0x66ffeb45 : 0);
        }
    }

    public void reset() {
        // Re-reads the cached coin count, which a successful send has already updated, so the
        // label matches the last balance from the server.
        setLoveCount(AcceleratorManager.getInstance().getCoin());
    }

    public GetGiftListResponse.Gift getSelectedGift() {
        return selected;
    }

    public int getSelectedNum() {
        return selectedNum;
    }

    /** Sends the picked gift in its count, after the tips dialog where the live group's flags ask for it. */
    public void sendGift() {
        // Gift and count are copied before the dialog, so changing the pick while the dialog is
        // open does not change what its confirm button sends.
        final GetGiftListResponse.Gift gift = selected;
        final int num = selectedNum;
        if (gift == null) {
            CommonUtil.showToast(context, "请先选择礼物");
            return;
        }
        // The total passed is price times count: a 10-coin gift at x99 gives 990. The gift's own
        // tips flag is passed with it.
        GiftTipsSettings.TipsResult tips = GiftTipsSettings.evaluateTips(context, false, gift.getCoin() * num, gift.getNeedTips());
        if (tips.isNeedsConfirm()) {
            new GiftTipsDialog(context, tips.isSuppressed(), gift.getName(), num, gift.getNeedTips(), new GiftTipsDialog.OnGiftOkListener() {
                @Override
                public void GiftOkClick(boolean neverTips) {
                    // Ticking the never-again box stores false through GiftTipsSettings.saveTips
                    // before the gift goes out.
                    if (neverTips) {
                        GiftTipsSettings.saveTips(context, false);
                    }
                    send(gift, num);
                }
            }).show();
        } else {
            send(gift, num);
        }
    }

    private void send(GetGiftListResponse.Gift gift, int num) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        // The room is read from AcceleratorManager at send time, not when the panel was built.
        params.put("roomid", AcceleratorManager.getInstance().getRoomId());
        params.put("giftId", String.valueOf(gift.getGiftid()));
        params.put("giftNum", String.valueOf(num));
        NetManager.post(ServerConfig.buildHttpsUrl("/live/gift/send"), new RequestParams(params), new ApiResponseHandler(CoinResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                // A network failure shows only the generic network error; the balance and the pick
                // are left unchanged.
                CommonUtil.showToast(context, context.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                CoinResponse.Coin coin = ((CoinResponse) response).getData();
                // On result 1 the returned coin count replaces both the shared cache and the
                // balance label; any other result shows the server's message and keeps the old
                // balance.
                if (response.getResult() == 1 && coin != null) {
                    AcceleratorManager.getInstance().setCoin(coin.getCoin());
                    setLoveCount(coin.getCoin());
                } else {
                    CommonUtil.showToast(context, response.getMsg());
                }
            }
        });
    }

    /** The room's controller is told, as it is told again on dismissal. */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Needs setRoomPresenter to have been called first; the controller is told before the
        // window appears.
        presenter.setOverlayShown(false);
        window.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }
}
