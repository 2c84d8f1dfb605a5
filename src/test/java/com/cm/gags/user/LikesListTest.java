package com.cm.gags.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cm.gags.Await;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.TestScreens;
import com.cm.gags.activity.LikesListActivity;
import com.cm.gags.dialog.LoginPromptDialog;
import com.cm.gags.request.DiggRequest;
import com.cm.gags.request.base.user.UserPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The likes list: what the signed-in user liked; a login prompt for one who is not. */
@RunWith(RobolectricTestRunner.class)
public class LikesListTest {

    @Test
    public void showsWhatTheUserLiked() throws Exception {
        StubServerProcess.start();
        // A fresh name per run keeps likes left by earlier runs out of this user's list.
        Await.signIn("likes-" + System.nanoTime());
        // Liked before the activity is built, so the list's load already finds it.
        Await.answer(new DiggRequest("10", DiggRequest.DigACT.LIKE.getValue(), "v5", "3", null));

        LikesListActivity likes = Robolectric.buildActivity(LikesListActivity.class).setup().get();
        View list = likes.findViewById(R.id.recycler);
        Await.until(() -> TestScreens.shows(list, "钢琴与雨"));
        // Only the liked video is listed; another seed video stays out.
        assertEquals(false, TestScreens.shows(list, "吉他弹唱一分钟"));
        assertEquals(View.GONE, likes.findViewById(R.id.hint_login).getVisibility());
    }

    @Test
    public void noLikesShowsTheEmptyView() throws Exception {
        StubServerProcess.start();
        Await.signIn("nolikes-" + System.nanoTime());
        LikesListActivity likes = Robolectric.buildActivity(LikesListActivity.class).setup().get();
        View empty = likes.findViewById(R.id.empty_view);
        Await.until(100, () -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void loggedOutShowsLoginPrompt() throws Exception {
        StubServerProcess.start();
        UserPreference.clearCurrentUser();
        LikesListActivity likes = Robolectric.buildActivity(LikesListActivity.class).setup().get();
        assertEquals(View.VISIBLE, likes.findViewById(R.id.hint_login).getVisibility());

        // Accounts.click waits out the fast-click guard and idles the main looper, so the prompt
        // is already showing when the next line checks it.
        Accounts.click(likes.findViewById(R.id.login_btn));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginPromptDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
