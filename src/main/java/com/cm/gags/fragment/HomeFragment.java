package com.cm.gags.fragment;

import android.os.Bundle;

import com.cm.gags.request.model_cn.ChannelInfo;
import com.cm.gags.request.request_cn.VideoListRequest;

/**
 * Video list of one home channel, a page of NavigateFragment (or the whole page of
 * SpecialSubjectActivity). A page loads its list once: the default channel and a subject page at
 * their first layout, the other channels when they become the active page.
 */
public class HomeFragment extends GGVideoListBaseFragment {

    private static final String ARG_CHANNEL = "channel";

    private ChannelInfo channel;
    private boolean defaultChannel = false;
    private boolean subjectPage = false;
    private boolean active = false;
    private boolean autoRefreshed = false;

    public static HomeFragment newInstance(ChannelInfo channel) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CHANNEL, channel);
        fragment.setArguments(args);
        return fragment;
    }

    private ChannelInfo getChannel() {
        if (channel == null && getArguments() != null) {
            channel = getArguments().getParcelable(ARG_CHANNEL);
        }
        return channel;
    }

    public void setDefaultChannel(boolean defaultChannel) {
        this.defaultChannel = defaultChannel;
    }

    /**
     * A subject page loads at once, has no search header and shows no "new videos" tip.
     */
    public void setAsSubjectPage() {
        subjectPage = true;
    }

    public boolean isRefreshTipDisabled() {
        return subjectPage;
    }

    public boolean isAutoRefreshDue() {
        return !autoRefreshed && (defaultChannel || subjectPage || active);
    }

    public void setAutoRefreshed(boolean autoRefreshed) {
        this.autoRefreshed = autoRefreshed;
    }

    public void setVisibleToUser(boolean visible) {
        setPageVisible(visible);
    }

    /**
     * Called when the pager makes this page the current one (true) or leaves it (false). The
     * first activation of a page whose list is already laid out loads it.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            setPageVisible(true);
            if (recyclerView != null && isAutoRefreshDue()) {
                autoRefreshed = true;
                loadData();
            }
            onTabShown();
        } else {
            releaseVisiblePlayers();
            setPageVisible(false);
            onTabHidden();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected boolean supportsPullHeader() {
        return !subjectPage;
    }

    @Override
    protected String getChannelId() {
        ChannelInfo info = getChannel();
        return info != null ? info.getID() : "";
    }

    @Override
    protected String getChannelType() {
        ChannelInfo info = getChannel();
        return info != null ? info.getDisplay() : "";
    }

    /**
     * Act code as in the other lists: "1" while the list is empty, then "3" for pull down and "2"
     * for load more. Videos, specials and groups (type 7) come in pages of 10.
     */
    @Override
    protected VideoListRequest createRequest(boolean refresh) {
        String act;
        if (adapter.getItemCount() > 0) {
            act = refresh ? VideoListRequest.ACTION_SLIDE_DOWN : VideoListRequest.ACTION_SLIDE_UP;
        } else {
            act = VideoListRequest.ACTION_INIT;
        }
        return VideoListRequest.createChannelRequest(reportTab, act, getChannelId(), 2, 10, offset, null,
                VideoListRequest.CARD_VIDEO | VideoListRequest.CARD_SPECIAL | VideoListRequest.CARD_MVP);
    }
}
