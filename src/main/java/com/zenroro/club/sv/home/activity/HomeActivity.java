/*
 * On create the screen builds one tab per TABS entry and wires the unread badge to
 * MsgUnreadManager and to the IM's recent-contact changes. It then shows the first tab and starts
 * its background checks: update, age, mission tips, calls and the daily sign-in. onDestroy undoes
 * both registrations. selectTab makes pages lazily and afterwards only hides and shows them, so
 * current and pages must stay in step. Public methods check the location permission and offer a
 * one-time recommendation dialog, whose greetings are sent to one user after another.
 */
package com.zenroro.club.sv.home.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qingsheng.qg.R;
import com.yanzhenjie.permission.AndPermission;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.AgeCheckResponse;
import com.zenroro.club.sv.bean.http.UpdateResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.dialog.view.UnderAgeDialog;
import com.zenroro.club.sv.dialog.view.UpdateDialog;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.mission.MissionTips;
import com.zenroro.club.sv.msg.call.CallManager;
import com.zenroro.club.sv.msg.NewMsgFragment;
import com.zenroro.club.sv.msg.chat.ChatRefusals;
import com.zenroro.club.sv.msg.type.MsgTypeHelper;
import com.zenroro.club.sv.msg.unread.MsgUnreadManager;
import com.zenroro.club.sv.sweetcircle.fragment.FriendCircleFragment;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.dialog.view.RecommendDialog;
import com.zenroro.club.sv.newlike.fragment.NewLikeFragment;

import java.util.ArrayList;
import java.util.List;
import com.zenroro.club.sv.my.fragment.MyFragment2;

/**
 * The app's main screen, the entrance after login: the tab bar and the page of the chosen tab.
 */
public class HomeActivity extends BaseActivity {

    /** A tab: its title and its page. */
    private static class Tab {
        final String title;
        final Class<? extends Fragment> page;

        Tab(String title, Class<? extends Fragment> page) {
            this.title = title;
            this.page = page;
        }
    }

    /**
     * The order here sets the order in the bar, and index 0 is the page shown first.
     */
    private static final Tab[] TABS = {
            new Tab("首页", NewLikeFragment.class),
            new Tab("动态", FriendCircleFragment.class),
            new Tab("消息", NewMsgFragment.class),
            new Tab("我的", MyFragment2.class),
    };

    /**
     * pages[i] stays null until tab i is first chosen; its indexes match those of TABS.
     */
    private final Fragment[] pages = new Fragment[TABS.length];
    private TextView[] tabViews = new TextView[TABS.length];
    /**
     * -1 until the first selectTab, which keeps onActivityResult and selectTab from touching
     * pages[-1].
     */
    private int current = -1;
    /**
     * Set the first time the dialog is offered and never reset while this activity lives.
     */
    private boolean recommendShown;
    /**
     * Made only for the tab whose page is NewMsgFragment; unreadListener depends on it existing.
     */
    private TextView unreadBadge;

    /**
     * A count of 3 shows "3"; a count of 0 hides the badge.
     */
    private final MsgUnreadManager.OnUnreadChangeListener unreadListener = count -> {
        unreadBadge.setText(String.valueOf(count));
        unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    };

