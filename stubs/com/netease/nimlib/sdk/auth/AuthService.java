// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth): login against an in-process
// registry. The app's backend replacement records each account/token pair it issues with
// AuthService.allow(account, token); login succeeds only for a recorded pair, else it reports
// PWD_ERROR and fails with code 302.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.Result;
import com.netease.nimlib.sdk.StatusCode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthService {
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private StatusCode status = StatusCode.UNLOGIN;
    private String account;

    public static void allow(String account, String token) {
        tokens.put(account, token);
    }

    public static void revoke(String account) {
        tokens.remove(account);
    }

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        setStatus(StatusCode.LOGINING);
        String token = info == null || info.getAccount() == null ? null : tokens.get(info.getAccount());
        if (token == null || !token.equals(info.getToken())) {
            account = null;
            setStatus(StatusCode.PWD_ERROR);
            return new Result<>(ResponseCode.RES_EUIDPASS, null);
        }
        account = info.getAccount();
        setStatus(StatusCode.LOGINED);
        return Result.ok(info);
    }

    public void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    public StatusCode getStatus() {
        return status;
    }

    /** The logged-in account, or null. */
    public String getAccount() {
        return account;
    }

    private void setStatus(StatusCode code) {
        status = code;
        NIMClient.getService(AuthServiceObserver.class).onlineStatus.notify(code);
    }
}
