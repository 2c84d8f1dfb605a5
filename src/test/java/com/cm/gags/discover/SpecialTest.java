/*
 * Opens the discover tab before each test, finds rows by adapter view type and shown text, then
 * follows taps into SpecialActivity and SpecialSubjectActivity, taken with Screens.next. row polls
 * find through Await.until, so a row the server's answer has not yet produced is searched for
 * again until it appears.
 */
package com.cm.gags.discover;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cm.gags.Await;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.SpecialActivity;
import com.cm.gags.activity.SpecialSubjectActivity;
import com.cm.gags.dialog.ShareDialog;
import com.cm.gags.view.GGFragmentTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Specials from the discover tab: one special's page with its videos, and the page of them all. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTest {
    private NewMainActivity main;
    private RecyclerView discover;

    @Before
    public void openDiscoverTab() throws Exception {
        StubServerProcess.start();
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        GGFragmentTabHost tabs = (GGFragmentTabHost) main.findViewById(R.id.tabhost);
        tabs.getTabItem("main_discover").getView().performClick();
        discover = (RecyclerView) tabs.getCurrentFragment().getView().findViewById(R.id.discover_list);
    }

    /** The discover tab's first row of the view type showing the text, once the server has answered. */
    private View row(int viewType, String text) {
        // A one-slot array lets the lambda hand the found row out, since a lambda may only read
        // effectively final locals.
        View[] row = new View[1];
        Await.until(() -> (row[0] = find(viewType, text)) != null);
        return row[0];
    }

    private View find(int viewType, String text) {
        for (int i = 0; i < discover.getAdapter().getItemCount(); i++) {
            if (discover.getAdapter().getItemViewType(i) == viewType) {
                // Scrolling and idling bind the row so its holder exists; a null text accepts the
                // first row of the type.
                discover.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                View row = discover.findViewHolderForAdapterPosition(i).itemView;
                if (text == null || Screens.texts(row).contains(text)) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    public void specialOpensWithItsVideosAndShares() {
        View special = row(258, null);
        // The row's first text is taken as the special's title, which picks the expected video
        // below.
        String title = Screens.texts(special).get(0);
        special.findViewById(R.id.special_click_area).performClick();
        SpecialActivity page = Screens.next(main, SpecialActivity.class);
        // the first of the special's videos
        List<String> videos = "周末去哪儿".equals(title) ? List.of("海边日落") : List.of("办公室里的意外");
        Await.until(() -> Screens.texts(page).contains(videos.get(0)));

        page.findViewById(R.id.share_button).performClick();
        // ShadowDialog returns the most recently shown dialog, so the share button must open one
        // as a ShareDialog.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
    }

    @Test
    public void moreOpensTheServersSpecials() {
        // Type 514 rows are section headers; the one carrying the given text is tapped to open the
        // full list of specials.
        View header = row(514, "人气专题");
        header.performClick();
        SpecialSubjectActivity specials = Screens.next(main, SpecialSubjectActivity.class);
        // the page reads its cache, then asks the server 2 s later (looper time)
        Await.until(100, () -> Screens.texts(specials).containsAll(List.of("周末去哪儿", "海边日落", "山顶的云海")));
    }
}
