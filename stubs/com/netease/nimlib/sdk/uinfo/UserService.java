// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.uinfo): user info kept in this process.
// The app's backend replacement records each user with UserService.put(account, name, avatar);
// unknown accounts give null.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Result;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserService {
    private static final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();

    public static void put(String account, String name, String avatar) {
        users.put(account, new User(account, name, avatar));
    }

    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : users.get(account);
    }

    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> out = new ArrayList<>();
        for (String a : accounts) {
            if (users.containsKey(a)) {
                out.add(users.get(a));
            }
        }
        return out;
    }

    public List<NimUserInfo> getAllUserInfo() {
        return new ArrayList<>(users.values());
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return Result.ok(getUserInfoList(accounts));
    }

    private static class User implements NimUserInfo {
        private final String account;
        private final String name;
        private final String avatar;

        User(String account, String name, String avatar) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }
}
