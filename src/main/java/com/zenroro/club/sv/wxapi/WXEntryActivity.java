package com.zenroro.club.sv.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenroro.club.sv.app.AppConfig;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.helper.CommonUtil;

/**
 * WeChat returns here with the answer to a sign-in. An authorised answer's code signs the user in
 * on the login screen below, which opens home; any other answer leaves that screen with a message.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            LoginManager.getInstance().loginByWechat(((SendAuth.Resp) resp).code);
        } else {
            CommonUtil.showToast(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消微信登录" : "微信授权失败");
        }
    }
}
