/*
 * Tests the skill search screen against the in-process backend, reached from the home feed's chip
 * row or built directly. Typed names go to /u/skill/search and skill taps to /v1-1/match/skill.
 * Each test checks the result list, its tip, the empty view or the recorded requests. Every test
 * first opens 10202's home screen through NewLikeFragmentTest's helpers, and that screen makes the
 * first skill request.
 */
package com.zenroro.club.sv.newlike;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static com.zenroro.club.sv.newlike.NewLikeFragmentTest.feed;
import static com.zenroro.club.sv.newlike.NewLikeFragmentTest.home;
import static com.zenroro.club.sv.newlike.NewLikeFragmentTest.row;
import static com.zenroro.club.sv.newlike.NewLikeFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.newlike.activity.SearchUserBySkillActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class SearchUserBySkillActivityTest {

    @Test
    public void theMoreChipSearchesByTypedNameOrBySkillAndShowsTheEmptyView() {
        HomeActivity boy = home(10202);
        RecyclerView chips = row(feed(boy), 0).findViewById(R.id.new_like_top_skill_list);
        // Chip 4 may be off screen; after scrolling and idling its holder exists. The started
        // intent is handed to buildActivity, so the search screen gets what the chip sent.
        chips.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        chips.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.new_like_top_skill_item_layout).performClick();
        SearchUserBySkillActivity search = Robolectric.buildActivity(SearchUserBySkillActivity.class,
                started(boy, SearchUserBySkillActivity.class)).setup().get();
        RecyclerView skills = search.findViewById(R.id.activity_search_skill_list);
        // The screen lists four skills once loaded.
        waitFor(() -> skills.getAdapter().getItemCount() == 4);

        EditText input = search.findViewById(R.id.activity_search_input);
        input.setText("开黑");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.activity_search_result_list);
        waitFor(() -> search.findViewById(R.id.activity_search_result_layout).getVisibility() == View.VISIBLE);
        // The typed text goes out as skillname, and three matches come back.
        assertEquals("开黑", BACKEND.requests("/u/skill/search").get(0).get("skillname"));
        assertEquals(3, results.getAdapter().getItemCount());
        assertEquals("与\"开黑\"相关的妹子", ((TextView) search.findViewById(R.id.activity_search_result_tips)).getText().toString());
        // A list that fits the screen has no end to scroll to: a drag asks for no second page.
        assertTrue(results.getAdapter().getItemCount() <= results.getChildCount());
        // A 200 px upward drag over a list with no end to reach; after a second of idling and
        // finishing requests, there is still one search request.
        results.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        results.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        results.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestLoveClubApplication.finishRequests();
        assertEquals(1, BACKEND.requests("/u/skill/search").size());

        input.setText("钓鱼");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 钓鱼 matches nobody, which shows the empty view.
        waitFor(() -> search.findViewById(R.id.activity_search_result_empty).getVisibility() == View.VISIBLE);

        skills.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.new_like_top_skill_item_layout).performClick();
        waitFor(() -> search.findViewById(R.id.activity_search_result_layout).getVisibility() == View.VISIBLE);
        // Request 0 was the home feed's; request 1 comes from skill position 2 here, carries sid 3
        // and is titled 陪聊.
        assertEquals("3", BACKEND.requests("/v1-1/match/skill").get(1).get("sid"));
        assertEquals("与\"陪聊\"相关的妹子", ((TextView) search.findViewById(R.id.activity_search_result_tips)).getText().toString());
        assertEquals(3, results.getAdapter().getItemCount());
    }

    @Test
    public void aSkillSearchTheServerTurnsDownShowsTheEmptyView() {
        home(10202);
        SearchUserBySkillActivity search = Robolectric.buildActivity(SearchUserBySkillActivity.class).setup().get();
        RecyclerView skills = search.findViewById(R.id.activity_search_skill_list);
        waitFor(() -> skills.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        // Routed after the skills load, so only the tap's request gets the code-0 reply with a
        // message, which shows the empty view.
        BACKEND.route("/v1-1/match/skill", r -> BackendServer.reply(0, "稍后再试", null));
        skills.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.new_like_top_skill_item_layout).performClick();
        waitFor(() -> search.findViewById(R.id.activity_search_result_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPageOfResultsThatFailedToLoadIsAskedForAgain() {
        home(10202);
        JsonArray users = BACKEND.array("users");
        // n is read once, so copies added in the loop are not copied again. Each user with a sid 2
        // skill gets 12 twins with uid = uid*100 + copy, so a uid 10101 would give 1010101 to
        // 1010112, enough for more than one page of results.
        for (int i = 0, n = users.size(); i < n; i++) {
            JsonObject user = users.get(i).getAsJsonObject();
            for (int copy = 1; user.has("skills") && user.getAsJsonArray("skills").toString().contains("\"sid\":2") && copy <= 12; copy++) {
                JsonObject twin = user.deepCopy();
                twin.addProperty("uid", user.get("uid").getAsInt() * 100 + copy);
                users.add(twin);
            }
        }
        SearchUserBySkillActivity search = Robolectric.buildActivity(SearchUserBySkillActivity.class).setup().get();
        EditText input = search.findViewById(R.id.activity_search_input);
        input.setText("开黑");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.activity_search_result_list);
        // At least 20 results mean the first page is full, so scrolling to the end asks for more.
        waitFor(() -> results.getAdapter().getItemCount() >= 20);
        // From here every search request throws, so each next-page request fails.
        BACKEND.route("/u/skill/search", r -> {
            throw new IllegalStateException("down");
        });
        // Each pass scrolls to the end and waits for one more request. Index 1 asks for page 2 and
        // fails, and index 2 still reading page 2 shows the failed page was asked for again, not
        // skipped.
        for (int requests = 2; requests <= 3; requests++) {
            int asked = requests;
            TestLoveClubApplication.scrollToEnd(results);
            waitFor(() -> BACKEND.requests("/u/skill/search").size() == asked);
            TestLoveClubApplication.finishReplies();
        }
        assertEquals("2", BACKEND.requests("/u/skill/search").get(2).get("page"));
    }
}
