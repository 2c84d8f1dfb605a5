package com.cm.gags.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.GGSettings;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.SearchActivity;
import com.cm.gags.home.HomeTabTest;
import com.cm.gags.request.model.HotKey;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The search page against the server stand-in: its hot words, a search that lists the seed's
 * matching authors and videos, an empty query, a query that matches nothing, and the history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The texts of the visible TextViews under v, each followed by '|'. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                out.append(((TextView) v).getText()).append('|');
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /** Opens search as the discover tab's search bar does, with the hot key that it shows. */
    static SearchActivity open(HotKey hotKey) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.start(host, hotKey);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Opens search from the search bar atop the home tab's list, as a user does. */
    static SearchActivity openFromHome() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        XRecyclerView list = (XRecyclerView) HomeTabTest.recycler(HomeTabTest.shownList(main));
        list.getRefreshHeader().getChildAt(1).performClick();
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Before
    public void server() throws Exception {
        StubServerProcess.start();
    }

    @Test
    public void hotWordsShowAndATapSearchesOne() {
        SearchActivity search = openFromHome();
        View hot = search.findViewById(R.id.hot_key_container);
        Await.until(() -> !texts(hot).isEmpty());
        // The server's five words go two a row, so the odd last one stays out.
        assertEquals("搞笑|猫咪|吉他|日落|", texts(hot));

        // The second row's first word.
        ((ViewGroup) hot).getChildAt(1).findViewById(R.id.key_item_1).performClick();
        View results = search.findViewById(R.id.search_result_view);
        Await.until(() -> texts(results).contains("吉他弹唱一分钟"));
        assertEquals("吉他", ((EditText) search.findViewById(R.id.search_input)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.page).getVisibility());
    }

    @Test
    public void aWordListsTheMatchingAuthorsAndVideos() {
        SearchActivity search = open(null);
        ((EditText) search.findViewById(R.id.search_input)).setText("音乐");
        search.findViewById(R.id.search_submit_button).performClick();
        View results = search.findViewById(R.id.search_result_view);
        Await.until(() -> texts(results).contains("钢琴与雨") && texts(results).contains("Hot authors"));
        String shown = texts(results);
        // The author whose name holds the word, then the videos whose title, text, author or tag
        // does.
        assertTrue(shown, shown.startsWith("Hot authors|音乐小站|Videos|"));
        assertTrue(shown, shown.contains("|地铁里的歌手|小明拍客|900 views|"));
        assertTrue(shown, shown.contains("|吉他弹唱一分钟|音乐小站|8100 views|"));
        assertTrue(shown, !shown.contains("猫咪"));
    }

    @Test
    public void anEmptyQuerySearchesTheHintOrAsksForAWord() {
        SearchActivity plain = open(null);
        plain.findViewById(R.id.search_submit_button).performClick();
        assertEquals("Type something to search", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, plain.findViewById(R.id.search_result_view).getVisibility());

        // The hot key that the search bar showed stands in for an empty input.
        SearchActivity hinted = open(new HotKey("4", "日落"));
        EditText input = (EditText) hinted.findViewById(R.id.search_input);
        assertEquals("日落", input.getHint().toString());
        hinted.findViewById(R.id.search_submit_button).performClick();
        assertEquals("日落", input.getText().toString());
        View results = hinted.findViewById(R.id.search_result_view);
        Await.until(() -> texts(results).contains("海边日落"));
    }

    @Test
    public void aWordThatMatchesNothingSaysSoAndShowsTheHotWords() {
        SearchActivity search = open(null);
        ((EditText) search.findViewById(R.id.search_input)).setText("nothing-" + System.nanoTime());
        search.findViewById(R.id.search_submit_button).performClick();
        View empty = search.findViewById(R.id.layout_empty);
        Await.until(() -> texts(empty).contains("吉他"));
        assertTrue(texts(empty), texts(empty).startsWith("Nothing found|"));
        assertEquals(View.GONE, search.findViewById(R.id.xrecyclerview).getVisibility());
    }

    /** Searched words show, newest first and each once, when search is opened again, until cleared. */
    @Test
    public void searchedWordsShowAsHistoryUntilCleared() {
        // As in a new process: the settings hold no earlier test's words.
        ReflectionHelpers.setStaticField(GGSettings.class, "sharedPrefs", null);
        SearchActivity search = open(null);
        EditText input = (EditText) search.findViewById(R.id.search_input);
        for (String word : new String[] {"音乐", "吉他", "音乐"}) {
            input.setText(word);
            search.findViewById(R.id.search_submit_button).performClick();
        }
        SearchActivity again = open(null);
        View history = again.findViewById(R.id.search_history_container);
        Await.until(() -> "音乐|吉他|".equals(texts(history)));
        again.findViewById(R.id.clear_button).performClick();
        Await.until(() -> texts(history).isEmpty());
        assertEquals("", GGSettings.getSearchedKeys());
    }
}
