/*
 * Shows the recent chat sessions by placing the IM library's recent-contacts fragment into this
 * fragment's layout. It connects that fragment's callbacks to the app: unread counts go to
 * MsgUnreadManager, clicks on one-to-one sessions open a chat, and tip-message summaries come from
 * the last message's remote extension. It also watches the IM online status from onActivityCreated
 * until onDestroy. Statuses that will not log in again automatically clear the stored IM account.
 */
package com.zenroro.club.sv.msg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenroro.club.sv.msg.chat.ChatLauncher;
import com.zenroro.club.sv.msg.im.prefs.ImAccountStore;
import com.zenroro.club.sv.msg.unread.MsgUnreadManager;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：会话列表
 */

public class SessionListFragment extends TFragment {

    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private RecentContactsFragment recentContactsFragment;
    private View statusNotifyBar;

    /**
     * Needs getView(), so it only works after onCreateView has returned a view. The status bar
     * starts hidden.
     */
    private void findViews() {
        statusNotifyBar = getView().findViewById(R.id.status_notify_bar);
        TextView statusNotifyLabel = (TextView) getView().findViewById(R.id.status_desc_label);
        statusNotifyBar.setVisibility(View.GONE);
    }

    private void initRecentContacts() {
        recentContactsFragment = new RecentContactsFragment();
        // Placed in the messages_fragment container before the callback is set.
        addFragment(recentContactsFragment, R.id.messages_fragment);
        recentContactsFragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {

            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // Forwards each change in the total unread count to the app-wide counter.
                MsgUnreadManager.getInstance().setUnreadCount(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Only one-to-one sessions open a chat; clicks on any other session type do
                // nothing.
                switch (recent.getSessionType()) {
                    case P2P:
                        ChatLauncher.startChat(getActivity(), recent.getContactId(), null,recent.getFromNick());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Looks up the session's latest message by its uuid with a blocking query on the
                // calling thread.
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    Map<String, Object> remoteExt = msgs.get(0).getRemoteExtension();
                    if (remoteExt != null && !remoteExt.isEmpty()) {
                        // Uses the "content" entry of the message's remote extension as the
                        // summary. It returns null when the message is not found or has no
                        // extension, and a non-String value would fail the cast.
                        return (String) remoteExt.get("content");
                    }
                }
                return null;
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        // Observers are registered here and removed in onDestroy, so each registration is matched
        // by one removal.
        registerObservers(true);
        initRecentContacts();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.session_list, null);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the fragment goes away, so the SDK stops calling an observer that
        // touches this fragment's views.
        registerObservers(false);
        super.onDestroy();
    }


    private void registerObservers(boolean register) {
        // The same observer instance is used for both registering and removing, which is needed
        // for the removal to match.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }


    Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            // Statuses that will not log in again automatically go to handleStatus. Otherwise the
            // bar is hidden for any status other than broken network, logged out, connecting or
            // logging in.
            if (status.wontAutoLogin()) {
                handleStatus(status);
            } else if (status != StatusCode.NET_BROKEN && status != StatusCode.UNLOGIN && status != StatusCode.CONNECTING
                    && status != StatusCode.LOGINING) {
                statusNotifyBar.setVisibility(View.GONE);
            }
        }
    };


    private void addFragment(Fragment fragment, int id) {
        // Uses the activity's fragment manager, so the container id is looked up in the activity's
        // view tree. replace removes whatever that container held, and commit applies the change
        // asynchronously.
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(id, fragment);
        fragmentTransaction.commit();
    }

    private void handleStatus(StatusCode status) {
        // The stored IM account is overwritten first, so a later start does not reuse it after the
        // session could not continue.
        ImAccountStore.setAccount("");

        // A password error is logged and a "login failed" toast is shown; other statuses only
        // clear the account.
        if (status == StatusCode.PWD_ERROR) {
            LogUtil.e("Auth", "user password error");
            Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
        }

        onStatusHandled();
    }



    private void onStatusHandled() {
    }
}
