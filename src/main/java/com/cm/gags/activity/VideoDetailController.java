/*
 * Runs the video detail screen: a DraggableView holding the player, a like-and-share panel and an
 * XRecyclerView whose adapter lists recommended videos and comments. loadVideoWithOptions fetches
 * the video's detail, and its answer binds the video to panel, adapter and player, starts the
 * recommendation and comment requests and starts playback. The detail, recommendation and comment
 * answers are dropped while activity is null or finishing, so setActivity has to come before
 * loading. The player reports back through the PlayerUiController methods, chiefly
 * onControlAction, which walks currentIndex through the adapter's recommendations, with index -1
 * standing for initialVideo, the video the detail request returned. Back presses, the player's
 * back action and drag-to-close each decide from the host activity's class and viewState whether
 * to finish the activity, minimize the view or close the host's inline player and push
 * initialVideo back into the host's list.
 */
package com.cm.gags.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.request.base.BaseRequest.Listener;
import com.cm.gags.GGSettings;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.ShareHelper;
import com.cm.gags.adapter.CommentActionListener;
import com.cm.gags.adapter.ContentType;
import com.cm.gags.adapter.RecommendListAdapter;
import com.cm.gags.dialog.CommentDialog;
import com.cm.gags.dialog.CommentSubmitListener;
import com.cm.gags.dialog.CommentType;
import com.cm.gags.dialog.ConfirmDialog;
import com.cm.gags.download.VideoDownloader;
import com.cm.gags.fragment.DiscoverFragment;
import com.cm.gags.fragment.GGTabFragment;
import com.cm.gags.fragment.GGVideoListBaseFragment;
import com.cm.gags.fragment.NavigateFragment;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.ShareReport;
import com.cm.gags.report.StartVideoReport;
import com.cm.gags.report.VideoDownloadClickReport;
import com.cm.gags.request.base.user.UserInfo;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.CommentData;
import com.cm.gags.request.request_cn.CommentListRequest;
import com.cm.gags.request.request_cn.CommentReply;
import com.cm.gags.request.request_cn.CommentRequest.AC;
import com.cm.gags.request.request_cn.CommentResponse;
import com.cm.gags.request.request_cn.CommentSendRequest;
import com.cm.gags.request.request_cn.RequestConstant.ACT;
import com.cm.gags.request.request_cn.VideoDetailRequest;
import com.cm.gags.request.request_cn.VideoListRequest;
import com.cm.gags.request.response_cn.CommentSendResponse;
import com.cm.gags.request.response_cn.VideoDetailReponse;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.common.ThreadHelper;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.video.player.GGPlayerControllerUI.DISPLAY_TYPE;
import com.cm.gags.video.player.GGPlayerUIDelegate.UI_TYPE;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.PlayerUiController;
import com.cm.gags.view.RatioFrameLayout;
import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggableView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registers itself as the click listener of its own buttons, the adapter's CommentActionListener,
 * the comment dialog's submit target, the player's PlayerUiController and the list's load-more
 * listener, all wired in initViews and showCommentDialog.
 */
public class VideoDetailController implements View.OnClickListener, CommentActionListener, CommentSubmitListener, PlayerUiController, com.jcodecraeer.xrecyclerview.LoadingListener {

    /**
     * The video being shown and played; next and previous replace it, resetState clears it, and
     * onDataChanged and sendComment read it without a null check, so they expect a loaded video.
     */
    ChannelVideoInfo currentVideo;
    /**
     * Row index of the playing video among the recommendations, not counting list headers; 0 at
     * start and after resetState, and -1 after stepping back from 0, which selects initialVideo.
     */
    private int currentIndex = 0;
    /**
     * The video the detail request returned; it stays fixed while next and previous move
     * currentVideo, seeds recommendation requests, and is what setResultForDetail and
     * returnToListPage hand back.
     */
    ChannelVideoInfo initialVideo;
    String videoIdCache;
    /**
     * Id sent with comment requests and used as the recommendation seed while initialVideo is
     * still null; updated on next, previous and reloadRecommendations.
     */
    String videoId;
    /**
     * Started when a detail load succeeds, and ended then nulled when handleBack lets the back
     * press through to the host.
     */
    ListPageShowTimeItem timeReport;
    /**
     * Set true when the time report starts, false on setViewState(2) and when handleBack ends the
     * report.
     */
    boolean timeReportStarted = false;
    UserInfo userInfo;
    RecommendListAdapter recommendAdapter;
    /**
     * Pre-incremented for every comment request, so the first request after construction sends 1;
     * loading a new video does not reset it.
     */
    int commentPage;
    DraggableView draggableView;
    GGYouTubePlayerView youtubePlayerView;
    RatioFrameLayout playerContainer;
    private FrameLayout fullscreenContainer;
    VideoDetailPanel videoPanel;
    XRecyclerView recyclerView;
    Context context;
    Activity activity;
    /**
     * The comment dialog now open, if any; handleBack dismisses it before any other back handling
     * and clears the field.
     */
    private CommentDialog commentDialog;
    TextView retryButton;
    View reloadView;
    ImageView shareButton;
    /**
     * Unsent comment text, shared with the adapter through setExtras: key "comment_to_video" holds
     * the top-level draft and a comment id holds a reply draft; showCommentDialog refills the
     * input from it and submitting removes the entry.
     */
    private HashMap<String, String> commentDrafts = new HashMap<>();
    /**
     * Remembers setDraggableEnabled so that leaving full screen re-enables dragging only when it
     * was allowed.
     */
    private boolean draggableEnabled = true;
    String pageSource;
    CommentData commentData;
    /**
     * Last page of comments received; its offset is the start for onLoadMore, and while it is null
     * load-more starts again from "0".
     */
    CommentResponse commentResponse;
    /**
     * Set when a comment is added; returnToListPage clears it when it hands the video back to the
     * host list.
     */
    boolean commentsChanged = false;
    private View headerView;
    private View bottomView;
    /**
     * These flags, like sourceType and playerReport, keep the last load's arguments so the retry
     * views in onClick can repeat it exactly.
     */
    private boolean showCommentsFlag = false;
    private boolean hideRelatedFlag = false;
    private boolean autoPlayFlag = false;
    /**
     * Tracker passed in by the caller; when set it replaces the detail's own reportHelper on the
     * player right after playback is started.
     */
    private PlayerReportHelper playerReport = null;
    private int sourceType;
    /**
     * When true, leaving VideoDetailActivity through handleBack also opens the home page shortly
     * afterwards.
     */
    private boolean autoCloseFlag = false;
    /**
     * When false, setFullscreen only records the flag, and isDetailVisible reports false in
     * viewState 2.
     */
    boolean fullscreenAllowed = true;
    /**
     * Player report helper created for each successful detail load; requestFullscreen and
     * exitFullscreen work on whichever helper the player holds at that moment.
     */
    PlayerReportHelper reportHelper;
    /**
     * Assigned at the end of initViews, after the draggable listener is registered;
     * draggableListener dereferences it on every maximize and minimize.
     */
    private DragCallback dragCallback;

