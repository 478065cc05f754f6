/*
 * Checks GuideActivity's three-page intro. The dot of the current page uses one drawable and the
 * dot just left uses another, and the button to go on shows only on the last page. That button
 * opens LoginActivity, or HomeActivity once UserInfo2 marks the user enabled.
 */
package com.zenroro.club.sv.login.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.qingsheng.qg.R;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class GuideActivityTest {

    /**
     * Returns the drawable resource that the dot ImageView with this id was created from, read
     * through Robolectric's shadow.
     */
    private static int dot(GuideActivity guide, int id) {
        return shadowOf(((ImageView) guide.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dotsFollowThePagesAndTheButtonShowsOnTheLastPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        View button = guide.findViewById(R.id.go_to_hall);
        // The activity starts on page 0 with the button hidden.
        assertEquals(View.GONE, button.getVisibility());

        pager.setCurrentItem(1);
        assertEquals(R.drawable.shape_oval_ffeb45, dot(guide, R.id.guide_point2));
        assertEquals(R.drawable.shape_oval_dcdcdc, dot(guide, R.id.guide_point1));
        assertEquals(View.GONE, button.getVisibility());

        pager.setCurrentItem(2);
        assertEquals(R.drawable.shape_oval_ffeb45, dot(guide, R.id.guide_point3));
        assertEquals(R.drawable.shape_oval_dcdcdc, dot(guide, R.id.guide_point2));
        assertEquals(View.VISIBLE, button.getVisibility());

        // Going back from the last page hides the button again, so its visibility follows the page
        // rather than being set once.
        pager.setCurrentItem(0);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void theButtonOpensLoginOrHomeAsTheUserIsEnabled() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.go_to_hall).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // The user is enabled before a fresh activity is built, so the second click opens home.
        UserInfo2.getInstance().setEnabled(true);
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.go_to_hall).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
