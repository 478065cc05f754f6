// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.uinfo): user info as the app's server keeps
// it. The app's backend replacement hands in its users with UserService.serve(directory), which
// answers an account's {name, avatar}; an unknown account (or none served yet) gives null.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserService {
    /** The users the IM knows: an account's {name, avatar}, or null. */
    public interface Directory {
        String[] find(String account);
    }

    private static volatile Directory directory = account -> null;

    public static void serve(Directory users) {
        directory = users;
    }

    public NimUserInfo getUserInfo(String account) {
        String[] user = account == null ? null : directory.find(account);
        return user == null ? null : new User(account, user[0], user[1]);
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
