// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): pending result of a request.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
