/*
 * Adds a horizontal ProgressBar as a child of the WebView, 6 pixels high at x 0, y 0, and drives
 * it from the load progress that a WebChromeClient reports, hiding it at 100. The same client
 * passes JavaScript alerts to a JsAlertListener, or to the default handling when no listener is
 * given.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top while a page loads; JS alerts go to the listener.
 */
public class ProgressWebView extends WebView {

    public interface JsAlertListener {
        boolean onJsAlert(WebView view, String url, String message, JsResult result);
    }

    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        // Installs the progress client from the start, with default alert handling until a
        // listener is given.
        setWebChromeClientListener(null);
    }

    public void setWebChromeClientListener(final JsAlertListener listener) {
        // Each call replaces the whole client, so the progress handling is rebuilt here with it; a
        // client set through setWebChromeClient directly would stop updating the bar.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return listener != null ? listener.onJsAlert(view, url, message, result)
                        : super.onJsAlert(view, url, message, result);
            }
        });
    }
}
