/*
 * Builds the Discover tab: one RecyclerView adapter shows albums, publishers, recommended videos
 * and an advertisement, each fetched by its own request, keyed by a string. Every load started
 * through startLoad is tracked in pendingLoads until its callback reports success or failure. When
 * the last one finishes, the spinner is hidden and a retry button appears if any key failed.
 * onResume reloads everything when more than an hour has passed, scrolling to the bottom pages in
 * more recommended videos, and the search bar rotates through trending hot words. A local
 * broadcast keeps follow state in the adapter current.
 */
package com.cm.gags.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.activity.SearchActivity;
import com.cm.gags.adapter.DiscoverAdapter;
import com.cm.gags.adapter.DiscoverBannerHolder;
import com.cm.gags.data.AdvertisementCache;
import com.cm.gags.data.AdvertisementCallback;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.ListShowReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.model.HotKey;
import com.cm.gags.request.model_cn.AdvertisementModel;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.AlbumListRequest;
import com.cm.gags.request.request_cn.AllLookListRequest;
import com.cm.gags.request.request_cn.FollowListRequest;
import com.cm.gags.request.request_cn.SearchResponseHotWord;
import com.cm.gags.request.response_cn.FollowListResponse;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.request.search.TrendingSearchesManager;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.DensityUtils;
import com.cm.gags.common.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for both the search bar and the retry button, telling them apart by
 * view id in onClick.
 */
public class DiscoverFragment extends GGTabFragment implements View.OnClickListener {
    /**
     * Local broadcast action; its intents carry the extras key_id, key_is_follow and
     * key_follow_count read by subjectChangeReceiver.
     */
    private static final String ACTION_SUBJECT_CHANGE = "action_subject_change";
    private View rootView;
    RecyclerView recyclerView;
    DiscoverAdapter adapter;
    private View loadingView;
    private View refreshButton;
    /**
     * Starts at 0, so the first onResume always passes the one-hour check in refreshIfExpired.
     */
    private long lastRefreshTime;
    /**
     * Paging cursor for recommended videos, sent with every AllLookListRequest and replaced by
     * response.offset after each successful page; it is not reset before a type "1" load, so an
     * hourly refresh continues from the last cursor.
     */
    String offset = "";
    private final int pageSize = 5;
    /**
     * Keys of loads started by startLoad whose callbacks have not run yet; when it becomes empty,
     * updateLoadingState decides between hiding everything and showing the retry button.
     */
    private ArrayList<String> pendingLoads = new ArrayList();
    /**
     * Keys whose latest attempt failed; a non-empty list keeps the retry button visible, and
     * retryFailedLoads restarts each entry.
     */
    private ArrayList<String> failedLoads = new ArrayList();

    View searchView;
    private TextView hotKeyText;
    List<HotKey> hotKeys = new ArrayList();
    /**
     * Points at the next hot key to show, so hotKeyIndex - 1 is the one currently in the search
     * bar.
     */
    int hotKeyIndex;
    String hotKeyTips;

    /**
     * hasMore mirrors the last page's haveMore(); isLoadingMore is set by loadMoreVideos and
     * cleared in either callback of a type "2" load, so scrolling cannot start overlapping
     * load-more requests.
     */
    boolean hasMore = true;
    boolean isLoadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the inflated hierarchy once it exists, so initViews and its adapter are created
        // only once and loaded data survives the view being requested again.
        if (this.rootView != null) {
            return this.rootView;
        }

