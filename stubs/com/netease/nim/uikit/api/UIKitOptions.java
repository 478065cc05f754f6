// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.api): options handed to NimUIKit.init.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public String appCacheDir;
}
