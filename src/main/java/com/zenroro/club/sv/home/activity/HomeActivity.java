package com.zenroro.club.sv.home.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.qingsheng.qg.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.msg.NewMsgFragment;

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
            new Tab("消息", NewMsgFragment.class),
    };

    private final Fragment[] pages = new Fragment[TABS.length];
    private TextView[] tabViews = new TextView[TABS.length];
    private int current = -1;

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
}
