// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.business.recent): lists the recent contacts
// of MsgService (name, last message digest, unread count), built in code, and keeps the list current.
// The unread total it reports leaves out the official accounts, whose count SystemMessageUnreadManager keeps.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.bean.SystemMessageConfig;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends TFragment {
    private final List<RecentContact> items = new ArrayList<>();
    private RecentContactsCallback callback;
    private boolean loaded;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            RecentContact recent = items.get(position);
            String unread = recent.getUnreadCount() > 0 ? "  (" + recent.getUnreadCount() + ")" : "";
            text.setText(UserInfoHelper.getUserDisplayName(recent.getContactId()) + unread + "\n" + digest(recent));
            return text;
        }
    };

    private final Observer<List<RecentContact>> changeObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            load();
        }
    };

    private final Observer<RecentContact> deleteObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact deleted) {
            load();
        }
    };

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.onItemClick(items.get(position));
            }
        });
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeRecentContact(changeObserver, true);
        observe.observeRecentContactDeleted(deleteObserver, true);
        load();
    }

    @Override
    public void onDestroyView() {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeRecentContact(changeObserver, false);
        observe.observeRecentContactDeleted(deleteObserver, false);
        super.onDestroyView();
    }

    private void load() {
        items.clear();
        // Loads on the calling thread and keeps the order the query returns; the UIKit's fragment
        // queries asynchronously and sorts the list, sticky contacts first and then by time.
        items.addAll(NIMClient.getService(MsgService.class).queryRecentContactsBlock());
        adapter.notifyDataSetChanged();
        int unread = 0;
        for (RecentContact recent : items) {
            unread += SystemMessageConfig.isOfficialId(recent.getContactId()) ? 0 : recent.getUnreadCount();
        }
        if (callback != null) {
            if (!loaded) {
                callback.onRecentContactsLoaded();
            }
            callback.onUnreadCountChange(unread);
        }
        loaded = true;
    }

    private String digest(RecentContact recent) {
        String digest = null;
        if (callback != null && recent.getMsgType() == MsgTypeEnum.tip) {
            digest = callback.getDigestOfTipMsg(recent);
        } else if (callback != null && recent.getAttachment() != null) {
            digest = callback.getDigestOfAttachment(recent.getAttachment());
        }
        if (digest == null) {
            digest = recent.getContent();
        }
        return digest == null ? "" : digest;
    }
}