    /**
     * The served DraggableView reports maximized, minimized and closed; they reach a() as the
     * types 1, 2 and 0, and the drag callback below as before and after a drag.
     */
    private DraggableListener draggableListener = new DraggableListener() {
        @Override
        public void onMaximized() {
            // Restores the description heights saved at the last minimize before alpha 0 makes the
            // panel visible again.
            dragCallback.b();
            dragCallback.a(0.0f);
            shareButton.setVisibility(View.GONE);
            a(0, 1);
        }

        @Override
        public void onMinimized() {
            // Saves the description heights first, since a(1.0f) right after hides the panel.
            dragCallback.a();
            dragCallback.a(1.0f);
            shareButton.setVisibility(View.VISIBLE);
            a(0, 2);
        }

        @Override
        public void onClosedToLeft() {
            a(0, 0);
        }

        @Override
        public void onClosedToRight() {
            a(0, 0);
        }

        // The position argument is not read. Type 2 only runs the scroll left pending by a next
        // step taken while minimized, type 1 does nothing, and type 0 tears the detail down when
        // isDetailVisible allows it.
        public void a(int position, int type) {
            if (type == 2) {
                // once the view is open again, bring the playing item into sight
                if (draggableView.isMinimized() && needsScrollAfterNext) {
                    scrollToCurrentItem();
                    needsScrollAfterNext = false;
                }
            } else if (type != 1 && isDetailVisible()) {
                // The result goes out before finish so the activity that opened the detail
                // receives initialVideo.
                setResultForDetail();
                // Stays -1 unless the context is a BaseActivity, so the cast on closeInlinePlayer
                // below is only reached for a BaseActivity host.
                int playbackKey = -1;
                if (context instanceof BaseActivity) {
                    playbackKey = ((BaseActivity) context).getPlaybackKey();
                }
                if (activity instanceof VideoDetailActivity) {
                    activity.finish();
                } else {
                    // Outside VideoDetailActivity the controller is kept and reused, so resetState
                    // clears it before the host closes its inline player.
                    resetState();
                    if (playbackKey != -1) {
                        ((BaseActivity) context).closeInlinePlayer();
                    }
                }
            }
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The cast needs the LinearLayoutManager installed in initViews.
            int lastItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            VideoListResponse response = recommendAdapter.getVideoListResponse();
            boolean canLoadMore = recommendAdapter != null && response != null && response.haveMore();
            // Paging starts once the last visible row reaches the row before the end, counting
            // after recyclerView.getHeaderCount(). With 12 items and getHeaderCount() of 1,
            // position 10 or later triggers loadMore while the response still reports more.
            if (lastItemPosition >= (recommendAdapter.getItemCount() - VideoDetailController.this.recyclerView.getHeaderCount()) - 1 && canLoadMore) {
                recommendAdapter.loadMore(null, false);
            }
        }
    };
    /**
     * Detail state: 1 after construction and resetState, 2 after back closes the host's inline
     * player, 3 after a next step; the back logic minimizes in states 2, 3 and 4.
     */
    private int viewState = 1;
    boolean pendingPlay = false;
    boolean firstLoadFlag = false;
    /**
     * Page tag passed to every PlayerReportHelper.create call in this class.
     */
    String fromPage = "2";
    /**
     * Last value given to setFullscreen, even when that call changed nothing; downloads pass it to
     * VideoDownloader.
     */
    private boolean fullscreen = false;
    /**
     * Set when a next step happens while minimized; draggableListener scrolls to the current item
     * on the following minimized event and clears it.
     */
    boolean needsScrollAfterNext = false;

    /**
     * Builds every view at once from the context; activity is set apart through setActivity, and
     * until it is set the load answers are thrown away.
     */
    public VideoDetailController(Context context) {
        this.context = context;
        initViews();
        // The queued task loads nothing unless currentVideo is already bound by the time it runs.
        scheduleDelayedRefresh();
    }

    public GGYouTubePlayerView getPlayerView() {
        return this.youtubePlayerView;
    }

