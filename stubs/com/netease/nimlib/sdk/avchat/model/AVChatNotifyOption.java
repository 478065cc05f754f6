// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.avchat.model): what the callee is told of a call.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    public String extendMessage;
    public String apnsContent;
    public boolean apnsInuse = true;
}
