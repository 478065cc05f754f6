// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi): no WeChat app is talked to.
// WeChat counts as installed when the package manager knows "com.tencent.mm". sendReq answers as
// WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity (pay) or
// <package>.wxapi.WXEntryActivity (sign-in) with the answer, which handleIntent gives the handler:
// a payment is cancelled (ERR_USER_CANCEL) unless a test called setPaidForTest(true); a sign-in
// gives the code in the "wechat.auth.code" system property, else ERR_AUTH_DENIED. A shared web
// page goes to WeChat as the text it sends (its title, description and link) and its scene.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static boolean paid;

    /**
     * Test-only: pay requests answer paid (ERR_OK) while true.
     */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                BaseResp resp;
                String entry;
                if (!isWXAppInstalled()) {
                    return false;
                } else if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                    context.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm")
                            .putExtra(Intent.EXTRA_SUBJECT, share.message.title)
                            .putExtra(Intent.EXTRA_TEXT, share.message.description + " " + ((WXWebpageObject) share.message.mediaObject).webpageUrl)
                            .putExtra("scene", share.scene).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                } else if (req instanceof PayReq) {
                    PayResp pay = new PayResp();
                    pay.prepayId = ((PayReq) req).prepayId;
                    pay.extData = ((PayReq) req).extData;
                    pay.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
                    resp = pay;
                    entry = ".wxapi.WXPayEntryActivity";
                } else if (req instanceof SendAuth.Req) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.state = ((SendAuth.Req) req).state;
                    auth.code = System.getProperty("wechat.auth.code");
                    auth.errCode = auth.code == null ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK;
                    resp = auth;
                    entry = ".wxapi.WXEntryActivity";
                } else {
                    return false;
                }
                resp.transaction = req.transaction;
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + entry)
                        .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey("wx_type")) {
                    return false;
                }
                BaseResp resp = extras.getInt("wx_type") == 5 ? new PayResp() : new SendAuth.Resp();
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
