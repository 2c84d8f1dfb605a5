/*
 * Shows one publisher's uploaded videos in a paging XRecyclerView and places the shared video
 * player over or inside the list as the user scrolls. bind stores the publisher, sort and host
 * activity and then loads the first page. onLoadMore, the footer retry and the loading_more click
 * all fetch further pages, and each response's offset feeds the next request. Scroll callbacks
 * report the sticky-header position to offsetListener and call updateFloatingPlayer. That method
 * decodes the activity's playback key and either floats the player or hands it back to the visible
 * list item. onFinishInflate must run before bind, and bind must run before any scroll, because
 * updateFloatingPlayer reads activity.
 */
package com.cm.gags.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.activity.ScannerLocalVideoActivity;
import com.cm.gags.activity.UploadVideoListActivity;
import com.cm.gags.adapter.ActionListener;
import com.cm.gags.adapter.UploadVideoRecyclerAdapter;
import com.cm.gags.callback.ItemClickListener;
import com.cm.gags.callback.PageSelectListener;
import com.cm.gags.fragment.WrapContentLinearLayoutManager;
import com.cm.gags.report.ListShowReport;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.VideoListRequest;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.TaskScheduler;
import com.jcodecraeer.xrecyclerview.FooterClickListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class UploadVideoListView extends FrameLayout implements View.OnClickListener,ActionListener, PageSelectListener,com.jcodecraeer.xrecyclerview.LoadingListener{

    XRecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    UploadVideoRecyclerAdapter adapter;
    private TextView uploadButton;

    /**
     * Paging cursor sent with every request. loadVideos("1") resets it to "" and each successful
     * response replaces it, so a "2" request continues where the last page ended.
     */
    String offset;
    /**
     * Used only as the first argument of PlayerReportHelper.create in addFloatingPlayer. The list
     * request passes its own literal page size of 10.
     */
    protected String pageSize = "10";
    private BaseActivity activity;

    private GGYouTubePlayerView playerView;

    ProgressBar loadingBar;
    private TextView emptyTitle;
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * Target offset saved by onPageSelected. scrollToSavedPosition scrolls back to it.
     */
    int scrollOffset;
    /**
     * Set by onPageSelected so that the scroll it triggers is not reported back through
     * offsetListener. The next onScrolled that finds adapter position 2 clears it.
     */
    boolean scrollPending;
    View errorView;
    View emptyView;
    private View containerView;
    private String publisherId;
    private String sortType = SORT_TYPES[0];
    /**
     * Receives (this view, currentTop) from onScrolled so the host can follow the list's scroll
     * position.
     */
    ItemClickListener offsetListener;
    /**
     * Order matters: getRequestType maps index 0, 1 and 2 to request types, and index 0 is the
     * default sortType.
     */
    public static String[] SORT_TYPES = new String[]{"new", "hot", "normal"};
    private boolean hasLoaded=false;

    public UploadVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingBar = (ProgressBar) findViewById(R.id.loadingbar);
        errorView = findViewById(R.id.error);
        emptyView = findViewById(R.id.empty);
        containerView = findViewById(R.id.container);
        errorView.setVisibility(View.GONE);
        // Inflated without a parent. Only its progress bar and text are used, by showLoadError and
        // onClick.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.recycler_view_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.footerBar);
        footerText = (TextView) footerView.findViewById(R.id.loading_more);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        // Only load-more paging is used, so onRefresh is left empty.
        recyclerView.setPullRefreshEnabled(false);
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built non-editable. This view becomes its ActionListener, so onAction
        // below is called from the adapter.
        adapter = new UploadVideoRecyclerAdapter(getContext(), false, true);
        adapter.setEditable(false);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);
        // Registers this view for the XRecyclerView callbacks onLoadMore() and onRefresh(from) below.
        recyclerView.setLoadingListener(this);
        recyclerView.setFooterClickListener(new FooterClickListener() {
            @Override
            public void onFooterClick() {
                // the footer's text is the no-more text again once the retry is sent
                recyclerView.setFooterClickable(false);
                recyclerView.setFooterText(R.string.list_footer_loading);
                onClick(footerText);
            }
        });
        // Each scroll reports the header offset and re-evaluates the floating player; see
        // recyclerScrollListener.
        recyclerView.addOnScrollListener(recyclerScrollListener);
        recyclerView.setFooterText(R.string.list_footer_loading);

        emptyTitle = (TextView) findViewById(R.id.empty_title);
        emptyTitle.setText(R.string.no_local_videos);
        uploadButton = (TextView) findViewById(R.id.upload_video);
        uploadButton.setText(R.string.upload_video_title);
        uploadButton.setOnClickListener(this);

    }

    /**
     * Must be called after inflation, because loadVideos uses the adapter and views found in
     * onFinishInflate. The fields are set before loading because the request reads publisherId and
     * sortType.
     */
    public void bind(String publisherId, String sortType,BaseActivity activity) {
        this.publisherId = publisherId;
        this.sortType = sortType;
        this.activity = activity;
        loadVideos("1");
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Passes page selection to the adapter.
        adapter.setPageSelected(isSelected);
    }

    @Override
    public void onLoadMore() {
        // Action "2" appends the next page, starting from the stored offset.
        loadVideos("2");
    }

    @Override
    public void onRefresh(com.jcodecraeer.xrecyclerview.RefreshSource from) {

    }

    /**
     * Maps sortType to the request's type code: "new" gives "21", "hot" gives "31" and "normal"
     * gives "1". Any other value yields null, which is passed to the request as is.
     */
    private String getRequestType() {
        if (SORT_TYPES[0].equals(sortType)) {
            return "21";
        } else if (SORT_TYPES[1].equals(sortType)) {
            return "31";
        } else if (SORT_TYPES[2].equals(sortType)){
            return "1";
        }
        return null;
    }

    public void loadVideos(final String action) {
        // Action "1" starts over: it empties the adapter, resets the cursor and hides all three
        // views until the response decides which one to show.
        if ("1".equals(action)) {
            adapter.clear();
            this.offset = "";
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        final VideoListRequest request = VideoListRequest.createPublisherRequest("27", action,
                publisherId, 2, 10, offset, getRequestType());
        request.request(new BaseRequest.Listener<VideoListResponse>() {
            @Override
            public void onSuccess(VideoListResponse response) {
                handleResponse(response);

            }

            public void handleResponse(VideoListResponse response) {
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                // Stored before the empty check, so an empty later page still moves the cursor.
                offset = response.offset;

                // Read from the request rather than from the captured action, so the first-page
                // branches follow what was actually sent.
                boolean isRefresh = "1".equals(request.getAction());

                if(response.data!=null && response.data.size()>0){
                    // Each item receives the response's upack before the adapter gets it.
                    for(ChannelVideoInfo data :response.data) {
                        data.setUpack(response.upack);
                    }
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    // An empty first page shows the empty view. An empty later page keeps the
                    // already-loaded list on screen.
                    if (isRefresh) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
                // isRefresh tells the adapter whether this page starts the list or is added to it.
                adapter.setData(response.data,isRefresh);
                if(isRefresh){
                    //report list show
                    ReportMan.getInstance().report(ListShowReport.createOtherListReport("47",
                            response.upack),
                            true);
                }
                // The no-more state is set only on later pages; an empty or final first page
                // leaves the footer as it is.
                if (!response.haveMore()) {
                    if (!isRefresh) {
                        recyclerView.setNoMore(true);
                    }
                }

                // Ends the loading state for both first and later pages, so load-more can fire
                // again.
                recyclerView.setLoadingMore(false);
            }

            @Override
            public void onFailure(Throwable throwable) {
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                // First-page failures either show the error view or change nothing further.
                // Later-page failures turn the footer into a retry button.
                if("1".equals(request.getAction())){
                    // Only a ResponseException with error code -1 gets the retry screen. Other
                    // first-page failures leave the list visible and empty.
                    if (throwable instanceof BaseResponse.ResponseException && ((BaseResponse.ResponseException) throwable).getErrorCode() == -1) {
                        errorView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorView.setVisibility(View.GONE);
                                loadingBar.setVisibility(View.VISIBLE);
                                // The retry reuses this request's action, which is "1" here, so
                                // the list is reset and reloaded from the start.
                                loadVideos(request.getAction());
                            }
                        });

                        // The swap to the error view runs through TaskScheduler with a delay of
                        // 100, after the visibility changes above.
                        TaskScheduler.schedule(0, new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);

                            }
                        }, 100);

                    }
                } else {
                    recyclerView.setLoadingMore(false);
                    showLoadError();
                }
            }
        });

    }

    @Override
    public void onPageSelected(int offset) {
        // Recorded even when recyclerView is null, so scrollToSavedPosition can use the offset
        // later.
        scrollOffset = offset;
        scrollPending = true;

        if (recyclerView != null) {
            int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // Two cases. When the header is no taller than FINAL_SCROLL_TO_HEIGHT, the list moves
            // only if it is at its top and item 1 sits below that height. Otherwise item 2 is
            // pinned at the given offset.
            if (offset <= UploadVideoListActivity.FINAL_SCROLL_TO_HEIGHT) {
                if(findFirstVisibleItemPosition == 0) {
                    int currentTop = 0;
                    // Item 1 is the spacer before the list content. Its screen top stays 0 when it
                    // is not laid out, and then no scroll happens.
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(1);
                    if (viewHolder != null) {
                        View itemView = viewHolder.itemView;
                        int[] itemViewLocationOnScreen = new int[2];
                        itemView.getLocationOnScreen(itemViewLocationOnScreen);
                        currentTop = itemViewLocationOnScreen[1];
                    }

                    Log.i("lhq", getClass().getSimpleName() + " setScrollY: PersonalPageActivity.FINAL_SCROLL_TO_HEGHT = " + UploadVideoListActivity.FINAL_SCROLL_TO_HEIGHT + " currentTop = " + currentTop);
                    if (currentTop > UploadVideoListActivity.FINAL_SCROLL_TO_HEIGHT) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Example: FINAL_SCROLL_TO_HEIGHT 300 and item 1 at screen y 450 puts
                        // adapter position 2 300 pixels from the list top.
                        layoutManager.scrollToPositionWithOffset(2, UploadVideoListActivity.FINAL_SCROLL_TO_HEIGHT);
                    }
                }
            } else {

                int currentTop = 0;
                //holder为1时代表是sticky item的前一个item
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(1);

                if (viewHolder != null) {
                    View itemView = viewHolder.itemView;
                    int[] itemViewLocationOnScreen = new int[2];
                    itemView.getLocationOnScreen(itemViewLocationOnScreen);
                    currentTop = itemViewLocationOnScreen[1];
                }
                Log.i("lhq", getClass().getSimpleName() + " setScrollY:  currentTop = " + currentTop);
                // On SDK 19 and above the scroll always runs. Below that it is skipped when item 1
                // is already at the requested offset.
                if (currentTop != offset || Build.VERSION.SDK_INT >= 19) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(2, offset);
                }
            }
        }
    }

    public void scrollToSavedPosition()
    {
        if(scrollPending){
            // Deferred by 200 through TaskScheduler so the scroll runs after pending layout. It
            // targets the position one past the first visible item; see getFirstVisiblePosition.
            TaskScheduler.schedule(0, new Runnable() {
                @Override
                public void run() {
                    int firstPos = getFirstVisiblePosition();
                    layoutManager.scrollToPositionWithOffset(firstPos, scrollOffset);
                }
            }, 200);
         }
    }

    @Override
    public void setItemClickListener(ItemClickListener offsetListener) {
        this.offsetListener = offsetListener;
    }


    @Override
    public void onPageScrolled(int targetHeight) {
        // Resizes item 1 to targetHeight, so the spacer above the videos tracks the host's header
        // height.
        if (recyclerView != null) {
            int targetTop = targetHeight;
            RecyclerView.ViewHolder viewHolder= recyclerView.findViewHolderForAdapterPosition(1);
            if (viewHolder != null) {
                View itemView = viewHolder.itemView;
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                // A holder without layout params gets new MATCH_PARENT-wide params, so the height
                // is applied either way.
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, targetTop);
                } else {
                    lp.height = targetTop;

                }
                itemView.setLayoutParams(lp);

            }
        }
    }

    final void showLoadError() {
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        // The footerText click reaches onClick's loading_more case, which reloads with action "2".
        footerText.setClickable(true);
        footerText.setText(R.string.click_to_retry);
        // the list shows the retry in its own footer, whose tap comes to onClick
        recyclerView.setFooterClickable(true);
        recyclerView.setFooterText(R.string.click_to_retry);
    }


    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // Position reports happen only while a listener is set, but updateFloatingPlayer below
            // runs on every scroll.
            if(offsetListener != null)
            {
                int currentTop =0;
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                // Reporting needs adapter position 2 to be bound. If it is not, nothing is
                // reported and scrollPending stays set.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(2);
                if (viewHolder != null) {
                    // The top is measured only while item 1 is the first visible item. Otherwise
                    // currentTop stays 0 and 0 is reported. Example: item 2 at screen y 260 with a
                    // 60-pixel status bar reports 200.
                    if (firstPos == 1) {
                        View itemView = viewHolder.itemView;
                        int[] itemViewLocationOnScreen = new int[2];
                        itemView.getLocationOnScreen(itemViewLocationOnScreen);
                        currentTop = itemViewLocationOnScreen[1] - AppUtils.getStatusBarHeight();
                    }

                    // Negative tops are not reported. A pending programmatic scroll suppresses one
                    // report, and the flag is cleared after that single check.
                    if(currentTop >= 0 && !scrollPending){
                        offsetListener.onItemClick(UploadVideoListView.this, currentTop);
                    }
                    scrollPending = false;
                }
            }

            updateFloatingPlayer();
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            // Both the start of a drag and the return to idle clear the activity's
            // returned-from-activity flag, which otherwise blocks updateFloatingPlayer.
            switch (newState)
            {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    exitFullscreenIfPortrait();
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    exitFullscreenIfPortrait();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.loading_more:
                // Swaps the footer's retry text for its progress bar before requesting the next
                // page.
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.GONE);
                loadVideos("2");
                break;
            case R.id.upload_video:
                ScannerLocalVideoActivity.start(getContext(),"from_upload_video_list_avtivity","","");
                break;
        }
    }

    /**
     * Acts only when the activity did not just return from another activity, no video is playing
     * and a playback key exists. It also requires the key's upper bits to match the activity's
     * playback type.
     */
    public void updateFloatingPlayer() {
        int playbackKey = activity.getPlaybackKey();
        if(!activity.isReturnedFromActivity() && !activity.isPlayingVideo() && playbackKey != -1)
        {
            // >>> 20 keeps the bits above the low 20 as an unsigned value. Example: key (3 << 20)
            // | 5 = 3145733 gives 3.
            if((playbackKey >>> 20) == activity.getPlaybackType()) //from this list
            {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if(layoutManager != null) {

                    int firstVisiablePosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisiablePosition = layoutManager.findLastVisibleItemPosition();
                    // << 12 >>> 12 keeps the low 20 bits. For key 3145733 that is item 5, which
                    // with one header becomes adapter position 6.
                    int realIndex = playbackKey << 12 >>> 12; //index of items
                    // Adapter position is the item index plus recyclerView.getHeaderCount().
                    int index = realIndex + recyclerView.getHeaderCount();
                    String message = "playVideoInFloatingWindow: realIndex =";
                    message += realIndex;
                    message +=" firstVisiablePosition = ";
                    message += firstVisiablePosition;
                    message +=" lastVisiablePosition = ";
                    message += lastVisiablePosition;
                    message += " headCount = ";
                    message += recyclerView.getHeaderCount();
                    message += " index = ";
                    message += index;


                    View itemView;
                    // Checked when the item is on screen or the player is detached. index may
                    // equal getItemCount, and then findViewHolderForAdapterPosition finds no
                    // holder.
                    if ((index >= firstVisiablePosition && index <= lastVisiablePosition) || !activity.isPlayerAttached()) {
                        if (index <= recyclerView.getAdapter().getItemCount() && index >= 0) {
                            final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
                            if (viewHolder instanceof UploadVideoRecyclerAdapter.UploadVideoPageViewHolder) {

                                int[] itemViewLocationOnScreen = new int[2];
                                itemView = ((UploadVideoRecyclerAdapter.UploadVideoPageViewHolder) viewHolder).getPlayerView();
                                itemView.getLocationOnScreen(itemViewLocationOnScreen);

                                int maxHeight = activity.getResources().getDisplayMetrics().heightPixels;
                                // The player counts as back in the list when its top lies below
                                // the floating area minus its own height and above the screen
                                // bottom.
                                int currentTop = getFloatingTopOffset() - itemView.getMeasuredHeight();

                                // Inside that band the floating player is stopped and returned to
                                // the item. Outside it, or when the item has scrolled off screen,
                                // the floating player is added.
                                if(itemViewLocationOnScreen[1] > currentTop && itemViewLocationOnScreen[1] < (maxHeight))
                                {
                                    scheduleStopFloatingPlayer();
                                }
                                else
                                {
                                    scheduleAddFloatingPlayer();
                                }
                            }
                            else if (index < firstVisiablePosition || index > lastVisiablePosition) {
                                scheduleAddFloatingPlayer();
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Works only while no player is attached. It stops a player that is neither paused nor
     * complete, then opens the current video through NewMainActivity.addPlayView or the activity's
     * playVideoInline.
     */
    public synchronized void addFloatingPlayer() {
        if(!activity.isPlayerAttached()) {
            Log.d("lhq", "addFloatingPlayer: ");
            final ChannelVideoInfo currentVideo = activity.getCurrentVideo();

            if (currentVideo != null) {
                // The report helper receives pageSize, the current video and "3".
                final PlayerReportHelper reportHelper = PlayerReportHelper.create(pageSize, currentVideo, "3");
                final GGYouTubePlayerView playerView = activity.getPlayerView();
                if (playerView != null) {
                    if (!playerView.isPaused() && !playerView.isComplete()) {
                        playerView.stopPlayer(false);
                    }

                    if(activity instanceof NewMainActivity){
                        ((NewMainActivity) activity).addPlayView(currentVideo, true, true,
                                reportHelper,false, 2);
                    }else {
                        activity.playVideoInline(currentVideo, true, true,
                                reportHelper, 2, false);
                    }
                }
            }
        }

    }

    /**
     * Skips when the player is already playing or paused. The item is only activated when
     * activity is an UploadVideoListActivity.
     */
    public void activatePlayerItem() {
        if(activity.getPlayerView()!= null){
            GGYouTubePlayerView playerView = activity.getPlayerView();
            if(playerView.isPlaying() || playerView.isPaused()){
                return;
            }
        }

        // Uses the same low-20-bit index as updateFloatingPlayer, but looks the holder up by
        // layout position.
        if(activity.getPlaybackKey() != -1) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisiablePosition = layoutManager.findFirstVisibleItemPosition();

            int lastVisiablePosition = layoutManager.findLastVisibleItemPosition();
            int realIndex = activity.getPlaybackKey() << 12 >>> 12;

            int position = realIndex + recyclerView.getHeaderCount();
            String message = "position = ";
            message += position;
            message +=" firstPosition = ";
            message += firstVisiablePosition;
            message +=" lastPosition = ";
            message += lastVisiablePosition;
            message += " headCount = ";
            message += recyclerView.getHeaderCount();


            // Only a visible item is activated; an off-screen item is skipped.
            if (position >= firstVisiablePosition && position <= lastVisiablePosition) {
                final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
                if (viewHolder instanceof UploadVideoRecyclerAdapter.UploadVideoPageViewHolder
                        && activity instanceof UploadVideoListActivity) {
                    ((UploadVideoListActivity)activity).onPlayerItemActivated((UploadVideoRecyclerAdapter.UploadVideoPageViewHolder) viewHolder);
                }
            }

        }
    }



    public void scheduleStopFloatingPlayer() {
        // new Handler() binds to the calling thread's Looper. Posting runs the stop after the
        // current scroll callback returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopFloatingPlayer();
            }
        });
    }

    public void stopFloatingPlayer()
    {
        // Only a player that is attached and reports state 2 is stopped. After closing it,
        // activatePlayerItem gives the list item the player again.
        if(activity.isPlayerAttached() && activity.getPlayerState() == 2) {
            GGYouTubePlayerView playerView = activity.getPlayerView();
            if (playerView != null)
                playerView.stopPlayer(false);
            if(activity instanceof NewMainActivity){
                ((NewMainActivity) activity).closeInlinePlayer();
            }else {
                activity.closeInlinePlayer();
            }
            activatePlayerItem();
        }
    }

    public void scheduleAddFloatingPlayer() {
        // Posted like scheduleStopFloatingPlayer, so addFloatingPlayer runs after the current
        // callback.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                addFloatingPlayer();
            }
        });
    }

    private int getFloatingTopOffset() {
        // Screen y where the floating player's area ends: header height minus sticky offset, plus
        // status bar height.
        return UploadVideoListActivity.HEADER_HEIGHT - UploadVideoListActivity.STICKY_OFFSET + AppUtils.getStatusBarHeight();
    }

    /**
     * Skips while the player is playing or paused. Otherwise it attaches the player to the current
     * item when that item is on screen.
     */
    public void playCurrentVideo() {
        if(activity.getPlayerView()!= null){
            GGYouTubePlayerView playerView = activity.getPlayerView();
            if(playerView.isPlaying() || playerView.isPaused()){
                return;
            }
        }

       if(activity.getPlaybackKey() != -1) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisiablePosition = layoutManager.findFirstVisibleItemPosition();

            int lastVisiablePosition = layoutManager.findLastVisibleItemPosition();
            int realIndex = activity.getPlaybackKey() << 12 >>> 12;

            int position = realIndex + recyclerView.getHeaderCount();
            String message = "position = ";
            message += position;
            message +=" firstPosition = ";
            message += firstVisiablePosition;
            message +=" lastPosition = ";
            message += lastVisiablePosition;
            message += " headCount = ";
            message += recyclerView.getHeaderCount();


            if (position >= firstVisiablePosition && position <= lastVisiablePosition) {
                final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
                if (viewHolder instanceof UploadVideoRecyclerAdapter.UploadVideoPageViewHolder) {
                    attachPlayer((UploadVideoRecyclerAdapter.UploadVideoPageViewHolder) viewHolder);
                }
            }

        }
    }

    protected void attachPlayer(final UploadVideoRecyclerAdapter.UploadVideoPageViewHolder holder) {
        if (holder != null) {
            // The holder prepares its player before the activity receives it, so the activity is
            // handed a ready view.
            holder.preparePlayer();
            playerView = holder.getPlayerView();
            activity.setPlayerView(playerView);
        }

    }


    /**
     * In landscape nothing happens, so the returned-from-activity flag keeps blocking
     * updateFloatingPlayer.
     */
    final void exitFullscreenIfPortrait()
    {
        int orientation = activity.getResources().getConfiguration().orientation;

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(activity.isReturnedFromActivity()){
                activity.clearReturnedFromActivity();
            }
        }
    }

    public UploadVideoRecyclerAdapter getAdapter() {
        return adapter;
    }

    final int getFirstVisiblePosition() {
        // The +1 makes scrollToSavedPosition target the item after the first visible one. Example:
        // first visible 3 returns 4.
        return layoutManager.findFirstVisibleItemPosition() + 1;
    }

    @Override
    public void onAction() {
        // Called by the adapter through ActionListener; it only shows the empty view.
        emptyView.setVisibility(View.VISIBLE);
    }

    public void setTopMargin(int topMargin) {
        // The cast requires emptyView's parent to give it MarginLayoutParams; other params throw
        // ClassCastException.
        ViewGroup.MarginLayoutParams min = (ViewGroup.MarginLayoutParams)emptyView.getLayoutParams();
        min.topMargin = topMargin;
        emptyView.setLayoutParams(min);
    }

}
