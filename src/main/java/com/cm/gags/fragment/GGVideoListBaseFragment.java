/*
 * Shows a vertical list of channel videos, fills it from a local cache and from the network, and
 * moves an inline video player between list items and a floating window. loadData starts loading:
 * with useCache it reads a stored page through loadHistory, which asks the network through
 * requestNewData 2 seconds later; the request listener passes the result to onVideoListLoaded or
 * onVideoListFailed, and these fill the adapter's main and secondary sections. Each request
 * restarts a three-minute refreshRunnable, which shows a new-videos tip and broadcasts
 * "video_new_update". Scroll events pause and resume image loading, slide the tip and call
 * playInFloatingWindow, which reads the activity's packed playback key. Subclasses supply the
 * channel id and type, the request, and whether the pull header shows a search bar.
 */
package com.cm.gags.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.activity.SearchActivity;
import com.cm.gags.adapter.ActionCallback;
import com.cm.gags.adapter.ItemViewHolder;
import com.cm.gags.adapter.RecyclerViewAdapter;
import com.cm.gags.channel.ChannelVideoManager;
import com.cm.gags.channel.DataPersistenceManager;
import com.cm.gags.channel.VideoLoadCallback;
import com.cm.gags.common.AppContext;
import com.cm.gags.common.log.LogType;
import com.cm.gags.common.log.Logger;
import com.cm.gags.data.ChangeNotifier;
import com.cm.gags.data.Marker;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.report.HotKeyShowAndClickReport;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model.HotKey;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.SearchResponseHotWord;
import com.cm.gags.request.request_cn.VideoListRequest;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.request.search.TrendingSearchesManager;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.DensityUtils;
import com.cm.gags.common.ThreadHelper;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.view.GGYouTubePlayerView;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.FooterClickListener;
import com.jcodecraeer.xrecyclerview.OnLoadingListener;
import com.jcodecraeer.xrecyclerview.RefreshSource;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * onRefresh and onLoadMore serve the list's OnLoadingListener. The fragment is also passed to the
 * adapter's constructor and to setSpaceClickListener, and it registers with ChangeNotifier when
 * its view is created.
 */
public abstract class GGVideoListBaseFragment extends Fragment implements ActionCallback, Marker, OnLoadingListener {
    /**
     * Gates showHolderPlayer and playHolderVideo. loadData sets it to true, and
     * onVisibilityChanged sets it to the negation of its argument.
     */
    protected boolean pageVisible = false;
    protected XRecyclerView recyclerView;
    protected RecyclerViewAdapter adapter;

    /**
     * Integer.MAX_VALUE means no stored page has been read yet, and loadHistory then applies the
     * TTL check. Once loadHistory has run, the value is -1, so the historyIndex > 0 test in
     * onLoadMore fails.
     */
    int historyIndex = Integer.MAX_VALUE;
    /**
     * Written from each successful response that contains videos. It is also passed to saveVideos
     * with that page.
     */
    protected String offset;

    /**
     * A stored page that loadHistory kept back because it was expired or empty. The next network
     * result, success or failure, appends it to the secondary section and clears it. The exception
     * is a successful non-empty result while cacheExpired is true, which drops it.
     */
    List<ChannelVideoInfo> cachedVideos = null;

    /**
     * Starts true. loadHistory overwrites it with the result of its TTL check, so an unexpired
     * first page turns it false.
     */
    boolean cacheExpired = true;
    View errorView;
    View moreView;
    protected View emptyView;
    View refreshTipView;
    boolean tipShowing;
    TextView tipText;
    boolean animating = false;
    /**
     * When retrying is set, the tip text is tipTextRes formatted with retryCount, or the no-update
     * text when the count is 0. When retrying is clear, the tip shows the load-error text (see
     * ensureAnimator).
     */
    int retryCount = 6;
    boolean retrying = false;
    /**
     * A format string resource. It receives retryCount as its argument when the tip opens.
     */
    int tipTextRes = R.string.new_videos_update;
    private boolean autoRefresh;
    protected boolean useCache = true;
    boolean hasAutoRefreshed = false;
    private BaseActivity activity;
    private ItemViewHolder currentHolder =  null;
    private View rootView;
    private LinearLayoutManager layoutManager;
    private GGYouTubePlayerView playerView;
    /**
     * Sum of downward scroll distance while the refresh tip is visible; the tip is translated up
     * by this much. refreshRunnable resets it only after the tip was scrolled past
     * scrollThreshold.
     */
    int scrollOffset = 0;
    /**
     * Milliseconds before a tip that was scrolled less than the threshold snaps back to its place.
     */
    static int scrollDelay = 2000;

    private int topPaddingDp = 30;
    private int bottomPaddingDp = 20;
    /**
     * Filled in initViews as dip2px(30) + dip2px(20). On a density-2 screen that is 60 + 40 = 100
     * px of scroll before the tip is dismissed.
     */
    int scrollThreshold = 0;
    boolean pastThreshold = false;

    protected boolean loadMoreEnabled = true;
    protected String upack;
    /**
     * Tab code passed to page-time reports, to adapter.setChannelId and to
     * PlayerReportHelper.create.
     */
    protected String reportTab = "10";
    /**
     * Size of the data list in the last successful response. onVideoListLoaded calls
     * updatePlayPosition before updating this field, so updatePlayPosition compares against the
     * previous page's size.
     */
    private int lastPageSize = 0;
    private ListPageShowTimeItem pageShowTime;

    public void setUseCache(boolean use) {
        useCache = use;
    }

