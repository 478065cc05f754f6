// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.uinfo.model): user info kept by uinfo.UserService.
package com.netease.nimlib.sdk.uinfo.model;

public interface NimUserInfo extends UserInfo {
}
