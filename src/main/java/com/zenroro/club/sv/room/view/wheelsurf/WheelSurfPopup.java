/*
 * Builds the lucky wheel panel in code inside a PopupWindow and keeps it in step with the server.
 * Every open, refresh or draw goes through request, which posts the current room id to
 * /live/wheel/info or /live/wheel/draw. On a good reply it writes the price onto the draw button
 * and shows or hides the prize pool row. After a draw it also sets the wallet and the prize line.
 */
package com.zenroro.club.sv.room.view.wheelsurf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.bean.http.WheelSurfResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;

import java.util.HashMap;

/**
 * The lucky wheel's panel: a draw's price, the room's prize pool ("bao", shown while the room has
 * one), the draw button, which pays the price from the wallet, and the prize drawn.
 */
public class WheelSurfPopup {
    private final Context context;
    private final PopupWindow window;
    private final LinearLayout bao;
    private final ImageView baoIcon;
    private final TextView baoText;
    private final TextView draw;
    private final TextView prize;

    public WheelSurfPopup(Context context) {
        this.context = context;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setBackgroundColor(0xee3b1d6e);
        panel.setPadding(30, 30, 30, 30);
        TextView title = text("摇奖宝");
        title.setTextSize(18);
        panel.addView(title);
        bao = new LinearLayout(context);
        bao.setGravity(Gravity.CENTER_VERTICAL);
        baoIcon = new ImageView(context);
        bao.addView(baoIcon, new LinearLayout.LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40)));
        baoText = text("");
        bao.addView(baoText);
        // The pool row stays gone until a reply carries a bao.
        bao.setVisibility(View.GONE);
        panel.addView(bao);
        prize = text("");
        panel.addView(prize);
        draw = text("摇一次");
        draw.setBackgroundColor(0xffffc83d);
        draw.setTextColor(0xff3b1d6e);
        draw.setPadding(40, 20, 40, 20);
        // Each tap posts a draw straight away, with no confirm step; the reply decides the new
        // coin count.
        draw.setOnClickListener(v -> request(true));
        panel.addView(draw);
        window = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
    }

    private TextView text(String s) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextColor(0xffffffff);
        view.setPadding(0, 10, 0, 10);
        return view;
    }

    /** Reads the wheel (draw: draws once first) and shows it. */
    private void request(final boolean drawOnce) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", AcceleratorManager.getInstance().getRoomId());
        NetManager.post(ServerConfig.buildHttpsUrl(drawOnce ? "/live/wheel/draw" : "/live/wheel/info"), new RequestParams(params),
                new ApiResponseHandler(WheelSurfResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        WheelSurfResponse.WheelSurf data = ((WheelSurfResponse) response).getData();
                        // A failed result or a missing data block only shows the server's message,
                        // and the panel keeps what it showed before.
                        if (response.getResult() != 1 || data == null) {
                            CommonUtil.showToast(context, response.getMsg());
                            return;
                        }
                        draw.setText("摇一次 (" + data.getPrice() + "金币)");
                        // Icon and text are filled only when a pool exists, and the next line
                        // hides the row otherwise, so an old pool does not stay visible.
                        if (data.getBao() != null) {
                            CommonUtil.loadImage(context, ServerConfig.getGiftImageUrl(data.getBao().getGiftid()), 0, baoIcon);
                            baoText.setText(data.getBao().getMsg());
                        }
                        bao.setVisibility(data.getBao() != null ? View.VISIBLE : View.GONE);
                        if (drawOnce) {
                            // The wallet is set to the server's total instead of subtracting the
                            // price locally, so both the price and the prize are counted in it.
                            AcceleratorManager.getInstance().setCoin(data.getMycoin());
                            // A prize with coins reads as the name plus the amount: name X with
                            // coin 50 gives 摇中了X，获得50金币. A prize with zero coins shows its name
                            // alone.
                            prize.setText(data.getCoin() > 0 ? "摇中了" + data.getName() + "，获得" + data.getCoin() + "金币" : data.getName());
                        }
                    }
                });
    }

    public void hideBao() {
        // This only hides the row; the next reply that carries a bao shows it again.
        bao.setVisibility(View.GONE);
    }

    /** Reads the wheel's pool again. */
    public void refreshBao() {
        // Reads info only, so the prize line from the last draw stays as it is.
        request(false);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The last draw's prize is wiped so a freshly opened panel shows no old result; the wheel
        // is then read for its price and pool.
        prize.setText("");
        window.showAtLocation(parent, gravity, x, y);
        request(false);
    }

    public boolean isShowing() {
        return window.isShowing();
    }
}