    public void setAutoRefresh(boolean a) {
        autoRefresh = a;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so the same list, adapter and header
        // are reused. onViewCreated tells the two cases apart by whether the list still has its
        // adapter.
        if(rootView != null)
        {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_localvideo, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation initViews has already attached the adapter, so the else branch runs.
        // After onDestroyView detaches the adapter and onCreateView returns the kept rootView,
        // this branch re-attaches it and refreshes it.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
            adapter.refreshAndReport();
            resetRefreshTimerDelay(3 * 60 * 1000);
        } else {
            ChangeNotifier.getInstance().register(this);
            recyclerView.setFooterText(R.string.list_footer_loading);
            // The first new-videos tip is due 3 minutes (180000 ms) after the view is created.
            TaskScheduler.postDelayed(0, refreshRunnable, 3 * 60 * 1000);
        }
    }

    public void addVideo(ChannelVideoInfo model) {
        if (model != null && adapter != null) {
            adapter.updateVideoInfo((Object) model);
        }
    }

    public void setPageVisible(boolean v) {
        pageVisible = v;
    }

    /**
     * Replaces pageShowTime with a new timer for the current tab, channel and upack.
     * endPageShowReport stops and clears it, and does nothing when no timer is running.
     */
    protected void startPageShowReport() {
        pageShowTime = new ListPageShowTimeItem(reportTab, upack, getChannelId(), getChannelType(), "");
        pageShowTime.startTimeReport();
    }

    protected void endPageShowReport() {
        if (pageShowTime != null) {
            pageShowTime.endTimeReport();
            pageShowTime = null;
        }
    }

    public void onTabShown() {
        startPageShowReport();
    }

    public void onTabHidden() {
        endPageShowReport();
    }

    /**
     * Ends the page timer before the ReportMan call, so that timer's report is queued first.
     */
    public void onTabLeave() {
        endPageShowReport();
        ReportMan.getInstance().report(null, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the adapter's video info for this channel. The page timer restarts only if the
        // page is marked visible.
        adapter.updateVideoInfo(getChannelId());
        if (pageVisible) {
            startPageShowReport();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageVisible) {
            endPageShowReport();
        }
    }

    /**
     * A true argument is handled as the page being hidden: the timer ends and pageVisible becomes
     * false. A false argument refreshes the adapter, starts the timer and sets pageVisible.
     */
    public void onVisibilityChanged(boolean target) {
        if (!target) {
            if (adapter != null) {
                adapter.updateVideoInfo(getChannelId());
            }
            startPageShowReport();
        } else {
            endPageShowReport();
        }
        setPageVisible(!target);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            if (playerView != null) {
                activity.setPlayerView(playerView);
            }
        }
    }

    @Override
    public void onDetach() {
        // Pauses the held player, clears the activity's player view and leaves ChangeNotifier, so
        // the detached fragment stops receiving change events.
        super.onDetach();
        if (playerView != null) {
            playerView.pausePlayback();
        }
        if (activity != null) {
            activity.setPlayerView((GGYouTubePlayerView) null);
        }
        showHolderPlayer((ItemViewHolder) null);
        ChangeNotifier.getInstance().unregister(this);
    }

    protected abstract boolean supportsPullHeader();

    /**
     * Re-opens the floating player if needed, then asks the list to refresh with the tab-click
     * source.
     */
    public void refreshFromTab() {
        resumeFloating();
        recyclerView.refresh(RefreshSource.FROM_CLICK_TAB_REFRESH);
    }

    protected abstract String getChannelId();
    protected abstract String getChannelType();

    public void setTipTextRes(int value) {
        tipTextRes = value;
    }

