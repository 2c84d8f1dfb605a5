/*
 * Supplies one HomeFragment per channel to a ViewPager, with page titles and item IDs taken from
 * the channel list copied in the constructor.
 */
package com.cm.gags.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cm.gags.channel.AppSettings;
import com.cm.gags.fragment.HomeFragment;
import com.cm.gags.request.model_cn.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private List<ChannelInfo> channels =new ArrayList<>();


    public HomePagerAdapter(FragmentManager fm,List<ChannelInfo> channels) {
        super(fm);
        // Copies the channels, so later changes to the caller's list do not alter the pages; a
        // null list gives zero pages.
        if(channels != null){
            this.channels.addAll(channels);
        }
    }

    @Override
    public Fragment getItem(int position) {
        HomeFragment fragment;
        fragment = HomeFragment.newInstance(channels.get(position));
        // Only the fragment at the default channel's index is marked as the default.
        if (position == AppSettings.getInstance().indexOfDefault(AppSettings.getInstance().getChannels())) {
            fragment.setDefaultChannel(true);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getTitle();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this ID to tag fragments, so each page is tied to the hash of
        // its channel ID rather than to its position.
        return channels.get(position).getID().hashCode();
    }

    public ChannelInfo getChannel(int position){
        // Out-of-range positions return null instead of throwing.
        if(position < 0 || position >= channels.size()){
            return null;
        }
        return channels.get(position);
    }
}
