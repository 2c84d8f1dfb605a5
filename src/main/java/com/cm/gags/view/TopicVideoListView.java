/*
 * Shows a topic's videos in a vertical XRecyclerView, loads them page by page through a video-list
 * request, and plays the current video inline as the list scrolls. setTopicAndLoad must run after
 * inflation: it stores the topic, the sort and the host activity, then starts a refresh, and
 * onLoadMore or a footer tap fetches further pages using the offset cursor each response returns.
 * Scroll position is shared with the host TopicAlumActivity, which pushes its header offset in
 * through setScrollOffset and setMaxScrollOffset, while onScrolled reports the list's own offset
 * back through the ScrollCallback. While the view is attached, EventBus updates for video info,
 * views and comments are forwarded to the adapter.
 */
package com.cm.gags.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.activity.FullscreenVideoController;
import com.cm.gags.activity.TopicAlumActivity;
import com.cm.gags.adapter.TopicVideoRecyclerAdapter;
import com.cm.gags.event.CommentEvent;
import com.cm.gags.event.VideoInfoEvent;
import com.cm.gags.event.VideoViewEvent;
import com.cm.gags.fragment.WrapContentLinearLayoutManager;
import com.cm.gags.scroll.ScrollCallback;
import com.cm.gags.scroll.ScrollableView;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.report.ListShowReport;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.VideoListRequest;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.util.AppUtils;
import com.cm.gags.video.player.GGPlayerControllerUI;
import com.jcodecraeer.xrecyclerview.FooterClickListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ScrollableView so the host can drive and observe the list's scroll offset, and
 * LoadingListener so reaching the end of the list triggers the next page.
 */
public class TopicVideoListView extends FrameLayout implements View.OnClickListener, ScrollableView, com.jcodecraeer.xrecyclerview.LoadingListener {

    /**
     * Both values are passed into every video-list request built in loadVideos.
     */
    private static final int PAGE_SIZE = 10;
    private static final int COLUMN_NUM = 2;
    /**
     * Position in this array matters: getSortCode maps each entry to a request code, index 0 is
     * the default and the only sort that may auto-resume playback, and index 1 is scrolled to the
     * top after a refresh.
     */
    public static String sortTypes[] = new String[]{"new","hot","normal"};

    private String topicId;
    private String topicTag;
    BaseActivity activity;
    ProgressBar loadingView;
    View errorView;
    View emptyTipView;
    XRecyclerView recyclerView;
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * Source tag written into the list-show report and the player report helper.
     */
    String reportSource = "53";
    String sortType = sortTypes[0];//default value is new
    private GGYouTubePlayerView playerView;


    LinearLayoutManager layoutManager;
    ScrollCallback scrollCallback;

    /**
     * Set while the list is moved from code, so the next onScrolled does not echo that move back
     * to the ScrollCallback; onScrolled clears it again.
     */
    boolean ignoreScroll;

    TopicVideoRecyclerAdapter adapter;
    /**
     * Paging cursor from the last successful response; reset to an empty string on refresh and
     * sent with the next request.
     */
    String offset;

    /**
     * Last offset received through setScrollOffset, which restoreScrollPosition applies again.
     */
    int scrollOffset;

