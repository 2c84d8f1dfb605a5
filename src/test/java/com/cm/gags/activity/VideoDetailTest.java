/*
 * Drives VideoDetailActivity under Robolectric against the stub server process that
 * StubServerProcess starts once per JVM, and checks the screen against answers fetched straight
 * from the server through Await.answer. Helpers open a detail page by video id and wait until its
 * controller holds both the video and its comment response. Other helpers force a full layout of
 * the detail list so every row has a holder, find rows by comment text, and find views added to
 * the window. Tests that post comments, replies or likes first sign in with a fresh name, and
 * posted texts carry a System.nanoTime() suffix, so repeated runs do not collide on the shared
 * server.
 */
package com.cm.gags.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.gags.Await;
import com.cm.gags.GGSettings;
import com.cm.gags.MediaStoreProvider;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.StubServerProcess;
import com.cm.gags.adapter.ItemViewHolder;
import com.cm.gags.download.VideoDownloader;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.CommentItemResponse;
import com.cm.gags.request.request_cn.CommentListRequest;
import com.cm.gags.request.request_cn.CommentRequest.AC;
import com.cm.gags.request.request_cn.CommentResponse;
import com.cm.gags.request.request_cn.VideoDetailRequest;
import com.cm.gags.request.response_cn.VideoDetailReponse;
import com.cm.gags_cn.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The video detail page against the server stand-in: opened from the home list with the server's
 * comments and recommended videos; comments, replies, likes, WeChat share and download.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    /**
     * Asks the server directly for the video's comment list, bypassing the activity, so assertions
     * compare the screen with the server's own state.
     */
    private static List<CommentItemResponse> serverComments(String vid) {
        CommentResponse response = Await.answer(new CommentListRequest(AC.GET_COMMENT_LIST_BY_VID.getValue(), vid, "15", "0", "", 1));
        return response.data;
    }

    /**
     * setup() only starts the activity, and the video and its comments arrive asynchronously, so
     * this waits for both; callers may then read playerManager state without racing the load.
     */
    private static VideoDetailActivity openById(String vid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", vid);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        Await.until(() -> detail.playerManager.getCurrentVideo() != null && detail.playerManager.commentResponse != null);
        return detail;
    }

    /** Lays the whole list out, so that every row has its holder. */
    private static List<RecyclerView.ViewHolder> rows(VideoDetailActivity detail) {
        RecyclerView list = detail.playerManager.recyclerView;
        // The 480 by 20000 pixel exact spec is far taller than the content, so the RecyclerView
        // lays out every adapter position at once and getChildCount covers the whole list; with a
        // screen-sized height, rows past the fold would have no holder and row() could miss them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildViewHolder(list.getChildAt(i)));
        }
        return rows;
    }

    private static RecyclerView.ViewHolder row(VideoDetailActivity detail, String text) {
        for (RecyclerView.ViewHolder holder : rows(detail)) {
            View view = holder.itemView.findViewById(R.id.comment_text);
            // Rows without a comment_text view give null, fail the instanceof and are skipped;
            // toString() is needed because the TextView may hold a Spannable, which would never
            // equal a String.
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return holder;
            }
        }
        return null;
    }

    /** Types text into the comment dialog that is showing and presses send. */
    private static Dialog send(String text) {
        // Takes the most recently shown dialog, so it must run right after the click that opens
        // the comment dialog, or an earlier dialog would be typed into.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_commit)).setText(text);
        dialog.findViewById(R.id.iv_send).performClick();
        // The dialog is returned so a caller can check it is still showing after a refused send.
        return dialog;
    }

    /**
     * The nanoTime suffix makes the text unique on the server, so row() and the server-side search
     * cannot match a comment left by an earlier test on the same video.
     */
    private static String sendComment(VideoDetailActivity detail) {
        String text = "comment " + System.nanoTime();
        detail.playerManager.getDraggableView().findViewById(2131493496).performClick();
        send(text);
        // Waits until the new comment is laid out as a row; returning sooner would let the
        // caller's own row(detail, text) come back null.
        Await.until(() -> row(detail, text) != null);
        return text;
    }

    /**
     * Depth-first search for the first shown ItemViewHolder; inside a RecyclerView only its
     * attached children are checked, with no deeper descent, so an item not yet scrolled into view
     * gives null.
     */
    private static ItemViewHolder firstItem(View root) {
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof ItemViewHolder && holder.itemView.isShown()) {
                    return (ItemViewHolder) holder;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ItemViewHolder found = firstItem(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first shown RecyclerView whose adapter holds more than two items;
     * a hidden or shorter list falls through to the ViewGroup branch, so its own children are
     * still searched.
     */
    private static RecyclerView shownList(View root) {
        if (root instanceof RecyclerView && root.isShown() && ((RecyclerView) root).getAdapter().getItemCount() > 2) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeItemOpensDetailWithServerCommentsAndRecommendations() throws Exception {
        StubServerProcess.start();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        View decor = main.getWindow().getDecorView();
        // the channel's list refreshes itself 2 s after it shows
        Await.until(100, () -> shownList(decor) != null);
        RecyclerView list = shownList(decor);
        // Scrolls one position at a time, letting the main looper run 100 ms per step so the list
        // binds, until an ItemViewHolder row is shown; positions holding other row types are
        // stepped past. The loop has no upper bound of its own.
        for (int position = 0; firstItem(list) == null; position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The tap must start VideoDetailActivity; Robolectric only records started activities, so
        // the intent is read from the shadow and the detail activity is built from it by hand.
        firstItem(list).itemView.findViewById(R.id.comment_count).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());

        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        VideoDetailController controller = detail.playerManager;
        // Both loads are awaited: the comment response and at least one recommended video, which
        // the assertions below rely on.
        Await.until(() -> controller.commentResponse != null && controller.recommendAdapter.getVideoCount() > 0);
        String vid = controller.getCurrentVideo().getVideoID();
        List<CommentItemResponse> server = serverComments(vid);
        assertFalse(server.isEmpty());
        // Only the server's first comment is looked for on screen; the next line compares the
        // whole list length with the adapter's comment count.
        assertNotNull(row(detail, server.get(0).getContent()));
        assertEquals(server.size(), controller.recommendAdapter.getCommentCount());
        // the recommendations come first, none of them the video shown
        for (int i = 0; i < controller.recommendAdapter.getVideoCount(); i++) {
            assertFalse(vid.equals(controller.recommendAdapter.getVideo(i).getVideoID()));
        }
        // The row at layout position 1 must be a recommendation; its holder is matched by fully
        // qualified class name.
        assertEquals("com.cm.gags.adapter.RecommendViewHolder", rows(detail).get(1).getClass().getName());
    }

    @Test
    public void commentAndReplyReachServerAndList() throws Exception {
        StubServerProcess.start();
        // Signs in under a name unique to this run before anything is posted.
        Await.signIn("user-" + System.nanoTime());
        VideoDetailActivity detail = openById("v2");
        String comment = sendComment(detail);
        CommentItemResponse sent = null;
        // The loop keeps the last match; with the unique text at most one comment should match.
        for (CommentItemResponse c : serverComments("v2")) {
            if (comment.equals(c.getContent())) {
                sent = c;
            }
        }
        assertNotNull(sent);

        // a tap on the comment's row answers it
        row(detail, comment).itemView.performClick();
        String reply = "reply " + System.nanoTime();
        send(reply);
        Await.until(() -> row(detail, reply) != null);
        // A reply is bound by its own holder type, distinct from a top-level comment's, so the row
        // found by the reply text is checked by class name.
        assertEquals("com.cm.gags.adapter.CommentReplyViewHolder", row(detail, reply).getClass().getName());
        boolean onServer = false;
        for (CommentItemResponse c : serverComments("v2")) {
            if (comment.equals(c.getContent())) {
                // Replies are nested under their parent comment in the server's answer, so the
                // parent is found by text first and its reply list scanned; |= keeps onServer true
                // once any reply matches.
                for (com.cm.gags.request.request_cn.CommentReply r : c.getReply()) {
                    onServer |= reply.equals(r.getContent());
                }
            }
        }
        assertTrue(onServer);
    }

    @Test
    public void blankCommentIsRefused() throws Exception {
        StubServerProcess.start();
        Await.signIn("user-" + System.nanoTime());
        VideoDetailActivity detail = openById("v3");
        // The count is taken before the attempt so the last assertion can show nothing was stored.
        int before = serverComments("v3").size();
        detail.playerManager.getDraggableView().findViewById(2131493496).performClick();
        // Three spaces check that whitespace-only text is treated as blank, not just an empty
        // field.
        Dialog dialog = send("   ");
        // Gives any request the send might have queued the chance to run, so a wrongly stored
        // comment would show in the count below.
        Await.run(500);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // The refused dialog stays open, keeping the typed text for the user to change.
        assertTrue(dialog.isShowing());
        assertEquals(before, serverComments("v3").size());
    }

    @Test
    public void commentLikeAndVideoLikeChangeServerAndScreen() throws Exception {
        StubServerProcess.start();
        Await.signIn("user-" + System.nanoTime());
        VideoDetailActivity detail = openById("v4");
        String comment = sendComment(detail);
        TextView likeView = (TextView) row(detail, comment).itemView.findViewById(R.id.like_count_view);
        likeView.performClick();
        // The like count is polled until it reads 1, the count for a comment just posted and liked
        // once; the server must then report one like and that this user liked it.
        Await.until(() -> "1".equals(likeView.getText().toString()));
        for (CommentItemResponse c : serverComments("v4")) {
            if (comment.equals(c.getContent())) {
                assertEquals(1, c.getLikes());
                assertEquals(1, c.getIsLiked());
            }
        }

        View bar = detail.playerManager.getDraggableView().findViewById(2131493159);
        TextView likeNum = (TextView) bar.findViewById(R.id.detail_like_num);
        // The video's like count is read from the server before the tap, so the test holds however
        // many likes earlier runs left on v4.
        int likes = ((VideoDetailReponse) Await.answer(VideoDetailRequest.createVideoDetailRequest("10", "v4"))).getContent().getLikes();
        bar.findViewById(R.id.detail_like_btn).performClick();
        // The screen's count changes at once on the tap, while the server's count is only polled
        // for afterwards; a second tap must bring both back to the starting number.
        assertEquals(String.valueOf(likes + 1), likeNum.getText().toString());
        Await.until(() -> ((VideoDetailReponse) Await.answer(VideoDetailRequest.createVideoDetailRequest("10", "v4"))).getContent().getLikes() == likes + 1);
        assertTrue(((VideoDetailReponse) Await.answer(VideoDetailRequest.createVideoDetailRequest("10", "v4"))).getContent().isVideoLiked());
        // a second tap takes the like back
        bar.findViewById(R.id.detail_like_btn).performClick();
        assertEquals(String.valueOf(likes), likeNum.getText().toString());
        Await.until(() -> ((VideoDetailReponse) Await.answer(VideoDetailRequest.createVideoDetailRequest("10", "v4"))).getContent().getLikes() == likes);
    }

    @Test
    public void shareToWechatReachesEntryActivity() throws Exception {
        StubServerProcess.start();
        VideoDetailActivity detail = openById("v5");
        // The share dialog opens from more_share_btn in the detail bar; its WeChat entry starts
        // WXEntryActivity through the application, so the application's shadow, not the
        // activity's, is polled for the started intent.
        detail.playerManager.getDraggableView().findViewById(2131493159).findViewById(R.id.more_share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_cn).performClick();
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());

        // WXEntryActivity is built from that exact intent; on it the activity must show a toast
        // with the string for that resource id and then finish itself.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals(entry.getString(2131099924), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void downloadOnMobileDataAfterConfirmWritesFileWithProgressStripThenDonePanel() throws Exception {
        StubServerProcess.start();
        // External storage is mounted, the recording media-store provider is emptied and
        // registered, and a connected mobile network is set before the download service is bound;
        // the connectivity broadcast makes NetWorkReceiver update its static netType, which is
        // awaited.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreProvider.rows.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Await.bindDownloadService();
        Await.until(() -> NetWorkReceiver.netType == NetType.NET_TYPE_MOBILE);
        // The data flag starts true so the confirm below can be seen to clear it, and it is set
        // back at the end so later tests start with it on.
        GGSettings.setDataEnabled(true);
        VideoDetailActivity detail = openById("v6");
        File file = new File(Environment.getExternalStorageDirectory(), "video/v6.mp4");
        // A file left by an earlier run is removed, so the length check below shows that this
        // download wrote it.
        file.delete();

        detail.playerManager.getDraggableView().findViewById(2131493159).findViewById(R.id.more_share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download_cn).performClick();
        // on mobile data the user confirms first, once
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(GGSettings.isDataEnabled());
        ShadowWindowManagerImpl windows = Shadow.extract(detail.getWindowManager());
        // the progress strip is posted over the screen while the file is written, then the done panel
        // (FileDownloader hands its events to the main looper 10 ms later: the clock must move)
        AtomicReference<String> hint = new AtomicReference<>();
        // Watches the views added to the window: the progress strip's hint is captured the first
        // time the strip appears, since it is removed when done, and the wait ends once the done
        // panel, recognised by its share_wechat_button, is added.
        Await.until(50, () -> {
            View strip = windowView(windows, R.id.download_progress);
            if (strip != null && hint.get() == null) {
                hint.set(((TextView) strip.findViewById(R.id.download_hint)).getText().toString());
            }
            return windowView(windows, R.id.share_wechat_button) != null;
        });
        assertEquals(detail.getString(R.string.downloading), hint.get());
        View done = windowView(windows, R.id.share_wechat_button);
        assertEquals(detail.getString(R.string.show_complete_status), ((TextView) done.findViewById(R.id.status)).getText().toString());
        assertEquals(detail.playerManager.getCurrentVideo().getTitle(), ((TextView) done.findViewById(R.id.video_title)).getText().toString());
        // The strip must be gone once the done panel shows.
        assertNull(windowView(windows, R.id.download_progress));
        assertTrue(file.length() > 0);
        // the file is added to the media store, with its size
        Object[] stored = MediaStoreProvider.rows.get(MediaStoreProvider.rows.size() - 1);
        // The newest provider row belongs to this download: column 1 must hold the file's path and
        // column 3 its length.
        assertEquals(file.getAbsolutePath(), stored[1]);
        assertEquals(file.length(), stored[3]);
        GGSettings.setDataEnabled(true);
    }

    @Test
    public void anotherDownloadWhileTheFirstSourceIsParsedIsRefused() throws Exception {
        StubServerProcess.start();
        // Both pages are opened only to get their loaded ChannelVideoInfo objects.
        ChannelVideoInfo first = openById("v5").playerManager.getCurrentVideo();
        ChannelVideoInfo second = openById("v6").playerManager.getCurrentVideo();
        VideoDownloader downloader = VideoDownloader.getInstance();
        // Downloads are requested straight from the singleton downloader, with no screen involved.
        downloader.requestDownload(first, false);
        // the first one's source is still being parsed: the second waits its turn
        downloader.requestDownload(second, false);
        // The second request is refused with a toast while the first is still running; the test
        // then waits for the first to finish so no task runs on into the next test.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_another_running), ShadowToast.getTextOfLatestToast());
        Await.until(() -> !downloader.hasDownloadTask());
    }

    /** The view added to the window (the progress strip, the done panel) that holds the id. */
    private static View windowView(ShadowWindowManagerImpl windows, int id) {
        // Returns the top-level window view that contains the id, not the view with the id itself,
        // so callers look up child views inside it.
        for (View view : windows.getViews()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }
}
