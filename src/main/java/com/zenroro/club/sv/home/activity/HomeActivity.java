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

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qingsheng.qg.R;
import com.yanzhenjie.permission.a_2;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.dialog.view.RecommendDialog;
import com.zenroro.club.sv.newlike.fragment.NewLikeFragment;

import java.util.List;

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
