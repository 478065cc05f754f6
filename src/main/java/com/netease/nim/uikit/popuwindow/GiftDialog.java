package com.netease.nim.uikit.popuwindow;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.room.view.gift.GiftSelectNumPopup;

import java.util.List;

/**
 * The receiver's name and avatar, the user's coins, the gifts of /social/gift/giftlist with their
 * prices (loaded on each show) and, when asked, the user's backpack; a tapped gift is reported to
 * the listener in the count picked with the room's count picker. The view is built in code.
 */
public class GiftDialog extends Dialog {

    public interface OnGiftSendListener {
        void onGiftSend(IMGiftBean.IMGift gift, int giftNum, boolean fromBackpack);
    }

    private final boolean showBackpack;

    private final ImageView avatar;

    private final TextView topText;

    private final TextView coinText;

    private final TextView numButton;

    private final LinearLayout giftLayout;

    private OnGiftSendListener listener;

    private int giftNum = 1;

    private GiftSelectNumPopup numPopup;

    public GiftDialog(Activity activity, String uid, boolean showBackpack) {
        super(activity);
        this.showBackpack = showBackpack;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(activity);
        avatar = new ImageView(activity);
        top.addView(avatar, new LinearLayout.LayoutParams(ScreenUtil.dip2px(32), ScreenUtil.dip2px(32)));
        topText = new TextView(activity);
        top.addView(topText);
        coinText = new TextView(activity);
        numButton = new TextView(activity);
        numButton.setOnClickListener(v -> showNumPicker());
        giftLayout = new LinearLayout(activity);
        giftLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(giftLayout);
        root.addView(top);
        root.addView(coinText);
        root.addView(numButton);
        root.addView(scroll);
        setContentView(root);
        showTop(uid, null);
        setGiftNum(1);
    }

    public void setListener(OnGiftSendListener listener) {
        this.listener = listener;
    }

    /**
     * Names the receiver uid at the top with the avatar appface, or the IM's avatar of uid.
     */
    public void showTop(String uid, String appface) {
        topText.setText("送给 " + UserInfoHelper.getUserDisplayName(uid));
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(uid);
        String face = !TextUtils.isEmpty(appface) ? appface : info != null ? info.getAvatar() : null;
        CommonUtil.loadImage(getContext(), face, 0, avatar);
    }

    public void updateCoin(int coin) {
        coinText.setText("余额：" + coin);
    }

    private void setGiftNum(int num) {
        giftNum = num;
        numButton.setText("x" + num);
    }

    private void showNumPicker() {
        numPopup = new GiftSelectNumPopup(getContext(), (pos, itemView) -> {
            setGiftNum(itemView.getGiftNum());
            numPopup.dismiss();
        }, giftNum);
        numPopup.showAbove(numButton);
    }

    @Override
    public void show() {
        giftLayout.removeAllViews();
        NetManager.post(ServerConfig.buildHttpsUrl("/social/gift/giftlist"), new RequestParams(CommonUtil.getBaseParams()),
                new ApiResponseHandler(IMGiftBeanResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        IMGiftBean data = ((IMGiftBeanResponse) response).getData();
                        if (response.getResult() == 1 && data != null) {
                            GiftCache.getInstance().setGiftList(data.getIm_giftlist(), data.getOff_giftlist(), data.getBig_gift_tips());
                            addGifts(data.getIm_giftlist(), false);
                            if (showBackpack) {
                                addGifts(data.getBag_giftlist(), true);
                            }
                        }
                    }
                });
        super.show();
    }

    /** A row a gift: its price, or in the backpack the count the user holds. */
    private void addGifts(List<IMGiftBean.IMGift> gifts, boolean backpack) {
        for (int i = 0; gifts != null && i < gifts.size(); i++) {
            final IMGiftBean.IMGift gift = gifts.get(i);
            TextView item = new TextView(getContext());
            item.setText(gift.getName() + (backpack ? "  背包 ×" + gift.getNum() : "  " + gift.getCoin()));
            int pad = ScreenUtil.dip2px(10);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGiftSend(gift, giftNum, backpack);
                }
            });
            giftLayout.addView(item);
        }
    }
}