    /**
     * Builds the list with no item view cache, so off-screen holders go straight to the recycled
     * pool. It wires the adapter, the loading and scroll listeners and the pull header, and sets
     * up the click handlers for the error, more and tip views.
     */
    private void initViews() {
        refreshTipView = rootView.findViewById(R.id.ll_refresh_tip);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip_text);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemViewCacheSize(0);
        // Pull-to-refresh follows loadMoreEnabled. When load more is off, loadData and
        // requestNewData show the empty view themselves instead of using the list's refresh.
        recyclerView.setPullRefreshEnabled(loadMoreEnabled);
        layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerViewAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        adapter.setSpaceClickListener(this);
        adapter.setPageName(getChannelId());
        adapter.setChannelId(reportTab);
        recyclerView.setLoadingListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        // Runs once: the listener removes itself on the first layout. removeOnGlobalLayoutListener
        // exists only from API 16, so older versions use the older name. Then, for a HomeFragment
        // whose auto refresh is due, data is loaded 500 ms later. hasAutoRefreshed stops a second
        // trigger.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT > 15) {
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        if (!hasAutoRefreshed && (GGVideoListBaseFragment.this instanceof HomeFragment)) {
                            if (((HomeFragment) GGVideoListBaseFragment.this).isAutoRefreshDue()) {
                                hasAutoRefreshed = true;
                                ((HomeFragment) GGVideoListBaseFragment.this).setAutoRefreshed(true);
                                TaskScheduler.postDelayed(0, new Runnable() {
                                    @Override
                                    public void run() {
                                        loadData();
                                    }
                                }, 500);
                            }
                        }

                    }
                });

        ArrowRefreshHeader header = recyclerView.getRefreshHeader();
        if (header != null) {
            // The search bar is shown only when the subclass supports the pull header, and it is
            // made clickable only inside NewMainActivity. A click ends the page timer, reports the
            // header's hot word when it is a HotKey, opens SearchActivity with that word and
            // reports the click.
            if(supportsPullHeader()) {
                header.setSearchBarVisibility(View.VISIBLE);
                final FragmentActivity activity = getActivity();
                if(activity != null) {
                    if(activity instanceof NewMainActivity) {
                        header.setSearchBarClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onTabLeave();
                                Object trendingWords = header.getHotWord();
                                if (trendingWords != null && trendingWords instanceof HotKey) {
                                    ReportMan.getInstance().report(HotKeyShowAndClickReport.createViewReport("101", ((HotKey) trendingWords).getID(), ((HotKey) trendingWords).getKeyword(), ""));
                                }
                                SearchActivity.start(activity, (HotKey) trendingWords);
                                ReportManager.reportAction("ac", "124", "pos", "105", "cid", getChannelId());
                            }
                        });
                    }
                }
            } else {
                header.setSearchBarVisibility(View.GONE);
            }
        }

        errorView = rootView.findViewById(R.id.tv_load_error);
        errorView.setVisibility(View.GONE);
        moreView = rootView.findViewById(R.id.tv_load_more);
        emptyView = rootView.findViewById(R.id.empty_view);

        // moreView appears when a successful response leaves the adapter empty. A tap retries a
        // full refresh with a null source, so reportRefreshSource reports nothing for it.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreView.setVisibility(View.GONE);
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                requestNewData(true, null);
            }
        });

        // errorView appears after a ResponseException with code -1 on an empty list. A tap retries
        // a full refresh, and for HomeFragment it also reloads trending searches.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                requestNewData(true, null);
                if (GGVideoListBaseFragment.this instanceof HomeFragment) {
                    ((HomeFragment)GGVideoListBaseFragment.this).requestTrendingSearches();
                }
            }
        });

        // Hiding the tip first broadcasts has_update false and cancels the pending timer. The
        // refresh request then restarts the timer.
        refreshTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUpdateTip();
                recyclerView.refresh(RefreshSource.FROM_CLICK_PUSH_NEW_VIDEO);
                ReportManager.reportAction("ac", "104", "status", "0", "pos", "11");
            }
        });

        scrollThreshold = DensityUtils.dip2px(getContext(), topPaddingDp) + DensityUtils.dip2px(getContext(), bottomPaddingDp);
    }

    /**
     * Shows the new-video count tip for 1.5 s. total is the number of videos in the refreshed
     * page; 0 makes the tip show the no-update text. A detached or activity-less fragment shows
     * nothing.
     */
    private void startRetryCountdown(int total) {
        if (isDetached() || getActivity() == null) {
            return;
        }
        try {
            retrying = true;
            retryCount = total;
            showTip();
        } catch (Exception ignored) {
        }
        ThreadHelper.postToUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDetached()) {
                    return;
                }
                hideTip();
            }
        }, 1500);
    }

    /**
     * Shows the load-error tip for 1.5 s after a failed refresh on a list that still has items.
     */
    private void startTimerRefresh() {
        if (isDetached() || getActivity() == null) {
            return;
        }
        retrying = false;
        showTip();
        ThreadHelper.postToUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDetached()) {
                    return;
                }
                hideTip();
            }
        }, 1500);
    }

    /**
     * Three paths. With useCache, the list refresh runs (or, with load more off, the empty view
     * shows) and loadHistory follows 200 ms later; loadHistory then requests the network 2 s after
     * that. Without cache and with an empty channel id, the network is requested at once. Without
     * cache but with a channel id, a list refresh is delayed 2000 ms, or, with load more off, the
     * network is requested directly.
     */
    protected void loadData() {
        DataPersistenceManager.getInstance().deleteOldVideos(getChannelId(), 6);
        resetRefreshTimer();
        if (useCache) {
            emptyView.setVisibility(View.GONE);
            if (loadMoreEnabled) {
                recyclerView.refresh(false, RefreshSource.FROM_INIT_OR_CACH);
            } else {
                if (adapter.getItemCount() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            ThreadHelper.postToUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    loadHistory();
                }
            }, 200);
        } else {
            if (TextUtils.isEmpty(getChannelId())) {
                if (adapter.getItemCount() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                requestNewData(true, RefreshSource.FROM_INIT_OR_CACH);
            } else {
                emptyView.setVisibility(View.GONE);
                if (loadMoreEnabled) {
                    recyclerView.refreshDelayed(2000, RefreshSource.FROM_INIT_OR_CACH);
                } else {
                    if (adapter.getItemCount() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    requestNewData(true, RefreshSource.FROM_INIT_OR_CACH);
                }
            }
        }
        pageVisible = true;
    }

    /**
     * clear true replaces the list through onVideoListLoaded, and false appends a page. The empty
     * view shows here only with load more off, on an init or pull-down source and an empty
     * adapter. resetRefreshTimer cancels any pending tip and posts a new one, so the tip appears
     * only after 3 minutes without a request.
     */
    private void requestNewData(boolean clear, final RefreshSource refreshType) {
        Logger.getInstance().info(LogType.LOG_TYPE_MAIN_UI, "HomeFragment requestNewData refresh:%b", clear);
        final boolean refresh = clear;
        if (!loadMoreEnabled && (refreshType == RefreshSource.FROM_INIT_OR_CACH
                || refreshType == RefreshSource.FROM_PULL_DOWN) && adapter.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        resetRefreshTimer();
        createRequest(clear).request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object o) {
                VideoListResponse response = (VideoListResponse) o;
                onVideoListLoaded(response, refresh, refreshType);
            }

            @Override
            public void onFailure(Throwable e) {
                onVideoListFailed(e, refresh);
            }
        });
        // Trending words for the header search bar are fetched along with each list request, but
        // only when the header shows that bar.
        if (supportsPullHeader()) {
            requestTrendingSearches();
        }
    }

    protected boolean hasNoItems() {
        return adapter.isAllEmpty();
    }

    protected abstract VideoListRequest createRequest(boolean refresh);

    /**
     * Turns a TTL in seconds into an absolute expiry in epoch seconds. For example, "600" at
     * 1000000 s gives "1000600". A ttl that cannot be parsed, including null, yields "".
     * loadHistory then fails to parse that, keeps 0, and treats the stored page as expired.
     */
    private String addCurrentTimeOffset(String ttl) {
        String newTTl = "";
        int ttlInt = 0;
        try {
            ttlInt = Integer.parseInt(ttl);
        } catch (NumberFormatException ignored) {
            return newTTl;
        }
        long timeOffSet = System.currentTimeMillis() / 1000;
        newTTl = String.valueOf((int)(ttlInt + timeOffSet));
        return newTTl;
    }

    /**
     * The empty view always hides, but nothing else happens without an adapter or a response. A
     * failed status skips the data steps but still ends the refresh or load-more state below. With
     * data, every item is tagged with the response's upack before it is shown and saved.
     */
    protected void onVideoListLoaded(VideoListResponse response, boolean refresh, RefreshSource refreshType) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (adapter == null || response == null) return;
        if (response.isSucc()) {
            reportRefreshSource(refresh, refreshType);
            List<ChannelVideoInfo> values = response.data;
            if (values != null && values.size() > 0) {
                upack = response.upack;
                for(ChannelVideoInfo channelVideoInfo : values) {
                    channelVideoInfo.setUpack(upack);
                }
                ArrayList<Object> allData = new ArrayList<>();
                allData.addAll(values);
                if (refresh) {
                    // Runs before the adapter changes, so the playing item's index is shifted by
                    // the number of rows this refresh puts in front of it.
                    updatePlayPosition(allData.size());
                    // For channel id "100", the whole adapter is reset and that channel's stored
                    // data is deleted before saveVideos stores this page. Other channels replace
                    // only the main section.
                    if ("100".equals(getChannelId())) {
                        adapter.resetData(allData);
                        DataPersistenceManager.getInstance().deleteChannel("100");
                    } else {
                        adapter.replaceMainData(allData);
                    }
                } else {
                    // While the secondary section is empty, pages extend the main section. Once
                    // stored items sit in the secondary section, later pages are appended after
                    // them.
                    if (adapter.isSecondaryEmpty()) {
                        adapter.appendMainData(allData);
                    } else {
                        adapter.appendSecondaryData(allData);
                    }
                }
                // Stores the page with its offset and absolute expiry. !refresh marks whether this
                // page was appended rather than a refresh.
                ChannelVideoManager.getInstance().saveVideos(getChannelId(), values, response.offset, addCurrentTimeOffset(response.ttl), !refresh);
                offset = response.offset;
                // An expired stored page still held back is dropped once fresh data has arrived.
                if (cacheExpired && cachedVideos != null) {
                    cachedVideos = null;
                }
            }
            // An empty or missing data list sets this to 0.
            lastPageSize = values != null ? values.size() : 0;
            if (cachedVideos != null) {
                ArrayList<Object> tmp = new ArrayList<>();
                tmp.addAll(cachedVideos);
                adapter.appendSecondaryData(tmp);
                cachedVideos = null;
            }
            // After a refresh with items, the list jumps to the top. With autoRefresh set, the
            // count tip then shows: for example, 8 new videos show tipTextRes formatted with 8.
            if (!adapter.isAllEmpty()) {
                if (refresh) {
                    recyclerView.scrollTo(0, 0);
                    recyclerView.scrollToPosition(0);
                    if (autoRefresh) {
                        if (values != null && values.size() > 0) {
                            startRetryCountdown(values.size());
                        } else {
                            startRetryCountdown(0);
                        }
                    }
                }
            } else if (adapter.isAllEmpty()) {
                moreView.setVisibility(View.VISIBLE);
            }
            errorView.setVisibility(View.GONE);

            // When the server has no more, a load-more footer becomes clickable. Below, markNoMore
            // is applied only to load-more results.
            if (!response.haveMore()) {
                if (!refresh) {
                    recyclerView.setFooterClickable(true);
                }
                Logger.getInstance().info(LogType.LOG_TYPE_MAIN_UI, "HomeFragment requestNewData refresh:%b succ no more!", refresh);
            }
        }
        if (refresh) {
            recyclerView.refreshComplete();
        } else {
            if(!response.haveMore()) {
                recyclerView.markNoMore();
            }
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * Maps the refresh source to a status code from "0" (pull down) to "6" (last watched) and
     * reports it with action 104 at position 11. A null source, as used by the more and error view
     * taps, reports nothing.
     */
    private void reportRefreshSource(final boolean refresh, RefreshSource refreshType) {
        String refreshTypeStr = "";
        if(refreshType != null) {
            switch (refreshType){
                case FROM_PULL_DOWN:
                    refreshTypeStr = "0";
                    break;
                case FROM_PULL_UP:
                    refreshTypeStr = "1";
                    break;
                case FROM_CLICK_MORE:
                    refreshTypeStr = "2";
                    break;
                case FROM_INIT_OR_CACH:
                    refreshTypeStr = "3";
                    break;
                case FROM_CLICK_PUSH_NEW_VIDEO:
                    refreshTypeStr = "4";
                    break;
                case FROM_CLICK_TAB_REFRESH:
                    refreshTypeStr = "5";
                    break;
                case FROM_CLICK_LAST_WATCHED:
                    refreshTypeStr = "6";
                    break;
            }
            ReportManager.reportAction("ac", "104", "status", refreshTypeStr, "pos", "11");
        }
    }

    /**
     * Shifts the stored play position of the current channel by the number of newly added items.
     * @param newItemCount
     */
    private void updatePlayPosition(int newItemCount) {
        if (activity != null) {
            int playKey = activity.getPlaybackKey();
            if (playKey != -1) {
                // The playback key packs two values: the bits above the low 20 hold the channel
                // index and the low 20 bits hold the item index. For example, (3 << 20) | 7 =
                // 3145735 gives channel 3 and item 7. The rest of this class reads the item with
                // << 12 >>> 12.
                int channelIdInt = playKey >> 20;
                if (channelIdInt == activity.getPlaybackType()) {
                    // Shifting left then unsigned right by 12 keeps only the low 20 bits: 3145735
                    // becomes 7.
                    int key = playKey << 12 >>> 12;
                    // Worked example: stored item 7, previous page of 10 and 12 new items give 7 +
                    // 12 + 1 = 20. Stored item 15 with the same numbers is beyond the previous
                    // page size, so it gives 15 + 12 + 0 = 27.
                    int sub = 1;
                    if (key > lastPageSize) {
                        sub = 0;
                    }
                    // The bare sum is passed on; setPlaybackKey puts the playback type, equal to
                    // channelIdInt here, back above the low 20 bits.
                    int updatedKey = key + newItemCount + sub;
                    activity.setPlaybackKey(updatedKey);
                }
            }
        }
    }

    /**
     * The stored page held back by loadHistory is still shown after a network failure. A failed
     * refresh ends the pull state and, if items remain, shows the error tip. A failed load more
     * turns the footer into a tap-to-retry that requests the next page with the click-more source.
     */
    protected void onVideoListFailed(Throwable e, boolean refresh) {
        emptyView.setVisibility(View.GONE);
        Logger.getInstance().debug(LogType.LOG_TYPE_MAIN_UI, "HomeFragment requestNewData failed! msg:%s", (e != null ? e.getMessage() : ""));
        if (cachedVideos != null) {
            ArrayList<Object> tmp = new ArrayList<>();
            tmp.addAll(cachedVideos);
            adapter.appendSecondaryData(tmp);
            cachedVideos = null;
        }
        if (refresh) {
            recyclerView.refreshComplete();
            if (!adapter.isAllEmpty()) {
                startTimerRefresh();
            }
        } else {
            final Context context = getContext();
            // With no context, this returns before the footer and error-view steps, so the
            // load-more state is left as it is.
            if(context == null) {
                return;
            }
            recyclerView.loadMoreComplete();
            recyclerView.setFooterClickable(true);
            recyclerView.setFooterText(context.getString(R.string.loading_err_try));
            recyclerView.setFooterClickListener(new FooterClickListener() {
                @Override
                public void onFooterClick() {
                    requestNewData(false, RefreshSource.FROM_CLICK_MORE);
                }
            });
        }
        // The full-screen error view shows only for a ResponseException with code -1 while the
        // adapter is empty, posted 100 ms later.
        if (e instanceof BaseResponse.ResponseException) {
            if (adapter.isAllEmpty()) {
                if (((BaseResponse.ResponseException) e).getErrorCode() == -1) {
                    TaskScheduler.postDelayed(0, new Runnable() {
                        @Override
                        public void run() {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }
        }
    }

    private void loadHistory() {
        Logger.getInstance().info(LogType.LOG_TYPE_MAIN_UI, "HomeFragment loadVideoListHistory");
        // Computed before the asynchronous load, because the callback sets historyIndex to -1.
        // Only the call made while the index is still Integer.MAX_VALUE checks the TTL.
        final boolean firstPage = historyIndex == Integer.MAX_VALUE;
        ChannelVideoManager.getInstance().loadVideos(
                getChannelId(), historyIndex, 6, new VideoLoadCallback() {
            @Override
            public void onVideosLoaded(String channelId, List<ChannelVideoInfo> videos, int last_id, int count, String offset, String ttl) {
                Logger.getInstance().info(LogType.LOG_TYPE_MAIN_UI, "HomeFragment loadVideoListHistory load complete, last_id:%d count:%d", last_id, (videos != null ? videos.size() : 0));
                boolean expired = false;
                if (firstPage) {
                    int ttlInt = 0;
                    try {
                        ttlInt = Integer.parseInt(ttl);
                    } catch (NumberFormatException ignored) {
                    }
                    // Example: a stored expiry of 1000600 checked at 1000700 s counts as expired.
                    // That page then waits in cachedVideos, and cacheExpired stays true so a good
                    // network result drops it.
                    if (System.currentTimeMillis() / 1000 > ttlInt) {
                        expired = true;
                    }
                }
                cacheExpired = expired;
                if (videos != null && videos.size() > 0 && !expired) {
                    ArrayList<Object> tmp = new ArrayList<>();
                    tmp.addAll(videos);
                    adapter.appendSecondaryData(tmp);
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    cachedVideos = videos;
                }
                // After one cache read, historyIndex is -1, so onLoadMore() goes to the network instead of
                // reading the cache again.
                historyIndex = -1;
                if (adapter.getItemCount() > 0) {
                }
                // Whatever the cache held, a network refresh with the init source follows 2
                // seconds later.
                ThreadHelper.postToUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestNewData(true, RefreshSource.FROM_INIT_OR_CACH);
                    }
                }, 2000);
            }
        });
    }

    // Resets the players of all currently visible item holders.
    protected void releaseVisiblePlayers() {
        // Visible positions include header rows; holders that are not ItemViewHolder are skipped.
        if (layoutManager != null) {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            for (; firstPosition <= lastPosition; firstPosition++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(firstPosition);
                if (holder instanceof ItemViewHolder) {
                    ((ItemViewHolder) holder).resetPlayer();
                }
            }
        }
    }

    // Moves the playing video into the floating window when its item leaves the visible area, and back when it returns.
    public void playInFloatingWindow() {
        int playKey = activity.getPlaybackKey();
        // Acts only when the activity is not in the returned-from-activity state, a playback key
        // is set and the key's upper bits match the activity's playback type. restoreOrientation
        // clears that state once scrolling stops in portrait.
        if (!activity.isReturnedFromActivity() && playKey != -1 && playKey >>> 20 == activity.getPlaybackType() && layoutManager != null) {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            int realIndex = playKey << 12 >>> 12;
            // The key's item index counts data rows, so header rows are added to reach the adapter
            // position.
            int index = recyclerView.getHeaderCount() + realIndex;
            String message = "playVideoInFloatingWindow: realIndex =" + realIndex + " firstVisiablePosition = "
                    + firstPosition + " lastVisiablePosition = " + lastPosition;
            String fullMessage = message + " headCount = " + recyclerView.getHeaderCount() + " index = " + index;
            // The playing item is checked when it is on screen, or at any position when no player
            // is attached to the list.
            if ((index >= firstPosition && index <= lastPosition || !activity.isPlayerAttached())
                    && index <= recyclerView.getAdapter().getItemCount() && index >= 0) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                if (holder instanceof ItemViewHolder) {
                    new Rect();
                    int[] itemLocation = new int[2];
                    View itemPlayer = ((ItemViewHolder) holder).getPlayerView();
                    itemPlayer.getLocationOnScreen(itemLocation);
                    int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
                    int[] listLocation = new int[2];
                    recyclerView.getLocationOnScreen(listLocation);
                    // The player counts as visible when its top lies between the list top minus
                    // one player height and the screen bottom. Example: list top 200 and player
                    // height 300 give -100, so a player top at -150 sends playback to the floating
                    // window.
                    int visibleTop = listLocation[1] - itemPlayer.getMeasuredHeight();
                    if (itemLocation[1] > visibleTop && itemLocation[1] < screenHeight) {
                        scheduleStopFloating();
                    } else {
                        scheduleFloatingPlay();
                    }
                } else {
                    Log.i("VideoList", "playVideoInFloatingWindow: viewHolder is null!");
                    // With no bound holder, the item has scrolled out of view when its index is
                    // outside the visible range, so the floating player is started.
                    if (index < firstPosition || index > lastPosition) {
                        scheduleFloatingPlay();
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a null holder or when the page is not visible. Otherwise it starts the
     * holder's player only if it is not already started, and hands its view to the activity.
     */
    protected void showHolderPlayer(ItemViewHolder target) {
        if (target != null
                && pageVisible) {
            playerView = target.getPlayerView();
            if (!target.isStarted()) {
                target.startPlayer();
            }
            activity.setPlayerView(playerView);
        }
    }

    @Override
    public void onRefresh(final RefreshSource type) {
        requestNewData(true, type);
        resumeFloating();
    }

    @Override
    public void onLoadMore() {
        // Reads the stored page only while useCache is on and loadHistory has not yet finished.
        // After that, historyIndex is -1 and every load more goes to the network.
        if (useCache && historyIndex > 0) {
            loadHistory();
        } else {
            requestNewData(false, RefreshSource.FROM_PULL_UP);
        }
    }

    @Override
    public void onCallback() {
        recyclerView.refresh(RefreshSource.FROM_CLICK_LAST_WATCHED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (data != null) {
                ChannelVideoInfo videoModel = null;
                if(resultCode == 1) {
                    videoModel = (ChannelVideoInfo) data.getSerializableExtra("ADDCURRENTMODEL");

                } else if(resultCode == 2) {
                    videoModel = (ChannelVideoInfo) data.getSerializableExtra("REDUCECURRENTMODEL");
                } else if(resultCode == 108) {
                    if (data != null) {
                        if(resultCode == 108) {
                            ChannelVideoInfo hasViewsVideoModel = (ChannelVideoInfo) data.getSerializableExtra("HAS_VIEWS");
                            adapter.reportVideoExposure(hasViewsVideoModel);
                        }
                    }
                }
                if(adapter != null) {
                    adapter.updateVideoInfo((Object) videoModel);
                    adapter.reportVideoExposure(videoModel);
                }
            }
        }
    }

    public void onHolderClick(ItemViewHolder holder) {
        showHolderPlayer(holder);
    }

    private void showTip() {
        // showTip and hideTip share one animator, and tipShowing tells its listeners which
        // direction to draw.
        ensureAnimator();
        tipShowing = true;
        animator.start();
    }

    private void hideTip() {
        // Cancelling a running show first fires onAnimationEnd while tipShowing is still true, so
        // the tip is not hidden there. The animator then restarts from 0 in the hide direction.
        ensureAnimator();
        if (animating) {
            animator.cancel();
        }
        tipShowing = false;
        animator.start();
    }

    private ValueAnimator animator;

    private void ensureAnimator() {
        if (animator == null) {
            // Runs 0 to 1 over 300 ms. Showing moves the tip from -height to 0 while fading in;
            // hiding moves it from 0 to -height while fading out. With a 40 px tip at fraction
            // 0.5, both directions give -20 px and alpha 0.5.
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    float fraction = (float) a.getAnimatedValue();

                    if (tipShowing) {
                        tipText.setTranslationY(-tipText.getHeight() * (1 - fraction));
                        tipText.setAlpha(fraction);
                    } else {
                        tipText.setTranslationY(-tipText.getHeight() * fraction);
                        tipText.setAlpha(1 - fraction);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator va) {
                    animating = true;
                    if (tipShowing) {
                        if (retrying) {
                            if (retryCount > 0) {
                                tipText.setText(getActivity().getResources().getString(tipTextRes, retryCount));
                            } else {
                                tipText.setText(getActivity().getResources().getString(R.string.new_videos_no_update));
                            }
                        } else {
                            tipText.setText(getActivity().getResources().getString(R.string.loading_err_try));
                        }
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setAlpha(0);
                    }
                }

                @Override
                public void onAnimationEnd(Animator va) {
                    animating = false;
                    if (!tipShowing) {
                        tipText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator va) {
                    animating = false;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        recyclerView.setAdapter(null);
        ThreadHelper.getMainHandler().removeCallbacks(refreshRunnable);
        super.onDestroyView();
    }

    private RecyclerView.RecyclerListener recycleListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder vh = (ItemViewHolder) holder;
                vh.resetPlayer();
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // While flinging, image requests pause and exposure reporting is off. Dragging and
            // idle turn reporting back on. Idle also resumes images and may clear the
            // returned-from-activity state.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    Glide.with(getContext().getApplicationContext()).resumeRequests();
                    adapter.setReportEnabled(true);
                    restoreOrientation();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    adapter.setReportEnabled(true);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    Glide.with(getContext().getApplicationContext()).pauseRequests();
                    adapter.setReportEnabled(false);
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The tip follows downward scroll: past scrollThreshold it is reset and its timer
            // restarted, which hides it. Below the threshold it snaps back after scrollDelay.
            // Example with a 100 px threshold: dy of 40 then 70 reach 110, so the tip is
            // dismissed.
            boolean hasUpdate = refreshTipView.getVisibility() == View.VISIBLE;
            if (hasUpdate) {
                if (dy > 0 && refreshTipView.getVisibility() == View.VISIBLE) { //上划
                    scrollOffset += dy;
                    refreshTipView.setTranslationY(-scrollOffset);

                    if (scrollOffset > scrollThreshold) { //隐藏tip
                        refreshTipView.setTranslationY(0);
                        pastThreshold = true;
                        resetRefreshTimer();
                    } else { //回弹
                        TaskScheduler.postDelayed(0, new Runnable() {
                            @Override
                            public void run() {
                                refreshTipView.setTranslationY(0);
                                resetRefreshTimer();
                            }
                        }, scrollDelay);
                    }
                }
            }

            if (Math.abs(dy) <= 15) { //上下滚动速度小于15像素,加载图片
                Glide.with(getContext().getApplicationContext()).resumeRequests();
            }

            // Every scroll step re-checks whether the playing item still has room in the list or
            // needs the floating window.
            playInFloatingWindow();
            NewMainActivity.refreshAdapter();
        }
    };

    public void scheduleFloatingPlay() {
        // A Handler created here binds to the calling thread's looper, so the playback switch runs
        // after the current scroll callback returns.
        android.os.Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                playCurrentVideo();
            }
        });
    }

    /**
     * Acts only when no player is attached to the list. A player that is still running is stopped
     * first, then the activity's current video is opened again with a player report of type "3".
     * NewMainActivity uses its own addPlayView; other activities use playVideoInline.
     */
    public synchronized void playCurrentVideo() {
        if (!activity.isPlayerAttached()) {
            ChannelVideoInfo current = activity.getCurrentVideo();
            PlayerReportHelper pr = PlayerReportHelper.create(reportTab, current, "3");
            pr.setChannelID(getChannelId());
            GGYouTubePlayerView currentPlayer = activity.getPlayerView();
            if (currentPlayer != null) {
                if (!currentPlayer.isPaused() && !currentPlayer.isComplete()) {
                    currentPlayer.stopPlayer(false);
                }

                if (activity instanceof NewMainActivity) {
                    ((NewMainActivity) activity).addPlayView(current, true, true, pr, false, 2);
                } else {
                    activity.playVideoInline(current, true, true, pr, 2, false);
                }
            }
        }
    }

    public void scheduleStopFloating() {
        android.os.Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopFloatingPlayer();
            }
        });
    }

    public void stopFloatingPlayer() {
        // Acts only for an attached player whose state is 2 or 4. After the inline player closes,
        // updatePlayingHolder binds the player back to the list item if that item is on screen.
        if (activity.isPlayerAttached()) {
            if (activity.getPlayerState() == 2
                    || activity.getPlayerState() == 4) {
                GGYouTubePlayerView currentPlayer = activity.getPlayerView();
                if (currentPlayer != null) {
                    currentPlayer.stopPlayer(false);
                }
                if (activity instanceof NewMainActivity) {
                    ((NewMainActivity) activity).closeInlinePlayer();
                } else {
                    activity.closeInlinePlayer();
                }
                updatePlayingHolder();
            }
        }
    }

    public void hideUpdateTip() {
        // has_update false is broadcast only when the tip was visible, so receivers hear of actual
        // hides. The tip is always hidden, and any pending timer is always cancelled.
        if (refreshTipView != null) {
            if (refreshTipView.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent("video_new_update");
                intent.putExtra("has_update", false);
                LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
            }
            refreshTipView.setVisibility(View.GONE);
            ThreadHelper.getMainHandler().removeCallbacks(refreshRunnable);
        }
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // With no network, neither the tip nor the broadcast appears, and nothing here posts
            // the timer again. The scroll offset is cleared only if the previous tip was scrolled
            // past the threshold.
            if (NetWorkReceiver.currentNetType != NetType.NET_TYPE_UNAVAILABLE) {
                refreshTipView.setVisibility(View.VISIBLE);
                if(pastThreshold) {
                    scrollOffset = 0;
                    pastThreshold = false;
                }
                Intent intent = new Intent("video_new_update");
                intent.putExtra("has_update", true);
                LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
            }
        }
    };

    public void resetRefreshTimer() {
        hideUpdateTip();
        // hideUpdateTip already removed any pending runnable, so at most one timer is queued. No
        // timer is posted for a HomeFragment whose refresh tip is disabled, or for a
        // SpecialFragment.
        if ((!(this instanceof HomeFragment) || !((HomeFragment) this).isRefreshTipDisabled())
                && !(this instanceof SpecialFragment)) {
            ThreadHelper.postToUiThreadDelayed(refreshRunnable, 3 * 60 * 1000);
        }
    }

    public void resetRefreshTimerDelay(long delay) {
        // Does nothing while the tip is showing, so a visible tip is not cancelled. Otherwise it
        // replaces the pending timer with one of the given delay.
        if (refreshTipView != null && refreshTipView.getVisibility() != View.VISIBLE) {
            ThreadHelper.getMainHandler().removeCallbacks(refreshRunnable);
            if ((!(this instanceof HomeFragment) || !((HomeFragment) this).isRefreshTipDisabled())
                    && !(this instanceof SpecialFragment)) {
                ThreadHelper.postToUiThreadDelayed(refreshRunnable, delay);
            }
        }
    }

    private void resumeFloating() {
        // A playback key with no player attached to the list means playback is outside the list,
        // so the inline player is hidden and floating play is scheduled.
        if (activity != null && activity.getPlaybackKey() != -1 && !activity.isPlayerAttached()) {
            activity.hideInlinePlayer();
            scheduleFloatingPlay();
        }
    }

    public void updatePlayingHolder() {
        // Leaves a playing or paused player alone. Otherwise it looks up the key's item by layout
        // position, headers included, and binds it only if it is on screen.
        if (activity.getPlayerView() != null) {
            GGYouTubePlayerView playerView = activity.getPlayerView();
            if(playerView.isPlaying() || playerView.isPaused()) {
                return;
            }
        }
        if (activity.getPlaybackKey() != -1) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            int position = (activity.getPlaybackKey() << 12 >>> 12) + recyclerView.getHeaderCount();
            if(position >= firstPosition && position <= lastPosition) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
                if (holder instanceof ItemViewHolder) {
                    showHolderPlayer((ItemViewHolder) holder);
                }
            }
        }
    }

    /**
     * Same lookup as updatePlayingHolder, but it goes through playHolderVideo, which calls
     * startPlayer even when the holder has already started.
     */
    public void replayPlayingHolder() {
        if (activity.getPlayerView() != null) {
            GGYouTubePlayerView playerView = activity.getPlayerView();
            if(playerView.isPlaying() || playerView.isPaused()) {
                return;
            }
        }
        if (activity.getPlaybackKey() != -1) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            int position = (activity.getPlaybackKey() << 12 >>> 12) + recyclerView.getHeaderCount();
            if(position >= firstPosition && position <= lastPosition) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
                if (holder instanceof ItemViewHolder) {
                    playHolderVideo((ItemViewHolder) holder);
                }
            }
        }
    }

    /**
     * Unlike showHolderPlayer, this always calls startPlayer. It still requires a holder and a
     * visible page.
     */
    protected void playHolderVideo(ItemViewHolder target) {
        if (target != null
                && pageVisible) {
            playerView = target.getPlayerView();
            target.startPlayer();
            activity.setPlayerView(playerView);
        }
    }

    final void restoreOrientation() {
        // Clears the returned-from-activity state only in portrait. That lets playInFloatingWindow
        // act again on the next scroll.
        Configuration config = activity.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(activity.isReturnedFromActivity()) {
                activity.clearReturnedFromActivity();
            }
        }
    }

    public void requestTrendingSearches() {
        TrendingSearchesManager.getInstance().requestTrendingSearchDatas(true,new BaseRequest.Listener() {
            public void onSuccess(Object response) {
                showHotWords((SearchResponseHotWord) response);
             }

            public void onFailure(Throwable e) {

            }

            void showHotWords(SearchResponseHotWord response) {

                // Header hot words change only when the response has at least one word; null tips
                // become an empty string. Failed requests leave the header as it was.
                if (response != null && response.data != null && !response.data.isEmpty()) {

                    ArrayList<Object> data = new ArrayList<>();

                    data.addAll(response.data);

                    recyclerView.getRefreshHeader().setHotWords(response.tips == null ? "" : response.tips, data);
                }

            }
        });
    }
}
