/*
 * Keeps a list of one-to-one recent contacts, refreshed by an IM observer and shared with the
 * horizontal adapter, and one message fragment whose session select switches. onCreate builds both
 * and loads the contacts; onStart then picks the first session once, and onNewIntent switches to a
 * new intent's account. select marks the account in the row, sets the title and switches the
 * fragment, after which openAsAsked applies the intent's anchor and greeting flag.
 */
package com.zenroro.club.sv.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.EasyChatRecentContact;
import com.zenroro.club.sv.msg.adapter.EasyChatContactAdapter;
import com.zenroro.club.sv.msg.chat.ChatLauncher;
import com.zenroro.club.sv.msg.fragment.EasyChatMessageFragment;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen: the recent chat partners in a row on top, the chat with the picked one below.
 * It opens on the "account" extra's chat (named "nick" while the IM has no name for it, shown at
 * the message "anchor", with the greeting panel when "greet"), or else on the latest.
 */
public class EasyChatActivity extends BaseActivity {
    /**
     * The same list the adapter draws; loadContacts refills it in place.
     */
    private final List<EasyChatRecentContact> contacts = new ArrayList<>();
    private EasyChatContactAdapter adapter;
    private EasyChatMessageFragment chatFragment;
    private TextView titleText;
    private View earIcon;

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            loadContacts();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_chat);
        titleText = findViewById(R.id.easy_chat_title);
        earIcon = findViewById(R.id.easy_chat_ear);
        findViewById(R.id.easy_chat_back).setOnClickListener(v -> finish());
        RecyclerView users = findViewById(R.id.easy_chat_users);
        users.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new EasyChatContactAdapter(this, contacts);
        // Taps select by account, so the selection survives the list being refilled.
        adapter.setItemClickListener((v, position) -> select(contacts.get(position).getRecentContact().getContactId()));
        users.setAdapter(adapter);
        // After a recreation the fragment manager still holds the earlier fragment, and reusing it
        // avoids a second chat on top.
        chatFragment = (EasyChatMessageFragment) getSupportFragmentManager().findFragmentById(R.id.easy_chat_content);
        if (chatFragment == null) {
            chatFragment = new EasyChatMessageFragment();
            // commitNow attaches it at once, before onStart uses it.
            getSupportFragmentManager().beginTransaction().add(R.id.easy_chat_content, chatFragment).commitNow();
        }
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        loadContacts();
        setEarIcon();
    }

    /** The chat's views exist from here on. */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs only while the fragment has no session, so coming back to the screen keeps the chat
        // the user picked.
        if (chatFragment.getSessionAccount() == null) {
            String account = getIntent().getStringExtra(ChatLauncher.EXTRA_ACCOUNT);
            // The extra wins; without it the latest contact is taken, and with no contacts either
            // select gets null and nothing opens.
            select(account != null || contacts.isEmpty() ? account : contacts.get(0).getRecentContact().getContactId());
            openAsAsked();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the nick check in select and openAsAsked read the new
        // extras.
        setIntent(intent);
        // An intent without an account keeps the current chat, though its anchor and greeting flag
        // are still applied.
        select(intent.getStringExtra(ChatLauncher.EXTRA_ACCOUNT));
        openAsAsked();
    }

    /** The intent's chat at its anchor, with the greeting panel when it greets. */
    private void openAsAsked() {
        IMMessage anchor = (IMMessage) getIntent().getSerializableExtra(ChatLauncher.EXTRA_ANCHOR);
        if (anchor != null) {
            chatFragment.showMessage(anchor);
        }
        if (getIntent().getBooleanExtra(ChatLauncher.EXTRA_GREET, false)) {
            chatFragment.showQuweiLayout();
        }
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        super.onDestroy();
    }

    private void select(String account) {
        if (account == null) {
            return;
        }
        // The adapter highlights by account, not by position.
        adapter.setSelectedAccount(account);
        adapter.notifyDataSetChanged();
        String name = UserInfoHelper.getUserDisplayName(account);
        // The nick applies only to the intent's own account, never to one picked from the row.
        String nick = account.equals(getIntent().getStringExtra(ChatLauncher.EXTRA_ACCOUNT))
                ? getIntent().getStringExtra(ChatLauncher.EXTRA_NICK) : null;
        // When the display name is just the account, a non-empty nick titles the chat: account
        // "123" with no name and nick "Lu" gives "Lu"; a known name always wins.
        titleText.setText(name.equals(account) && !TextUtils.isEmpty(nick) ? nick : name);
        chatFragment.switchSession(account);
    }

    private void loadContacts() {
        contacts.clear();
        for (RecentContact recent : NIMClient.getService(MsgService.class).queryRecentContactsBlock()) {
            // Only one-to-one chats; team sessions never enter the row.
            if (recent.getSessionType() == SessionTypeEnum.P2P) {
                contacts.add(new EasyChatRecentContact(recent, recent.getUnreadCount()));
            }
        }
        // Unread counts are copied into each entry as it is built, so they change only with the
        // next reload.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows whether sound plays through the earpiece.
     */
    public void setEarIcon() {
        // Reads the preference on each call; nothing here listens for changes to it.
        earIcon.setVisibility(UserPreferences.isEarPhoneModeEnable() ? View.VISIBLE : View.GONE);
    }
}
