package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A web view with a thin bar along its top that shows the page's loading progress; the page's
 * JS alerts go to the listener.
 */
public class ProgressWebView extends WebView {

    public interface JsAlertListener {
        boolean onJsAlert(WebView view, String url, String message, JsResult result);
    }

    private final ProgressBar bar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
    }

    public void setWebChromeClientListener(final JsAlertListener listener) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                bar.setProgress(progress);
                bar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return listener.onJsAlert(view, url, message, result);
            }
        });
    }
}