    public DraggableView getDraggableView() {
        return this.draggableView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looks only inside draggableView, so every id used here must be part of video_detail_layout.
     */
    private View findViewOf(int id) {
        return this.draggableView.findViewById(id);
    }

    private void initViews() {
        // Inflated without a parent; getDraggableView gives it out to be placed in the host.
        this.draggableView = (DraggableView) View.inflate(this.context, R.layout.video_detail_layout, null);
        this.draggableView.setDraggableListener(this.draggableListener);
        this.draggableView.setTopViewMarginBottom(6);
        this.draggableView.setTopViewMarginRight(6);
        this.playerContainer = (RatioFrameLayout) findViewOf(R.id.radio_flayout);
        this.youtubePlayerView = (GGYouTubePlayerView) findViewOf(R.id.player_view);
        this.youtubePlayerView.setDisplayType(DISPLAY_TYPE.DETAIL);
        this.retryButton = (TextView) findViewOf(R.id.no_internet);
        this.recyclerView = (XRecyclerView) findViewOf(R.id.recommend_video_list_view);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.reloadView = findViewOf(R.id.error_text);
        this.bottomView = findViewOf(R.id.comment_send);
        this.fullscreenContainer = (FrameLayout) findViewOf(R.id.listview_layout_recommend);
        this.shareButton = (ImageView) findViewOf(R.id.floating_close);
        this.reloadView.setOnClickListener(this);
        this.retryButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        findViewOf(R.id.comment_edit_layout).setOnClickListener(this);
        this.bottomView.setOnClickListener(this);
        View panelView = findViewOf(R.id.like_and_share_layout);
        // The panel holds a reference to this controller and binds both the like-and-share views
        // and the list header inflated next.
        this.videoPanel = new VideoDetailPanel(this);
        this.videoPanel.bindViews(panelView);
        this.headerView = LayoutInflater.from(this.context).inflate(R.layout.video_detail_header, null, false);
        this.videoPanel.bindHeader(this.headerView);
        // As a header it shifts every adapter position by recyclerView.getHeaderCount(), which the
        // position arithmetic in this class adds or subtracts.
        this.recyclerView.addHeaderView(this.headerView);
        this.recommendAdapter = new RecommendListAdapter(this.context, this);
        // Source tag "21" matches the tag of recommendation requests and next-video reports.
        this.recommendAdapter.setSource("21");
        // The adapter gets the same draft map that showCommentDialog and onSubmit read and clear.
        this.recommendAdapter.setExtras(this.commentDrafts);
        this.recommendAdapter.setPlayerDelegate(this);
        // Pull-to-refresh is off, so onRefresh stays empty; reaching the end of the list calls
        // onLoadMore, which pages comments.
        this.recyclerView.setPullRefreshEnabled(false);
        this.recyclerView.setAdapter(this.recommendAdapter);
        this.recyclerView.setLoadingListener(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.youtubePlayerView.setListener(this);
        this.youtubePlayerView.setAutoPlayEnabled(true);
        if (this.context instanceof BaseActivity) {
            // Passes the host's playback key to the player as its position.
            this.youtubePlayerView.setPosition(((BaseActivity) this.context).getPlaybackKey());
        }
        // The close button floats over the player while it is minimized (see draggableListener).
        this.shareButton.setVisibility(View.GONE);
        // Runs on every layout of the container; in NewMainActivity it zeroes the player's top
        // margin, which requires the player's layout params to be FrameLayout.LayoutParams.
        this.playerContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (context instanceof NewMainActivity) {
                    ((FrameLayout.LayoutParams) youtubePlayerView.getLayoutParams()).topMargin = 0;
                }
            }
        });
        // a() saves and b() restores the description heights; a(float) shows the panel at alpha 0
        // and hides it for any alpha above 0.
        this.dragCallback = new DragCallback() {
            private float descriptionHeight;
            private float descriptionTextHeight;

            public void a() {
                this.descriptionHeight = videoPanel.getDescriptionHeight();
                this.descriptionTextHeight = videoPanel.getDescriptionTextHeight();
            }

            public void b() {
                videoPanel.restoreDescription(this.descriptionHeight, this.descriptionTextHeight);
            }

            public void a(float alpha) {
                // Does nothing with no activity, or in NewMainActivity while tab 0 is current.
                if (activity != null && (!(activity instanceof NewMainActivity) || ((NewMainActivity) activity).getCurrentTab() != 0)) {
                    if (alpha == 0.0f) {
                        videoPanel.setVisibility(View.VISIBLE);
                    } else if (alpha > 0.0f) {
                        videoPanel.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    /**
     * A non-null value makes the next comment load requested with first set scroll the list to the
     * comments.
     */
    public void setCommentData(CommentData data) {
        this.commentData = data;
    }

    /**
     * Told by draggableListener before (a()) and after (b()) a drag, and of the drag's alpha: 0
     * when maximized, 1 when minimized.
     */
    private interface DragCallback {
        void a();

        void b();

        void a(float alpha);
    }

    /**
     * Queues a second pass: recommendations with the pull-down act and comments from offset "0",
     * both with first false. requestComments with first true calls this, so loadComments(true)
     * ends up sending two comment requests with consecutive commentPage values.
     */
    private void scheduleDelayedRefresh() {
        // Sent from the main thread: the requests answer on the thread that sends them, and the
        // answers fill the list.
        TaskScheduler.execute(0, new Runnable() {
            @Override
            public void run() {
                if (currentVideo != null) {
                    loadRecommendations(false, currentVideo);
                    loadComments(false);
                }
            }
        });
    }

    /**
     * True while the view exists, except when fullscreenAllowed is false and viewState is 2; for
     * example, viewState 2 with full screen allowed still counts as visible.
     */
    public boolean isDetailVisible() {
        return this.draggableView != null && (this.fullscreenAllowed || this.viewState != 2);
    }

    /**
     * State 2 clears the time report flag, turns off touch dragging and has a BaseActivity host
     * save its playback key; any other state turns touch dragging back on, which expects
     * draggableView to exist.
     */
    public void setViewState(int viewState) {
        boolean z = false;
        this.viewState = viewState;
        if (viewState == 2) {
            if (this.draggableView != null) {
                this.timeReportStarted = false;
                if (viewState == 2) {
                    z = true;
                }
                this.draggableView.setTouchEnabled(!z);
            }
            if (this.viewState != 2) {
                this.draggableView.setEnabled(false);
            }
            if (this.context instanceof BaseActivity) {
                ((BaseActivity) this.context).savePlaybackKey();
            }
        } else {
            if (viewState == 2) {
                z = true;
            }
            this.draggableView.setTouchEnabled(!z);
        }
    }

    public int getViewState() {
        return this.viewState;
    }

    public void setDraggableEnabled(boolean draggable) {
        this.draggableEnabled = draggable;
        this.draggableView.setEnabled(draggable);
    }

    public ChannelVideoInfo getCurrentVideo() {
        return this.currentVideo;
    }

    /**
     * Same as loadVideoWithOptions with firstLoad false.
     */
    public void loadVideo(String videoId, boolean showComments, boolean showRelated, PlayerReportHelper tracker, int sourceType, boolean autoPlay) {
        loadVideoWithOptions(videoId, showComments, showRelated, tracker, sourceType, autoPlay, false);
    }

    /**
     * showRelated is stored as hideRelatedFlag, and recommendations load below only when it is
     * true. The retry buttons reuse all of these stored values.
     */
    public void loadVideoWithOptions(String videoId, boolean showComments, final boolean showRelated, final PlayerReportHelper tracker, final int sourceType, final boolean autoPlay, boolean firstLoad) {
        this.firstLoadFlag = firstLoad;
        this.videoId = videoId;
        this.showCommentsFlag = showComments;
        this.hideRelatedFlag = showRelated;
        this.playerReport = tracker;
        this.sourceType = sourceType;
        this.autoPlayFlag = autoPlay;
        // Nothing is cleared before the request, so the previous video's bindings stay until the
        // answer arrives.
        VideoDetailRequest.createVideoDetailRequest("10", videoId).request(new Listener<VideoDetailReponse>() {
            @Override
            public void onSuccess(VideoDetailReponse response) {
                // Answers arriving after the activity is gone are dropped, and a null response
                // leaves the screen as it is.
                if (activity == null || activity.isFinishing() || response == null) {
                    return;
                }
                // Hides the reload view a previous failure may have shown.
                reloadView.setVisibility(View.GONE);
                ChannelVideoInfo video = response.getContent();
                if (video != null) {
                    currentVideo = video;
                    // Each successful load resets initialVideo, so stepping back from index 0 and
                    // recommendation seeding follow the newest load.
                    initialVideo = video;
                    // A fresh time report under "107" keyed by the video's cpack; handleBack ends
                    // it.
                    timeReport = new ListPageShowTimeItem("107", video.getCPack(), null, null, null);
                    timeReport.startTimeReport();
                    timeReportStarted = true;
                    videoPanel.bindVideo(video);
                    recommendAdapter.setPlayingVideo(video);
                    if (showRelated) {
                        loadRecommendations(true, video);
                    }
                    // Comments load with first false here, so no second pass is queued and the
                    // list does not jump to the comments.
                    loadComments(false);
                    youtubePlayerView.bindVideoInfo(video);
                    // The detail's own helper is on the player when playback starts; right after,
                    // the caller's tracker takes over if one was given.
                    reportHelper = PlayerReportHelper.create("107", video, fromPage);
                    youtubePlayerView.setReportHelper(reportHelper);
                    youtubePlayerView.checkNetworkAndPlay(autoPlay, false);
                    youtubePlayerView.setReportHelper(tracker != null ? tracker : reportHelper);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The reload view and the retry button both load the video again.
                if (activity != null && !activity.isFinishing()) {
                    reloadView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Restarts recommendations for the current video: clears the list, keeps the playing
     * highlight, then asks for the first page; the request seeds from initialVideo when it is set,
     * so videoId matters only before a detail load.
     */
    public void reloadRecommendations() {
        if (this.currentVideo != null) {
            this.videoId = this.currentVideo.getVideoID();
        }
        this.recommendAdapter.clearVideos();
        this.recommendAdapter.notifyDataSetChanged();
        this.recommendAdapter.setPlayingVideo(this.currentVideo);
        loadRecommendations(true, this.currentVideo);
    }

    private void loadRecommendations(boolean first, ChannelVideoInfo video) {
        requestRecommendations(first, "0", video);
    }

    /**
     * first picks the INIT act and replaces the list on success; otherwise the PULL_DOWN act
     * appends. Five items are asked for from offset start, seeded by initialVideo's id or else
     * videoId. Failures are ignored.
     */
    private void requestRecommendations(final boolean first, String start, final ChannelVideoInfo video) {
        VideoListRequest.createRecommedReqest("21", first ? ACT.INIT.getValue() : ACT.PULL_DOWN.getValue(), this.initialVideo == null ? this.videoId : this.initialVideo.getVideoID(), 5, start).request(new Listener<VideoListResponse>() {
            @Override
            public void onSuccess(VideoListResponse response) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Clearing waits for the answer, so the old list stays visible during the request.
                if (first) {
                    recommendAdapter.clearVideos();
                }
                recommendAdapter.onVideoListLoaded(response, response.upack);
                // onReply passes a null video, so paging does not move the playing highlight.
                if (first && video != null) {
                    recommendAdapter.setPlayingVideo(video);
                }
                recommendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Starts from offset "0"; first also queues the second pass and may scroll to the comments.
     */
    public void loadComments(boolean first) {
        requestComments(first, "0");
    }

    /**
     * Does nothing until a video is bound. start is read inside the listener, so it must stay
     * unchanged in this method.
     */
    private void requestComments(final boolean first, String start) {
        if (this.currentVideo != null) {
            if (first) {
                scheduleDelayedRefresh();
            }
            // Comments are fetched by videoId and the current video's vuuid; commentPage is raised
            // before use.
            CommentListRequest request = new CommentListRequest(AC.GET_COMMENT_LIST_BY_VID.getValue(), this.videoId, "15", start, this.currentVideo.getVuuid(), ++this.commentPage);
            request.request(new Listener<CommentResponse>() {
                @Override
                public void onSuccess(CommentResponse response) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    commentResponse = response;
                    // A request from offset "0" tells the adapter it is a first page; later
                    // offsets come from onLoadMore.
                    recommendAdapter.addComments(response.data, "0".equals(start));
                    recommendAdapter.notifyDataSetChanged();
                    // The scroll waits for the new comments so getCommentStartPosition reflects
                    // them.
                    if (first && commentData != null) {
                        scrollToCommentView();
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                }
            });
        }
    }

    public void scrollToCommentView() {
        if (this.draggableView.isShown()) {
            // Adapter position of the first comment plus the header rows: with comments starting
            // at row 6 and one header, row 7 is scrolled to the top with offset 0.
            int locate = this.recommendAdapter.getCommentStartPosition() + this.recyclerView.getHeaderCount();
            Log.i("lhq", "requestCommentList locateToCommentView: position = " + locate);
            ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(locate, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_text:
                // Both error views repeat the last load with its stored arguments and firstLoad
                // false.
                loadVideoWithOptions(this.videoId, this.showCommentsFlag, this.hideRelatedFlag, this.playerReport, this.sourceType, this.autoPlayFlag, false);
                break;
            case R.id.no_internet:
                loadVideoWithOptions(this.videoId, this.showCommentsFlag, this.hideRelatedFlag, this.playerReport, this.sourceType, this.autoPlayFlag, false);
                break;
            case R.id.comment_edit_layout:
                showCommentDialog(null);
                break;
            // Closing to the right reaches draggableListener as type 0, which ends the detail.
            case R.id.floating_close:
                this.draggableView.closeToRight();
                break;
            default:
                break;
        }
    }

    /**
     * Opens only with a bound video and an Activity context that is not finishing. Null data means
     * a top-level comment filled from the "comment_to_video" draft; otherwise a reply hinted with
     * "@" and the author's name and filled from the draft under that comment's id. Submitting
     * comes back to onSubmit.
     */
    private void showCommentDialog(CommentData data) {
        if (this.currentVideo != null && this.context != null && (this.context instanceof Activity) && !((Activity) this.context).isFinishing()) {
            if (data == null) {
                this.commentDialog = new CommentDialog(this.context, data, this, this.currentVideo, CommentType.MAIN_COMMENT);
                String draft = this.commentDrafts.get("comment_to_video");
                if (!TextUtils.isEmpty(draft)) {
                    this.commentDialog.setInputText(draft);
                }
            } else {
                this.commentDialog = new CommentDialog(this.context, data, this, this.currentVideo, CommentType.MINOR_COMMENT);
                this.commentDialog.setHintText(this.context.getString(R.string.comment_reply_hint) + " @" + data.getUserName());
                String draft2 = this.commentDrafts.get(data.getCommentId());
                if (!TextUtils.isEmpty(draft2)) {
                    this.commentDialog.setInputText(draft2);
                }
            }
            this.commentDialog.show();
        }
    }

    @Override
    public void onRefresh(com.jcodecraeer.xrecyclerview.RefreshSource from) {
    }

    /**
     * Pages comments from the offset of the last answer, or from "0" before any answer.
     */
    @Override
    public void onLoadMore() {
        requestComments(false, this.commentResponse == null ? "0" : this.commentResponse.offset);
    }

    /**
     * The adapter asks for more recommendations with contentId as the start offset; other content
     * types are ignored.
     */
    @Override
    public void onReply(ContentType contentType, String contentId) {
        if (contentType == ContentType.RECOMMEND) {
            requestRecommendations(false, contentId, null);
        }
    }

    /**
     * Counts one new comment locally from getComment(): a count of 12 shows 13 and is stored as
     * the user comment count, and commentsChanged marks the host list for refresh.
     */
    @Override
    public void onDataChanged() {
        this.videoPanel.setCommentCount(this.currentVideo.getComment() + 1);
        this.currentVideo.setUserComments(this.currentVideo.getComment() + 1);
        this.commentsChanged = true;
    }

    /**
     * Likes at most once: skipped when the video is already liked or nothing is bound.
     */
    public void onLikeClicked() {
        if (this.currentVideo != null && this.videoPanel != null && !this.currentVideo.isVideoLiked()) {
            this.videoPanel.like();
            ReportManager.reportAction("ac", "107", "status", "2", "vid", this.currentVideo.getVideoID(), "pos", "202");
        }
    }

    public void onPlayerClicked() {
    }

    public void onOrientationChanged() {
        if (this.activity != null) {
            // Turning the device to landscape drives fullscreen.
            setFullscreen(this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Maximizes first so full screen starts from the open view, then asks for sensor landscape and
     * has a BaseActivity host pause on focus loss.
     */
    public void requestFullscreen() {
        if (this.draggableView != null) {
            this.draggableView.maximize();
        }
        if (this.activity != null) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (this.activity instanceof BaseActivity) {
                ((BaseActivity) this.activity).setPauseOnFocusLoss(true);
            }
        }
        // Closes the report segment at the current position and opens a new one, loaded and
        // prepared, under window "2".
        if (!(this.youtubePlayerView == null || this.youtubePlayerView.getReportHelper() == null)) {
            this.youtubePlayerView.getReportHelper().setWindow("2");
            this.youtubePlayerView.getReportHelper().onStop(this.youtubePlayerView.getCurrentPosition(), this.youtubePlayerView.getReportSourceUrl());
            this.youtubePlayerView.getReportHelper().onStartLoading();
            this.youtubePlayerView.getReportHelper().onPrepared();
        }
        Log.d("mYouTubePlayerView", "mYouTubePlayerView22222222");
    }

    /**
     * Asks for portrait and has a BaseActivity host stop pausing on focus loss.
     */
    public void exitFullscreen() {
        if (this.activity != null) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (this.activity instanceof BaseActivity) {
                ((BaseActivity) this.activity).setPauseOnFocusLoss(false);
            }
        }
        if (!(this.youtubePlayerView == null || this.youtubePlayerView.getReportHelper() == null)) {
            // The closing and new segment are reported under window "4", after which the helper
            // returns to window "2".
            this.youtubePlayerView.getReportHelper().setWindow("4");
            this.youtubePlayerView.getReportHelper().onStop(this.youtubePlayerView.getCurrentPosition(), this.youtubePlayerView.getReportSourceUrl());
            this.youtubePlayerView.getReportHelper().onStartLoading();
            this.youtubePlayerView.getReportHelper().onPrepared();
            this.youtubePlayerView.getReportHelper().setWindow("2");
        }
        Log.d("mYouTubePlayerView", "mYouTubePlayerView333333");
    }

    /**
     * The flag is stored first, so fullscreen follows the request even when fullscreenAllowed is
     * false or there is no activity and nothing else changes.
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (this.fullscreenAllowed && this.activity != null) {
            if (fullscreen) {
                // Below API 16 only the decor flags change; from 16 on the container and window
                // attributes change too.
                if (Build.VERSION.SDK_INT < 16) {
                    this.activity.getWindow().getDecorView().setSystemUiVisibility(5380);
                } else {
                    this.activity.getWindow().getDecorView().setSystemUiVisibility(5894);
                    // Bit 4 is added to the container here; exit clears it with & -5, along with
                    // bit 2 via & -3.
                    int uiOptions = this.playerContainer.getSystemUiVisibility() | 4;
                    this.playerContainer.setSystemUiVisibility(uiOptions);
                    Window window = this.activity.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    // Exit clears these two window bits again with & -1025 and & -134217729.
                    params.flags |= 1024;
                    params.flags |= 134217728;
                    window.setAttributes(params);
                }
                // Dragging and touch go off before the container drops its ratio to -1 and takes
                // -1 for width and height, and the list container is hidden, so only the player is
                // laid out.
                resetTopMargin();
                this.draggableView.setEnabled(false);
                this.playerContainer.setRatio(-1.0f);
                this.draggableView.setTouchEnabled(false);
                this.fullscreenContainer.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = this.playerContainer.getLayoutParams();
                layoutParams.width = -1;
                layoutParams.height = -1;
                this.playerContainer.setLayoutParams(layoutParams);
                this.draggableView.requestLayout();
                // The player is told last, after the layout change is requested.
                this.youtubePlayerView.setFullScreen(true);
                if (Build.VERSION.SDK_INT <= 18) {
                    this.activity.getWindow().setFlags(1024, 1024);
                }
            } else {
                // Leaving clears the decor flags to 0, then undoes the container and window bits
                // set on entry.
                this.activity.getWindow().getDecorView().setSystemUiVisibility(0);
                int uiOptions = this.playerContainer.getSystemUiVisibility();
                uiOptions &= -3;
                int uiOptions2 = uiOptions & -5;
                this.playerContainer.setSystemUiVisibility(uiOptions2);
                Window window = this.activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.flags &= -1025;
                params.flags &= -134217729;
                window.setAttributes(params);
                resetTopMarginAfterExit();
                // Re-enables dragging only when setDraggableEnabled last allowed it.
                if (this.draggableEnabled) {
                    this.draggableView.setEnabled(true);
                }
                // Puts back the 1.78 ratio that entry replaced with -1.
                this.playerContainer.setRatio(1.78f);
                this.draggableView.setTouchEnabled(true);
                this.fullscreenContainer.setVisibility(View.VISIBLE);
                this.draggableView.requestLayout();
                this.youtubePlayerView.setFullScreen(false);
                if (Build.VERSION.SDK_INT <= 18) {
                    // With value 2048 and mask 1024, 2048 & 1024 is 0, so this call clears bit
                    // 1024 only.
                    this.activity.getWindow().setFlags(2048, 1024);
                }
            }
            // Runs for both branches once the container's parameters have changed.
            this.playerContainer.requestLayout();
        }
    }

    public boolean isFullscreenAllowed() {
        return this.fullscreenAllowed;
    }

    public boolean isLocked() {
        return false;
    }

    /**
     * Shows the stored view count plus one without changing the stored count, so a second call
     * shows the same figure: 999 stored shows the formatted 1000.
     */
    public void onVideoPlayed() {
        if (this.currentVideo != null) {
            this.videoPanel.viewCountText.setText(NumberFormatUtils.formatCount(this.currentVideo.getViews() + 1));
        }
    }

    /**
     * Records the row the player moved to before checking whether to page.
     */
    public void onPositionChanged(int position) {
        this.currentIndex = position;
        VideoListResponse response = this.recommendAdapter.getVideoListResponse();
        boolean canLoadMore = this.recommendAdapter != null && response != null && response.haveMore();
        // Unlike the scroll listener, this threshold also subtracts the footer count. With 12
        // items, getHeaderCount() of 1 and one footer, any position from 9 on triggers loadMore.
        if (position >= ((this.recommendAdapter.getItemCount() - this.recyclerView.getHeaderCount()) - 1) - this.recommendAdapter.getFooterCount() && canLoadMore) {
            this.recommendAdapter.loadMore(null, false);
        }
    }

    /**
     * The player's full-screen button: onEnterFullScreen asks for full screen, onExitFullScreen leaves it.
     */
    @Override
    public void onExitFullScreen() {
        exitFullscreen();
    }

    @Override
    public void onEnterFullScreen() {
        requestFullscreen();
    }

    /**
     * True for any index from 0, so stepping back from 0 reaches index -1, initialVideo; at -1 it
     * is false.
     */
    @Override
    public boolean canPlayPrevious() {
        return hasPrevious();
    }

    @Override
    public boolean canPlayNext() {
        return hasNext();
    }

    /**
     * The player shows the author panel once the detail has bound a video.
     */
    @Override
    public boolean canShowAuthorAndControls() {
        return this.currentVideo != null;
    }

    @Override
    public String getNextVideoTitle() {
        return getNextTitle();
    }

    /**
     * A playback state change re-syncs full screen with the current orientation.
     */
    @Override
    public void onPlaybackStateChanged() {
        onOrientationChanged();
    }

    @Override
    public void onAuthorClicked() {
    }

    @Override
    public void onVideoPrepared() {
        onVideoPlayed();
    }

    /**
     * A tap on the cover starts the detail's video.
     */
    @Override
    public void onCoverClicked() {
        this.youtubePlayerView.checkNetworkAndPlay(true, false);
    }

    /**
     * A double tap on the player likes the video.
     */
    @Override
    public void onPlayerDoubleTapped() {
        onLikeClicked();
    }

    /**
     * The player's control actions (next, previous, share, back, download, ...).
     */
    @Override
    public void onControlAction(UI_TYPE actionType) {
        ChannelVideoInfo nextVideo;
        // Next and auto-next step currentIndex forward and scroll; when a video exists at the new
        // index it becomes currentVideo in state 3, is bound to panel, adapter and player,
        // reported under "21" and played, and its comments reload.
        if (actionType == UI_TYPE.UI_TYPE_NEXT || actionType == UI_TYPE.UI_TYPE_AUTO_NEXT) {
            this.currentIndex++;
            // scrollToCurrentItem may page the adapter and step currentIndex back by one, so
            // getVideo reads the index after that.
            scrollToCurrentItem();
            nextVideo = this.recommendAdapter.getVideo(this.currentIndex);
            if (nextVideo != null) {
                this.viewState = 3;
                this.currentVideo = nextVideo;
                this.videoPanel.bindVideo(nextVideo);
                // While minimized, the scroll is repeated by draggableListener on its next
                // minimized event.
                if (this.draggableView.isMinimized()) {
                    this.needsScrollAfterNext = true;
                }
                this.videoId = this.currentVideo.getVideoID();
                this.recommendAdapter.setPlayingVideo(this.currentVideo);
                this.recommendAdapter.setCurrentVideoInfo(this.currentVideo);
                this.youtubePlayerView.bindVideoInfo(nextVideo);
                this.youtubePlayerView.setReportHelper(PlayerReportHelper.create("21", this.currentVideo, this.fromPage));
                ReportMan.getInstance().report(ListViewReport.createVideoReport("21", "", this.currentVideo.getVideoID(), this.currentVideo.getCPack(), "01", this.currentVideo.getUpack()));
                // Manual and automatic steps send the same click report with different flag
                // values.
                if (actionType == UI_TYPE.UI_TYPE_NEXT) {
                    ReportMan.getInstance().report(StartVideoReport.createListClickRequest("21", "", this.currentVideo.getVideoID(), this.currentVideo.getCPack(), this.currentVideo.getVideoID(), "0", this.currentVideo.getUpack(), false), true);
                } else if (actionType == UI_TYPE.UI_TYPE_AUTO_NEXT) {
                    ReportMan.getInstance().report(StartVideoReport.createListClickRequest("21", "", this.currentVideo.getVideoID(), this.currentVideo.getCPack(), this.currentVideo.getVideoID(), "1", this.currentVideo.getUpack(), true), true);
                }
                this.youtubePlayerView.checkNetworkAndPlay(true, false);
                this.youtubePlayerView.setTitleVisible(false);
                // first true queues the second refresh pass and, with commentData set, scrolls to
                // the comments.
                loadComments(true);
            }
        } else if (actionType == UI_TYPE.UI_TYPE_PREVIOUS) {
            // Back one row: index 3 plays recommendation 2, while index 0 becomes -1 and plays
            // initialVideo.
            this.currentIndex--;
            if (this.currentIndex == -1) {
                nextVideo = this.initialVideo;
            } else {
                nextVideo = this.recommendAdapter.getVideo(this.currentIndex);
            }
            if (nextVideo != null) {
                this.currentVideo = nextVideo;
                this.videoPanel.bindVideo(nextVideo);
                this.videoId = this.currentVideo.getVideoID();
                this.recommendAdapter.setPlayingVideo(this.currentVideo);
                this.recommendAdapter.notifyDataSetChanged();
                this.youtubePlayerView.bindVideoInfo(nextVideo);
                // Previous steps report under "107", next steps under "21".
                this.youtubePlayerView.setReportHelper(PlayerReportHelper.create("107", this.currentVideo, this.fromPage));
                this.youtubePlayerView.checkNetworkAndPlay(true, false);
                this.youtubePlayerView.setTitleVisible(false);
                loadComments(true);
            }
        } else if (actionType == UI_TYPE.UI_TYPE_SHARE) {
            this.videoPanel.share();
        } else if (actionType == UI_TYPE.UI_TYPE_BACK) {
            // Back from the player: VideoDetailActivity finishes with its result, states 2, 3 and
            // 4 minimize, and after that the host class decides.
            if (this.activity instanceof VideoDetailActivity) {
                setResultForDetail();
                this.activity.finish();
            } else if (this.viewState == 2 || this.viewState == 3 || this.viewState == 4) {
                this.draggableView.minimize();
            } else if ((!(this.activity instanceof NewMainActivity) && !(this.activity instanceof SpecialActivity)) || this.youtubePlayerView.isFullScreen()) {
                // Reached when the host is neither NewMainActivity nor SpecialActivity, or the
                // player is full screen; only these five host classes minimize, any other does
                // nothing.
                if ((this.activity instanceof LikesListActivity) || (this.activity instanceof PersonalPageActivity) || (this.activity instanceof ZoneleeBankActivity) || (this.activity instanceof ZoneleeMineFollowedActivity) || (this.activity instanceof UploadVideoListActivity)) {
                    this.draggableView.minimize();
                }
            } else if ((this.activity instanceof NewMainActivity) && (((NewMainActivity) this.activity).getCurrentFragment() instanceof DiscoverFragment)) {
                // On the discover tab back only minimizes, and only when not minimized already.
                if (!this.draggableView.isMinimized()) {
                    this.draggableView.minimize();
                }
            } else {
                // Reached for NewMainActivity off the discover tab or for SpecialActivity, outside
                // full screen; the cast needs the host to be a BaseActivity.
                int playbackKey = ((BaseActivity) this.activity).getPlaybackKey();
                this.viewState = 2;
                // With an inline playback key the host hides its inline player and restores its
                // playback before the list is refreshed and the inline player closed.
                if (playbackKey != -1) {
                    ((BaseActivity) this.activity).hideInlinePlayer();
                    ((BaseActivity) this.activity).restorePlayback();
                }
                if (!this.commentsChanged) {
                }
                // Pushes initialVideo back into the host list after 500 ms.
                refreshAfterBack();
                ((BaseActivity) this.activity).closeInlinePlayer();
            }
        } else if (actionType == UI_TYPE.UI_TYPE_DOWNLOAD) {
            downloadVideo(this.currentVideo);
        } else if (actionType == UI_TYPE.Share_To_Penyouquan) {
            if (this.currentVideo != null) {
                // Each share action needs a bound video, reports its share type under "107" with
                // an empty window, then hands the video to the matching ShareHelper call.
                reportShare(this.currentVideo, "107", "", "moments");
                ShareHelper.getInstance().shareToWechatFriends(this.context, this.currentVideo);
            }
        } else if (actionType == UI_TYPE.Share_To_Weixin) {
            if (this.currentVideo != null) {
                reportShare(this.currentVideo, "107", "", "wechat");
                ShareHelper.getInstance().shareToWechat(this.context, this.currentVideo);
            }
        } else if (actionType == UI_TYPE.Share_To_Weibo) {
            if (this.currentVideo != null) {
                reportShare(this.currentVideo, "107", "", "weibo");
                ShareHelper.getInstance().showShareDialog(this.context, this.currentVideo);
            }
        } else if (actionType == UI_TYPE.Share_To_Qzone) {
            if (this.currentVideo != null) {
                reportShare(this.currentVideo, "107", "", "qzone");
                ShareHelper.getInstance().shareToQzone(this.context, this.currentVideo);
            }
        } else if (actionType == UI_TYPE.UI_TYPE_RESTART && this.currentIndex == 0) {
            // Restart at index 0 restores the host's saved playback key and current video for a
            // BaseActivity host in state 1, 2 or 4; state 3 or another host does nothing.
            if (!(this.context instanceof BaseActivity) || (getViewState() != 4 && getViewState() != 2)) {
                if (this.context instanceof BaseActivity && getViewState() == 1) {
                    int i = ((BaseActivity) this.context).getSavedPlaybackKey();
                    ((BaseActivity) this.context).setPlaybackKey(i);
                    ((BaseActivity) this.context).setCurrentVideo(this.currentVideo);
                }
            } else {
                int key = ((BaseActivity) this.context).getSavedPlaybackKey();
                ((BaseActivity) this.context).setPlaybackKey(key);
                ((BaseActivity) this.context).setCurrentVideo(this.currentVideo);
            }
        }
    }

    /**
     * Hands the video to the VideoDownloader singleton with the current full screen flag and sets
     * "107" as its report target.
     */
    private void reportPlay(ChannelVideoInfo info) {
        VideoDownloader instance = VideoDownloader.getInstance();
        instance.requestDownload(info, this.fullscreen);
        instance.setReportTo("107");
    }

    /**
     * No network shows a toast and reports nothing; on mobile data with the data setting on, a
     * confirm dialog decides; otherwise the download starts at once. The other paths report the
     * click.
     */
    private void downloadVideo(final ChannelVideoInfo videoInfo) {
        if (NetType.NET_TYPE_UNAVAILABLE == NetWorkReceiver.netType) {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.tip_download_no_net), Toast.LENGTH_SHORT).show();
        } else if (NetType.NET_TYPE_MOBILE == NetWorkReceiver.netType && GGSettings.isDataEnabled()) {
            // Errors while building or showing the dialog are caught here, so the click then goes
            // unreported.
            ConfirmDialog confirmDialog = new ConfirmDialog(this.context);
            try {
                confirmDialog.setContent(LayoutInflater.from(this.context).inflate(R.layout.dialog_config, null), R.string.goon, R.string.cancel, null);
                confirmDialog.show();
                // Confirm and cancel both report the click; only confirm tries the download.
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isPlayable(videoInfo)) {
                            reportPlay(videoInfo);
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.dialog_download_not_support), Toast.LENGTH_SHORT).show();
                        }
                        reportDownloadClick(videoInfo, "107", "");
                    }
                });
                confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        reportDownloadClick(videoInfo, "107", "");
                    }
                });
            } catch (Throwable th) {
            }
        } else {
            // Unplayable videos get a toast instead of a download, but the click is still
            // reported.
            if (isPlayable(videoInfo)) {
                reportPlay(videoInfo);
            } else {
                Toast.makeText(this.context, this.context.getResources().getString(R.string.dialog_download_not_support), Toast.LENGTH_SHORT).show();
            }
            reportDownloadClick(videoInfo, "107", "");
        }
    }

    private void reportDownloadClick(ChannelVideoInfo videoInfo, String source, String window) {
        if (videoInfo != null) {
            ReportMan.getInstance().report(VideoDownloadClickReport.createVideoDownloadClickRequest(window, source, videoInfo.getVideoID(), videoInfo.getCPack(), videoInfo.getVideoID(), videoInfo.getUpack()), true);
        }
    }

    /**
     * False when the URL scheme is missing or differs from the one compared here and the source is
     * one of the two listed; otherwise true. Any exception, such as a null URL or source, gives
     * false. For example, an http URL from a listed source is refused, while the same source under
     * the compared scheme passes.
     */
    private boolean isPlayable(ChannelVideoInfo videoInfo) {
        try {
            Uri uri = Uri.parse(videoInfo.getUrl());
            if ((TextUtils.isEmpty(uri.getScheme()) || !uri.getScheme().equals("toupai"))
                    && (videoInfo.getSource().equals("youku") || videoInfo.getSource().equals("iqiyi"))) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * False until a recommendation response exists; then true when the server reports more, or a
     * video is already loaded at currentIndex + 1. With haveMore false, index 4 and six videos
     * loaded, getVideo(5) exists, so the result is true.
     */
    public boolean hasNext() {
        boolean hasMore;
        if (this.recommendAdapter == null || this.recommendAdapter.getVideoListResponse() == null) {
            hasMore = false;
        } else {
            hasMore = this.recommendAdapter.getVideoListResponse() != null;
            if (hasMore) {
                hasMore = this.recommendAdapter.getVideoListResponse().haveMore();
            }
            if (hasMore || this.recommendAdapter.getVideo(this.currentIndex + 1) != null) {
                hasMore = true;
            }
        }
        return hasMore;
    }

    public boolean hasPrevious() {
        return this.currentIndex >= 0;
    }

    /**
     * Null when the next row is not loaded yet.
     */
    public String getNextTitle() {
        ChannelVideoInfo nextVideo = this.recommendAdapter.getVideo(this.currentIndex + 1);
        return nextVideo != null ? nextVideo.getTitle() : null;
    }

    public void onPlayerReleased() {
    }

    /**
     * Pushes initialVideo into the host's list: the current tab's inner list fragment in
     * NewMainActivity, the content fragment in SpecialActivity, or the list refresh of
     * PersonalPageActivity and UploadVideoListActivity; commentsChanged is cleared wherever the
     * video is handed over.
     */
    public void returnToListPage() {
        if (this.activity instanceof NewMainActivity) {
            GGTabFragment tab = (GGTabFragment) ((NewMainActivity) this.activity).getTabHost().getCurrentFragment();
            if (tab != null && (tab instanceof NavigateFragment)) {
                Fragment fragment = ((NavigateFragment) tab).getCurrentFragment();
                if (fragment != null && (fragment instanceof GGVideoListBaseFragment) && this.initialVideo != null) {
                    this.commentsChanged = false;
                    ((GGVideoListBaseFragment) fragment).addVideo(this.initialVideo);
                }
            }
        } else if (this.activity instanceof SpecialActivity) {
            Fragment contentFragment = ((SpecialActivity) this.activity).getFragment();
            if (contentFragment != null && (contentFragment instanceof GGVideoListBaseFragment) && this.currentVideo != null) {
                this.commentsChanged = false;
                ((GGVideoListBaseFragment) contentFragment).addVideo(this.initialVideo);
            }
        } else if (this.activity instanceof PersonalPageActivity) {
            if (this.initialVideo != null) {
                this.commentsChanged = false;
                ((PersonalPageActivity) this.activity).refreshVideoList(this.initialVideo);
            }
        } else if ((this.activity instanceof UploadVideoListActivity) && this.initialVideo != null) {
            this.commentsChanged = false;
            ((UploadVideoListActivity) this.activity).refreshVideoList(this.initialVideo);
        }
    }

    /**
     * The top-level draft is removed for every submit, even a reply or empty text; empty content
     * sends nothing.
     */
    @Override
    public void onSubmit(String content, CommentData commentData) {
        this.commentDrafts.remove("comment_to_video");
        if (!TextUtils.isEmpty(content)) {
            if (commentData == null) {
                sendComment(content);
            } else {
                replyToComment(content, commentData);
            }
        }
    }

    /**
     * Success reloads comments from offset "0" with first true, which queues the second pass and
     * may scroll to the comments; failure shows a toast.
     */
    private void sendComment(String content) {
        CommentSendRequest request = CommentSendRequest.createCommentVideoRequest(this.currentVideo.getVideoID(), this.currentVideo.getAuthorID(), "", "", content, "", this.currentVideo.getVuuid());
        if (request != null) {
            request.request(new Listener<CommentSendResponse>() {
                @Override
                public void onSuccess(CommentSendResponse response) {
                    requestComments(true, "0");
                }

                @Override
                public void onFailure(Throwable e) {
                    Toast.makeText(context, context.getString(R.string.comment_send_fail), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void replyToComment(String content, CommentData data) {
        // The reply draft is removed before sending, so a failed send leaves no draft to refill.
        this.commentDrafts.remove(data.getCommentId());
        String comment = data.getReplyCoid();
        // Replying to the top comment itself, where replyCoid equals commentId, sends an empty
        // JSON ext; a reply within a thread sends the ext built from that comment.
        JSONObject ext = data.getReplyCoid().equals(data.getCommentId()) ? new JSONObject() : CommentReply.createExtByComment(data);
        CommentSendRequest request = CommentSendRequest.createCommentVideoRequest(this.currentVideo.getVideoID(), this.currentVideo.getAuthorID(), comment, "", content, "", this.currentVideo.getVuuid(), ext.toString());
        if (request != null) {
            request.request(new Listener<CommentSendResponse>() {
                @Override
                public void onSuccess(CommentSendResponse response) {
                    requestComments(true, "0");
                }

                @Override
                public void onFailure(Throwable e) {
                    Toast.makeText(context, context.getString(R.string.comment_send_fail), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Returns true when the back press was used here and false to let the host handle it. Checks
     * run in order: open dialog, expanded show-more, VideoDetailActivity, minimize states 2 to 4,
     * then host classes.
     */
    public boolean handleBack() {
        if (this.commentDialog != null && this.commentDialog.isShowing()) {
            this.commentDialog.dismiss();
            this.commentDialog = null;
            return true;
        } else if (this.recommendAdapter != null && this.recommendAdapter.getShowMore()) {
            this.recommendAdapter.setShowMore(false);
            return true;
        } else if (this.activity instanceof VideoDetailActivity) {
            ((VideoDetailActivity) this.activity).onCloseDetail();
            // The result is set before finish so the caller receives it.
            setResultForDetail();
            // The home page opens 20 ms later, after finish has been called.
            if (this.autoCloseFlag) {
                ThreadHelper.postToUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openHomePage();
                    }
                }, 20L);
            }
            this.activity.finish();
            return true;
        } else if (this.viewState == 2 || this.viewState == 3 || this.viewState == 4) {
            // Already minimized: back goes to the host.
            if (this.draggableView.isMinimized()) {
                return false;
            }
            this.draggableView.minimize();
            return true;
        } else if ((!(this.activity instanceof NewMainActivity) && !(this.activity instanceof SpecialActivity) && !(this.activity instanceof PersonalPageActivity) && !(this.activity instanceof UploadVideoListActivity)) || this.youtubePlayerView.isFullScreen()) {
            // Reached when the host is none of NewMainActivity, SpecialActivity,
            // PersonalPageActivity and UploadVideoListActivity, or the player is full screen.
            // Hosts outside the five listed here end the time report and pass the back press on;
            // the listed ones minimize unless already minimized.
            if (!(this.activity instanceof LikesListActivity) && !(this.activity instanceof PersonalPageActivity) && !(this.activity instanceof ZoneleeMineFollowedActivity) && !(this.activity instanceof ZoneleeBankActivity) && !(this.activity instanceof UploadVideoListActivity)) {
                if (this.timeReport != null) {
                    this.timeReport.endTimeReport();
                    this.timeReport = null;
                    this.timeReportStarted = false;
                }
                return false;
            } else if (this.draggableView.isMinimized()) {
                return false;
            } else {
                this.draggableView.minimize();
                return true;
            }
        } else if ((this.activity instanceof NewMainActivity) && (((NewMainActivity) this.activity).getCurrentFragment() instanceof DiscoverFragment)) {
            if (this.draggableView.isMinimized()) {
                return false;
            }
            this.draggableView.minimize();
            return true;
        } else {
            // Reached for NewMainActivity off the discover tab, SpecialActivity,
            // PersonalPageActivity or UploadVideoListActivity outside full screen; the same
            // teardown as the player's back action, plus clearing the recommendations.
            int key = ((BaseActivity) this.activity).getPlaybackKey();
            this.viewState = 2;
            if (key != -1) {
                ((BaseActivity) this.activity).hideInlinePlayer();
                ((BaseActivity) this.activity).restorePlayback();
            }
            if (!this.commentsChanged) {
            }
            refreshAfterBack();
            ((BaseActivity) this.activity).closeInlinePlayer();
            clearRecommendations();
            return true;
        }
    }

    /**
     * Acts only for VideoDetailActivity: result code 3 with initialVideo under
     * "EXPLORE_VIDEO_INFO".
     */
    public void setResultForDetail() {
        if (this.activity instanceof VideoDetailActivity) {
            Intent result = new Intent();
            Bundle extras = new Bundle();
            extras.putSerializable("EXPLORE_VIDEO_INFO", this.initialVideo);
            result.putExtras(extras);
            this.activity.setResult(3, result);
        }
    }

    /**
     * Delays the list update by 500 ms for the four host classes returnToListPage handles.
     */
    final void refreshAfterBack() {
        if ((this.activity instanceof NewMainActivity) || (this.activity instanceof SpecialActivity) || (this.activity instanceof PersonalPageActivity) || (this.activity instanceof UploadVideoListActivity)) {
            ThreadHelper.postToUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    returnToListPage();
                }
            }, 500L);
        }
    }

    /**
     * Nothing is reported for a null video.
     */
    final void reportShare(ChannelVideoInfo videoInfo, String source, String window, String shareType) {
        if (videoInfo != null) {
            ReportMan.getInstance().report(ShareReport.createShareVideoReport(source, window, videoInfo.getVideoID(), shareType, videoInfo.getCPack(), videoInfo.getUpack()));
        }
    }

    /**
     * Refreshes the panel from currentVideo, which is null after resetState.
     */
    public void updateVideoPanel() {
        if (this.videoPanel != null) {
            this.videoPanel.updateVideoInfo(this.currentVideo);
        }
    }

    /**
     * Like resetTopMarginAfterExit, sets the draggable view's top margin to 0 in NewMainActivity;
     * the cast needs margin layout params.
     */
    private void resetTopMargin() {
        if (this.activity instanceof NewMainActivity) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.draggableView.getLayoutParams();
            if (params != null) {
                params.topMargin = 0;
                this.draggableView.setLayoutParams(params);
            }
        }
    }

    private void resetTopMarginAfterExit() {
        if (this.activity instanceof NewMainActivity) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.draggableView.getLayoutParams();
            if (params != null) {
                params.topMargin = 0;
                this.draggableView.setLayoutParams(params);
            }
        }
    }

    final void scrollToCurrentItem() {
        // getVideoListResponse() must not be null when the paging check below runs.
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        // currentIndex counts recommendation rows only, so recyclerView.getHeaderCount() is added
        // to get the adapter position. For example, index 3 with getHeaderCount() of 1 gives
        // position 4.
        int offset = this.currentIndex + this.recyclerView.getHeaderCount();
        if (offset < layoutManager.findFirstVisibleItemPosition() || offset > layoutManager.findLastCompletelyVisibleItemPosition()) {
            // Scrolls only when the playing row is outside the visible range, aiming one row past
            // it: position 4 scrolls to 5.
            this.recyclerView.smoothScrollToPosition(offset + 1);
        }
        // Loading more starts when currentIndex comes within one row of the last video, with the
        // footer rows left out. If currentIndex equals getItemCount() minus
        // recyclerView.getHeaderCount(), it is stepped back by one and loadMore gets true. For
        // example, with 12 items and getHeaderCount() of 1, an index of 11 becomes 10 before the
        // load.
        if (this.currentIndex >= ((this.recommendAdapter.getItemCount() - this.recyclerView.getHeaderCount()) - 1) - this.recommendAdapter.getFooterCount() && this.recommendAdapter.getVideoListResponse().haveMore()) {
            boolean loadNext = false;
            if (this.currentIndex == this.recommendAdapter.getItemCount() - this.recyclerView.getHeaderCount()) {
                loadNext = true;
                this.currentIndex--;
            }
            this.recommendAdapter.loadMore(null, loadNext);
        }
    }

    /**
     * Stops the player when it exists, passing true.
     */
    public void stopPlayer() {
        if (this.youtubePlayerView != null) {
            this.youtubePlayerView.stopPlayer(true);
        }
    }

    /**
     * Tells a BaseActivity host to drop its current video.
     */
    public void notifyActivityHost() {
        if (this.context instanceof BaseActivity) {
            ((BaseActivity) this.context).clearCurrentVideo();
        }
    }

    /**
     * Returns to state 1 at index 0 with no current video, clears the panel, moves the view back,
     * releases the player and maximizes; initialVideo, the recommendations and commentPage are
     * kept.
     */
    public void resetState() {
        this.currentVideo = null;
        this.viewState = 1;
        this.currentIndex = 0;
        if (this.videoPanel != null) {
            this.videoPanel.reset();
        }
        if (this.draggableView != null) {
            this.draggableView.setTranslationY(0.0f);
        }
        if (this.youtubePlayerView != null) {
            this.youtubePlayerView.releasePlayer(true);
        }
        this.draggableView.maximize();
    }

    /**
     * handleBack calls this after it closes the host's inline player.
     */
    public void clearRecommendations() {
        if (this.recommendAdapter != null) {
            this.recommendAdapter.clearVideos();
            this.recommendAdapter.notifyDataSetChanged();
        }
    }

    public void resumePlayer() {
        this.youtubePlayerView.resumePlayback();
    }

    public void pausePlayer() {
        this.youtubePlayerView.pausePlayback();
    }

    /**
     * False with nothing bound; otherwise compares video ids, so videoInfo must not be null.
     */
    public boolean isSameVideo(ChannelVideoInfo videoInfo) {
        return this.currentVideo == null ? false : this.currentVideo.getVideoID().equals(videoInfo.getVideoID());
    }

    public void setAutoClose(boolean autoClose) {
        this.autoCloseFlag = autoClose;
    }

    /**
     * Starts a browsable, default VIEW intent for the main-page URI from the context rather than
     * the activity.
     */
    final void openHomePage() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(268435456);
        intent.setData(Uri.parse("toupai://page/main"));
        this.context.startActivity(intent);
    }
}
