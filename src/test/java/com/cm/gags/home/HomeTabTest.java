package com.cm.gags.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.GGSettings;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.FullscreenVideoController;
import com.cm.gags.adapter.ItemViewHolder;
import com.cm.gags.channel.DataPersistenceManager;
import com.cm.gags.fragment.HomeFragment;
import com.cm.gags.fragment.NavigateFragment;
import com.cm.gags.plugin.base.PluginManager;
import com.cm.gags.view.viewpagerindicator.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main screen against the server stand-in: its four tabs, the home tab's channels from the
 * server and the default channel's videos, a page at a time, which are cached for when the server
 * can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void freshProcess() {
        newProcess();
    }

    /**
     * Static fields outlive a test's application: start from what a new process has (no cached
     * list, no shared player, the network type of this test's device).
     */
    static void newProcess() {
        ReflectionHelpers.setStaticField(GGSettings.class, "sharedPrefs", null);
        ReflectionHelpers.setStaticField(DataPersistenceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PlayerManager.class, "instance", null);
        FullscreenVideoController.instance = null;
        ReflectionHelpers.setStaticField(PluginManager.class, "mInstance", null);
        PluginManager.shareInstance().registerPluginForUpdate();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, 100 ms of its clock a turn, so the app's delayed posts run too. */
    static void run(BooleanSupplier condition) {
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The home tab's list of the channel being shown, once it has loaded. */
    public static HomeFragment shownList(NewMainActivity main) {
        NavigateFragment home = (NavigateFragment) main.getCurrentFragment();
        run(() -> home.getCurrentFragment() instanceof HomeFragment
                && ((HomeFragment) home.getCurrentFragment()).getView() != null
                && recycler((HomeFragment) home.getCurrentFragment()).getAdapter().getItemCount() > 3);
        return (HomeFragment) home.getCurrentFragment();
    }

    /** Scrolls the list down as a user does until a video row shows; returns that row. */
    static ItemViewHolder firstRow(HomeFragment list) {
        run(() -> {
            if (rows(list).isEmpty()) {
                recycler(list).scrollBy(0, 150);
                return false;
            }
            return true;
        });
        return rows(list).get(0);
    }

    public static RecyclerView recycler(HomeFragment list) {
        return (RecyclerView) list.getView().findViewById(R.id.recyclerview);
    }

    /** The video rows laid out on screen. */
    static List<ItemViewHolder> rows(HomeFragment list) {
        List<ItemViewHolder> rows = new ArrayList<>();
        RecyclerView recycler = recycler(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(i));
            if (holder instanceof ItemViewHolder) {
                rows.add((ItemViewHolder) holder);
            }
        }
        return rows;
    }

    static String title(ItemViewHolder row) {
        return ((TextView) row.getPlayerView().findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void mainScreenShowsTabsChannelsAndVideos() throws Exception {
        StubServerProcess.start();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        for (String tab : new String[] {"main_home", "main_discover", "main_message", "main_user"}) {
            assertNotNull(tab, main.getTabHost().getTabItem(tab));
        }
        assertTrue(main.getCurrentFragment() instanceof NavigateFragment);

        HomeFragment list = shownList(main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        List<String> channels = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            channels.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("推荐", "搞笑", "音乐", "萌宠"), channels);
        assertEquals(0, pager.getCurrentItem());
        // The default channel lists every video: its rows carry the videos' titles.
        String first = title(firstRow(list));
        assertTrue(first, SEED_TITLES.contains(first));
    }

    private static final List<String> SEED_TITLES = Arrays.asList("办公室里的意外", "猜猜我是谁", "地铁里的歌手",
            "吉他弹唱一分钟", "钢琴与雨", "猫咪第一次见到雪", "海边日落", "山顶的云海");

    /** The titles of the video rows laid out on screen. */
    static List<String> titles(HomeFragment list) {
        List<String> titles = new ArrayList<>();
        for (ItemViewHolder row : rows(list)) {
            titles.add(title(row));
        }
        return titles;
    }

    @Test
    public void scrollingToTheEndLoadsMoreAndATapOnTheTabRefreshes() throws Exception {
        StubServerProcess.start();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        HomeFragment list = shownList(main);
        RecyclerView recycler = recycler(list);
        int onePage = recycler.getAdapter().getItemCount();
        // The first page ends before the seed's last videos: at the list's end the next page loads.
        run(() -> {
            recycler.smoothScrollToPosition(recycler.getAdapter().getItemCount() - 1);
            return titles(list).contains("雪山脚下的湖");
        });
        int twoPages = recycler.getAdapter().getItemCount();
        assertTrue(twoPages >= onePage + 3);

        // A tap on the home tab it is on: a fresh first page comes on top and the list shows it.
        main.getTabHost().getTabItem("main_home").getView().performClick();
        run(() -> recycler.getAdapter().getItemCount() > twoPages);
        assertFalse(titles(list).toString(), titles(list).contains("雪山脚下的湖"));
        String first = title(firstRow(list));
        assertTrue(first, SEED_TITLES.contains(first));
    }

    @Test
    public void cachedListShowsWhenServerCannotBeReached() throws Exception {
        StubServerProcess.start();
        ActivityController<NewMainActivity> online = Robolectric.buildActivity(NewMainActivity.class).setup();
        firstRow(shownList(online.get()));
        // The page is written to the database on the app's database thread.
        long until = SystemClock.uptimeMillis() + 2000;
        run(() -> SystemClock.uptimeMillis() > until);
        online.pause().stop().destroy();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        NewMainActivity offline = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        HomeFragment list = shownList(offline);
        // The cached rows come after the (empty) page of the server and carry the videos' titles.
        String first = title(firstRow(list));
        assertTrue(first, SEED_TITLES.contains(first));
        assertTrue(list.getView().findViewById(R.id.tv_load_error).getVisibility() != View.VISIBLE);
    }
}
