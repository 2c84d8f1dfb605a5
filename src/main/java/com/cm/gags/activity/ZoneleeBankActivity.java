/*
 * Shows two ZoneleeBankListView pages in a ViewPager, one per sort type, switched by swiping or by
 * tapping one of two text tabs. The pager adapter inflates each page once and caches it in
 * pageViews. onPageSelected keeps onFirstPage, the tab colors and the tab icons in step with the
 * page shown, and tab clicks read onFirstPage to avoid selecting the current page again. A local
 * broadcast of follow changes is pushed into the cached pages. Visible time is reported between
 * onResume and onPause, and tab and page changes report actions 112 and 132.
 */
package com.cm.gags.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.ReportMan;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.view.ZoneleeBankListView;

public class ZoneleeBankActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = ZoneleeBankActivity.class.getSimpleName();
    /**
     * Keyed by pager position, 0 or 1. instantiateItem adds entries and nothing removes them, so a
     * page the pager destroys keeps its state and is re-added as the same view.
     */
    SparseArray<View> pageViews = new SparseArray();
    private ViewPager viewPager;
    private ListViewPagerAdapter pagerAdapter;
    private TextView secondTab;
    private TextView firstTab;
    private ColorStateList selectedColor;
    /**
     * Starts true to match page 0, and only onPageSelected changes it.
     */
    private boolean onFirstPage = true;
    private int unselectedColor;
    private ListPageShowTimeItem pageTimeItem;
    /**
     * The order matters. Entries 0 and 1 are the first tab's selected and unselected icons, and 2
     * and 3 are the second tab's, as onPageSelected uses them.
     */
    private Drawable[] tabIcons = new Drawable[4];
    private int[] tabIconIds = new int[]{R.drawable.ic_fresh_yellow, R.mipmap.ic_fresh_blue, R.drawable.ic_fresh_dark_yellow, R.mipmap.ic_fresh_dark_blue};
    private BroadcastReceiver subjectReceiver = new FollowChangeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_lee_bank_layout);
        findViewById(R.id.back_button).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new ListViewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        secondTab = (TextView) findViewById(R.id.text_best_hot_tab);
        firstTab = (TextView) findViewById(R.id.text_top_hot_tab);
        secondTab.setOnClickListener(this);
        firstTab.setOnClickListener(this);
        // The unselected color is a plain color int and the selected one a ColorStateList;
        // TextView.setTextColor accepts either.
        unselectedColor = getResources().getColor(R.color.gags_theme_color);
        selectedColor = getResources().getColorStateList(R.color.white);
        viewPager.setCurrentItem(0);
        for (int i = 0; i < tabIconIds.length; i++) {
            tabIcons[i] = getResources().getDrawable(tabIconIds[i]);
            // setCompoundDrawables draws with the bounds already set on the drawable, so each icon
            // gets its minimum size here. Without these bounds the icons would draw at zero size.
            tabIcons[i].setBounds(0, 0, tabIcons[i].getMinimumWidth(), tabIcons[i].getMinimumHeight());
        }
        getSwipeBackLayout().a(false);
        // Stays registered for the activity's whole life. Because it is registered locally, only
        // broadcasts sent through LocalBroadcastManager reach it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(subjectReceiver,
                new IntentFilter("action_subject_change"));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ZoneleeBankActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                return;
            case R.id.text_best_hot_tab:
                // A tab tap switches to its own page, unless that page shows already, and reports
                // event 112.
                if (onFirstPage) {
                    viewPager.setCurrentItem(1, true);
                    // Status 0 here and 1 for the other tab match the status that onPageSelected
                    // then reports for the same page.
                    ReportManager.reportAction("ac", "112", "status", "0", "pos", "303");
                    return;
                }
                return;
            case R.id.text_top_hot_tab:
                if (!onFirstPage) {
                    viewPager.setCurrentItem(0, true);
                    ReportManager.reportAction("ac", "112", "status", "1", "pos", "303");
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new item is created on each resume, so each visible stretch is timed separately under
        // "42".
        pageTimeItem = new ListPageShowTimeItem("42", null, null, null, null);
        pageTimeItem.startTimeReport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends and drops the current timer, then asks ReportMan to report. The null check stops a
        // repeated pause from ending the same timer twice.
        if (pageTimeItem != null) {
            pageTimeItem.endTimeReport();
            pageTimeItem = null;
        }
        ReportMan.getInstance().report(null, true);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only 0 and 1 can occur, because the adapter has two pages. For example, moving to page 1
        // clears onFirstPage, gives the second tab the selected color and icon 2, gives the first
        // tab the theme color and icon 1, and reports 132 with status 0.
        if (position == 0) {
            onFirstPage = true;
            firstTab.setTextColor(selectedColor);
            firstTab.setCompoundDrawables(tabIcons[0], null, null, null);
            secondTab.setTextColor(unselectedColor);
            secondTab.setCompoundDrawables(tabIcons[3], null, null, null);
            ReportManager.reportAction("ac", "132", "status", "1", "pos", "601");
        } else if (position == 1) {
            onFirstPage = false;
            firstTab.setTextColor(unselectedColor);
            firstTab.setCompoundDrawables(tabIcons[1], null, null, null);
            secondTab.setTextColor(selectedColor);
            secondTab.setCompoundDrawables(tabIcons[2], null, null, null);
            ReportManager.reportAction("ac", "132", "status", "0", "pos", "601");
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(subjectReceiver);
        super.onDestroy();
    }

    /**
     * A static nested receiver that holds the activity explicitly, so it can reach pageViews.
     */
    static class FollowChangeReceiver extends BroadcastReceiver {
        final ZoneleeBankActivity activity;

        FollowChangeReceiver(ZoneleeBankActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is finishing are ignored. The follow flag
            // defaults to false when the extra is absent.
            if (!this.activity.isFinishing()) {
                if (intent.getAction().equals("action_subject_change")) {
                    String id = intent.getStringExtra("key_id");
                    boolean isFollow = intent.getBooleanExtra("key_is_follow", false);
                    // Walks the cached pages by key, from 0 up to the cache size, and updates
                    // those that are ZoneleeBankListView. A page that has not been created yet has
                    // no entry.
                    for (int i = 0; i < this.activity.pageViews.size(); i++) {
                        View subview = (View) this.activity.pageViews.get(i);
                        if (subview != null && (subview instanceof ZoneleeBankListView)) {
                            ((ZoneleeBankListView) subview).updateFollowState(id, isFollow);
                        }
                    }
                }
            }
        }
    }

    public static class ListViewPagerAdapter extends PagerAdapter {
        final ZoneleeBankActivity activity;
        /**
         * -1 is MATCH_PARENT for both width and height, so each page fills the pager.
         */
        private FrameLayout.LayoutParams pageLayoutParams = new FrameLayout.LayoutParams(-1, -1);

        public ListViewPagerAdapter(ZoneleeBankActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, one per sort type.
            return 2;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Reuses the cached view when there is one. Otherwise it inflates the list layout,
            // sets sortTypes[position] and caches the view, so inflation happens once per
            // position.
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
                this.activity.pageViews.put(position, pageView);
            }
            view.addView(pageView, this.pageLayoutParams);
            return pageView;
        }

        /**
         * Removes the view from the pager but leaves it cached in pageViews, so instantiateItem
         * can add the same instance again.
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
            // instantiateItem returns the page view itself, so the match is an identity check.
            return (object instanceof View) && object == view;
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved. After the activity is recreated, pages are inflated again through
            // instantiateItem.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }
}
