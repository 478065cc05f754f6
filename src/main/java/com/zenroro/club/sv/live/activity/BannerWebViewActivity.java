/*
 * Builds its layout in code, with a padded, centred title above a WebView that takes the remaining
 * height, then loads the URL extra into it. The title extra is read once in onCreate, and the
 * chrome client checks that captured value on every page title it receives, so a non-empty extra
 * always wins. Back navigation and teardown both go through the single webView field set here.
 */
package com.zenroro.club.sv.live.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Shows the page at the "hall_master_data" URL, links included, under the "title" extra; with
 * an empty title the page's own title is shown. Back steps through the page history first.
 */
public class BannerWebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView titleView = new TextView(this);
        // 12 dp in pixels: at density 3.0 the padding is 36 px on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setGravity(Gravity.CENTER);
        final String title = getIntent().getStringExtra("title");
        titleView.setText(title);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes tapped links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                }
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView);
        // Height 0 with weight 1 lets the WebView fill whatever space the title row leaves.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String url = getIntent().getStringExtra("hall_master_data");
        // With no URL extra the WebView stays blank and nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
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

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes tearing down, so webView must not
        // be used after this line.
        webView.destroy();
        super.onDestroy();
    }
}
