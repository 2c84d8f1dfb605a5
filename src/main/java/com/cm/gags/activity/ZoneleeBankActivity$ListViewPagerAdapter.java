package com.cm.gags.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cm.gags.R;
import com.cm.gags.view.ZoneleeBankListView;

/**
 * Fixed two-page adapter. Views are created once, cached in the activity's pageViews and reused.
 */
public class ZoneleeBankActivity$ListViewPagerAdapter extends PagerAdapter {
    final ZoneleeBankActivity activity;
    /**
     * -1 is MATCH_PARENT in both directions.
     */
    private FrameLayout.LayoutParams pageLayoutParams = new FrameLayout.LayoutParams(-1, -1);

    public ZoneleeBankActivity$ListViewPagerAdapter(ZoneleeBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Reuses the cached view so its list state survives paging. On first use, position 0 or 1
        // picks the matching entry of sortTypes.
        View pageView = (View) this.activity.pageViews.get(position);
        if (pageView == null) {
            switch (position) {
                case 0:
                    pageView = (ZoneleeBankListView) LayoutInflater.from(this.activity).inflate(R.layout.zone_bank_list_layout, null);
                    ((ZoneleeBankListView) pageView).setSortType(ZoneleeBankListView.sortTypes[0]);
                    break;
                case 1:
                    pageView = (ZoneleeBankListView) LayoutInflater.from(this.activity).inflate(R.layout.zone_bank_list_layout, null);
                    ((ZoneleeBankListView) pageView).setSortType(ZoneleeBankListView.sortTypes[1]);
                    break;
            }
            // Kept even after destroyItem, which only detaches the view.
            this.activity.pageViews.put(position, pageView);
        }
        view.addView(pageView, this.pageLayoutParams);
        return pageView;
    }

    /**
     * Detaches the view from the pager but leaves it in pageViews for reuse.
     */
    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, so only identity counts.
        return (object instanceof View) && object == view;
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved; pages are rebuilt from scratch on restore.
        return null;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }
}
