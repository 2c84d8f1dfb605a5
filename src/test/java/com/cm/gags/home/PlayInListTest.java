package com.cm.gags.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.FullscreenVideoController;
import com.cm.gags.activity.HistoryListActivity;
import com.cm.gags.adapter.ItemViewHolder;
import com.cm.gags.channel.DataPersistenceManager;
import com.cm.gags.fragment.HomeFragment;
import com.cm.gags.view.GGYouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A video tapped in the home list plays in its row to the end, and is then in the watch history,
 * which is kept in the database across a restart; the full-screen button takes it to full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayInListTest {

    @Before
    public void freshProcess() {
        HomeTabTest.newProcess();
    }

    private static boolean historyShows(HistoryListActivity history, String title) {
        RecyclerView list = (RecyclerView) history.findViewById(R.id.activity_likelist_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(R.id.video_title);
            if (view != null && title.contentEquals(view.getText())) {
                return true;
            }
        }
        return false;
    }

    private static HistoryListActivity openHistory(NewMainActivity main) {
        HistoryListActivity.start(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(HistoryListActivity.class, intent).setup().get();
    }

    /** On Wi-Fi, the main screen's first video row is tapped and plays; returns the row. */
    private static ItemViewHolder playFirstRow(NewMainActivity main) {
        HomeFragment list = HomeTabTest.shownList(main);
        ItemViewHolder row = HomeTabTest.firstRow(list);
        GGYouTubePlayerView player = row.getPlayerView();
        player.findViewById(R.id.cover).performClick();
        HomeTabTest.run(player::isPlaying);
        return row;
    }

    @Test
    public void tappedVideoPlaysToTheEndAndIsInHistory() throws Exception {
        StubServerProcess.start();
        Await.onWifi();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ItemViewHolder row = playFirstRow(main);
        String title = HomeTabTest.title(row);
        GGYouTubePlayerView player = row.getPlayerView();
        long started = SystemClock.uptimeMillis();
        assertTrue(player.getDuration() > 0);
        HomeTabTest.run(() -> !player.isPlaying());
        // It stopped at its end, not before, and shows its cover again.
        assertTrue(SystemClock.uptimeMillis() - started >= player.getDuration() - 1000);
        assertTrue(player.isComplete());
        assertTrue(player.findViewById(R.id.cover).getVisibility() == View.VISIBLE);

        HistoryListActivity history = openHistory(main);
        HomeTabTest.run(() -> historyShows(history, title));

        // A new process: the history is read back from the database.
        ReflectionHelpers.setStaticField(DataPersistenceManager.class, "instance", null);
        HistoryListActivity again = openHistory(main);
        HomeTabTest.run(() -> historyShows(again, title));
    }

    @Test
    public void playingVideoGoesFullScreen() throws Exception {
        StubServerProcess.start();
        Await.onWifi();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ItemViewHolder row = playFirstRow(main);
        String title = HomeTabTest.title(row);

        row.getPlayerView().findViewById(R.id.btn_full_screen).performClick();
        assertTrue(FullscreenVideoController.getInstance().isFullscreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        // The full-screen player goes on with the same video; the row is back on its cover.
        GGYouTubePlayerView full = main.getPlayerView();
        assertNotSame(row.getPlayerView(), full);
        assertEquals(title, ((TextView) full.findViewById(R.id.title_text)).getText().toString());
        HomeTabTest.run(full::isPlaying);
        assertFalse(row.getPlayerView().isPlaying());
    }
}
