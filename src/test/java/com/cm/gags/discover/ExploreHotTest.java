package com.cm.gags.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.ExploreActivity;
import com.cm.gags.activity.HotActivity;
import com.cm.gags.adapter.VideoListAdapter;
import com.cm.gags.adapter.VideoListViewHolder;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.VideoDetailRequest;
import com.cm.gags.request.request_cn.VideoListRequest;
import com.cm.gags.request.response_cn.VideoDetailReponse;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.util.UriRouter;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.GGFragmentTabHost;
import com.wenchao.cardstack.CardStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Explore and hot deal the server's hot videos as a stack of cards, the hottest on top. */
@RunWith(RobolectricTestRunner.class)
public class ExploreHotTest {
    /**
     * Built anew in setUp for every test, after the server has started.
     */
    private NewMainActivity main;

    @Before
    public void setUp() throws Exception {
        StubServerProcess.start();
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
    }

    /** The title on the top card, once the cards are dealt. */
    private static String topTitle(Activity screen, int stackId) {
        // Also waits for a non-empty title, since the top card view can exist before its video is
        // bound to it.
        CardStack cards = (CardStack) screen.findViewById(stackId);
        Await.until(() -> cards.getTopCardView() != null
                && ((TextView) cards.getTopCardView().findViewById(R.id.video_subject_title)).length() > 0);
        return ((TextView) cards.getTopCardView().findViewById(R.id.video_subject_title)).getText().toString();
    }

    private static String hottest() {
        // The first entry of the server's hot list is taken as the hottest, so it must match the
        // card the screen put on top.
        VideoListResponse hot = Await.answer(VideoListRequest.createHotVideoRequest("1", 2, 10, "", null));
        return hot.data.get(0).getTitle();
    }

    @Test
    public void exploreFromDiscoverShowsHotVideos() {
        GGFragmentTabHost tabs = (GGFragmentTabHost) main.findViewById(R.id.tabhost);
        tabs.getTabItem("main_discover").getView().performClick();
        RecyclerView discover = (RecyclerView) tabs.getCurrentFragment().getView().findViewById(R.id.discover_list);
        Await.until(() -> discover.findViewById(R.id.discover_button_explore) != null);
        View explore = discover.findViewById(R.id.discover_button_explore);
        explore.performClick();
        ExploreActivity screen = Screens.next(main, ExploreActivity.class);
        assertEquals(hottest(), topTitle(screen, R.id.card_stack));
    }

    private static String topVideo(CardStack cards) {
        // The card's tag holds its VideoListViewHolder, whose video supplies the id that like
        // states are checked against.
        return ((VideoListViewHolder) cards.getTopView().getTag()).video.getVideoID();
    }

    private static boolean liked(String vid) {
        // Reads the like state from the server's video detail rather than the app, so only a like
        // that reached the server counts.
        return ((VideoDetailReponse) Await.answer(VideoDetailRequest.createVideoDetailRequest("10", vid))).getContent().isVideoLiked();
    }

    /** Signed in, the like button and a right swipe like the top card's video on the server, a left swipe does not. */
    @Test
    public void likeButtonAndRightSwipeLikeTheTopVideo() {
        Await.signIn("explore-" + System.nanoTime());
        UriRouter.route(main, "toupai://page/explore", "");
        ExploreActivity screen = Screens.next(main, ExploreActivity.class);
        topTitle(screen, R.id.card_stack);
        CardStack cards = (CardStack) screen.findViewById(R.id.card_stack);
        String first = topVideo(cards);
        screen.findViewById(R.id.likeButton).performClick();
        // One second of looper time lets the stack move to its next card before the new top is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(first, topVideo(cards));
        // Polled, since the like request completes asynchronously after the tap.
        Await.until(() -> liked(first));

        String left = topVideo(cards);
        // A negative horizontal distance swipes left and a positive one right; the card revealed
        // by the left swipe is the one the right swipe then likes.
        Await.swipe(cards, -300, 60);
        String right = topVideo(cards);
        assertNotEquals(left, right);
        Await.swipe(cards, 300, 60);
        assertNotEquals(right, topVideo(cards));
        Await.until(() -> liked(right));
        assertFalse(liked(left));
    }

    /** On Wi-Fi, with the plugins that the app fetches, the top card plays by itself, and after a swipe the new one does. */
    @Test
    public void topCardPlaysOnWifiAndAfterASwipe() {
        Await.onWifi();
        UriRouter.route(main, "toupai://page/explore", "");
        // The two screens use different stack ids, card_stack and cardStack, so the id is passed
        // in.
        topAndNextCardPlay(Screens.next(main, ExploreActivity.class), R.id.card_stack);
        UriRouter.route(main, "toupai://page/hot", "");
        topAndNextCardPlay(Screens.next(main, HotActivity.class), R.id.cardStack);
    }

    private static void topAndNextCardPlay(Activity screen, int stackId) {
        topTitle(screen, stackId);
        CardStack cards = (CardStack) screen.findViewById(stackId);
        // The player is captured before the swipe so it can be compared with the next card's
        // player.
        GGYouTubePlayerView top = ((VideoListViewHolder) cards.getTopView().getTag()).player;
        Await.until(100, top::isPlaying);
        Await.swipe(cards, -300, 60);
        GGYouTubePlayerView next = ((VideoListViewHolder) cards.getTopView().getTag()).player;
        // A different player instance shows the new top card is bound to its own player, not the
        // old one replayed.
        assertNotSame(top, next);
        Await.until(100, next::isPlaying);
    }

    /** A card view handed on to another video likes that video. */
    @Test
    public void aReusedCardLikesTheVideoItShows() {
        UriRouter.route(main, "toupai://page/hot", "");
        HotActivity screen = Screens.next(main, HotActivity.class);
        topTitle(screen, R.id.cardStack);
        // The adapter is a private field of HotActivity, read by reflection.
        VideoListAdapter adapter = ReflectionHelpers.getField(screen, "adapter");
        // getView is called directly with a throwaway parent, so the test rather than the stack
        // decides when a view is reused.
        FrameLayout parent = new FrameLayout(screen);
        View card = adapter.getView(0, null, parent);
        // Passing card as the convertView rebinds that same view to position 1; the like tap must
        // then act on item 1, and the asserts check both items.
        adapter.getView(1, card, parent);
        card.findViewById(R.id.video_subject_like_count).performClick();
        // No sign-in here: the like state is checked on the adapter's own items, not on the
        // server.
        assertTrue(((ChannelVideoInfo) adapter.getItem(1)).isVideoLiked());
        assertFalse(((ChannelVideoInfo) adapter.getItem(0)).isVideoLiked());
    }

    @Test
    public void hotShowsHotVideos() {
        UriRouter.route(main, "toupai://page/hot", "");
        HotActivity screen = Screens.next(main, HotActivity.class);
        assertEquals(hottest(), topTitle(screen, R.id.cardStack));
    }
}
