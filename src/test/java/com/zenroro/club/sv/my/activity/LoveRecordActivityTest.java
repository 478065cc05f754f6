/*
 * Tests the wallet record screens. The boy's LoveRecordActivity pages through recharges and
 * spendings on two tabs, and the host's LoveRecordGirlActivity shows one combined list. Each test
 * reaches a screen either through the My tab's detail entry or by building the activity after
 * giving a BACKEND user a token. It then finds a tab's ListView by fragment class and reads rows
 * from the adapter inside the header wrapper. scrollToEnd drives paging, and assertions check row
 * text, row counts, the requests BACKEND recorded, and which of the list, footer and empty layout
 * is visible.
 */
package com.zenroro.club.sv.my.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.my.fragment.MyFragment2Test;
import com.zenroro.club.sv.my.view.ConsumeRecordListViewFragment;
import com.zenroro.club.sv.my.view.RechargeRecordListViewFragment;
import com.zenroro.club.sv.my.view.RecordGrilListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class LoveRecordActivityTest {

    /** Opens the records from the My tab's detail entry, as the user taps it. */
    private static <T extends Activity> T openRecords(int user, Class<T> expected) {
        HomeActivity home = MyFragment2Test.openMyTab(user);
        home.findViewById(R.id.ll_mingxi).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The My tab picks the screen by the user's kind, so a wrong class here means the entry
        // opened the other records screen.
        assertEquals(expected.getName(), opened.getComponent().getClassName());
        // Building from the started intent passes on its extras, and setup() carries the activity
        // through create, start and resume so its fragments exist.
        return Robolectric.buildActivity(expected, opened).setup().get();
    }

    private static ListView list(FragmentActivity activity, Class<? extends Fragment> page) {
        // The first fragment of the requested class wins; a page the ViewPager has not attached
        // yet is not found, and the AssertionError names it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.newrecord_lv);
            }
        }
        throw new AssertionError(page.getName());
    }

    private static int rows(ListView list) {
        // Relies on the list having a header or footer view, since only then does ListView wrap
        // its adapter in a HeaderViewListAdapter; the wrapped count leaves those extra views out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String row(ListView list, int index, int id) {
        // A fresh row built with a null convertView reads the data at index whether or not that
        // row is on screen.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(index, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end and lets it come to rest, as a fling to the bottom does. */
    private static void scrollToEnd(ListView list) {
        // getCount() includes header and footer views, so the last position is the footer.
        list.setSelection(list.getCount() - 1);
        // The 100 ms idle lets the layout and scroll work posted by setSelection run before the
        // rest event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The scroll listener is called directly with SCROLL_STATE_IDLE, the state the paging code
        // checks for the end of the list.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void aBoyPagesThroughHisRechargesAndSpendingsUnderAFollowingHeader() {
        // User 1 opens the boy's screen, whose first tab is recharges.
        LoveRecordActivity records = openRecords(1, LoveRecordActivity.class);
        ListView pays = list(records, RechargeRecordListViewFragment.class);
        waitFor(() -> rows(pays) == 3);
        assertEquals("+1800", row(pays, 0, R.id.tv_record_num));
        assertEquals("微信充值", row(pays, 0, R.id.tv_record_title));

        ((ViewPager) records.findViewById(R.id.record_pager)).setCurrentItem(1);
        // Page 1 of the pager is the spending tab, and its first page brings 10 rows.
        ListView costs = list(records, ConsumeRecordListViewFragment.class);
        waitFor(() -> rows(costs) == 10);
        assertEquals("-120", row(costs, 0, R.id.tv_record_num));
        scrollToEnd(costs);
        // The second page adds 2 rows, giving 12, and row 11 is the last one.
        waitFor(() -> rows(costs) == 12);
        assertEquals("-10", row(costs, 11, R.id.tv_record_num));
        View header = records.findViewById(R.id.record_header);
        // Once the list scrolls, the header moves up by its height minus the tab strip's height,
        // so only the tabs stay in view; a 300-pixel header with 100-pixel tabs ends at -200.
        assertEquals(-(header.getHeight() - records.findViewById(R.id.record_tabs).getHeight()), header.getTranslationY(), 0);

        scrollToEnd(costs);
        // Waiting for a request with page "3" ensures the footer check below follows the third
        // request, not the state left by page 2.
        waitFor(() -> BACKEND.requests("/user/wallet_record").stream().anyMatch(r -> "3".equals(r.get("page"))));
        TextView footer = costs.findViewById(R.id.fotter_refresh_text);
        waitFor(() -> "已经到底部了".equals(footer.getText().toString()));
        // Page 3 brings no rows, so the count stays at 12 while the footer says the end is
        // reached.
        assertEquals(12, rows(costs));
    }

    @Test
    public void rechargesMissedOfflineShowWhenTheirTabIsShownAgainOnline() {
        // Giving users[1] a known token in the backend state and in UserInfo2 signs the directly
        // built activity in as that user.
        BACKEND.state().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("token", "records");
        UserInfo2.getInstance().setToken("records");
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the device offline, so the first request gets no reply and
        // the recharge list stays GONE.
        shadowOf(net).setActiveNetworkInfo(null);
        LoveRecordActivity records = Robolectric.buildActivity(LoveRecordActivity.class).setup().get();
        ListView pays = list(records, RechargeRecordListViewFragment.class);
        assertEquals(View.GONE, pays.getVisibility());

        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Shown again, the tab asks once more for the page that no reply has answered.
        ViewPager pager = records.findViewById(R.id.record_pager);
        // Moving to the other page and back re-shows the recharge tab while online.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        waitFor(() -> rows(pays) == 3);
        assertEquals(View.VISIBLE, pays.getVisibility());
    }

    @Test
    public void aHostsNextPageThatFailsKeepsHerListAndIsAskedForAgain() {
        LoveRecordGirlActivity records = openRecords(0, LoveRecordGirlActivity.class);
        ListView all = list(records, RecordGrilListViewFragment.class);
        waitFor(() -> rows(all) == 1);
        // Every later /user/wallet_record request goes to this route, which returns null.
        BACKEND.route("/user/wallet_record", r -> null);
        // sent counts the requests before the scroll, so sent + 2 means the next page was asked
        // for twice.
        int sent = BACKEND.requests("/user/wallet_record").size();
        scrollToEnd(all);
        // Each rest at the end asks for the next page once the one pending has its reply.
        waitFor(() -> {
            shadowOf(all).getOnScrollListener().onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            return BACKEND.requests("/user/wallet_record").size() == sent + 2;
        });
        // The second attempt still asks for page "2", so a failed page is not skipped.
        assertEquals("2", BACKEND.requests("/user/wallet_record").get(sent + 1).get("page"));
        // The host's list stays visible and keeps its row after the failure.
        assertEquals(View.VISIBLE, all.getVisibility());
    }

    @Test
    public void aHostSeesAllHerRecordsInOneList() {
        // User 0 opens the host's single-list screen.
        LoveRecordGirlActivity records = openRecords(0, LoveRecordGirlActivity.class);
        ListView all = list(records, RecordGrilListViewFragment.class);
        waitFor(() -> rows(all) == 1);
        assertEquals("+120", row(all, 0, R.id.tv_record_num));
        assertEquals("收到阿杰的礼物", row(all, 0, R.id.tv_record_title));
    }

    @Test
    public void aWalletWithoutRecordsSaysSoInsteadOfAList() {
        JsonObject user = new JsonObject();
        user.addProperty("uid", 10900);
        user.addProperty("nickname", "新人");
        user.addProperty("integral", 1);
        user.addProperty("token", "records-new");
        BACKEND.state().getAsJsonArray("users").add(user);
        UserInfo2.getInstance().setToken("records-new");
        LoveRecordActivity records = Robolectric.buildActivity(LoveRecordActivity.class).setup().get();
        ListView pays = list(records, RechargeRecordListViewFragment.class);
        // The empty layout is a sibling of the list, so it is looked up from the list's parent.
        View empty = ((View) pays.getParent()).findViewById(R.id.no_content_layout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) empty.findViewById(R.id.no_content_text)).getText().toString());
        assertEquals(View.GONE, pays.getVisibility());
    }
}
