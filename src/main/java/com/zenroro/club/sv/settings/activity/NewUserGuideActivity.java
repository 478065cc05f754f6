/*
 * Shows the help page in a web view, and each page load is a POST whose body is the user's channel
 * id. onCreate builds the help URL and finds the views through initView. It then calls loadGuide,
 * which sets up the web view, catches link clicks and posts the first request. JavaScript alerts
 * become toasts, and both the back bar and the system back key step back through the web history
 * before closing the screen.
 */
package com.zenroro.club.sv.settings.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.ProgressWebView;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.qingsheng.qg.R;

import org.apache.http.util.EncodingUtils;

/**新手指南*/
public class NewUserGuideActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleView;
    private RelativeLayout backLayout;
    private String guideUrl;
    private com.zenroro.club.sv.base.ui.view.ProgressWebView webView;
    private ImageView customerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_webview_layout);
        guideUrl = ServerConfig.buildHttpsUrl("/h5/help");
        initView();
        loadGuide();
        customerButton.setVisibility(View.VISIBLE);
    }

    private void loadGuide() {
        backLayout.setOnClickListener(this);
        final String channelId = LoginManager.getInstance().getChannelId();
        // The cache mode depends on the connection: the normal policy when online, cached copies
        // first when offline.
        webView.getSettings().setJavaScriptEnabled(true);
        if (NetworkUtils.isConnected(NewUserGuideActivity.this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebChromeClientListener(new ProgressWebView.JsAlertListener() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                CommonUtil.showToast(getApplicationContext(), message);
                result.confirm();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgerssDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Each link is loaded again through postUrl with the same channel id body. The
                // load is posted to the view's queue instead of running inside the callback, and
                // returning true stops the web view from loading the link itself as a GET.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.postUrl(url, EncodingUtils.getBytes(channelId, "UTF-8"));
                    }
                });
                return true;
            }
        });
        // This runs after the connection check, so on API 19 and above the no-cache mode replaces
        // whichever mode was chosen there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // The request body is the raw channel id encoded as UTF-8 bytes.
        webView.postUrl(guideUrl, EncodingUtils.getBytes(channelId, "UTF-8"));
    }

    public void initView() {
        titleView = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        customerButton = findViewById(R.id.customer_btn);
        findViewById(R.id.customer_unread);
        customerButton.setOnClickListener(this);
        titleView.setText(getString(R.string.my_guide));
        webView = (ProgressWebView) findViewById(R.id.webviewabout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.customer_btn:
                LoginManager.getInstance().openCustomerService(this);
                break;
            case R.id.top_back:
                // The back bar acts like onBackPressed: it steps back in the web history when it
                // can and closes the screen otherwise.
                if(webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
