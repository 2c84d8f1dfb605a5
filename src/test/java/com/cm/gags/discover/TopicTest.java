package com.cm.gags.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.activity.HuaTiListActivity;
import com.cm.gags.activity.TopicAlumActivity;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.TopicDetailRequest;
import com.cm.gags.request.response_cn.VideoDetailReponse;
import com.cm.gags.util.UriRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Topics against the server stand-in: the topic list (a deep link opens it), a topic's page with
 * its videos, and following a topic or a tag, which the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    private NewMainActivity main;

    @Before
    public void setUp() throws Exception {
        StubServerProcess.start();
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
    }

    private static ChannelVideoInfo detail(String abid) {
        VideoDetailReponse detail = Await.answer(TopicDetailRequest.createAlbumDetailRequest("10", abid, null));
        return detail.data.get(0);
    }

    /** Taps the page's follow button and waits for the server's answer. */
    private static void follow(TopicAlumActivity topic) {
        // the button acts once the page has the topic's details
        Await.until(() -> topic.findViewById(R.id.txt_item_title).isShown());
        topic.findViewById(R.id.right_action_btn).performClick();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(topic.getString(R.string.followSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicOpensWithItsVideosAndItsFollowIsKept() {
        Await.signIn("topic-" + System.nanoTime());
        UriRouter.route(main, "toupai://page/huati?pos=51", "");
        HuaTiListActivity topics = Screens.next(main, HuaTiListActivity.class);
        RecyclerView list = (RecyclerView) topics.findViewById(R.id.recycler_view);
        Await.until(() -> Screens.texts(list).contains("周末去哪儿"));
        View row = list.findContainingItemView(list.findViewById(R.id.title));
        assertEquals("周末去哪儿", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();

        TopicAlumActivity topic = Screens.next(topics, TopicAlumActivity.class);
        Await.until(() -> Screens.texts(topic).containsAll(List.of("周末去哪儿", "旅行路上的风景", "海边日落", "山顶的云海")));
        assertFalse(detail("ab1").isAuthorfollowed());
        follow(topic);
        assertTrue(detail("ab1").isAuthorfollowed());
    }

    @Test
    public void tagPageOpenedByNameFollowsTheTag() {
        Await.signIn("tag-" + System.nanoTime());
        // the intent a video's tag chip sends
        TopicAlumActivity.start(main, "音乐", false, false);
        TopicAlumActivity tag = Screens.next(main, TopicAlumActivity.class);
        Await.until(() -> Screens.texts(tag).containsAll(List.of("吉他弹唱一分钟", "钢琴与雨", "地铁里的歌手")));
        follow(tag);
        // the page asked by name, and follows the id that the server's answer holds
        assertTrue(detail("t2").isAuthorfollowed());
    }
}
