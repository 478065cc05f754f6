package com.zenroro.club.sv.app;

import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config.UserInfo2;

/**
 * Keeps the signed-in user in the login file, under the keys LoginManager restores at the next
 * start: the face address (UserInfo2's user id), the IM account (its session id) and the
 * nickname; avatarUrl is kept beside them.
 */
public class LoginStore {
    private static final LoginStore INSTANCE = new LoginStore();

    public static LoginStore getInstance() {
        return INSTANCE;
    }

    public void save(UserInfo2 user, String avatarUrl) {
        PrefsHelper p = PrefsHelper.of(LoveClubApplication.getInstance(), "login_file");
        p.put("avatar", user.getUserId() == null ? "" : user.getUserId());
        p.put("accid", user.getSessionId() == null ? "" : user.getSessionId());
        p.put("nickname", user.getNickname() == null ? "" : user.getNickname());
        p.put("avatar_url", avatarUrl == null ? "" : avatarUrl);
    }
}
