package com.zenroro.club.sv.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenroro.club.sv.app.AppConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.state.AppState;

/**
 * WeChat returns here with the result of a payment. A paid order leaves AppState.refreshPending
 * for the recharge screen below, whose onResume shows it and reloads the wallet.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, AppConfig.getQuickLoginAppId()).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            AppState.refreshPending = true;
            CommonUtil.showToast(this, "支付成功");
        } else {
            CommonUtil.showToast(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "取消支付" : "支付失败");
        }
    }
}
