// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.api): kit-wide state: context, account, user
// info from the IM SDK's UserService, and the message view holders registered per attachment class.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.avchatkit.model.IUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.event.DemoOnlineStateContentProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class NimUIKit {
    private static Context context;
    private static UIKitOptions options;
    private static String account;
    private static DemoOnlineStateContentProvider onlineStateContentProvider;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    private static final IUserInfoProvider userInfoProvider = new IUserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String acc) {
            return NIMClient.getService(UserService.class).getUserInfo(acc);
        }

        @Override
        public String getUserDisplayName(String acc) {
            return UserInfoHelper.getUserDisplayName(acc);
        }
    };

    /**
     * Only keeps the application context and the options; the UIKit's own init also sets up its
     * caches and data providers.
     */
    public static void init(Context ctx, UIKitOptions opts) {
        context = ctx.getApplicationContext();
        options = opts;
    }

    public static Context getContext() {
        return context;
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static String getAccount() {
        return account;
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void setOnlineStateContentProvider(DemoOnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static DemoOnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    /** Messages whose attachment is of attachmentClass are shown by a new viewHolderClass each. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachmentClass,
                                                 Class<? extends MsgViewHolderBase> viewHolderClass) {
        viewHolders.put(attachmentClass, viewHolderClass);
    }

    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(MsgAttachment attachment) {
        // Matches the exact attachment class only, so a subclass of a registered class or an
        // unregistered class gives null here; the UIKit's view holder factory also tries
        // superclasses and falls back to an unknown-message holder.
        return attachment == null ? null : viewHolders.get(attachment.getClass());
    }
}
