/*
 * Turns the pages of the grid's pager into tab views, with one text view per page showing that
 * page's title. The count and titles are read from grid.pager's adapter on every call, so they
 * follow that adapter without copying anything. With no pager, no adapter, or zero pages, the tab
 * list is empty.
 */
package com.cm.gags.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.gags.R;

public class ChannelTabsAdapter extends BaseAdapter {

    final ChannelTabsGridView grid;

    public ChannelTabsAdapter(ChannelTabsGridView grid) {
        this.grid = grid;
    }

    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }

    @Override
    public int getCount() {
        // Returns 0 while the pager or its adapter is absent, so the grid shows no tabs before a
        // pager is attached.
        if (grid.pager == null
                || grid.pager.getAdapter() == null
                || grid.pager.getAdapter().getCount() == 0) {
            return 0;
        }
        return grid.pager.getAdapter().getCount();
    }

    public CharSequence getTitle(int position) {
        // Returns null in the same cases where getCount returns 0. The position is passed straight
        // to getPageTitle without a range check.
        if (grid.pager == null
                || grid.pager.getAdapter() == null
                || grid.pager.getAdapter().getCount() == 0) {
            return null;
        }
        return grid.pager.getAdapter().getPageTitle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabViewHolder holder = null;
        // Only a fresh view is inflated and given a holder. A recycled view reuses the holder
        // stored in its tag, so any convertView passed in must have been created here.
        if (convertView == null) {
            convertView = View.inflate(grid.getContext(), R.layout.item_channel_tab, null);
            holder = new TabViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.channel_tab_title);
            convertView.setTag(holder);
        } else {
            holder = (TabViewHolder) convertView.getTag();
        }

        holder.titleView.setText(getTitle(position));
        return convertView;
    }

}
