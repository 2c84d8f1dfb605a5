package com.cm.gags.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.ZoneleeBankActivity;
import com.cm.gags.view.GGFragmentTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The card bank against the server stand-in, opened by the link that the discover banner routes:
 * the server's authors with their videos, two sorts on two pages, and following from a card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CardBankTest {

    @Before
    public void server() throws Exception {
        StubServerProcess.start();
    }

    /** Opens the card bank from its entry on the messages tab, as a user does. */
    static ZoneleeBankActivity open() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        GGFragmentTabHost tabs = (GGFragmentTabHost) main.findViewById(R.id.tabhost);
        tabs.getTabItem("main_message").getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getCurrentFragment().getView().findViewById(R.id.gg_bank_view).performClick();
        return Robolectric.buildActivity(ZoneleeBankActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The card of the named author on page 0 or 1, once that page has loaded. */
    static View card(ZoneleeBankActivity bank, int page, String name) {
        RecyclerView list = (RecyclerView) ((ViewGroup) bank.findViewById(R.id.viewpager)).getChildAt(page).findViewById(R.id.recycler_view);
        AtomicReference<View> found = new AtomicReference<>();
        Await.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = (TextView) list.getChildAt(i).findViewById(R.id.name_text);
                if (text != null && name.contentEquals(text.getText())) {
                    found.set(list.getChildAt(i));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    static String names(ZoneleeBankActivity bank, int page) {
        RecyclerView list = (RecyclerView) ((ViewGroup) bank.findViewById(R.id.viewpager)).getChildAt(page).findViewById(R.id.recycler_view);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.name_text);
            if (text != null) {
                out.append(text.getText()).append('|');
            }
        }
        return out.toString();
    }

    @Test
    public void showsTheServersAuthorsWithTheirVideos() {
        ZoneleeBankActivity bank = open();
        View first = card(bank, 0, "小明拍客");
        assertEquals("办公室里的意外", ((TextView) first.findViewById(R.id.title_1)).getText().toString());
        assertEquals("猜猜我是谁", ((TextView) first.findViewById(R.id.title_2)).getText().toString());
        card(bank, 0, "旅行的风");
        // An author with fewer than two videos gets no card.
        assertTrue(names(bank, 0), names(bank, 0).startsWith("小明拍客|音乐小站|旅行的风|"));
        assertFalse(names(bank, 0), names(bank, 0).contains("喵星人日记"));
        // The first sort ranks its first three cards; the second has no ranks.
        assertEquals(View.VISIBLE, first.findViewById(R.id.rank_icon).getVisibility());
        assertEquals(View.GONE, card(bank, 1, "小明拍客").findViewById(R.id.rank_icon).getVisibility());
    }

    /** Each sort's tab shows its own page. */
    @Test
    public void eachTabShowsItsOwnSort() {
        // The messages tab, where the entry is, opens for a signed-in user.
        Await.signIn("user-" + System.nanoTime());
        ZoneleeBankActivity bank = open();
        ViewPager pager = (ViewPager) bank.findViewById(R.id.viewpager);
        bank.findViewById(R.id.text_best_hot_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        bank.findViewById(R.id.text_top_hot_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void followingOnOnePageShowsOnTheOther() throws Exception {
        Await.signIn("user-" + System.nanoTime());

        ZoneleeBankActivity bank = open();
        card(bank, 0, "音乐小站").findViewById(R.id.station_follow_button).performClick();
        Await.until(() -> "Followed".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        // The other sort's card learned of the follow, so its button now unfollows.
        card(bank, 1, "音乐小站").findViewById(R.id.station_follow_button).performClick();
        Await.until(() -> "Unfollowed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
