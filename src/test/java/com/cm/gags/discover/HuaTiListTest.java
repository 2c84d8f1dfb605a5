package com.cm.gags.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cm.gags.Await;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.HuaTiListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tag list pages through the server's tags, 20 at a time, and says when they end. */
@RunWith(RobolectricTestRunner.class)
public class HuaTiListTest {

    @Test
    public void tagListPagesToItsEnd() throws Exception {
        StubServerProcess.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuaTiListActivity.class).putExtra("position", "52");
        HuaTiListActivity tags = Robolectric.buildActivity(HuaTiListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) tags.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() > 0);
        // the list's own footer row follows the 20 tags of the first page
        assertEquals(21, list.getAdapter().getItemCount());
        assertTrue(Screens.texts(tags).contains("搞笑"));

        list.smoothScrollToPosition(20);
        Await.until(() -> list.getAdapter().getItemCount() > 21);
        assertEquals(23, list.getAdapter().getItemCount());
        list.scrollToPosition(22);
        Await.until(() -> Screens.texts(list).contains(tags.getString(R.string.no_more_hint)));
        assertTrue(Screens.texts(list).contains("电影"));
    }

    /** Opened without a list position (as a link without "pos" opens it), the screen lists the topics. */
    @Test
    public void linkWithoutPositionShowsTopics() throws Exception {
        StubServerProcess.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuaTiListActivity.class);
        HuaTiListActivity topics = Robolectric.buildActivity(HuaTiListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) topics.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() > 1);
    }
}
