/*
 * Shows one album's video list on top of GGVideoListBaseFragment, with a detail header for the
 * album. newChannelInstance supplies a ChannelVideoInfo and a position, so the header is added and
 * the list loads at once. addCurrentTimeOffset supplies only an album id, so showTip first
 * requests the album detail and then loads the list whether or not that request succeeds. After
 * the first list load the view scrolls to the saved position. The first non-pull-down load that
 * reports no further pages appends a single batch of recommended videos, framed by more, share and
 * blank items. Scroll events are forwarded to the host when it implements RecyclerScrollListener.
 */
package com.cm.gags.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cm.gags.R;
import com.cm.gags.activity.SpecialActivity;
import com.cm.gags.adapter.SpecialViewHolder;
import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.PublishGuestBlankItemModel;
import com.cm.gags.request.model_cn.SpecialMoreItemModel;
import com.cm.gags.request.model_cn.SpecialShareItemModel;
import com.cm.gags.request.request_cn.VideoDetailRequest;
import com.cm.gags.request.request_cn.VideoListRequest;
import com.cm.gags.request.response_cn.VideoDetailReponse;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.jcodecraeer.xrecyclerview.RefreshSource;

import java.util.ArrayList;
import java.util.List;

public class SpecialFragment extends GGVideoListBaseFragment {

    ChannelVideoInfo channelVideoInfo;

    /**
     * Stays -1 unless the fragment was created through newChannelInstance; loadHistory adds the
     * header count to it.
     */
    private int position = -1;

    RecyclerScrollListener scrollCallback;

    private String albumId;
    /**
     * Lets loadHistory run only after the first loaded list.
     */
    private boolean firstLoad = true;

