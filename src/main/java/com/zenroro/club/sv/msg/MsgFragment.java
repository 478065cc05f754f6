/*
 * Reads the IM's recent contacts on each change, sends the ids of those with unread messages to
 * the server and shows the cards it returns in a swipeable stack above a child session list. The
 * cards' list is the one the swipe callback was built with, so every load refills it in place. The
 * overflow menu either clears all unread counts or fetches friends for a mass message and opens
 * the sender. The observer is registered once the views exist and removed with them.
 */
package com.zenroro.club.sv.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lin.cardlib.CardConfig;
import com.lin.cardlib.CardLayoutManager;
import com.lin.cardlib.CardListener;
import com.lin.cardlib.CardSwipeCallback;
import com.lin.cardlib.utils.ReItemTouchHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.SystemMessageConfig;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.bean.http.FriendsResponse;
import com.zenroro.club.sv.bean.http.MsgSwipeCardResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.msg.activity.SendManyActivity;
import com.zenroro.club.sv.msg.adapter.MsgSwipeCardAdapter;
import com.zenroro.club.sv.msg.chat.ChatLauncher;
import com.zenroro.club.sv.msg.fragment.SessionListFragment;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.qingsheng.qg.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message page: a card per user whose messages wait for a reply (swipe right to reply, left
 * to pass), over the list of chats.
 */
public class MsgFragment extends BaseFragment {
    private MsgSwipeCardAdapter cardAdapter;
    private RecyclerView cardView;

    /**
     * Any change to recent contacts reloads the cards from scratch.
     */
    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            loadCards();
        }
    };

    public static MsgFragment newInstance() {
        return new MsgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardView = view.findViewById(R.id.msg_swipe_cards);
        cardAdapter = new MsgSwipeCardAdapter();
        CardConfig config = new CardConfig().setListener(new CardListener<MsgSwipeCardResponse.Msg>() {
            @Override
            public void onCardDragging(RecyclerView.ViewHolder viewHolder, float dX, float dY, int source) {
            }

            @Override
            public void onCardSwiped(RecyclerView.ViewHolder viewHolder, MsgSwipeCardResponse.Msg item, int direction) {
                // Only a right swipe opens the chat; a left swipe does nothing beyond what the
                // card library itself does with the card.
                if (direction == ReItemTouchHelper.RIGHT) {
                    openChat(item);
                }
            }

            @Override
            public void onCardEmpty() {
                // Hides the stack once the last card is swiped away, leaving the session list.
                cardView.setVisibility(View.GONE);
            }
        });
        // The callback gets the adapter's own data list, so swipes remove cards from the same list
        // the adapter draws; loadCards must therefore change that list rather than replace it.
        ReItemTouchHelper helper = new ReItemTouchHelper(new CardSwipeCallback<>(cardView, cardAdapter.getData(), config));
        cardView.setLayoutManager(new CardLayoutManager(helper, config));
        cardView.setAdapter(cardAdapter);
        helper.attachToRecyclerView(cardView);
        // A tap on the video button plays the user's verification video; any other tappable child
        // of the card opens the chat with that user.
        cardAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            MsgSwipeCardResponse.Msg item = cardAdapter.getItem(position);
            if (v.getId() == R.id.iv_bofang_sp) {
                startActivity(new Intent(getActivity(), VideoAuthPlayActivity.class).putExtra("path", item.verfy_video));
            } else {
                openChat(item);
            }
        });
        // The session list lives in a child fragment inside this page's layout.
        getChildFragmentManager().beginTransaction().add(R.id.msg_sessions, new SessionListFragment()).commit();
        // Paired with the unregistering in onDestroyView, so changes never reach loadCards once
        // the views are gone.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        // Loads once now rather than waiting for the first change.
        loadCards();
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        super.onDestroyView();
    }

    private void openChat(MsgSwipeCardResponse.Msg item) {
        ChatLauncher.startChat(getActivity(), String.valueOf(item.uid), null, item.nickname);
    }

    /** A card for each user (not an official account) with unread messages, their latest one on it. */
    private void loadCards() {
        // Kept so each returned card can get its contact back by uid.
        final Map<String, RecentContact> unread = new HashMap<>();
        StringBuilder uids = new StringBuilder();
        // Queries synchronously on the calling thread.
        for (RecentContact recent : NIMClient.getService(MsgService.class).queryRecentContactsBlock()) {
            // Official accounts never get cards, even with unread messages.
            if (recent.getUnreadCount() > 0 && !SystemMessageConfig.isOfficialId(recent.getContactId())) {
                unread.put(recent.getContactId(), recent);
                // Joins ids with commas and no leading one: unread contacts "12" and "34" give
                // "12,34"; with none the server gets an empty string.
                uids.append(uids.length() > 0 ? "," : "").append(recent.getContactId());
            }
        }
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("uids", uids.toString());
        NetManager.post(ServerConfig.buildHttpsUrl("/social/match/replygirls"), new RequestParams(params),
                new ApiResponseHandler(MsgSwipeCardResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        List<MsgSwipeCardResponse.Msg> data = ((MsgSwipeCardResponse) response).getData();
                        // A failed result or missing data leaves the current cards as they were.
                        if (response.getResult() != 1 || data == null) {
                            return;
                        }
                        // Cleared and refilled in place, for the swipe callback holds this same
                        // list.
                        cardAdapter.getData().clear();
                        for (MsgSwipeCardResponse.Msg msg : data) {
                            // The server's numeric uid is turned back into the string key; a uid
                            // not among the unread contacts gets a null contact.
                            msg.contact = unread.get(String.valueOf(msg.uid));
                            cardAdapter.getData().add(msg);
                        }
                        cardAdapter.notifyDataSetChanged();
                        // An empty reply hides the stack, and a non-empty one shows it again after
                        // onCardEmpty hid it.
                        cardView.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                });
    }

    /** Marks every chat read, or sends one message to many friends. */
    public void showMoreMenu() {
        CustomAlertDialog menu = new CustomAlertDialog(getActivity());
        // Clears the unread count of every recent contact, official ones included.
        menu.addItem("全部已读", v -> {
            MsgService service = NIMClient.getService(MsgService.class);
            for (RecentContact recent : service.queryRecentContactsBlock()) {
                service.clearUnreadCount(recent.getContactId(), recent.getSessionType());
            }
        });
        // Asks the server for the friends who can receive a mass message before opening the
        // sender.
        menu.addItem("群发消息", v -> NetManager.post(ServerConfig.buildHttpsUrl("/social/im/send_multi_list"),
                new RequestParams(CommonUtil.getBaseParams()), new ApiResponseHandler(FriendsResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        List<com.zenroro.club.sv.bean.Friends> friends = ((FriendsResponse) response).getData();
                        if (response.getResult() != 1 || friends == null || friends.isEmpty()) {
                            // A server failure shows the server's message; a successful but empty
                            // list says no friend can be messaged yet.
                            CommonUtil.showToast(getActivity(), response.getResult() != 1 ? response.getMsg() : "还没有可以群发的好友");
                        } else if (getActivity() != null) {
                            SendManyActivity.start(getActivity(), SessionHelper.createCustomization(), friends);
                        }
                    }
                }));
        // Any item closes the menu once tapped.
        menu.setOnListItemClickListener(position -> menu.dismiss());
        menu.show();
    }
}
