package com.cm.gags.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cm.gags.R;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.adapter.HomePagerAdapter;
import com.cm.gags.channel.AppSettings;
import com.cm.gags.channel.ChannelListCallback;
import com.cm.gags.request.model_cn.ChannelInfo;
import com.cm.gags.view.ActionCallback;
import com.cm.gags.view.ChannelTabsView;
import com.cm.gags.view.viewpagerindicator.TabPageIndicator;

import java.util.List;

/**
 * The home tab: a row of channel titles over a pager with one HomeFragment (video list) per
 * channel, and a panel listing all channels that drops down from the button beside the row. The
 * channels are those AppSettings holds (loaded at the splash, or here when they are not yet).
 */
public class NavigateFragment extends GGTabFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View rootView;
    private TabPageIndicator pagerIndicator;
    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private ChannelTabsView channelTabs;
    private View channelTabsLabel;
    private View channelTabsOperator;
    private int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_navigate, container, false);
        rootView.setPadding(0, 0, 0, getBottomPadding());
        pagerIndicator = (TabPageIndicator) rootView.findViewById(R.id.pager_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        channelTabs = (ChannelTabsView) rootView.findViewById(R.id.channal_tabs);
        channelTabsLabel = rootView.findViewById(R.id.channal_tabs_label);
        channelTabsOperator = rootView.findViewById(R.id.channel_tabs_operator);
        channelTabsOperator.setOnClickListener(this);
        channelTabs.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideChannelTabs();
            }
        });
        channelTabs.setOutsideTouchListener(new ActionCallback() {
            @Override
            public void onAction() {
                hideChannelTabs();
            }
        });

        setChannels(AppSettings.getInstance().getChannels());
        if (!AppSettings.getInstance().isLoaded()) {
            AppSettings.getInstance().loadChannels(new ChannelListCallback() {
                @Override
                public void onChannelsLoaded(List<ChannelInfo> channels) {
                    if (isAdded()) {
                        setChannels(channels);
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Puts one page per channel in the pager and starts on the default channel.
     */
    private void setChannels(List<ChannelInfo> channels) {
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), channels);
        viewPager.setAdapter(pagerAdapter);
        currentPage = AppSettings.getInstance().indexOfDefault(channels);
        viewPager.setCurrentItem(currentPage, false);
        pagerIndicator.setViewPager(viewPager);
        pagerIndicator.notifyDataSetChanged();
        pagerIndicator.setOnPageChangeListener(this);
        channelTabs.setViewPager(viewPager);
        channelTabs.selectTab(currentPage);
    }

    @Override
    public void onClick(View v) {
        if (v == channelTabsOperator) {
            if (channelTabs.getVisibility() == View.VISIBLE) {
                hideChannelTabs();
            } else {
                channelTabsLabel.setVisibility(View.VISIBLE);
                channelTabsOperator.setSelected(true);
                channelTabs.expand();
            }
        }
    }

    private void hideChannelTabs() {
        channelTabsLabel.setVisibility(View.GONE);
        channelTabsOperator.setSelected(false);
        channelTabs.dismiss();
    }

    /**
     * The page fragment at the position, or null when the pager has not made it yet.
     */
    private Fragment getPageFragment(int position) {
        if (pagerAdapter == null || position < 0 || position >= pagerAdapter.getCount()) {
            return null;
        }
        return getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + viewPager.getId() + ":" + pagerAdapter.getItemId(position));
    }

    /**
     * The video list of the channel being shown.
     */
    public Fragment getCurrentFragment() {
        return viewPager != null ? getPageFragment(viewPager.getCurrentItem()) : null;
    }

    /**
     * Shows the channel with the given id; an unknown id changes nothing.
     */
    public void selectChannel(String channelId) {
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ChannelInfo channel = pagerAdapter.getChannel(i);
            if (channel != null && TextUtils.equals(channel.getID(), channelId)) {
                viewPager.setCurrentItem(i, false);
                return;
            }
        }
    }

    /**
     * The playback type of the home tab is the index of the channel being shown, so a playback
     * key names the channel list its video is in.
     */
    public int getPlaybackType() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    /**
     * Gives the playing video back to its row in the current list.
     */
    public void restorePlayback() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof GGVideoListBaseFragment) {
            GGVideoListBaseFragment listFragment = (GGVideoListBaseFragment) fragment;
            listFragment.setPageVisible(true);
            listFragment.updatePlayingHolder();
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).clearReturnedFromActivity();
        }
    }

    /**
     * A tap on the home tab while it is shown refreshes the current list.
     */
    public void onReselected() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof GGVideoListBaseFragment) {
            ((GGVideoListBaseFragment) fragment).refreshFromTab();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof GGVideoListBaseFragment) {
            ((GGVideoListBaseFragment) fragment).onVisibilityChanged(hidden);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The old page is deactivated before the new one is activated, so only one list plays.
     */
    @Override
    public void onPageSelected(int position) {
        if (position != currentPage) {
            Fragment old = getPageFragment(currentPage);
            if (old instanceof HomeFragment) {
                ((HomeFragment) old).setActive(false);
            }
            currentPage = position;
            Fragment selected = getPageFragment(position);
            if (selected instanceof HomeFragment) {
                ((HomeFragment) selected).setActive(true);
            }
        }
        channelTabs.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