    /**
     * Set before the recommended request is sent, so the recommended items are requested at most
     * once, even if that request fails.
     */
    private boolean moreRequested = false;
    /**
     * Forwards each scroll to scrollCallback, which is present only while attached to a host
     * implementing RecyclerScrollListener.
     */
    private RecyclerView.OnScrollListener scrollListener2 = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (scrollCallback != null) {
                scrollCallback.onScrolled(recyclerView, dx, dy);
            }
        }
    };

    public SpecialFragment() {
        reportTab = "22";
        setPageVisible(true);
    }


    public static SpecialFragment newChannelInstance(ChannelVideoInfo items, int position) {
        Bundle args = new Bundle();
        args.putSerializable("channel_video", items);
        args.putInt("position", position);
        SpecialFragment fragment = new SpecialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates an instance from an album id alone; onViewCreated then takes the showTip path, which
     * fetches the detail before the list loads.
     */
    public static SpecialFragment addCurrentTimeOffset(String s) {
        Bundle args = new Bundle();
        args.putString("album_id", s);
        SpecialFragment fragment = new SpecialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates a fresh header view against recyclerView without attaching it, so each call to
     * hideTip gets its own collapsed, non-compact holder.
     */
    private SpecialViewHolder startTimerRefresh() {
        View itemview = LayoutInflater.from(getContext()).inflate(R.layout.item_special, recyclerView, false);
        SpecialViewHolder holder = new SpecialViewHolder(getContext(), itemview, "", "");
        holder.setExpanded(false);
        holder.setCompactMode(false);
        return holder;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Turns off the base class cache before the base view creation runs.
        setUseCache(false);
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    /**
     * Returns the current album detail, which stays null in the album-id path until showTip's
     * request succeeds.
     */
    public ChannelVideoInfo initViews() {
        return channelVideoInfo;
    }

    /**
     * Scrolls the item at position plus recyclerView.getHeaderCount() to sit toolbarHeight pixels
     * below the top. Example: position 4 and getHeaderCount() of 1 target item 5. Without an
     * activity, the offset is 0.
     */
    private void loadHistory() {
        int position1 = position;
        position1 += recyclerView.getHeaderCount();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int toolbarHeight = 0;
        if (getActivity() != null) {
            toolbarHeight = (int) getActivity().getResources().getDimension(R.dimen.toolbar_height);
        }
        layoutManager.scrollToPositionWithOffset(position1, toolbarHeight);

    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setSourceTag("22");
    }

    @Override
    public void onPause() {
        super.onPause();
        ReportMan.getInstance().report(null, true);
    }

    /**
     * Fetches the album detail; loadData runs on success and on failure alike, so the list loads
     * even without a header.
     */
    private void showTip() {
        emptyView.setVisibility(View.VISIBLE);
        BaseRequest request = VideoDetailRequest.createAlbumDetailRequest("22", albumId);
        request.request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object o) {
                VideoDetailReponse response = (VideoDetailReponse) o;
                // When the fragment has been detached, the response is dropped and no list load
                // starts.
                if (getContext() == null) {
                    return;
                }
                List<ChannelVideoInfo> channelVideoInfos = response.data;
                // Only the first entry is used, and a null entry leaves the header out.
                if (channelVideoInfos != null && channelVideoInfos.size() > 0) {
                    ChannelVideoInfo detail = channelVideoInfos.get(0);
                    if (detail != null) {
                        channelVideoInfo = detail;
                        hideTip();
                    }
                }
                loadData();
            }

            @Override
            public void onFailure(Throwable throwable) {
                loadData();
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is off, consistent with supportsPullHeader returning false, so new data
        // only comes from load-more.
        setAutoRefresh(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.addOnScrollListener(scrollListener2);
        ReportMan.getInstance().report(ListViewReport.createSpecialListReport(getChannelId(), upack));
        // Both factory methods set arguments; the presence of "channel_video" selects the branch.
        Bundle args = getArguments();
        channelVideoInfo = (ChannelVideoInfo) args.getSerializable("channel_video");
        if (channelVideoInfo != null) {
            position = args.getInt("position");
            albumId = channelVideoInfo.getAlbumID();
            hideTip();
            loadData();
        } else {
            albumId = args.getString("album_id");
            emptyView.setVisibility(View.VISIBLE);
            showTip();
        }
        // In the album-id branch channelVideoInfo is still null here unless showTip's callback has
        // already run.
        adapter.setShareInfo(channelVideoInfo);
    }

    /**
     * Adds a detail header only when detail is present; each call adds another header view.
     */
    final void hideTip() {
        if (channelVideoInfo != null) {
            SpecialViewHolder holder = startTimerRefresh();
            holder.bindVideoInfo(channelVideoInfo);
            recyclerView.addHeaderView(holder.itemView);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RecyclerScrollListener) {
            scrollCallback = (RecyclerScrollListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        scrollCallback = null;
    }

    /**
     * Chooses act "1" when the adapter is empty, "3" for a pull-down and "2" otherwise. Example:
     * 10 items loaded and a load-more gives "2". The album id is passed as the channel type, along
     * with the base class offset.
     */
    @Override
    protected VideoListRequest createRequest(boolean isPullDown) {
        String act;
        if (adapter.getItemCount() > 0) {
            if (isPullDown) {
                act = "3";
            } else {
                act = "2";
            }
        } else {
            act = "1";
        }

        return VideoListRequest.createSpecialRequest("22", act, getChannelType(), 2, 6, offset, null);
    }

    /**
     * Appends recommended videos filtered by albumId after the album list ends; a non-empty result
     * gets a more item in front and share and blank items after it, while an empty one gets only
     * share and blank. Either way the footer is hidden, and a failure leaves the footer visible
     * but not clickable.
     */
    private void loadRecommended() {
        BaseRequest request = VideoListRequest.createChannelRequest("28", "1", "100",
                2,
                2,
                "0", null,
                7,
                albumId);

        request.request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object o) {
                VideoListResponse response = (VideoListResponse) o;
                if (response.data != null && response.data.size() > 0) {
                    List datas = response.data;
                    datas.add(0, new SpecialMoreItemModel());
                    datas.add(new SpecialShareItemModel());
                    datas.add(new PublishGuestBlankItemModel());
                    adapter.appendMainData(datas);
                    recyclerView.setFooterVisibility(View.GONE);
                } else {
                    List<Object> datas = new ArrayList<>();
                    datas.add(new SpecialShareItemModel());
                    datas.add(new PublishGuestBlankItemModel());
                    adapter.appendMainData(datas);
                    recyclerView.setFooterVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    @Override
    protected void onVideoListLoaded(VideoListResponse response, boolean isPullDown, RefreshSource refreshType) {
        super.onVideoListLoaded(response, isPullDown, refreshType);

        // Set header title visibility
        if (getActivity() != null) {
            ((SpecialActivity) getActivity()).setHeaderVisible(hasNoItems());
        }
        if (firstLoad) {
            loadHistory();
        }

        firstLoad = false;

        // Triggered only by a load-more that reports no further pages; the footer is disabled
        // first so it cannot start another load.
        if (!isPullDown && !response.haveMore()) {
            if (!moreRequested) {
                recyclerView.setFooterClickable(false);
                moreRequested = true;
                loadRecommended();
            }
        }

    }

    public void onItemAction(Object entity) {
    }

    /**
     * Returns an empty channel id, which is also what the view report in onViewCreated sends.
     */
    @Override
    protected String getChannelId() {
        return "";
    }

    @Override
    protected String getChannelType() {
        return albumId;
    }

    @Override
    protected boolean supportsPullHeader() {
        return false;
    }
}
