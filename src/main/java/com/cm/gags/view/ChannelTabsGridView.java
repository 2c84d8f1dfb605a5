/*
 * A GridView of channel tabs bound to a ViewPager. Clicking a tab switches the pager page,
 * un-highlights the previous tab, highlights the clicked one and forwards the click to an optional
 * listener. selectedView remembers the highlighted tab. setTabSelected only restyles views whose
 * tag is a TabViewHolder. onMeasure lets the grid take its full content height. setViewPager has
 * to come before any click, since the click handler uses pager directly.
 */
package com.cm.gags.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cm.gags.R;
import com.cm.gags.util.TaskScheduler;

public class ChannelTabsGridView extends GridView {
    private ChannelTabsAdapter adapter;

    protected ViewPager pager;
    /**
     * The currently highlighted tab; set only by setTabSelected with select true and never
     * cleared.
     */
    View selectedView;
    AdapterView.OnItemClickListener itemClickListener;

    public ChannelTabsGridView(Context context) {
        super(context);
        init(context);
    }

    public ChannelTabsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        adapter = new ChannelTabsAdapter(this);
        setAdapter(adapter);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pager.setCurrentItem(position);

                if (selectedView != null) {
                    setTabSelected(selectedView, false);
                }
                setTabSelected(view, true);

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /**
     * The adapter was built with this view, so it is refreshed after the pager changes.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        adapter.notifyDataSetChanged();
    }

    /**
     * Only changes the highlight, not the pager page, and does nothing without a pager and
     * adapter. The work is posted with delay 0 so it runs later. An out-of-range index falls back
     * to 0; e.g. index 7 with 5 pages highlights tab 0. The tab is found by child position through
     * getChildAt.
     */
    public void selectTab(final int index) {
        if (pager != null && pager.getAdapter() != null) {
            TaskScheduler.post(0, new Runnable() {
                @Override
                public void run() {
                    int realIndex = 0;
                    if (index >= 0 && index < pager.getAdapter().getCount()) {
                        realIndex = index;
                    }
                    if (selectedView != null) {
                        setTabSelected(selectedView, false);
                    }
                    setTabSelected(getChildAt(realIndex), true);
                }
            });
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 让GridView不截断它的子项
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
            MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Selecting also records the view in selectedView; deselecting leaves selectedView unchanged.
     */
    final void setTabSelected(View itemView, boolean select) {
        if (itemView != null && itemView.getTag() != null && itemView.getTag() instanceof TabViewHolder) {
            TabViewHolder itemHolder = (TabViewHolder)itemView.getTag();
            if (select) {
                itemHolder.titleView.setTextColor(getResources().getColor(R.color.bottomtab_color_press));
                itemHolder.titleView.setBackgroundResource(R.drawable.panel_tab_logo_selected);

                selectedView = itemView;
            } else {
                itemHolder.titleView.setTextColor(getResources().getColor(R.color.bottomtab_color));
                itemHolder.titleView.setBackgroundResource(R.drawable.panel_tab_logo_normal);
            }
        }
    }
}
