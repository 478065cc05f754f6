package com.zenroro.club.sv.my.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.my.view.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A user's page as the feeds, messages and recommend cards open it: the "touid" and "webappface" extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class UserInfoActivityTest {

    /** Signs in as a seeded user with a token the backend knows. */
    static void signIn(int uid) {
        JsonObject user = BackendServer.find(BACKEND.array("users"), "uid", "" + uid);
        user.addProperty("token", "token-" + uid);
        UserInfo2.getInstance().setToken("token-" + uid);
        UserInfo2.getInstance().setEnergy(uid);
        UserInfo2.getInstance().setIntegral(user.get("integral").getAsInt());
        UserInfo2.getInstance().setEnabled(true);
    }

    static Activity open(int touid) {
        Intent intent = new Intent().putExtra("touid", touid).putExtra("webappface", BACKEND.base() + "/images/face.jpg");
        Activity page = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) page.findViewById(R.id.activity_userinfo_nickname)).length() > 0);
        return page;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theSpaceShowsTheUserAndFollowChangesTheFollowState() {
        signIn(10001);
        BACKEND.state().add("follows", new JsonArray());
        Activity page = open(10002);
        assertEquals("阿杰", text(page, R.id.activity_userinfo_nickname));
        ViewPager photos = (ViewPager) ((ViewGroup) page.findViewById(R.id.user_info_banner_view)).getChildAt(0);
        assertEquals(3, photos.getAdapter().getCount());
        assertEquals("Lv12", text(page, R.id.activity_userinfo_level));
        assertEquals("你和Ta有1个共同爱好", text(page, R.id.activity_userinfo_same_hobby_title));
        assertEquals("爬山", ((TextView) ((FlowLayout) page.findViewById(R.id.activity_userinfo_same_hobby_icon_layout)).getChildAt(0)).getText());
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_userinfo_bottom_menu).getVisibility());
        View follow = page.findViewById(R.id.activity_userinfo_follow_btn);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_userinfo_follow).getVisibility());
        assertEquals(1, BACKEND.state().getAsJsonArray("follows").size());

        Activity again = open(10002);
        assertEquals(View.GONE, again.findViewById(R.id.activity_userinfo_follow_btn).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.activity_userinfo_follow).getVisibility());
    }

    @Test
    public void theDetailsTabShowsTheProfileAndTheFansRanking() {
        signIn(10001);
        Activity page = open(10002);
        assertEquals("802002", text(page, R.id.activity_userinfo_numid));
        assertEquals("互联网", text(page, R.id.activity_userinfo_trade));
        assertEquals("共2项荣誉", text(page, R.id.activity_userinfo_medal_info));
        assertEquals("Ta的技能", text(page, R.id.activity_userinfo_skill_title));
        assertEquals(2, ((FlowLayout) page.findViewById(R.id.activity_userinfo_tag_sport)).getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.activity_userinfo_tag_music_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_userinfo_answer_layout).getVisibility());

        View fans = page.findViewById(R.id.activity_userinfo_fans_layout);
        waitFor(() -> fans.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_userinfo_fans_rank1).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.activity_userinfo_fans_rank2).getVisibility());
        fans.performClick();
        assertEquals("10002", shadowOf(page).getNextStartedActivity().getStringExtra("roomid"));
    }

    @Test
    public void dynamicsAreForFriendsAndTheListOpensTheirAuthorsPage() {
        signIn(10001);
        BACKEND.state().add("friends", new JsonArray());
        Activity own = open(10001);
        View empty = own.findViewById(R.id.activity_userinfo_empty_layout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("发布你的第一条动态，让大家快速认识你吧～", text(own, R.id.activity_userinfo_empty_text));

        Activity page = open(10002);
        View forbidden = page.findViewById(R.id.activity_userinfo_forbidden_layout);
        waitFor(() -> forbidden.getVisibility() == View.VISIBLE);
        ((ViewPager) page.findViewById(R.id.activity_userinfo_bottom_viewpager)).setCurrentItem(1);
        page.findViewById(R.id.activity_userinfo_sweet_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View list = page.findViewById(R.id.activity_userinfo_recyclerview);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.findViewById(R.id.sweet_circle_item_avatar) != null);
        assertEquals("今晚火锅", ((TextView) ((ViewGroup) list.findViewById(R.id.sweet_circle_item_content)).getChildAt(0)).getText().toString());

        list.findViewById(R.id.sweet_circle_item_avatar).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10002, next.getIntExtra("touid", 0));
        assertEquals(BACKEND.base() + "/images/avatar/10002.jpg", next.getStringExtra("webappface"));
    }
}
