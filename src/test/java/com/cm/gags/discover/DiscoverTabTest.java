/*
 * Drives the discover tab of the main activity under Robolectric against the stub server process,
 * which each test starts before the tab is opened. Tests poll with Await until the list, banner
 * pager and spinner reach the expected state, then pick rows by adapter view type, scroll them
 * into place so a holder is bound, and collect their texts with Screens.texts. The expected videos
 * are fetched from the server with the same request class the app uses. The banner test advances
 * the main looper's clock in steps to time the pager's turn.
 */
package com.cm.gags.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cm.gags.Await;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.WebViewActivity;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.AllLookListRequest;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.view.GGFragmentTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The discover tab against the server stand-in: banners (the newest specials and the ad), the ad
 * card, the publishers, the specials and the videos everyone watches.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
    /**
     * Set by openDiscoverTab before every test; all row lookups go through its adapter's view
     * types.
     */
    private RecyclerView list;
    private View spinner;

    /**
     * The server is started before the activity is built so the tab's first requests reach it;
     * clicking the tab's indicator view makes the tab host swap in the discover fragment, whose
     * views the two fields then hold.
     */
    @Before
    public void openDiscoverTab() throws Exception {
        StubServerProcess.start();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        GGFragmentTabHost tabs = (GGFragmentTabHost) main.findViewById(R.id.tabhost);
        tabs.getTabItem("main_discover").getView().performClick();
        list = (RecyclerView) tabs.getCurrentFragment().getView().findViewById(R.id.discover_list);
        spinner = tabs.getCurrentFragment().getView().findViewById(R.id.loading_progress);
    }

    /** Texts of the list's rows of one view type (the adapter's section types). */
    private List<String> rowTexts(int viewType) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == viewType) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                texts.addAll(Screens.texts(list.findViewHolderForAdapterPosition(i).itemView));
            }
        }
        return texts;
    }

    @Test
    public void showsServersBannersAndSections() {
        // The pager lives inside a list row, so it is searched for in the list until that row is
        // laid out.
        Await.until(() -> list.findViewById(R.id.view_pager) != null);
        ViewPager banners = (ViewPager) list.findViewById(R.id.view_pager);
        // the spinner stays until the four sections have loaded
        Await.until(() -> banners.getAdapter().getCount() == 5 && spinner.getVisibility() == View.GONE);
        // three banners and a copy of each end one: the two specials and the ad
        List<String> bannerTitles = new ArrayList<>();
        // Pages 1 to 3 are the real banners, 0 and 4 the end copies; passing false to
        // setCurrentItem jumps without animation, and idling lets the page bind its views before
        // its texts are read.
        for (int page = 1; page <= 3; page++) {
            banners.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            bannerTitles.addAll(Screens.texts(banners));
        }
        assertTrue(bannerTitles.toString(), bannerTitles.containsAll(List.of("周末去哪儿", "笑到停不下来", "夏日拍客大赛")));

        // the ad card (263), the publishers (259), the specials (258) and the videos (262)
        int adCards = 0;
        // Counts over the whole adapter, so a missing or a doubled ad card both fail the equality
        // below.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            adCards += list.getAdapter().getItemViewType(i) == 263 ? 1 : 0;
        }
        assertEquals(1, adCards);
        assertTrue(rowTexts(259).toString(), rowTexts(259).containsAll(List.of("小明拍客", "音乐小站", "喵星人日记")));
        assertTrue(rowTexts(258).toString(), rowTexts(258).containsAll(List.of("周末去哪儿", "笑到停不下来")));
        // Await.answer sends the request and returns the server's response, whose titles become
        // the expected video rows.
        VideoListResponse watched = Await.answer(AllLookListRequest.createAllLookingVideoListRequest("1", 5, ""));
        List<String> videos = new ArrayList<>();
        for (ChannelVideoInfo video : watched.data) {
            videos.add(video.getTitle());
        }
        List<String> shown = rowTexts(262);
        // containsAll lets the section show more rows than the request returned, but none of its
        // titles may be missing.
        assertTrue(shown.toString(), shown.containsAll(videos));
    }

    @Test
    public void adCardOpensItsLink() {
        // The hidden spinner marks the sections as loaded; the search below assumes a row of type
        // 263 exists by then.
        Await.until(() -> spinner.getVisibility() == View.GONE);
        int card = 0;
        while (list.getAdapter().getItemViewType(card) != 263) {
            card++;
        }
        list.scrollToPosition(card);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(card).itemView.performClick();
        // The started intent is read from the application's shadow, so the click is expected to
        // start WebViewActivity through the application context.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://media.example/page/ad1.html", opened.getStringExtra("url"));
    }

    @Test
    public void bannersTurnEveryFiveSeconds() {
        Await.until(() -> list.findViewById(R.id.view_pager) != null);
        ViewPager banners = (ViewPager) list.findViewById(R.id.view_pager);
        Await.until(() -> banners.getAdapter().getCount() == 5);
        int first = banners.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(first, banners.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(first + 1, banners.getCurrentItem());
    }
}
