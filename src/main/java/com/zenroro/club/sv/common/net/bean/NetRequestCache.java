/*
 * Keeps the three parts of an async HTTP request together: the URL, the parameters and the
 * response handler. This lets them be stored and passed around as one object. Each field is
 * settable and starts as null.
 */
package com.zenroro.club.sv.common.net.bean;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class NetRequestCache {
    private String url;
    private RequestParams params;
    private AsyncHttpResponseHandler responseHandler;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public AsyncHttpResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public void setResponseHandler(AsyncHttpResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }
}
