/*
 * Keeps a horizontal row of TabTextView children in step with a ViewPager. setViewPager registers
 * the indicator as the pager's listener and builds one tab per adapter page; the pager's callbacks
 * then recolour, embolden and scroll those tabs. selectedIndex carries the settled page between
 * onPageSelected and onPageScrollStateChanged, and each callback is then passed to the listener
 * from setOnPageChangeListener. Tabs are built only in notifyDataSetChanged, so it must run again
 * when the adapter's pages change.
 */
package com.cm.gags.view.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Scrollable row of page titles for a ViewPager, one TabTextView per page. A tap selects its
 * page; while the pager moves, the colours of the two tabs involved follow the scroll, and the
 * selected tab is bold and scrolled into the middle of the row. Page changes are passed on to the
 * listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Page the tabs last settled on; it is applied again when scrolling goes idle, to clear
     * part-way colours.
     */
    private int selectedIndex;

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only moves the pager; the tab styling follows from the pager's onPageSelected
            // callback.
            viewPager.setCurrentItem(((TabTextView) v).tabIndex);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The indicator becomes the pager's page change listener and builds one tab per page.
     */
    public void setViewPager(ViewPager pager) {
        // Setting the same pager again returns early, so the indicator is not added as its
        // listener twice.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the tabs from the pager adapter's titles.
     */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        // A pager with no adapter gives an empty row; titles come from whatever adapter is set at
        // this moment.
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TabTextView tab = new TabTextView(getContext(), null);
            tab.tabIndex = i;
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(tabClickListener);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selectedIndex = viewPager.getCurrentItem();
        updateTabs(selectedIndex);
    }

    private void updateTabs(int selected) {
        selectedIndex = selected;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TabTextView tab = (TabTextView) tabLayout.getChildAt(i);
            // The selected tab gets colour fraction 1 and every other tab 0, dropping any value
            // left from a drag.
            tab.updateColorFraction(i == selected ? 1.0f : 0.0f);
            tab.setBoldText(i == selected);
            tab.invalidate();
        }
        final View selectedTab = tabLayout.getChildAt(selected);
        if (selectedTab != null) {
            // Posted so the scroll uses tab positions and widths from a finished layout, which a
            // newly built row does not have yet.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab. With the indicator 400 wide and the tab at left 500 with
                    // width 100, the scroll is 500 - 150 = 350, which puts the tab at 150..250 on
                    // screen; HorizontalScrollView clamps the value at the row's ends.
                    smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        TabTextView current = (TabTextView) tabLayout.getChildAt(position);
        TabTextView next = (TabTextView) tabLayout.getChildAt(position + 1);
        // position is the left page of the visible pair, and positionOffset is how far the pager
        // has moved towards the next one. At offset 0.3 the current tab gets fraction 0.7 and the
        // next 0.3; at offset 0 neither is touched.
        if (current != null && positionOffset > 0) {
            current.updateColorFraction(1.0f - positionOffset);
            if (next != null) {
                next.updateColorFraction(positionOffset);
            }
        }
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // When the pager settles, the styling is reset to the selected page. This covers a
            // drag released back on the same page, which need not fire onPageSelected.
            updateTabs(selectedIndex);
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
