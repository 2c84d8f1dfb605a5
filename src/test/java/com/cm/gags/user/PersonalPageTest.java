package com.cm.gags.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.TestScreens;
import com.cm.gags.activity.FansList;
import com.cm.gags.activity.PersonalPageActivity;
import com.cm.gags.request.model_cn.LoginAuthInfo;
import com.cm.gags.request.model_cn.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An author's page: their uploads, and following / unfollowing them. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {

    private static PersonalPageActivity open(String uid) {
        UserInfo author = new UserInfo();
        author.setUserID(uid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class);
        intent.putExtra("user_info", author);
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, intent).setup().get();
        TextView followers = (TextView) page.findViewById(R.id.follow_number_tv);
        Await.until(() -> followers.getText().length() > 0);
        return page;
    }

    /** The page shows the author's follower count as the server gives it. */
    private static void assertFollowers(PersonalPageActivity page, int count) {
        assertEquals(page.getString(R.string.personal_following, String.valueOf(count)),
                ((TextView) page.findViewById(R.id.follow_number_tv)).getText().toString());
    }

    /** Whether the fans list of the signed-in user shows name (or its empty view when null). */
    private static void fansListShows(String name) {
        FansList fans = Robolectric.buildActivity(FansList.class).setup().get();
        View list = fans.findViewById(R.id.recyclerView);
        if (name == null) {
            Await.until(() -> fans.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        } else {
            Await.until(() -> TestScreens.shows(list, name));
        }
    }

    @Test
    public void showsTheAuthorsUploads() throws Exception {
        StubServerProcess.start();
        PersonalPageActivity page = open("u1");
        View pages = page.findViewById(R.id.view_pager);
        Await.until(() -> TestScreens.shows(pages, "办公室里的意外") || TestScreens.shows(pages, "猜猜我是谁")
                || TestScreens.shows(pages, "地铁里的歌手"));
        assertTrue(TestScreens.shows(page.findViewById(R.id.video_number_tv), "3"));
        assertTrue(TestScreens.shows(page.findViewById(R.id.user_name), "小明拍客"));
    }

    @Test
    public void followThenUnfollowChangesFollowersAndFans() throws Exception {
        StubServerProcess.start();
        String run = "run-" + System.nanoTime();
        LoginAuthInfo author = Await.signIn(run + "-author");
        LoginAuthInfo fan = Await.signIn(run + "-fan");

        PersonalPageActivity page = open(author.getUserUid());
        Accounts.click(page.findViewById(R.id.btn_follow));
        Await.until(() -> Await.followed().size() == 1);
        assertFollowers(open(author.getUserUid()), 1);
        Await.signIn(run + "-author");
        fansListShows(fan.getAuthName());

        Await.signIn(run + "-fan");
        Accounts.click(open(author.getUserUid()).findViewById(R.id.btn_follow));
        Await.until(() -> Await.followed().size() == 0);
        assertFollowers(open(author.getUserUid()), 0);
        Await.signIn(run + "-author");
        fansListShows(null);
    }
}