    public TopicVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Must be called after onFinishInflate, because the adapter is created there and is null
     * before that.
     */
    public void setReportSource(String reportSource) {
        this.reportSource = reportSource;
        adapter.setReportSource(this.reportSource);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = (ProgressBar) findViewById(R.id.progress_bar);
        errorView = findViewById(R.id.view_error);
        errorView.setVisibility(GONE);
        emptyTipView = findViewById(R.id.empty_view);


        // Inflated without a parent; showNoMoreFooter, showRetryFooter and onClick toggle its
        // progress bar and text.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_topic_video_list_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.load_more_progress);
        footerText = (TextView) footerView.findViewById(R.id.load_more);

        recyclerView = (XRecyclerView) findViewById(R.id.grid_view);
        // Only load-more is used; a refresh happens by calling loadVideos with action "1".
        recyclerView.setPullRefreshEnabled(false);

        layoutManager = new WrapContentLinearLayoutManager(getContext());


        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Autoplay is turned off in the adapter; in this view, playback is started through the
        // activity in playVideo.
        adapter = new TopicVideoRecyclerAdapter(getContext(), false, true);
        adapter.setAutoPlay(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        recyclerView.setFooterClickListener(new FooterClickListener() {
            @Override
            public void onFooterClick() {
                // one retry per failure, as in the upload list
                recyclerView.setFooterClickable(false);
                // Reuses the load_more click path, which shows the progress bar and requests the
                // next page; if that fails, showRetryFooter makes the footer clickable again.
                onClick(footerText);
            }
        });

        // Every scroll event both reports the offset to the host and re-evaluates the floating
        // player.
        recyclerView.addOnScrollListener(recyclerScrollListener);
    }

    /**
     * The activity must be a TopicAlumActivity, because the success path of loadVideos casts the
     * stored activity to it.
     */
    public void setTopicAndLoad(String topicId,String topicTag, String sortType, BaseActivity activity) {
        this.topicId = topicId;
        this.topicTag = topicTag;
        this.sortType = sortType;
        this.activity = activity;

        loadVideos("1");
    }

    @Override
    public void setSelected(boolean selected) {
        adapter.setSelected(selected);
    }

    /**
     * Guards refreshOnce so the adapter is notified at most once per view instance.
     */
    private boolean adapterNotified = false;

    public void refreshOnce() {
        if(!adapterNotified) {
            adapter.notifyDataSetChanged();
            adapterNotified = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is registered only while attached; the matching unregister in
        // onDetachedFromWindow stops the bus from holding a detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoInfoEvent event) {
        // Events without a video id are dropped, as are events that arrive before the adapter
        // exists.
        if (adapter !=null && !TextUtils.isEmpty(event.getVideoId())) {
            adapter.updateVideoInfo(event.getVideoId(),event.getType(),event.getValue());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoViewEventBus(VideoViewEvent event) {
        if (adapter != null && !TextUtils.isEmpty(event.getVideoId())) {
            adapter.updateVideoView(event.getVideoId(), event.getViewCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForComment(CommentEvent event) {
        if(adapter != null && !TextUtils.isEmpty(event.getVideoId())) {
            adapter.updateComment(event);
        }
    }

    @Override
    public void onLoadMore() {
        // Action "2" appends the next page using the stored offset cursor.
        loadVideos("2");
    }

    @Override
    public void onRefresh(com.jcodecraeer.xrecyclerview.RefreshSource from) {

    }
    /**
     * Maps the current sort name to the request's sort code by its position in sortTypes; for
     * example "hot" gives "31". A sort name that is not in the array yields null.
     */
    private String getSortCode(){
        if(sortTypes[0].equals(sortType)) {
            return "21";
        }else if(sortTypes[1].equals(sortType)){
            return "31";
        }else if(sortTypes[2].equals(sortType)){
            return "1";
        }
        return null;
    }
    /**
     * Action "1" is a refresh that clears the list first; any other action appends. The listener
     * handles the response and updates visibility, the cursor, the adapter and the footer.
     */
    public void loadVideos(final String action) {
        if ("1".equals(action)) {
            adapter.clear();
            offset = "";
            errorView.setVisibility(View.GONE);
            // The list stays hidden until the response arrives, so old rows are not shown during a
            // refresh.
            recyclerView.setVisibility(View.GONE);
        }

        final VideoListRequest request = VideoListRequest.createTopicVideosRequest("22", action, topicId, topicTag,COLUMN_NUM, PAGE_SIZE, offset, getSortCode());
        request.request(new BaseRequest.Listener() {

            @Override
            public void onSuccess(Object response) {
                VideoListResponse videoListResponse = (VideoListResponse) response;

                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyTipView.setVisibility(GONE);
                // The returned cursor replaces the old one and is sent with the next load-more.
                offset = videoListResponse.offset;
                boolean isRefresh = "1".equals(request.getAction());
                if(videoListResponse.data!=null &&videoListResponse.data.size()>0) {
                    for(ChannelVideoInfo info: videoListResponse.data) {
                        // Each item in the page is stamped with the response's upack value.
                        info.setUpack(videoListResponse.upack);
                    }
                }else {
                    // An empty page shows the empty tip only on a refresh; an empty load-more
                    // keeps the existing rows visible.
                    if(isRefresh) {
                        recyclerView.setVisibility(View.GONE);
                        emptyTipView.setVisibility(View.VISIBLE);
                    }

                }
                if(isRefresh)
                    ReportMan.getInstance().report(ListShowReport.createOtherListReport(reportSource, videoListResponse.upack), true);
                // The refresh flag tells the adapter whether to replace or append; the data may be
                // null or empty here.
                adapter.setData(videoListResponse.data,isRefresh);

                if (!videoListResponse.haveMore()) {
                    showNoMoreFooter();
                }

                recyclerView.setLoadingMore(false);

                // Throws ClassCastException if the activity passed to setTopicAndLoad is not a
                // TopicAlumActivity.
                TopicAlumActivity theActivity = (TopicAlumActivity)activity;

                // Auto-scrolling needs a refresh with more than two items and a non-negative
                // position from the activity. For example, position 4 in topic mode with sort
                // "new" brings row 4 under the collapsed header, while sort "hot" goes to row 0
                // under the same conditions.
                if ("1".equals(action) && videoListResponse.data != null && videoListResponse.data.size() > 2 && theActivity.getPosition() >= 0 ) {

                    if (theActivity.isTopicMode() && sortTypes[0].equals(sortType)) {
                        scrollToIndex(theActivity.getPosition());
                    }

                    if (sortTypes[1].equals(sortType)) {
                        scrollToIndex(0);
                    }
                }

                // A refresh in the default sort with no target position (-1) on Wi-Fi resumes
                // inline playback after the first layout pass has placed the rows; the listener
                // removes itself, so this runs once.
                if ("1".equals(action) && videoListResponse.data != null
                        && theActivity.getPosition() == -1 && sortTypes[0].equals(sortType) && NetWorkReceiver.netType == NetType.NET_TYPE_WIFI) {
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            resumeInActivity();
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Both actions start here: the loading indicator is hidden and the list is shown
                // before the code decides how to report the failure.
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(VISIBLE);
                loadingView.setVisibility(View.GONE);
                if ("1".equals(request.getAction())) {
                    // Only a response error with code -1 on a refresh shows the error view; any
                    // other refresh failure leaves the list visible.
                    if (error instanceof BaseResponse.ResponseException && ((BaseResponse.ResponseException) error).getErrorCode() == -1) {
                        errorView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorView.setVisibility(View.GONE);
                                loadingView.setVisibility(View.VISIBLE);
                                // Retries with the same action, which is always "1" on this path,
                                // and asks a hosting TopicAlumActivity to reload the topic details
                                // as well.
                                loadVideos(request.getAction());
                                if (getContext() instanceof TopicAlumActivity) {
                                    ((TopicAlumActivity)getContext()).requestTopicDetail();
                                }

                            }
                        });

                        // The error view is shown after a delay of 100 rather than at once, and it
                        // replaces the list that was just made visible.
                        TaskScheduler.postDelayed(0, new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setVisibility(GONE);
                                errorView.setVisibility(VISIBLE);
                            }
                        }, 100);
                    }
                } else {
                    // A failed load-more ends the loading state and turns the footer into a retry
                    // button.
                    recyclerView.setLoadingMore(false);
                    showRetryFooter();
                }
            }
        });
    }

    /**
     * Moves the list so the first content row sits at the given offset below the host header. Item
     * 1 acts as a spacer, sized by setMaxScrollOffset, and item 2 is the row that gets aligned.
     */
    @Override
    public void setScrollOffset(int offset) {
        scrollOffset = offset;

        // Set before scrolling so the onScrolled call that follows does not report this move back.
        ignoreScroll = true;

        if (recyclerView != null) {
            int pos = layoutManager.findFirstVisibleItemPosition();
            // At or below minScrollOffset the list is pulled up only when it still shows its first
            // item and item 1's top is below that line.
            if (offset <= TopicAlumActivity.minScrollOffset) {
                if (pos == 0) {
                    View v = null;
                    RecyclerView.ViewHolder h = recyclerView.findViewHolderForAdapterPosition(1);
                    if (h != null) {
                        v = h.itemView;
                    }

                    // top stays 0 when item 1 is not laid out, which skips the scroll in this
                    // branch.
                    int top = 0;
                    if (v != null) {
                        int[] screenPos = new int[2];
                        v.getLocationOnScreen(screenPos);
                        top = screenPos[1];
                    }
                    if (top > TopicAlumActivity.minScrollOffset) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(2, TopicAlumActivity.minScrollOffset);
                    }
                }

            } else {
                View v = null;
                RecyclerView.ViewHolder h = recyclerView.findViewHolderForAdapterPosition(1);
                if (h != null) {
                    v = h.itemView;
                }
                int top = 0;
                if (v != null) {
                    int[] screenPos = new int[2];
                    v.getLocationOnScreen(screenPos);
                    top = screenPos[1];
                }
                // On API 19 and up the scroll is always applied; below that, only when item 1's
                // screen top differs from the offset. For example, offset 300 with item 1 at 300
                // on API 18 does nothing.
                if (top != offset || Build.VERSION.SDK_INT >= 19) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(2, offset);
                }
            }
        }
    }

    /**
     * Applies the last offset again after a delay of 200, but only while a scroll started from
     * code is still pending; it keeps the current first row and moves it to scrollOffset.
     */
    public void restoreScrollPosition() {
        if (ignoreScroll) {
            TaskScheduler.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    // The first visible position plus one is the item that gets scrolled to
                    // scrollOffset.
                    int index = getFirstVisibleIndex();

                    int top = 0;
                    View v = null;
                    RecyclerView.ViewHolder h = recyclerView.findViewHolderForAdapterPosition(1);
                    if (h != null) {
                        v = h.itemView;
                    }
                    if (v != null) {
                        int[] screenPos = new int[2];
                        v.getLocationOnScreen(screenPos);
                        // Unlike setScrollOffset, this subtracts the status bar height, so top is
                        // compared against scrollOffset relative to the window content.
                        top = screenPos[1] - AppUtils.getStatusBarHeight();
                    }
                    if (top != scrollOffset || Build.VERSION.SDK_INT >= 19) {
                        layoutManager.scrollToPositionWithOffset(index,scrollOffset);
                    }
                }
            }, 200);
        }
    }

    /**
     * The header is collapsed first so the target row lands just under it at minScrollOffset. The
     * row is index plus recyclerView.getHeaderCount() plus 1.
     */
    public void scrollToIndex(final int index) {
        TaskScheduler.post(0, new Runnable() {
            @Override
            public void run() {
                ((TopicAlumActivity)activity).collapseHeader();
                // Marks the scroll as started from code before the jump, so onScrolled does not
                // report it to the host.
                setScrollOffset(TopicAlumActivity.minScrollOffset);
                layoutManager.scrollToPositionWithOffset(recyclerView.getHeaderCount() + index + 1,TopicAlumActivity.minScrollOffset);
            }
        });
    }

    @Override
    public void setScrollCallback(ScrollCallback cb) {
        scrollCallback = cb;
    }

    /**
     * Resizes item 1 to the header height so the content starts below the host header; nothing
     * happens while item 1 has no bound holder.
     */
    @Override
    public void setMaxScrollOffset(int headerHeight) {
        if (recyclerView != null) {
            RecyclerView.ViewHolder h = recyclerView.findViewHolderForAdapterPosition(1);
            if (h != null) {
                View v = h.itemView;
                ViewGroup.LayoutParams l = v.getLayoutParams();
                if (l == null) {
                    // Creates match-parent params when the item has none yet.
                    l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
                } else {
                    l.height = headerHeight;
                }
                v.setLayoutParams(l);
            }
        }
    }


    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Both dragging and coming to rest leave landscape fullscreen, so scrolling the list
            // ends fullscreen playback.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:

                    exitFullscreenIfLandscape();
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    exitFullscreenIfLandscape();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (scrollCallback != null) {
                // padding is measured from item 2 only while item 1 is the first visible item;
                // otherwise it stays 0 and 0 is reported. For example, item 2 at screen y 400 with
                // a 50-pixel status bar gives 350.
                int pos = layoutManager.findFirstVisibleItemPosition();
                int padding = 0;
                RecyclerView.ViewHolder h = recyclerView.findViewHolderForAdapterPosition(2);
                View v = null;
                if (h != null) {
                    if (pos == 1) {
                        v = h.itemView;

                        int[] screenPos = new int[2];
                        v.getLocationOnScreen(screenPos);
                        padding = screenPos[1] - AppUtils.getStatusBarHeight();
                    }
                    // Needs vertical movement and skips scrolls started from code; a negative
                    // padding means item 2 sits above the bottom of the status bar, and it is not
                    // reported.
                    if (padding >= 0 && !ignoreScroll && dy != 0) {
                            scrollCallback.onScrollChanged(TopicVideoListView.this, padding);

                    }
                    // Cleared on the first scroll event in which item 2 is bound, whether or not
                    // anything was reported.
                    ignoreScroll = false;
                }

            }

            // Runs on every scroll event, even when no callback is set.
            updateFloatingWindow();
        }
    };

    /**
     * The text is not clickable once all pages are loaded, so onClick cannot request more.
     */
    final void showNoMoreFooter() {
        footerProgress.setVisibility(GONE);
        footerText.setVisibility(VISIBLE);
        footerText.setClickable(false);
        footerText.setText(R.string.load_complete);
    }

    /**
     * Makes the local footer text clickable and sets the list's own footer to the retry text.
     */
    final void showRetryFooter() {
        footerProgress.setVisibility(GONE);
        footerText.setVisibility(VISIBLE);
        footerText.setClickable(true);
        footerText.setText(R.string.load_retry);
        // the list shows the retry in its own footer, whose tap comes to onClick
        recyclerView.setFooterClickable(true);
        recyclerView.setFooterText(R.string.load_retry);
    }

    @Override
    public void onClick(View v) {
        // Only the load_more id is handled; any other view is ignored.
        switch (v.getId()) {
            case R.id.load_more:
                footerProgress.setVisibility(VISIBLE);
                footerText.setVisibility(GONE);
                loadVideos("2");
                break;
        }
    }

    final void exitFullscreenIfLandscape() {
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, so fullscreen in portrait is
        // left alone.
        if (activity.getResources().getConfiguration().orientation == 2 && FullscreenVideoController.getInstance().isFullscreen())
            FullscreenVideoController.getInstance().exitFullscreen();
    }

    /**
     * The first visible position shifted by one.
     */
    final int getFirstVisibleIndex() {
        return layoutManager.findFirstVisibleItemPosition() + 1;
    }
    /**
     * Decides whether the current video plays in the floating player or in its own row. It acts
     * only when not in fullscreen, when the attached player is not paused, when a playback key
     * exists and when the key's high part matches the activity's playback type.
     */
    public void updateFloatingWindow() {
        int index = activity.getPlaybackKey();

        // the high bits hold the page, the low 20 bits the position in the list
        if(! FullscreenVideoController.getInstance().isFullscreen() && !(activity.getPlayerView() != null && activity.getPlayerView().isPaused()) && index != -1 && (0xffffffff & index >>> 20) == activity.getPlaybackType()) {
            // Reloads the field from the recycler; other methods then use the same field.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int firstVisiablePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiablePosition = layoutManager.findLastVisibleItemPosition();
                // The low 20 bits give the row within the data. For example, key (1 << 20) | 5
                // gives type 1 and row 5, which becomes list position 6 with one header.
                int realIndex = (0xfffff & index<<12 >>> 12);
                index = recyclerView.getHeaderCount() + realIndex;
                String message = "playVideoInFloatingWindow: realIndex =" + realIndex + " firstVisiablePosition = " + firstVisiablePosition + " lastVisiablePosition = " + lastVisiablePosition;
                message += " headCount = " + recyclerView.getHeaderCount() + " index = " + index;
                // Goes on only when the row is on screen or no player is attached, and the
                // position is within the adapter's count.
                if (//in screen ,let floating window to disappear
                        (index >= firstVisiablePosition && index <= lastVisiablePosition || !activity.isPlayerAttached())
                        && index <= recyclerView.getAdapter().getItemCount() && index >= 0) {

                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                    if (holder instanceof TopicVideoRecyclerAdapter.TopicPageViewHolder) {
                        int[] pos = new int[2];
                        GGYouTubePlayerView playerView = ((TopicVideoRecyclerAdapter.TopicPageViewHolder) holder).getPlayerView();
                        playerView.getLocationOnScreen(pos);

                        int windowHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
                        // The row's player counts as visible when its screen top is below the
                        // header line minus its own height and above the bottom of the screen.
                        int scrollBottomLine  = getScrollTopOffset() -playerView.getMeasuredHeight();
                        if( pos[1]> scrollBottomLine  && pos[1] < windowHeight) {
                            //the player is visible in the list, stop the floating one
                            postStopPlayer();
                        }else {
                            postPlayVideo();
                        }
                    } else if (index < firstVisiablePosition || index > lastVisiablePosition) {
                        // When no matching holder is found, the floating player is started only if
                        // the row is off screen.
                        postPlayVideo();
                    }
                }
            }
        }
    }

    /**
     * Starts the activity's current video inline; it does nothing while a player is attached or
     * when there is no current video.
     */
    public synchronized void playVideo() {

        if(!activity.isPlayerAttached()) {

            ChannelVideoInfo info = activity.getCurrentVideo();
            if(info != null) {
                // The report helper is built from this view's report source and the current item.
                final PlayerReportHelper reportHelper = PlayerReportHelper.create(reportSource, info, "3");
                final GGYouTubePlayerView playerView = activity.getPlayerView();
                if (playerView != null) {
                    // The title is hidden unless the player is in list display or has finished.
                    if (playerView.displayType != GGPlayerControllerUI.DISPLAY_TYPE.LIST && !playerView.isComplete())
                        playerView.setTitleVisible(false);

                    if (activity instanceof NewMainActivity) {
                        ((NewMainActivity) activity).playVideoInline(info, true, true, reportHelper, 2, false);
                    } else {
                        activity.playVideoInline(info, true, true, reportHelper, 2, false);
                    }

                }

            }
        }
    }

    /**
     * Hands the row holder for the current playback key to the activity so the player follows that
     * row. Skipped while the player is fullscreen or in list display, when there is no key, or
     * when the row is off screen.
     */
    public void focusCurrentPlayer() {
        //focus the holder
        if(activity.getPlayerView() != null) {
            GGYouTubePlayerView playerView = activity.getPlayerView();
            if(playerView.isFullScreen() || playerView.displayType == GGPlayerControllerUI.DISPLAY_TYPE.LIST) {
               return;
            }
        }
        int index = activity.getPlaybackKey();

        if(index != -1) {


            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPosition =  layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition() ;
            // Takes the same low 20 bits as updateFloatingWindow; the all-ones mask keeps every
            // one of them.
            int realIndex = (0xffffffff & index<<12 >>> 12);
            index = realIndex+ recyclerView.getHeaderCount();
            String message = "position = " + index +  " firstPosition = " + firstPosition + " lastPosition = " + lastPosition + " headCount = "+ recyclerView.getHeaderCount();



            if(index >= firstPosition && index <= lastPosition) {
                // Looked up by layout position, whereas updateFloatingWindow looks up by adapter
                // position.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(index);

                if (holder instanceof TopicVideoRecyclerAdapter.TopicPageViewHolder) {
                    TopicVideoRecyclerAdapter.TopicPageViewHolder pageHolder = (TopicVideoRecyclerAdapter.TopicPageViewHolder) holder;
                    ((TopicAlumActivity)activity).bindPlayerHolder(pageHolder);
                }
            }
        }
    }

    /**
     * Runs only inside TopicAlumActivity with a holder already playing; it switches the activity
     * to tab 1, reports the playing holder, then focuses the player on its row.
     */
    public void resumeInActivity() {
        if (getContext() instanceof TopicAlumActivity && adapter.getPlayingHolder() != null) {


            ((TopicAlumActivity) getContext()).selectTab(1);
            ((TopicAlumActivity)getContext()).onVideoHolderPlayed(adapter.getPlayingHolder());
            focusCurrentPlayer();
        }
    }

    /**
     * Posts to a Handler on the calling thread's looper, so the stop runs after the current scroll
     * callback returns.
     */
    public void postStopPlayer() {

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopPlayerAndFocus();
            }
        });
    }
    /**
     * Acts only when a player is attached and its state is 2; it closes the inline player and then
     * gives focus back to the row.
     */
    public void stopPlayerAndFocus() {
        if(activity.isPlayerAttached() && activity.getPlayerState() == 2) {
            GGYouTubePlayerView playerView = activity.getPlayerView();
            if(playerView != null )
                playerView.setTitleVisible(false);
            activity.closeInlinePlayer();

            focusCurrentPlayer();
        }
    }

    /**
     * Same deferral as postStopPlayer, used to start playback.
     */
    public void postPlayVideo() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                playVideo();
            }
        });
    }
    /**
     * Screen y of the header's bottom edge: maxScrollOffset minus scrollRange, plus the status bar
     * height. For example, 600, 400 and 50 give 250.
     */
    private int getScrollTopOffset() {
        return TopicAlumActivity.maxScrollOffset - TopicAlumActivity.scrollRange + AppUtils.getStatusBarHeight();
    }

    /**
     * Like focusCurrentPlayer, but binds the row's player here through bindPlayerToHolder instead
     * of handing the holder to the activity.
     */
    public void playCurrentHolder() {
        //focus the holder
        if(activity.getPlayerView() != null) {
            GGYouTubePlayerView playerView = activity.getPlayerView();
            if(playerView.isFullScreen() || playerView.displayType == GGPlayerControllerUI.DISPLAY_TYPE.LIST) {
                return;
            }
        }
        int index = activity.getPlaybackKey();

        if(index != -1) {


            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPosition =  layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition() ;
            int realIndex = (0xffffffff & index<<12 >>> 12);
            index = realIndex+ recyclerView.getHeaderCount();
            String message = "position = " + index +  " firstPosition = " + firstPosition + " lastPosition = " + lastPosition + " headCount = "+ recyclerView.getHeaderCount();
            
            if(index >= firstPosition && index <= lastPosition) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(index);

                if (holder instanceof TopicVideoRecyclerAdapter.TopicPageViewHolder) {
                    TopicVideoRecyclerAdapter.TopicPageViewHolder pageHolder = (TopicVideoRecyclerAdapter.TopicPageViewHolder) holder;
                    bindPlayerToHolder(pageHolder);
                }
            }
        }
    }
    /**
     * Pauses the holder's own player and makes it the activity's player view; the playerView field
     * keeps it too. A null holder is ignored.
     */
    protected void bindPlayerToHolder(TopicVideoRecyclerAdapter.TopicPageViewHolder h){
        if (h != null) {
            h.pausePlayer();

            playerView =  h.getPlayerView();
            activity.setPlayerView(playerView);
        }
    }
}