        this.rootView = inflater.inflate(R.layout.discover_fragment_layout, container, false);
        initViews(this.rootView);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.discover_list);
        this.loadingView = view.findViewById(R.id.loading_progress);
        this.refreshButton = view.findViewById(R.id.to_retry);
        this.searchView = view.findViewById(R.id.search_view);
        this.hotKeyText = (TextView) view.findViewById(R.id.tx_search_hotkey);

        this.refreshButton.setOnClickListener(this);
        this.searchView.setOnClickListener(this);

        // The scroll listener casts this layout manager to LinearLayoutManager, so it must stay a
        // linear one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);

        this.adapter = new DiscoverAdapter(getActivity());
        this.adapter.setFragment(this);
        this.adapter.setEmptyStyle(getBottomPadding());
        this.recyclerView.setAdapter(this.adapter);

        this.recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the page-time report starts; pageShowTimeItem is created on every resume and
        // closed in onPause.
        refreshIfExpired();
        ReportMan.getInstance().report(ListShowReport.createOtherListReport("34", ""));
        pageShowTimeItem = new ListPageShowTimeItem("34", null, null, null, null);
        pageShowTimeItem.startTimeReport();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageShowTimeItem != null) {
            pageShowTimeItem.endTimeReport();
            pageShowTimeItem = null;
        }
        ReportMan.getInstance().report(null, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter intentFilter = new IntentFilter(ACTION_SUBJECT_CHANGE);
        // Registered with the attach context and removed in onDetach, so broadcasts are handled
        // only while the fragment is attached.
        LocalBroadcastManager.getInstance(context).registerReceiver(subjectChangeReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.subjectChangeReceiver);
        super.onDetach();
    }

    private BroadcastReceiver subjectChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_SUBJECT_CHANGE)) {
                final String id = intent.getStringExtra("key_id");
                final boolean isFollow = intent.getBooleanExtra("key_is_follow", false);
                // Defaults to -1 when the sender leaves the count out; the adapter receives that
                // value unchanged.
                final int followCount = intent.getIntExtra("key_follow_count", -1);

                // adapter is null until onCreateView has run, and broadcasts with a missing or
                // empty id are ignored.
                if (adapter != null && !TextUtils.isEmpty(id)) {
                    adapter.updateFollowState(id, isFollow, followCount);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void refreshIfExpired() {
        final long now = System.currentTimeMillis();
        // 3600000 ms is one hour; a refresh at 9:30 followed by a resume at 10:00 does nothing.
        if (now - this.lastRefreshTime > 3600000) {
            startLoad("album");
            startLoad("publisher");
            startLoad("recommend");
            startLoad("advertise");
            loadTrendingSearches();

            // The banner holder is found only while position 0 is laid out; if the user has
            // scrolled it away, the call returns null and banners are not reloaded here.
            RecyclerView.ViewHolder viewHolder = this.recyclerView.findViewHolderForAdapterPosition(0);
            if (viewHolder != null){
                if (viewHolder instanceof DiscoverBannerHolder){
                    DiscoverBannerHolder bannerHolder = (DiscoverBannerHolder) viewHolder;
                    bannerHolder.loadBanners();
                    bannerHolder.loadFollowUser();
                }
            }

            // Stamped when loads start, not when they finish, so a failed load is not retried by
            // the next resume within the hour; the retry button covers that.
            this.lastRefreshTime = now;
        }
    }

    private void retryFailedLoads() {
        // Shows the spinner again for the retried loads; updateLoadingState hides it once they all
        // report back.
        this.loadingView.setVisibility(View.VISIBLE);
        this.refreshButton.setVisibility(View.GONE);

        for (String item : failedLoads) {
            startLoad(item);
        }
        // Cleared after the loop; any key that fails again is added back by markLoadFailed.
        failedLoads.clear();
        loadTrendingSearches();

        RecyclerView.ViewHolder viewHolder = this.recyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder != null){
            if (viewHolder instanceof DiscoverBannerHolder){
                DiscoverBannerHolder bannerHolder = (DiscoverBannerHolder) viewHolder;
                bannerHolder.loadBanners();
                bannerHolder.loadFollowUser();
                // Unlike refreshIfExpired, the retry path also reloads the discover description in
                // the banner holder.
                bannerHolder.loadDiscoverDes();
            }
        }
    }

    /**
     * type must be one of the four keys handled in the switch, because only their callbacks remove
     * it from pendingLoads; it is added before posting so the pending count is right before any
     * callback runs.
     */
    private void startLoad(final String type) {
        this.pendingLoads.add(type);
        ThreadHelper.postToUiThread(new Runnable() {
            public void run() {
                switch (type) {
                    case "album":
                        DiscoverFragment.this.loadAlbums();
                        break;
                    case "publisher":
                        DiscoverFragment.this.loadPublishers();
                        break;
                    case "recommend":
                        // "1" marks the first page; loadMoreVideos passes "2" for later pages.
                        DiscoverFragment.this.loadVideos("1");
                        break;
                    case "advertise":
                        DiscoverFragment.this.loadAdvertisements();
                        break;
                }
            }
        });
    }

    /**
     * Only the load that empties pendingLoads updates the views. Load-more callbacks also report
     * "recommend", but that key is not pending then, so they only change failedLoads. Example:
     * pending ["advertise"] with failedLoads ["album"]; a successful ad empties pending, hides the
     * spinner and shows retry.
     */
    final void markLoadSucceeded(String key) {
        this.failedLoads.remove(key);
        if (this.pendingLoads.contains(key)) {
            this.pendingLoads.remove(key);
            if (this.pendingLoads.isEmpty()) {
                updateLoadingState();
            }
        }
    }

    /**
     * Adds the key unconditionally; the spinner and button change only if this key was the last
     * pending one.
     */
    final void markLoadFailed(String key) {
        this.failedLoads.add(key);
        if (this.pendingLoads.contains(key)) {
            this.pendingLoads.remove(key);
            if (this.pendingLoads.isEmpty()) {
                updateLoadingState();
            }
        }
    }

    private void updateLoadingState() {
        this.loadingView.setVisibility(View.GONE);
        if (!this.failedLoads.isEmpty()) {
            this.refreshButton.setVisibility(View.VISIBLE);
        } else {
            this.refreshButton.setVisibility(View.GONE);
        }
    }

    final void loadAlbums() {
        // Asks for two random albums; on success the adapter's album video list is replaced with
        // response.data.
        AlbumListRequest.createRandomAlbumRequest(2).request(new BaseRequest.Listener<VideoListResponse>() {
            public void onFailure(Throwable cause) {
                DiscoverFragment.this.markLoadFailed("album");
            }

            public void onSuccess(VideoListResponse response) {
                handleResponse(response);
            }

            public void handleResponse(VideoListResponse response) {
                DiscoverFragment.this.adapter.setVideoList(response.data);
                DiscoverFragment.this.adapter.notifyDataSetChanged();
                DiscoverFragment.this.markLoadSucceeded("album");
            }
        });
    }

    final void loadPublishers() {
        // Asks for three random publishers, replacing the adapter's user list on success.
        FollowListRequest.createRandomFollowListRequest(3).request(new BaseRequest.Listener<FollowListResponse>() {
            public void onFailure(Throwable cause) {
                DiscoverFragment.this.markLoadFailed("publisher");
            }

            public void onSuccess(FollowListResponse response) {
                handleResponse(response);
            }

            public void handleResponse(FollowListResponse response) {
                DiscoverFragment.this.adapter.setUserList(response.data);
                DiscoverFragment.this.adapter.notifyDataSetChanged();
                DiscoverFragment.this.markLoadSucceeded("publisher");
            }
        });
    }

    final void loadAdvertisements() {
        AdvertisementCache.getInstance().fetchAdvertisements("14", "2", new AdvertisementCallback() {
            @Override
            public void onLoaded(List<AdvertisementModel> ads) {
                // Keeps only the first advertisement in a one-element list. A null or empty result
                // still counts as success and leaves the adapter's previous ads in place.
                if (ads != null && ads.size() > 0) {
                    List<AdvertisementModel> aLL = new ArrayList();
                    aLL.add(ads.get(0));
                    adapter.setAdList(aLL);
                    adapter.notifyDataSetChanged();
                }
                markLoadSucceeded("advertise");
            }

            @Override
            public void onError(Throwable t) {
                markLoadFailed("advertise");
            }
        });
    }

    final void loadVideos(final String type) {
        // Requests pageSize (5) items after the shared offset; the type string decides below
        // whether loading state is cleared and which flag the adapter gets.
        AllLookListRequest.createAllLookingVideoListRequest(type, pageSize, offset).request(new BaseRequest.Listener<VideoListResponse>() {
            public void onFailure(Throwable cause) {
                cause.getMessage();
                // Only a load-more request clears the flag, so the scroll listener may try again
                // after a failed page.
                if (type.equals("2")) {
                    isLoadingMore = false;
                }
                if (DiscoverFragment.this.adapter != null) {
                    // Any failed page, first or later, makes the adapter show its login hint.
                    DiscoverFragment.this.adapter.showLoginHint();
                }
                DiscoverFragment.this.markLoadFailed("recommend");
            }

            public void onSuccess(VideoListResponse response) {
                handleResponse(response);
            }

            public void handleResponse(VideoListResponse response) {
                if (type.equals("2")) {
                    isLoadingMore = false;
                }
                offset = response.offset;
                hasMore = response.haveMore();

                // load new
                if (response.data != null && (response.data.size() != 0 || !response.haveMore())) {

                    for (ChannelVideoInfo item : response.data) {
                        item.setUpack(response.upack);
                    }

                    boolean needAttachData;
                    // The first page passes false; later pages pass true and also send an action
                    // report.
                    if (type.equals("1")) {
                        needAttachData = false;
                    } else {
                        ReportManager.reportAction("ac", "104", "pos", "744", "status", "1");
                        needAttachData = true;
                    }

                    // if have more, enable loadmore
                    if (response.haveMore()) {
                        DiscoverFragment.this.adapter.setLoadMoreEnabled(true);
                    } else {
                        DiscoverFragment.this.adapter.setLoadMoreEnabled(false);
                    }
                    DiscoverFragment.this.adapter.setRecommendList(response.data, needAttachData);
                    DiscoverFragment.this.adapter.notifyDataSetChanged();
                }
                DiscoverFragment.this.markLoadSucceeded("recommend");
            }
        });
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // off is how far item 0 has scrolled above the top, as a fraction of 100 dp and capped
            // at 1; when item 0 is no longer first, it stays 1. Example: top = -50 dp gives off
            // 0.5, alpha 127, color 0x7FEDEDED and view alpha 0.9.
            float off = 1.0f;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int pos = linearLayoutManager.findFirstVisibleItemPosition();
            if (pos == 0) {
                // When the first visible position is 0, child 0 is item 0's view.
                View view = recyclerView.getChildAt(0);
                int top = view.getTop();
                off = Math.min(1.0f, -top / (float) DensityUtils.dpToPx(getActivity(), 100.0F));
            }

            int alpha = (int) (255 * off);

            // light grey background whose opacity follows the scroll offset
            int color = 0xEDEDED + (alpha << 24);

            searchView.setBackgroundColor(color);
            // Maps off from 0..1 onto view opacity 0.8..1.0.
            searchView.setAlpha(off * 0.2f + 0.8f);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Paging is checked only when scrolling stops, not on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager manager = (LinearLayoutManager) DiscoverFragment.this.recyclerView.getLayoutManager();
                if (manager != null) {

                    int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    // The last item must be fully visible; with an empty adapter both sides are -1
                    // (RecyclerView.NO_POSITION), so the check passes.
                    if (lastVisibleItemPosition == adapter.getItemCount() - 1) {
                        if (hasMore && !isLoadingMore){
                            adapter.markRefreshed();
                            adapter.notifyDataSetChanged();

                            loadMoreVideos();
                        }
                    }
                }
            }
        }
    };

    public void loadMoreVideos() {
        // Set before the request so the scroll listener skips further triggers until a callback
        // clears it.
        isLoadingMore = true;
        loadVideos("2");
    }

    /**
     * Requests the trending search words shown in the search bar.
     */
    public void loadTrendingSearches() {
        // A failure leaves the previous hot keys and search-bar text as they were.
        TrendingSearchesManager.getInstance().requestTrendingSearchDatas(true, new BaseRequest.Listener() {
            @Override
            public void onFailure(Throwable cause) {

            }

            @Override
            public void onSuccess(Object response) {
                // The listener is untyped, so the response is cast here; any other type would
                // throw ClassCastException.
                handleResponse((SearchResponseHotWord)response);
            }

            public void handleResponse(SearchResponseHotWord response) {
                // An empty or missing list keeps the old keys; a new list restarts from index 0
                // and shows its first key at once.
                if (response != null && response.data != null && !response.data.isEmpty()) {
                    hotKeys.clear();
                    hotKeys.addAll(response.data);
                    hotKeyTips = response.tips;

                    hotKeyIndex = 0;
                    showNextHotKey();
                }

            }
        });
    }

    /**
     * Example with three keys and hotKeyIndex 3: the index wraps to 0, the bar shows tips plus key
     * 0, and the index becomes 1.
     */
    final void showNextHotKey() {
        // 滚动到一个顶了，从头再来（包括最后一个“Surprise Me”）
        if (hotKeyIndex >= hotKeys.size()) {
            hotKeyIndex = 0;
        }

        if (hotKeyIndex < hotKeys.size()) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(hotKeyTips)) {
                sb.append(hotKeyTips);
            }
            // Appends the HotKey object itself, so the displayed text comes from its toString().
            sb.append(hotKeys.get(hotKeyIndex));
            hotKeyText.setText(sb.toString());
            // Advanced after display so onClick can read back the shown key at hotKeyIndex - 1.
            hotKeyIndex++;
        } else {
            // Reached only when hotKeys is empty, since the wrap above makes the index valid
            // otherwise.
            hotKeyText.setText(hotKeyText.getResources().getString(R.string.search_surprise_me));
        }
    }

    /**
     * Non-null only between onResume and onPause.
     */
    private ListPageShowTimeItem pageShowTimeItem;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search_view:
                HotKey hotKey = null;
                // Before any key has been shown the index is -1, so SearchActivity receives null.
                final int index = hotKeyIndex - 1;
                if (index >= 0 && index < hotKeys.size()) {
                    hotKey = hotKeys.get(index);
                }
                SearchActivity.start(getActivity(), hotKey);
                // The bar moves to the next key half a second after the search screen is launched,
                // so a different word is shown afterwards.
                ThreadHelper.postToUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNextHotKey();
                    }
                }, 500L);
                ReportManager.reportAction("ac", "7401", "pos", "7401");
                break;
            case R.id.to_retry:
                retryFailedLoads();
                break;
            default:
                break;
        }
    }
}
