// Stand-in for the NetEase IM UI kit's call module (com.netease.nim.uikit.avchatkit.model): where user names and info come from.
package com.netease.nim.uikit.avchatkit.model;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface IUserInfoProvider {
    UserInfo getUserInfo(String account);

    String getUserDisplayName(String account);
}
