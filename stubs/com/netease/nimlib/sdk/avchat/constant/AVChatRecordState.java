// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.avchat.constant): how a call ended.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success, Missed, Rejected, Canceled
}
