package com.cm.gags.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.ReportMan;
import com.cm.gags.stats.ReportManager;

/**
 * Two-page list screen with two tab labels. The tab colours and icons follow the selected page.
 */
public class ZoneleeBankActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = ZoneleeBankActivity.class.getSimpleName();
    /**
     * Page views cached by position (0 or 1). The adapter fills it and the subject receiver walks
     * it.
     */
    SparseArray<View> pageViews = new SparseArray();
    private ViewPager viewPager;
    private ZoneleeBankActivity$ListViewPagerAdapter pagerAdapter;
    private TextView secondTab;
    private TextView firstTab;
    private ColorStateList selectedColor;
    /**
     * Tracks whether page 0 is showing. It is set only in onPageSelected and decides which tab
     * taps act.
     */
    private boolean onFirstPage = true;
    private int unselectedColor;
    private ListPageShowTimeItem pageTimeItem;
    /**
     * Index 0 is the first tab when selected and 1 when unselected. Index 2 is the second tab when
     * selected and 3 when unselected.
     */
    private Drawable[] tabIcons = new Drawable[4];
    private int[] tabIconIds = new int[]{R.drawable.ic_fresh_yellow, R.mipmap.ic_fresh_blue, R.drawable.ic_fresh_dark_yellow, R.mipmap.ic_fresh_dark_blue};
    private BroadcastReceiver subjectReceiver = new ZoneleeBankActivity$1(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_lee_bank_layout);
        findViewById(R.id.back_button).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new ZoneleeBankActivity$ListViewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        secondTab = (TextView) findViewById(R.id.text_best_hot_tab);
        firstTab = (TextView) findViewById(R.id.text_top_hot_tab);
        secondTab.setOnClickListener(this);
        firstTab.setOnClickListener(this);
        unselectedColor = getResources().getColor(R.color.gags_theme_color);
        selectedColor = getResources().getColorStateList(R.color.white);
        viewPager.setCurrentItem(0);
        for (int i = 0; i < tabIconIds.length; i++) {
            tabIcons[i] = getResources().getDrawable(tabIconIds[i]);
            // setCompoundDrawables uses the drawable's own bounds, so without this the icons would
            // have zero size.
            tabIcons[i].setBounds(0, 0, tabIcons[i].getMinimumWidth(), tabIcons[i].getMinimumHeight());
        }
        getSwipeBackLayout().a(false);
        // Registered on the application context. onDestroy must unregister it on the same context
        // or the receiver outlives the activity.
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
            case R.id.text_top_hot_tab:
                // A tab tap switches pages only when onFirstPage allows it and reports event 112.
                // Otherwise the tap does nothing.
                if (onFirstPage) {
                    viewPager.setCurrentItem(1, true);
                    ReportManager.reportAction("ac", "112", "status", "0", "pos", "303");
                    return;
                }
                return;
            case R.id.text_best_hot_tab:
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
        // A fresh time item for page "42" on every resume. onPause ends and clears it, so each
        // visible span is reported once.
        pageTimeItem = new ListPageShowTimeItem("42", null, null, null, null);
        pageTimeItem.startTimeReport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageTimeItem != null) {
            pageTimeItem.endTimeReport();
            pageTimeItem = null;
        }
        // Flushes pending reports on every pause, even when no time item was running.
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
        // The adapter has exactly two pages, so other positions cannot occur.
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
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(subjectReceiver);
        super.onDestroy();
    }
}
