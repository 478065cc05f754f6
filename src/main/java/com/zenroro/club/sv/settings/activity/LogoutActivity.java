/*
 * Shows the account deletion notice and allows deletion only after a reading countdown has run and
 * the agreement box is ticked. onCreate fills the warning texts, wires the clicks and starts
 * countdownHandler, which lowers countdown once per second. onClick checks countdown and agreed
 * before it opens a ConfirmDialog. Confirming calls requestLogout, which posts to the server and
 * calls onClickQuit on a result of 1 to go to LoginActivity. onDestroy clears the handler's
 * pending messages.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config.common.CurrencyNames;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.helper.CommonUtil;
import com.qingsheng.qg.R;

import java.util.HashMap;

/**
 * 注销账号提示界面
 */

public class LogoutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // The cancel text and the top back bar both just close the screen, without sending any
        // request.
        switch (v.getId()) {
            case R.id.tv_give_up:
            case R.id.top_back:
                finish();
                break;
            case R.id.iv_choice:
                // Each tap flips agreed and swaps the tick image, so the image stays in step with
                // the flag.
                if (!agreed) {
                    agreed = true;
                    choiceImage.setImageResource(R.drawable.choice_yes);
                } else {
                    agreed = false;
                    choiceImage.setImageResource(R.drawable.choice_no);
                }
                break;
            case R.id.tv_logout:
                // The countdown check comes first, so the read-the-agreement toast shows before
                // the timer ends even when the box is already ticked.
                if (countdown > 0) {
                    CommonUtil.showToast("请认真阅读协议");
                    return;
                }
                if (!agreed) {
                    CommonUtil.showToast("请阅读并勾选协议");
                    return;
                }
                // Deletion needs a second confirmation: only the positive button goes on to
                // requestLogout, and it closes the dialog first.
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setMessage("是否确认注销");
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        requestLogout();
                    }
                });
                dialog.show();
                break;

        }

    }

    private void requestLogout() {
        loading();
        // The body is only the common parameters from CommonUtil.getBaseParams, with nothing added
        // for this call.
        HashMap<String, String> data = CommonUtil.getBaseParams();
        String url = ServerConfig.buildHttpsUrl("/user/log_off");
        NetManager.post(url, new RequestParams(data), new ApiResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtil.showToast("你的网络不好，请稍候重试");
            }

            @Override
            public void onSuccess(HttpBaseResponse responseEntity) {
                dismissProgerssDialog();
                // Only a result of 1 counts as deleted; any other result keeps the user on this
                // screen and shows the server's message.
                if (responseEntity.getResult() == 1) {
                    onClickQuit();
                } else {
                    CommonUtil.showToast(responseEntity.getMsg());
                }
            }
        });
    }

    // 每秒刷新注销按钮上的倒计时，结束后才允许注销
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Traced from 30: the first message shows (30) and leaves 29, and so on. When a
            // message finds 0 it sets the plain label and does not reschedule, which ends the loop
            // about 30 seconds after onCreate.
            if (countdown == 0) {
                logoutButton.setText("确认注销");
            } else {
                logoutButton.setText("确认注销（" + countdown + "）");
                countdown--;
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    private TextView logoutButton;
    private ImageView choiceImage;
    private boolean agreed = false;
    /**
     * Seconds left before deletion is allowed; onClick treats any value above 0 as still reading.
     */
    private int countdown = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        TextView title = findViewById(R.id.top_title);
        RelativeLayout back = findViewById(R.id.top_back);
        back.setOnClickListener(this);
        title.setText("账号注销");
        findViewById(R.id.tv_give_up).setOnClickListener(this);
        logoutButton = findViewById(R.id.tv_logout);
        logoutButton.setOnClickListener(this);
        choiceImage = findViewById(R.id.iv_choice);
        choiceImage.setOnClickListener(this);
        // Sends the first tick at once so the button shows the count right away; each later tick
        // schedules the next one.
        countdownHandler.sendEmptyMessage(1);
        // LoginManager's isGardenEdition flag picks which of two feature names is put into the
        // deletion warning text.
        String channel = LoginManager.getInstance().isGardenEdition() ? "花园" : "密友圈";
        ((TextView) findViewById(R.id.tv_2)).setText("所有信息将被永久删除（动态、" + channel + "等内容），你的个人资料和历史信息（包括昵称、头像、签名、相册、消息记录、" + channel + "内容等）都将无法找回；");
        ((TextView) findViewById(R.id.tv_4)).setText("我的钱包余额注销后将会被全部清零（包括：" + CurrencyNames.getCoinName() + "，" + CurrencyNames.getIntegralName() + "，" + CurrencyNames.getEnergyName() + ",虚拟礼物，请注意已充值的虚拟币是不可以退款的，你可以进行消费后再进行注销，或者直接舍弃）；");
        ((TextView) findViewById(R.id.tv_5)).setText("我的收益余额注销后将会被全部清零（包括：" + CurrencyNames.getEnergyName() + "，" + CurrencyNames.getIntegralName() + "，虚拟礼物），聊天和虚拟礼物当日收入需要次日提现后才能注销，如你强制进行注销，视同放弃所有收益；");

    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed tick so that the handler stops touching logoutButton once the
        // screen is gone.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onClickQuit() {
        super.onClickQuit();
        // ActivityStack.popUntil is called with this screen before LoginActivity starts; this
        // screen finishes last, after the slide-up transition is set.
        ActivityStack.popUntil(LogoutActivity.this);
        startActivity(new Intent(LogoutActivity.this, LoginActivity.class));
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
        finish();
    }
}
