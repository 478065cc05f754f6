package com.zenroro.club.sv.home.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qingsheng.qg.R;
import com.yanzhenjie.permission.a_2;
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
import com.zenroro.club.sv.sweetcircle.fragment.FriendCircleFragment;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.dialog.view.RecommendDialog;
import com.zenroro.club.sv.newlike.fragment.NewLikeFragment;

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

    private static final Tab[] TABS = {
            new Tab("首页", NewLikeFragment.class),
            new Tab("动态", FriendCircleFragment.class),
            new Tab("消息", NewMsgFragment.class),
            new Tab("我的", MyFragment2.class),
    };

    private final Fragment[] pages = new Fragment[TABS.length];
    private TextView[] tabViews = new TextView[TABS.length];
    private int current = -1;
    private boolean recommendShown;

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
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabViews[i] = tab;
        }
        if (TABS.length > 0) {
            selectTab(0);
        }
        checkUpdate();
        checkAge();
        MissionTips.observe();
        CallManager.getInstance();
        DailySignIn.check(this);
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
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(pages[current]);
        }
        if (pages[index] == null) {
            try {
                pages[index] = TABS[index].page.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            transaction.add(R.id.home_content, pages[index]);
        } else {
            transaction.show(pages[index]);
        }
        transaction.commitNow();
        current = index;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.main_live_select_color : R.color.gray_99));
        }
    }

    /**
     * Location finds the users nearby. Without the permission (the location client reports error
     * 12), showTip asks the user to turn it on in the app's settings.
     */
    public void checkPositionPermission(boolean showTip) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && showTip) {
            a_2.a(this, 100).c("开启定位").a("开启定位权限，为你推荐附近的人").b("去设置").a();
        }
    }

    /**
     * Once a run of the screen, with a first page of six or more users: the dialog offers them and
     * the text typed is sent as a message to each one picked.
     */
    public void showRecommendDialog(List<RecommendItem> list) {
        if (recommendShown || list == null || list.size() < 6) {
            return;
        }
        recommendShown = true;
        final RecommendDialog dialog = new RecommendDialog(this);
        dialog.setRecommendList(list.size(), list);
        dialog.setListener(new RecommendDialog.RecommendCallback() {
            @Override
            public void onConfirm() {
                for (Integer uid : dialog.getSelectedUids()) {
                    NIMClient.getService(MsgService.class).sendMessage(
                            MessageBuilder.createTextMessage(String.valueOf(uid), SessionTypeEnum.P2P, dialog.getContent()), false);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }
}
