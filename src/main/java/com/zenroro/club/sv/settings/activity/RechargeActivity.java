/*
 * Runs the recharge screen. It shows wallet balances, lets the user pick an amount from a
 * server-supplied price grid and pay through the channel of the selected tab, or convert beans
 * into energy. onCreate wires the views and fetches the exchange rate and real-name info, while
 * every onResume reloads the wallet and the pay config. The current tabIndex decides which order
 * request pay() sends, and the paying flag blocks a second order until a failure, the Alipay
 * callback or the next resume clears it. The Alipay result comes back from a worker thread through
 * payHandler, which on success shows the result dialogs and posts a verify request carrying the
 * orderSign stored when the order was created.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.PayTipDialog;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.bean.PayResult;
import com.zenroro.club.sv.bean.RechargeRebate;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.PayProportionResponse;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.UserWalletResponse;
import com.zenroro.club.sv.bean.http.recharge.AlipayResponse;
import com.zenroro.club.sv.bean.http.recharge.HuaweiPayResponse;
import com.zenroro.club.sv.bean.http.recharge.WeChatResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.app.AppConfig;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.config2.ResourceStrings;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.my.activity.LoveRecordActivity;
import com.zenroro.club.sv.my.view.NoScrollGridView;
import com.zenroro.club.sv.my.view.NoScrollListView;
import com.zenroro.club.sv.state.AppState;
import com.zenroro.club.sv.global.flags.ConfigFlags;
import com.zenroro.club.sv.recharge.adapter.PriceAdapter;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.helper.DisplayConfig;
import com.qingsheng.qg.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles all its own clicks through onClick, which dispatches on the clicked view's id, so every
 * clickable view registered in setupViews or initViews must also have a case there.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout topBack;
    private NoScrollGridView rechargeGrid;
    private TextView energyNum, loveNum, goldNum;
    private ArrayList<RechargeRebate> priceList;
    private PriceAdapter priceAdapter;
    private PrefsHelper prefs;
    private IWXAPI wxApi;
    private PayTipDialog dialog;
    /**
     * Read from the "roomid" intent extra (0 when absent) and sent as "roomid" with every order
     * request.
     */
    private int roomId;
    private TextView serviceHint;
    private TextView serviceLink;
    private TextView agreementLink;
    private RelativeLayout payBannerMenu;
    private RelativeLayout topRightText;
    private LinearLayout lineLayout;
    /**
     * End position of the last underline animation, as a fraction of the parent width; animateTab
     * starts the next animation from here so the line moves from where it stopped.
     */
    private float tabOffset = 0;
    /**
     * Channel selector: 0 Alipay, 1 WeChat, 2 bean exchange, 3 the huawei tab; pay() and
     * animateTab branch on it.
     */
    private int tabIndex = 0;
    /**
     * Sign returned when an Alipay order is created; verifyAlipay sends it with the SDK result and
     * empties it once the server answers.
     */
    private String orderSign = "";
    private LinearLayout beanMenu;
    private LinearLayout bottomMenu;
    private TextView agreeText;
    private LinearLayout beanLayout;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private LinearLayout huaweiLayout;
    private Button exchangeButton;
    private TextView exchangeHint;
    private EditText beanPriceInput;
    /**
     * Last text seen by the input watcher; reassigned on every edit of beanPriceInput.
     */
    private String inputText;
    private String realName;
    /**
     * Set by loadRealNameInfo: 1 when no real-name data came back, 2 when data exists without both
     * bank fields, 3 when bank name and number are both non-empty.
     */
    private int verifyStatus;
    /**
     * Lock against starting a second order while one is in flight; set by the start*Pay methods
     * and cleared on request failure, in payHandler and in onResume.
     */
    private boolean paying;
    /**
     * Starts at -1 and is incremented after each successful pay-config load, so it equals 0 only
     * after the first load, which is when the footer texts are made visible.
     */
    private int loadCount = -1;
    /**
     * Price that earns the first-pay rebate, from the pay config; stays -1 until that config
     * loads, which keeps both dialog branches below from firing.
     */
    private int firstPay = -1;
    /**
     * Amount of the last order started; 300 or more selects the large-pay dialog after a
     * successful payment.
     */
    private int payAmount = -1;
    /**
     * Energy per bean, used by the input watcher and by the hint after an exchange.
     */
    private float exchangeRate;
    private float cashRate;
    /**
     * Multiplier from the pay config applied to the coin count of Alipay orders only; 0 until the
     * config loads.
     */
    private int rate;

    /**
     * Whether the recharge agreement box is ticked; grid clicks are refused while false. Change it
     * only through setAgreed so the check image stays in step.
     */
    private boolean agreed = false;
    private ImageView checkImage;

    /**
     * The no-argument Handler binds to the thread that builds the activity, the main thread, so
     * results posted from the Alipay worker thread are handled where views can be touched.
     */
    private Handler payHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Cleared for every status, not only success, so the user can retry after a
                    // cancel or failure.
                    paying = false;
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success dialogs and wallet reload run first; the verify request then
                        // reuses orderSign from the order that produced this result.
                        onPaySuccess();
                        verifyAlipay(payResult.getResult());
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        CommonUtil.showToast(RechargeActivity.this,
                                "支付结果确认中");

                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        CommonUtil.showToast(RechargeActivity.this,
                                "订单支付失败");

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        CommonUtil.showToast(RechargeActivity.this,
                                "取消支付");

                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        CommonUtil.showToast(RechargeActivity.this,
                                "网络连接出错");
                    } else {
                        // 其它值判断为支付失败
                        CommonUtil.showToast(RechargeActivity.this,
                                "支付失败");

                    }
                    break;
                }
                default:
                    break;
            }
        }

    };
    /**
     * Message code that runAlipaySdk puts in msg.what; handleMessage ignores any other code.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Settings store opened here; the customer id read below is not used further in this
        // method.
        prefs = PrefsHelper.of(this, "file_settings");
        int customerId = (Integer) prefs.get("Customer_uid", 0);
        roomId = getIntent().getIntExtra("roomid", 0);

        // The API instance is registered with the same app id it was created with before any
        // PayReq is sent through it in launchWeChatPay.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), AppConfig.getQuickLoginAppId());
        wxApi.registerApp(AppConfig.getQuickLoginAppId());
        // initViews must run first because adjustLineWidth and setupViews use the views it looks
        // up; the two requests that follow fill fields used later by the input watcher.
        initViews();
        adjustLineWidth();
        setupViews();
        loadExchangeRate();
        loadRealNameInfo();
    }

    private void setupViews(){
        topBack.setOnClickListener(this);
        payBannerMenu.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        beanLayout.setOnClickListener(this);
        huaweiLayout.setOnClickListener(this);
        topRightText.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);

        // The adapter holds this same list, so loadPayConfig can clear and refill it and then
        // notify the adapter to redraw the grid.
        priceList = new ArrayList<>();
        priceAdapter = new PriceAdapter(this, 0, priceList);
        rechargeGrid.setAdapter(priceAdapter);
        agreeText.setText("勾选即代表同意");
        agreementLink.setText(Html.fromHtml("<font color='#31afff'>《用户充值协议》</font>"));
        serviceHint.setText("充值遇到问题或单笔充值更大金额,请 ");
        serviceLink.setText(Html.fromHtml("<font color='#31afff'>联系客服></font>"));

        // A grid tap pays the tapped item's price only after the agreement is ticked; the channel
        // comes from tabIndex inside pay().
        rechargeGrid.setOnItemClickListener((parent, view, position, id) -> {
            if (!agreed) {
                CommonUtil.showToast("请先阅读且勾选充值协议");
                return;
            }
            pay(priceList.get(position).getPrice());
        });

        //监听输入框并计算出可兑换的能量值
        beanPriceInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable string) {
                    // Recomputes the hint on every edit. For example, input "10" with exchangeRate
                    // 1.5 gives 10 × 1.5 = 15.0, shown as 15; "3" gives 4.5, shown as 4 because
                    // toBigInteger drops the fraction.
                    inputText = string.toString();
                    // Empty input hides the hint and resets it to zero, and it returns before the
                    // BigDecimal parse that needs a number.
                    if (inputText.length() <= 0) {
                        exchangeHint.setVisibility(View.GONE);
                        exchangeHint.setText(Html.fromHtml("可兑换<font color='#ff5676' >0</font>" + getResources().getString(R.string.energy)));
                        return;
                    } else {
                        exchangeHint.setVisibility(View.VISIBLE);
                    }
                    // The float rate goes through String.valueOf into BigDecimal, so 1.5f becomes
                    // exactly 1.5 rather than its binary expansion before the multiply.
                    String energy = new BigDecimal(inputText).multiply(new BigDecimal(String.valueOf(exchangeRate))).toBigInteger().toString();
                    exchangeHint.setText(Html.fromHtml("可兑换<font color='#ff5676' >" + energy + "</font>" + getResources().getString(R.string.energy)));
            }
        });
    }

    /**
     * Sizes the tab underline to one tab's width: half the screen when shouldSkipPrivacy is true
     * (two tab positions), a third otherwise. A 1080-pixel screen gives 540 or 360 pixels,
     * matching the offsets animateTab uses.
     */
    private void adjustLineWidth() {
        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) lineLayout.getLayoutParams();
        if(LoginManager.getInstance().shouldSkipPrivacy()){
            lineParams.width = (int) (DisplayConfig.screenWidth / 2f);
        }else{
            lineParams.width = (int) (DisplayConfig.screenWidth / 3f);
        }
        lineLayout.setLayoutParams(lineParams);
    }

    private void initViews() {
        topBack = (RelativeLayout) findViewById(R.id.top_back);
        topRightText = (RelativeLayout) findViewById(R.id.top_right_text);
        beanMenu = (LinearLayout) findViewById(R.id.lovebeanmenu);
        goldNum = (TextView) findViewById(R.id.recharge_my_gold_num);
        rechargeGrid = (NoScrollGridView) findViewById(R.id.recharge_grid);
        bottomMenu = (LinearLayout) findViewById(R.id.bottom_skingtitle_menu);
        agreeText = (TextView) findViewById(R.id.bottom_skingtitle_text1);
        agreementLink = (TextView) findViewById(R.id.bottom_skingtitle_textright1);
        agreementLink.setOnClickListener(this);
        serviceHint = (TextView) findViewById(R.id.bottom_skingtitle_text2);
        serviceLink = (TextView) findViewById(R.id.bottom_skingtitle_textright2);
        serviceLink.setOnClickListener(this);
        energyNum = (TextView) findViewById(R.id.recharge_my_energy_num);
        loveNum = (TextView) findViewById(R.id.recharge_my_love_num);
        payBannerMenu = (RelativeLayout) findViewById(R.id.pay_banner_menu);
        exchangeButton = (Button) findViewById(R.id.exchange_price_btn);
        exchangeHint = (TextView) findViewById(R.id.exchangeLoveNumber);
        lineLayout = (LinearLayout) findViewById(R.id.recharge_line_layout);
        beanPriceInput = (EditText) findViewById(R.id.lovebean_price);
        NoScrollListView rechargeList = (NoScrollListView) findViewById(R.id.recharge_list);

        huaweiLayout = (LinearLayout) findViewById(R.id.recharge_huawei);
        alipayLayout = (LinearLayout) findViewById(R.id.recharge_alipay);
        wechatLayout = (LinearLayout) findViewById(R.id.recharge_wechat);
        beanLayout = (LinearLayout) findViewById(R.id.recharge_bean);

        checkImage = (ImageView) findViewById(R.id.iv_check);
        checkImage.setOnClickListener(this);
        // Sets the unchecked image at start, since agreed is still false here.
        setAgreed(agreed);
        // Chooses the starting channel: the huawei tab alone (tabIndex 3) when shouldSkipPrivacy
        // is true, otherwise Alipay and WeChat with Alipay (tabIndex 0) selected.
        if(LoginManager.getInstance().shouldSkipPrivacy()){
            tabIndex = 3;
            huaweiLayout.setVisibility(View.VISIBLE);
            alipayLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);
        }else{
            tabIndex = 0;
            huaweiLayout.setVisibility(View.GONE);
            alipayLayout.setVisibility(View.VISIBLE);
            wechatLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the price list, first-pay price and rate for this channel and shows a progress
     * dialog until the answer arrives; it runs on every resume.
     */
    private void loadPayConfig() {
        loading();
        HashMap<String, String> map = CommonUtil.getBaseParams();
        map.put("channel", LoginManager.getInstance().getChannelId() + "");
        NetManager.post(ServerConfig.buildHttpsUrl("/pay/pay_cfg"), new RequestParams(map),
                new ApiResponseHandler(PayProportionResponse.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgerssDialog();
                        CommonUtil.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        dismissProgerssDialog();
                        if (response.getResult() == 1) {
                            PayProportionResponse payProportionResponse = (PayProportionResponse) response;
                            if (payProportionResponse != null && payProportionResponse.getData() != null) {
                                firstPay = payProportionResponse.getData().getFirst_pay();
                                rate = payProportionResponse.getData().getRate();

                                // Cleared before refilling so repeated resumes do not stack
                                // duplicate prices in the grid.
                                priceList.clear();
                                // Marks the item whose price equals first_pay with rebate 50 and
                                // the first-pay flag. For example, first_pay 6 marks the 6 item;
                                // when no price equals first_pay, no item is marked.
                                for (RechargeRebate rechargeRebate : payProportionResponse.getData().getPrice_list()) {
                                    if (payProportionResponse.getData().getFirst_pay() == rechargeRebate.getPrice()) {
                                        rechargeRebate.setRebate(50);
                                        rechargeRebate.setFirst_pay(true);
                                    }
                                }
                                priceList.addAll(payProportionResponse.getData().getPrice_list());
                                // Only the first successful load reaches 0 and reveals the
                                // agreement and service texts; later loads skip that step.
                                loadCount++;
                                if (loadCount == 0) {
                                    agreeText.setVisibility(View.VISIBLE);
                                    agreementLink.setVisibility(View.VISIBLE);
                                    serviceHint.setVisibility(View.VISIBLE);
                                    serviceLink.setVisibility(View.VISIBLE);
                                }

                                // The adapter gets the new rate before it is notified, so the
                                // redrawn grid uses it.
                                priceAdapter.setRate(payProportionResponse.getData().getRate());
                                priceAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }


    /**
     * When AppState.refreshPending is set, this shows the same dialogs as onPaySuccess and then
     * clears the flag. With firstPay 6 and payAmount 328, both the first-pay dialog and then the
     * large-pay dialog appear; with firstPay still -1 neither branch runs.
     */
    @Override
    protected void onResume() {
        if (AppState.refreshPending) {
            if (firstPay > 0) {
                if (LoginManager.getInstance().isWeitianApp()) {
                    showPaySuccessDialog();
                } else {
                    dialog = new PayTipDialog(RechargeActivity.this);
                    dialog.setCancelable(false);
                    dialog.setFirstPayStyle();
                    dialog.show();
                }
            }
            // The large-pay branches need firstPay to be either positive or exactly 0; any other
            // value skips the large-pay dialog.
            if (firstPay > 0 && payAmount >= 300) {
                dialog = new PayTipDialog(RechargeActivity.this);
                dialog.setLargePayStyle();
                dialog.setCancelable(false);
                dialog.show();
            } else if (firstPay == 0 && payAmount >= 300) {
                dialog = new PayTipDialog(RechargeActivity.this);
                dialog.setLargePayStyle();
                dialog.setCancelable(false);
                dialog.show();
            }
            loadWallet();
            AppState.refreshPending = false;
        }
        // Returning to the screen always unlocks ordering; the WeChat path leaves paying set after
        // launching the SDK, so this is where it gets cleared.
        paying = false;
        super.onResume();
        // The wallet and pay config reload on every resume, on top of the reload inside the
        // refreshPending branch.
        loadWallet();
        loadPayConfig();
    }

    /**
     * Also called from the bean tab, so the rate is fetched again whenever that tab is opened.
     */
    protected void loadExchangeRate() {
        HashMap<String, String> map = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/wallet/exchange_rate"), new RequestParams(map), new ApiResponseHandler
                (UserWalletResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                CommonUtil.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    UserWalletResponse userWalletResponse = (UserWalletResponse) response;
                    if (userWalletResponse.getData() != null) {
                        // Both rates are replaced, and the hint is reset to zero energy, on every
                        // successful load.
                        exchangeRate = userWalletResponse.getData().getRate();
                        cashRate = userWalletResponse.getData().getCash_rate();
                        String loveNumber = loveNum.getText().toString();
                        if (!TextUtils.isEmpty(loveNumber)) {
                            int loveNumberInt = Integer.valueOf(loveNumber);
                        }
                        exchangeHint.setText(Html.fromHtml("(可兑换<font color='#ff5676' >0</font>" + ResourceStrings.getEnergyName() + ")"));
                    }
                }

            }
        });

    }

    /**
     * Clears ConfigFlags.payFlag and then applies the same dialog rules as onResume. When both
     * dialogs are shown, the dialog field ends up holding the second one.
     */
    private void onPaySuccess() {
        ConfigFlags.payFlag = false;
        CommonUtil.showToast(RechargeActivity.this, "支付成功");
        if (firstPay > 0) {
            if (LoginManager.getInstance().isWeitianApp()) {
                showPaySuccessDialog();
            } else {
                dialog = new PayTipDialog(RechargeActivity.this);
                dialog.setCancelable(false);
                dialog.setFirstPayStyle();
                dialog.show();
            }
        }
        if (firstPay > 0 && payAmount >= 300) {
            dialog = new PayTipDialog(RechargeActivity.this);
            dialog.setLargePayStyle();
            dialog.setCancelable(false);
            dialog.show();
        } else if (firstPay == 0 && payAmount >= 300) {
            dialog = new PayTipDialog(RechargeActivity.this);
            dialog.setLargePayStyle();
            dialog.setCancelable(false);
            dialog.show();
        }
        loadWallet();
    }

    /**
     * The local dialog is captured by the button listener, so pressing "确认" dismisses that same
     * instance.
     */
    private void showPaySuccessDialog(){
        ConfirmDialog dialog = new ConfirmDialog(RechargeActivity.this);
        dialog.setMessage("充值成功");
        dialog.setNegativeButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fills the energy, bean and gold counts from the wallet response and makes them visible; only
     * result 1 changes the views.
     */
    public void loadWallet() {
        HashMap<String, String> map = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/user/wallet"), new RequestParams(map), new ApiResponseHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    if (response == null) {
                        return;
                    }
                    CoinResponse coinResponse = (CoinResponse) response;
                    int coinNum = coinResponse.getData().getCoin();
                    energyNum.setText(coinNum + "");
                    loveNum.setText(coinResponse.getData().getBean() + "");
                    goldNum.setText(coinResponse.getData().getGold() + "");
                    goldNum.setVisibility(View.VISIBLE);
                    energyNum.setVisibility(View.VISIBLE);
                    loveNum.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Derives verifyStatus from the real-name response: both bank name and bank number must be
     * non-null and non-empty for 3; otherwise, when data exists, it keeps the real name and uses
     * 2.
     */
    public void loadRealNameInfo() {
        HashMap<String, String> map = CommonUtil.getBaseParams();
        NetManager.post(ServerConfig.buildHttpsUrl("/account/verifyInfo_v2"), new RequestParams(map), new ApiResponseHandler
                (RealNameResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    if (response == null) {
                        return;
                    }
                    RealNameResponse realnameResponse = (RealNameResponse) response;
                    if (realnameResponse.getData() != null) {
                        //已经绑定了银行卡
                        if (realnameResponse.getData().getBankName() != null && !"".equals(realnameResponse.getData().getBankName())
                                && realnameResponse.getData().getBankNum() != null && !"".equals(realnameResponse.getData().getBankNum())) {
                            verifyStatus = 3;
                        } else {
                            realName = realnameResponse.getData().getRealname();
                            verifyStatus = 2;
                        }
                    } else {
                        verifyStatus = 1;
                    }
                }
            }
        });
    }

    /**
     * The positive button closes the dialog and opens the download page with an ACTION_VIEW
     * intent; the negative button only closes it.
     */
    public void showInstallWeChatDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(RechargeActivity.this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage("未安装微信,是否马上下载");
        dialog.setPositiveButton(getResources().getString(R.string.btn_ok), v -> {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("http://weixin.qq.com");
            intent.setData(content_url);
            startActivity(intent);
        });
        dialog.setNegativeButton(getResources().getString(R.string.btn_cancel), v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 are handled alike: a RESULT_OK return reloads the real-name info.
        if(requestCode == 1 && resultCode == RESULT_OK){
            loadRealNameInfo();
        } else if(requestCode == 2 && resultCode == RESULT_OK){
            loadRealNameInfo();
        }
    }

    /**
     * The three payment tabs show the price grid and agreement footer; the bean tab hides them,
     * shows the exchange menu and reloads the rate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_skingtitle_textright1:
                Intent intentagree = new Intent(this, BannerWebViewActivity.class);
                intentagree.putExtra("hall_master_data", ServerConfig.getNewsPageTwo());
                intentagree.putExtra("title", "充值协议");
                startActivity(intentagree);
                break;
            case R.id.bottom_skingtitle_textright2:
                LoginManager.getInstance().openCustomerService(this);
                break;
            case R.id.pay_banner_menu:
                Intent intentBanner = new Intent(this, BannerWebViewActivity.class);
                // The gift page URL carries the current session id as its last path segment.
                intentBanner.putExtra("hall_master_data", ServerConfig.getHttpsHost() + "/event/pay/" + UserInfo2.getInstance().getSessionId());
                intentBanner.putExtra("title", "充值有礼");
                startActivity(intentBanner);
                break;
            case R.id.top_back:
                // Returns RESULT_OK with an empty intent so the calling screen gets a result
                // before this one closes.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.recharge_alipay:
                bottomMenu.setVisibility(View.VISIBLE);
                selectTab(0);
                rechargeGrid.setVisibility(View.VISIBLE);
                beanMenu.setVisibility(View.GONE);
                break;
            case R.id.recharge_wechat:
                bottomMenu.setVisibility(View.VISIBLE);
                selectTab(1);
                rechargeGrid.setVisibility(View.VISIBLE);
                beanMenu.setVisibility(View.GONE);
                break;
            case R.id.recharge_bean:
                bottomMenu.setVisibility(View.GONE);
                selectTab(2);
                loadExchangeRate();
                rechargeGrid.setVisibility(View.GONE);
                beanMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.recharge_huawei:
                bottomMenu.setVisibility(View.VISIBLE);
                selectTab(3);
                rechargeGrid.setVisibility(View.VISIBLE);
                beanMenu.setVisibility(View.GONE);
                break;
            case R.id.top_right_text:
                startActivity(new Intent(this, LoveRecordActivity.class));
                break;
            case R.id.exchange_price_btn:
                // Exchange runs only when the bean field is non-empty; the entered text is sent as
                // is.
                if (validateBeanInput()) {
                    exchangeBean(beanPriceInput.getText().toString());
                }
                break;
            case R.id.iv_check:
                // Each tap flips the agreement state and its check image.
                setAgreed(!agreed);
                break;
        }
    }


    /**
     * Slides the view from its place to 30% of the parent's width over 300 ms; setFillAfter keeps
     * it at the end position once the animation stops.
     */
    public void setTranslateAnimationAlipay(View v) {
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0.3f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        ta.setDuration(300L);
        ta.setFillAfter(true);
        v.startAnimation(ta);
    }

    /**
     * Same 0 to 0.3 parent-width slide as setTranslateAnimationAlipay, with the same 300 ms
     * duration and fill-after.
     */
    public void setTranslateAnimationWeiXin(View v) {
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0.3f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        ta.setDuration(300L);
        ta.setFillAfter(true);
        v.startAnimation(ta);
    }

    /**
     * Re-selecting the current tab returns early, so no animation restarts and the grid is not
     * redrawn.
     */
    private void selectTab(int index) {
        if (tabIndex == index) {
            return;
        }
        tabIndex = index;
        animateTab();
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on tabIndex: Alipay orders directly, WeChat first checks the app is installed and
     * otherwise offers the download dialog, the bean tab only shows a toast, and the huawei tab
     * starts its own order.
     */
    private void pay(int price) {
        if(tabIndex == 0){
            startAlipay(price, tabIndex);
        } else if(tabIndex == 1){
            if(!wxApi.isWXAppInstalled()){
                showInstallWeChatDialog();
            }else{
                startWeChatPay(price, tabIndex);
            }
        } else if(tabIndex == 2){
            CommonUtil.showToast(this,  ResourceStrings.getBeanName());
        } else if(tabIndex == 3){
            startHuaweiPay(price, tabIndex);
        }
    }

    /**
     * Animates the underline from the previous offset to the new tab's offset. In the three-tab
     * layout, moving from tab 0 to tab 2 slides 0 → 0.6666667 of the parent width; in the two-tab
     * layout, tabs 3 and 0 share offset 0 and tab 2 is 0.5. Any other index keeps the old offset.
     */
    private void animateTab(){
        float offset = tabOffset;
        if(LoginManager.getInstance().shouldSkipPrivacy()){
            if(tabIndex == 3 || tabIndex == 0){
                tabOffset = 0;
            } else if(tabIndex == 2){
                tabOffset = 0.5f;
            }
        }else{
            if (tabIndex == 0) {
                tabOffset = 0.0f;
            } else if(tabIndex ==1){
                tabOffset = 0.33333334F;
            } else if (tabIndex == 2) {
                tabOffset = 0.6666667F;
            }
        }
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, offset, TranslateAnimation.RELATIVE_TO_PARENT, tabOffset,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        ta.setDuration(300L);
        ta.setFillAfter(true);
        lineLayout.startAnimation(ta);
    }

//爱心值兑换成能量值
    public boolean validateBeanInput() {
        // Checks only for empty text; the format of the number is left to the server.
        String input = beanPriceInput.getText().toString();
        if (input == null || "".equals(input)) {
            CommonUtil.showToast(RechargeActivity.this,  "请输入要兑换的"+ResourceStrings.getBeanName()+"数量");
            return false;
        } else {
            return true;
        }
    }

//爱心值兑换能量值  调用的接口
    protected void exchangeBean(String bean) {
        // Sends the bean count to exchange. On success it clears the input and shows the new
        // energy and bean balances; any other result shows the server message.
        HashMap<String, String> map = CommonUtil.getBaseParams();
        map.put("bean", bean);
        NetManager.post(ServerConfig.buildHttpsUrl("/wallet/exchange"), new RequestParams(map), new ApiResponseHandler(UserWalletResponse
                .class) {
            @Override
            public void onFailure(Throwable e) {
                CommonUtil.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    UserWalletResponse walletReponse = (UserWalletResponse) response;
                    if (walletReponse.getData() != null) {
                        CommonUtil.showToast(RechargeActivity.this, "兑换成功");
                        // Clearing the field runs the TextWatcher at once, which hides
                        // exchangeHint, so the text set below is written while the hint is hidden.
                        beanPriceInput.setText("");
                        energyNum.setText(walletReponse.getData().get_mycoin() + "");
                        loveNum.setText(walletReponse.getData().get_mybean() + "");
                        int beanCount = walletReponse.getData().get_mybean();
                        // Here the product is a float joined into the string. For example, 20
                        // beans at rate 1.5 display as "30.0", unlike the watcher, which truncates
                        // to an integer.
                        exchangeHint.setText(Html.fromHtml("(可兑换<font color='#ff5676' >" + beanCount * exchangeRate + "</font>" + ResourceStrings.getEnergyName() + ")"));
                    }
                } else {
                    CommonUtil.showToast(RechargeActivity.this, response.getMsg());
                }
            }
        });

    }

    /*
     * 支付宝支付结果验证
     * */
    protected void verifyAlipay(String result) {
        // Posts the stored orderSign and the SDK's result string together, then empties orderSign
        // whenever the server answers, whatever result it reports.
        HashMap<String, String> map = CommonUtil.getBaseParams();
        map.put("sign", orderSign);
        map.put("content", result);
        NetManager.post(ServerConfig.buildHttpsUrl("/pay/isverify"), new RequestParams(map), new ApiResponseHandler(AlipayResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                CommonUtil.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                response.getResult();
                orderSign = "";
            }
        });

    }

    /*
     * 在子线程中调用支付宝SDK发起支付
     * */
    protected void runAlipaySdk(String sign) {
        // payV2 blocks until the Alipay flow finishes, so it runs on a new thread and hands its
        // result map to payHandler, which processes it on the main thread.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(RechargeActivity.this);
            Map<String, String> result = alipay.payV2(sign, true);
            Log.i("msp", result.toString());

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            payHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Does nothing while another order is in flight; otherwise it locks, records the amount for
     * the large-pay check and uses the price as both fee and coin count.
     */
    public void startAlipay(long total_fee, int payType){
        if (paying) {
            return;
        }
        paying = true;
        payAmount = (int)total_fee;
        requestAlipayOrder(total_fee, total_fee, payType);
    }

    /**
     * Same guard and bookkeeping as startAlipay, leading to the WeChat order request.
     */
    public void startWeChatPay(long total_fee, int payType){
        if (paying) {
            return;
        }
        paying = true;
        payAmount = (int)total_fee;
        requestWeChatOrder(total_fee, total_fee ,payType);
    }

    /**
     * Same guard and bookkeeping as startAlipay, leading to the huawei order request.
     */
    private void startHuaweiPay(long total_fee, int payType){
        if (paying) {
            return;
        }
        paying = true;
        payAmount = (int)total_fee;
        requestHuaweiOrder(total_fee, total_fee ,payType);
    }

    /**
     * Updates the check image before storing the flag; this is the only place agreed changes.
     */
    private void setAgreed(boolean agreed){
        if(!agreed){
            checkImage.setImageResource(R.drawable.ic_check);
        }else{
            checkImage.setImageResource(R.drawable.ic_checked);
        }
        this.agreed = agreed;
    }

    private void handleHuaweiPay(HuaweiPayResponse.HuaweiPayData huaweiPayData){

    }

    /**
     * 生成充值的订单号
     */
    protected void requestAlipayOrder(long total_fee, long coin, int paytype) {
        // The coin count is multiplied by the configured rate, so coin 6 with rate 10 is sent as
        // "60", and as "0" while rate is still 0; paytype is always sent as "0", whatever the
        // argument.
        HashMap<String, String> map = CommonUtil.getBaseParams();
        map.put("roomid", roomId + "");
        map.put("coin", String.valueOf(coin * rate));
        map.put("total_fee", String.valueOf(total_fee));
        map.put("paytype", 0 + "");
        NetManager.post(ServerConfig.buildHttpsUrl("/pay/alipay_trade"), new RequestParams(map), new ApiResponseHandler(AlipayResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                paying = false;
                CommonUtil.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    AlipayResponse alipayOrder = (AlipayResponse) response;
                    if (alipayOrder != null && alipayOrder.getData() != null) {
                        AlipayResponse.AlipayData alipayData = alipayOrder.getData();
                        // Starts the SDK with the signed order string and keeps the separate sign
                        // for verifyAlipay; any missing data or non-1 result unlocks paying and
                        // shows the server message.
                        runAlipaySdk(alipayData.getSign_data());
                        orderSign = alipayData.getSign();
                    } else {
                        paying = false;
                        CommonUtil.showToast(RechargeActivity.this, response.getMsg());
                    }
                } else {
                    paying = false;
                    CommonUtil.showToast(RechargeActivity.this, response.getMsg());
                }
            }
        });
    }

    /**
     * Unlike the Alipay order, the coin count here uses a fixed factor of 100, so price 6 is sent
     * as coin "600"; it also tells the server the device system.
     */
    protected void requestWeChatOrder(long total_fee, long coin, int paytype) {
        HashMap<String, String> map = CommonUtil.getBaseParams();
        map.put("roomid", roomId + "");
        map.put("coin", String.valueOf(coin * 100));
        map.put("total_fee", String.valueOf(total_fee));
        map.put("deviceSystemName", "android");
        map.put("paytype", 0 + "");
        NetManager.post(ServerConfig.buildHttpsUrl("/pay/newWxPay"), new RequestParams(map), new ApiResponseHandler(WeChatResponse
                .class) {
            @Override
            public void onFailure(Throwable e) {
                paying = false;
                CommonUtil.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    WeChatResponse wxOrderResponse = (WeChatResponse) response;
                    // On success launchWeChatPay hands the order to the SDK and paying stays set;
                    // any other outcome unlocks it and shows the server message.
                    if (wxOrderResponse != null && wxOrderResponse.getData() != null) {
                        WeChatResponse.WeChatData weChatData = wxOrderResponse.getData();
                        launchWeChatPay(weChatData);
                    } else {
                        paying = false;
                        CommonUtil.showToast(RechargeActivity.this, response.getMsg());
                    }
                } else {
                    paying = false;
                    CommonUtil.showToast(RechargeActivity.this, response.getMsg());
                }

            }

        });
    }

    /**
     * Uses the same fixed ×100 coin factor as the WeChat order and sends no paytype field.
     */
    private void requestHuaweiOrder(long total_fee, long coin, int paytype) {
        HashMap<String, String> map = CommonUtil.getBaseParams();
        map.put("roomid", roomId + "");
        map.put("coin", String.valueOf(coin * 100));
        map.put("total_fee", String.valueOf(total_fee));
        NetManager.post(ServerConfig.buildHttpsUrl("/pay/huaweipay_trade"), new RequestParams(map), new ApiResponseHandler(HuaweiPayResponse
                .class) {
            @Override
            public void onFailure(Throwable e) {
                paying = false;
                CommonUtil.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    HuaweiPayResponse huaweiPayResponse = (HuaweiPayResponse) response;
                    if (huaweiPayResponse != null && huaweiPayResponse.getData() != null) {
                        HuaweiPayResponse.HuaweiPayData huaweiPayData = huaweiPayResponse.getData();
                        handleHuaweiPay(huaweiPayData);
                    } else {
                        paying = false;
                        CommonUtil.showToast(RechargeActivity.this, response.getMsg());
                    }
                } else {
                    paying = false;
                    CommonUtil.showToast(RechargeActivity.this, response.getMsg());
                }

            }

        });
    }

    /**
     * Only an order whose return_msg is "OK" is sent to WeChat; otherwise a signature error toast
     * is shown and nothing is launched.
     */
    public void launchWeChatPay(WeChatResponse.WeChatData weChatData) {
        if (weChatData.getReturn_msg().equals("OK")) {
            // Copies the server's app id, merchant id, prepay id, nonce, timestamp and sign into
            // the request; packageValue is the fixed "Sign=WXPay" that the WeChat SDK's app-pay
            // request takes.
            final PayReq request = new PayReq();
            request.appId = weChatData.getAppid();
            request.partnerId = weChatData.getMch_id();
            request.prepayId = weChatData.getPrepay_id();
            request.packageValue = "Sign=WXPay";
            request.nonceStr = weChatData.getNonce_str();
            request.timeStamp = weChatData.getTimestamp();
            request.sign = weChatData.getSign();
            request.extData = "app data"; // optional
            wxApi.sendReq(request);
        } else {
            CommonUtil.showToast(RechargeActivity.this, getString(R.string.pay_result_signature));
        }

    }

}