    /**
     * Any change to recent contacts makes MsgUnreadManager reload the count, which then reaches
     * unreadListener.
     */
    private final Observer<List<RecentContact>> recentObserver = changed -> MsgUnreadManager.getInstance().load();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        LinearLayout bar = findViewById(R.id.home_tabs);
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(TABS[i].title);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> selectTab(index));
            // Width 0 with weight 1 shares the bar's width equally among the tabs.
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabViews[i] = tab;
            if (TABS[i].page == NewMsgFragment.class) {
                unreadBadge = new TextView(this);
                unreadBadge.setBackgroundResource(R.color.red);
                unreadBadge.setTextColor(getResources().getColor(R.color.white));
                bar.addView(unreadBadge, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // The listener is added before load so the first count reaches the badge.
        MsgUnreadManager.getInstance().addListener(unreadListener);
        // true registers the observer; onDestroy passes false with the same observer to unregister
        // it.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        MsgUnreadManager.getInstance().load();
        if (TABS.length > 0) {
            selectTab(0);
        }
        checkUpdate();
        checkAge();
        MissionTips.observe();
        CallManager.getInstance();
        DailySignIn.check(this);
    }

    @Override
    protected void onDestroy() {
        MsgUnreadManager.getInstance().removeListener(unreadListener);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        super.onDestroy();
    }

    /**
     * A page starts some screens through this one (a moment's publishing, 1922): their results go
     * to the page shown and to its shown pages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before any tab is chosen there is no page to pass the result to.
        if (current >= 0) {
            passResult(pages[current], requestCode, resultCode, data);
        }
    }

    private static void passResult(Fragment page, int requestCode, int resultCode, Intent data) {
        page.onActivityResult(requestCode, resultCode, data);
        // Only children whose menu is visible get the result, and their own children in turn.
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child.isMenuVisible()) {
                passResult(child, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Offers the newer release that the server names.
     */
    private void checkUpdate() {
        NetManager.post(ServerConfig.buildHttpsUrl("/app/version"), new RequestParams(CommonUtil.getBaseParams()),
                new ApiResponseHandler(UpdateResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        UpdateResponse.Update update = ((UpdateResponse) response).getData();
                        // The isFinishing check keeps a dialog from being shown on a closing
                        // screen.
                        if (update != null && !isFinishing()) {
                            new UpdateDialog(HomeActivity.this, update.getVersion(), update.getContent(),
                                    update.getType(), update.getUrl()).show();
                        }
                    }
                });
    }

    /**
     * Tells an under-age user to leave, until the user closes the notice for this account.
     */
    private void checkAge() {
        NetManager.post(ServerConfig.buildHttpsUrl("/account/age_check"), new RequestParams(CommonUtil.getBaseParams()),
                new ApiResponseHandler(AgeCheckResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        AgeCheckResponse.AgeCheck check = ((AgeCheckResponse) response).getData();
                        // The key carries the session id, so closing the notice on one account
                        // does not hide it for another; the stored value must be a Boolean, and it
                        // defaults to false.
                        boolean closed = (Boolean) PrefsHelper.of(HomeActivity.this, "user")
                                .get("user_under_age" + UserInfo2.getInstance().getSessionId(), false);
                        if (check != null && check.isUnderage() && !closed && !isFinishing()) {
                            UnderAgeDialog dialog = new UnderAgeDialog(HomeActivity.this);
                            dialog.setOwnerActivity(HomeActivity.this);
                            dialog.show();
                        }
                    }
                });
    }

    /**
     * Shows the page of the tab, made the first time it is chosen and kept after.
     */
    public void selectTab(int index) {
        // Choosing the tab already shown does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(pages[current]);
        }
        if (pages[index] == null) {
            try {
                // newInstance needs a public no-argument constructor; a page that cannot be made
                // becomes an IllegalStateException.
                pages[index] = TABS[index].page.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            transaction.add(R.id.home_content, pages[index]);
        } else {
            transaction.show(pages[index]);
        }
        // commitNow applies the change before returning, so current and the shown page agree right
        // away.
        transaction.commitNow();
        current = index;
        for (int i = 0; i < tabViews.length; i++) {
            // The chosen tab takes the selected color and all the others gray.
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.main_live_select_color : R.color.gray_99));
        }
    }

    /**
     * Location finds the users nearby. Without the permission (the location client reports error
     * 12), showTip asks the user to turn it on in the app's settings.
     */
    public void checkPositionPermission(boolean showTip) {
        // The settings dialog appears only when showTip is set and both coarse and fine location
        // are denied; either one granted is enough to skip it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && showTip) {
            AndPermission.defaultSettingDialog(this, 100).setTitle("开启定位").setMessage("开启定位权限，为你推荐附近的人").setPositiveButton("去设置").show();
        }
    }

    /**
     * Once a run of the screen, with a first page of six or more users: the dialog offers them and
     * the text typed is sent as a message to each one picked, as the chat sends it.
     */
    public void showRecommendDialog(List<RecommendItem> list) {
        // A null list, fewer than six users or a dialog already offered this run returns without
        // showing one.
        if (recommendShown || list == null || list.size() < 6) {
            return;
        }
        // Set before show, so a cancelled dialog still counts as the one time.
        recommendShown = true;
        final RecommendDialog dialog = new RecommendDialog(this);
        dialog.setRecommendList(list.size(), list);
        dialog.setListener(new RecommendDialog.RecommendCallback() {
            @Override
            public void onConfirm() {
                // The selected ids are copied because sendGreetings removes entries from the list
                // it gets.
                sendGreetings(new ArrayList<>(dialog.getSelectedUids()), dialog.getContent());
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * The text to each user in turn as the chat sends it: the server checks it, the IM sends it and
     * the server charges it; a refusal is answered as the chat answers it and ends the round.
     */
    private void sendGreetings(final List<Integer> uids, final String text) {
        // An empty list ends the round, and a finishing screen stops the rest.
        if (uids.isEmpty() || isFinishing()) {
            return;
        }
        // remove(0) on a List<Integer> removes by index and takes the head: with [5, 9] this sends
        // to "5" and keeps [9] for the next round.
        final String account = String.valueOf(uids.remove(0));
        final IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
        final RechargeHelper helper = new RechargeHelper();
        // This first listener answers imCheck. A null answer is treated as a network problem, and
        // a result other than 1 is a refusal. Either one ends the round, and the users left get
        // nothing.
        helper.setRechargeResultListener(check -> {
            if (check == null) {
                CommonUtil.showToast(this, "您的网络不稳定哟");
                return;
            } else if (check.getResult() != 1) {
                ChatRefusals.show(this, account, check);
                return;
            }
            // The IM send happens only after the server check has passed.
            NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int code, Void result, Throwable exception) {
                    if (code != ResponseCode.RES_SUCCESS) {
                        CommonUtil.showToast(HomeActivity.this, "您的网络不稳定哟");
                        return;
                    }
                    // The listener is swapped before sendMessageKF, so its answer continues with
                    // the next user instead of re-running the check branch; whatever the charge
                    // result, [9] then leads to a send to "9" and then to an empty list.
                    helper.setRechargeResultListener(charged -> sendGreetings(uids, text));
                    helper.sendMessageKF(account, helper.getCatergory(MsgTypeHelper.getType(message).getCode()), message.getUuid(), message, 0);
                }
            });
        });
        // Starts the check for this user; everything else follows from its listener.
        helper.imCheck(null, account, null, message, 0);
    }
}
