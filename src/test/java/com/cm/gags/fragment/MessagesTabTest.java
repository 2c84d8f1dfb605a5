/*
 * Signs in two fresh users named from one run key, has the second follow the first through
 * FollowRequest, then signs back in as the first before the main activity is built, so the
 * messages tab loads as the followed user. The tab's count badge, the follower row's title and the
 * intent its tap starts are each checked against the follower's data.
 */
package com.cm.gags.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.PersonalPageActivity;
import com.cm.gags.request.base.user.UserInfo;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.LoginAuthInfo;
import com.cm.gags.request.request_cn.FollowRequest;
import com.cm.gags.request.response_cn.FollowResponse;
import com.cm.gags.view.GGFragmentTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The messages tab against the server stand-in: a new follower's message shows as the tab's
 * unread count and as a row of the list, which opens the follower's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    /**
     * Clears the current user kept in UserPreference, so a later test does not start signed in as
     * this one's user.
     */
    @After
    public void signOut() {
        UserPreference.clearCurrentUser();
    }

    @Test
    public void newFollowerShowsAsCountAndRow() throws Exception {
        StubServerProcess.start();
        String run = "run-" + System.nanoTime();
        LoginAuthInfo me = Await.signIn(run + "-me");
        // Signing in as fan makes fan the current user, so the follow request below is sent as
        // fan.
        LoginAuthInfo fan = Await.signIn(run + "-fan");
        // Comparing the response's class checks that the server answered with a follow response
        // rather than another type.
        assertEquals(FollowResponse.class, Await.answer(new FollowRequest(true, me.getUserUid())).getClass());
        Await.signIn(run + "-me");

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        GGFragmentTabHost tabs = (GGFragmentTabHost) main.findViewById(R.id.tabhost);
        View tab = tabs.getTabItem("main_message").getView();
        TextView count = (TextView) tab.findViewById(R.id.count_view);
        // Polled, since the unread count arrives after the activity is built; one new follower
        // must read as 1 on a visible badge.
        Await.until(() -> count.getVisibility() == View.VISIBLE && "1".contentEquals(count.getText()));

        tab.performClick();
        RecyclerView list = (RecyclerView) tabs.getCurrentFragment().getView().findViewById(R.id.recyclerView);
        Await.until(() -> list.findViewById(R.id.tv_follow_title) != null);
        // findContainingItemView walks up from the title to the list row that holds it, which is
        // the view that takes the click.
        View row = list.findContainingItemView(list.findViewById(R.id.tv_follow_title));
        TextView title = (TextView) row.findViewById(R.id.tv_follow_title);
        assertTrue(title.getText().toString(), title.getText().toString().startsWith(fan.getAuthName() + " 关注了你"));

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), opened.getComponent().getClassName());
        // The extra is the model_cn UserInfo, not the imported base one, hence the fully qualified
        // cast.
        assertEquals(fan.getUserUid(), ((com.cm.gags.request.model_cn.UserInfo) opened.getSerializableExtra("user_info")).getUserID());
    }
}
