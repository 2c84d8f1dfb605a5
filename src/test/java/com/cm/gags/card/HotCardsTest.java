package com.cm.gags.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.HotActivity;
import com.cm.gags.activity.PersonalPageActivity;
import com.cm.gags.adapter.VideoListViewHolder;
import com.cm.gags.util.UriRouter;
import com.wenchao.cardstack.CardStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The hot cards against the server stand-in, opened by their link: a fast swipe throws the top
 * card away and shows the next, a slow one puts it back, and the like button, which puts the like
 * overlay on the card, throws it away too; the card's author is followed from the card.
 */
@RunWith(RobolectricTestRunner.class)
public class HotCardsTest {
    private HotActivity hot;
    private CardStack stack;

    @Before
    public void open() throws Exception {
        StubServerProcess.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriRouter.route(host, "toupai://page/hot", ""));
        hot = Robolectric.buildActivity(HotActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        stack = (CardStack) hot.findViewById(R.id.cardStack);
        Await.until(() -> stack.getTopView() != null);
    }

    private String topTitle() {
        return ((TextView) stack.getTopView().findViewById(R.id.video_subject_title)).getText().toString();
    }

    @Test
    public void aFastSwipeShowsTheNextCard() {
        String first = topTitle();
        Await.swipe(stack, -300, 60);
        assertEquals(1, stack.getCurrIndex());
        assertNotEquals(first, topTitle());
    }

    @Test
    public void aSlowDragPutsTheCardBack() {
        String first = topTitle();
        Await.swipe(stack, -300, 6000);
        assertEquals(0, stack.getCurrIndex());
        assertEquals(first, topTitle());
        assertEquals(0f, stack.getTopCardView().getTranslationX(), 0f);
    }

    @Test
    public void theLikeButtonThrowsTheCardAway() {
        String first = topTitle();
        hot.findViewById(R.id.like).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, stack.getCurrIndex());
        assertNotEquals(first, topTitle());
    }

    /**
     * The top card's follow reaches the server; unfollowing on the author's page, opened from the
     * card's avatar, turns the card back through the follow broadcast.
     */
    @Test
    public void theCardFollowsItsAuthorAndTheirPageUnfollowsOnTheCard() throws Exception {
        Await.signIn("user-" + System.nanoTime());
        VideoListViewHolder card = (VideoListViewHolder) stack.getTopView().getTag();
        card.followButton.performClick();
        Await.until(() -> card.video.isAuthorfollowed());
        assertEquals(card.video.getAuthorID(), Await.followed().get(0).getUserID());

        card.authorAvatar.performClick();
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, shadowOf(hot).getNextStartedActivity()).setup().get();
        TextView followers = (TextView) page.findViewById(R.id.follow_number_tv);
        Await.until(() -> followers.getText().length() > 0);
        // Past the app's fast-click guard.
        Thread.sleep(650);
        page.findViewById(R.id.btn_follow).performClick();
        Await.until(() -> shadowOf(card.followButton.getDrawable()).getCreatedFromResId() == R.drawable.user_info_follow_bg);
        assertFalse(card.video.isAuthorfollowed());
    }
}
