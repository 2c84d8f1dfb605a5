package com.cm.gags.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Tab bar over support-library fragments. Each tab is a view from a ViewProvider placed in the
 * GGTabWidget inside this host, and a fragment shown in the container given to setup. Fragments
 * are created on first selection (or at once when added with preload) and then only shown and
 * hidden, so each tab keeps its state. Tabs are known by their tags.
 */
public class GGFragmentTabHost extends FrameLayout implements TabSelectionCallback {

    static final class TabInfo {
        final String tag;
        final ViewProvider viewProvider;
        final Class<?> fragmentClass;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, ViewProvider viewProvider, Class<?> fragmentClass, Bundle args) {
            this.tag = tag;
            this.viewProvider = viewProvider;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    private GGTabWidget tabWidget;
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private TabInfo currentTab;
    private String initialTag;
    private TabActionListener tabActionListener;

    public GGFragmentTabHost(Context context) {
        super(context);
    }

    public GGFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the GGTabWidget found inside this host, or adds one filling it.
     */
    public void setup(FragmentActivity activity, FragmentManager manager, int containerId) {
        this.context = activity;
        this.fragmentManager = manager;
        this.containerId = containerId;
        tabWidget = findTabWidget(this);
        if (tabWidget == null) {
            tabWidget = new GGTabWidget(getContext());
            addView(tabWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        tabWidget.setSelectionListener(this);
    }

    private static GGTabWidget findTabWidget(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof GGTabWidget) {
                return (GGTabWidget) child;
            }
            if (child instanceof ViewGroup) {
                GGTabWidget found = findTabWidget((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setTabActionListener(TabActionListener listener) {
        this.tabActionListener = listener;
    }

    /**
     * Adds a tab at the end of the bar. The first tab added, or the one named by setInitialTab,
     * becomes the current tab; preload creates the fragment now, hidden, instead of on first
     * selection.
     */
    public void addTab(String tag, ViewProvider viewProvider, Class<?> fragmentClass, Bundle args, boolean preload) {
        TabInfo info = new TabInfo(tag, viewProvider, fragmentClass, args);
        // After a recreation the fragment manager already holds the tab's fragment.
        info.fragment = fragmentManager.findFragmentByTag(tag);
        if (info.fragment != null && !info.fragment.isHidden()) {
            fragmentManager.beginTransaction().hide(info.fragment).commitNowAllowingStateLoss();
        }
        tabs.add(info);
        tabWidget.addView(viewProvider.getView(), new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        if (preload && info.fragment == null) {
            info.fragment = Fragment.instantiate(context, fragmentClass.getName(), args);
            fragmentManager.beginTransaction().add(containerId, info.fragment, tag)
                    .hide(info.fragment).commitNowAllowingStateLoss();
        }
        if (currentTab == null || tag.equals(initialTag)) {
            setCurrentTab(tag);
        }
    }

    /**
     * Names the tab to show first. A tag no tab has (yet) leaves the current tab as it is.
     */
    public void setInitialTab(String tag) {
        initialTag = tag;
        if (findTab(tag) != null) {
            setCurrentTab(tag);
        }
    }

    /**
     * Selects the tab through the tab bar, so the listener may refuse it; selecting the current
     * tab again does nothing.
     */
    public void setCurrentTab(String tag) {
        TabInfo info = findTab(tag);
        if (info != null) {
            tabWidget.setSelectedTab(tabWidget.indexOfChild(info.viewProvider.getView()));
        }
    }

    /**
     * The current tab's index in the order tabs were added, -1 before one is selected.
     */
    public int getCurrentTab() {
        return tabs.indexOf(currentTab);
    }

    public Fragment getCurrentFragment() {
        return currentTab != null ? currentTab.fragment : null;
    }

    public ViewProvider getTabItem(String tag) {
        TabInfo info = findTab(tag);
        return info != null ? info.viewProvider : null;
    }

    private TabInfo findTab(String tag) {
        for (TabInfo info : tabs) {
            if (info.tag.equals(tag)) {
                return info;
            }
        }
        return null;
    }

    private TabInfo tabAt(int index) {
        View child = tabWidget.getChildAt(index);
        if (child != null) {
            for (TabInfo info : tabs) {
                if (info.viewProvider.getView() == child) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public boolean canSelectTab(int tabIndex) {
        TabInfo info = tabAt(tabIndex);
        return info != null && (tabActionListener == null || tabActionListener.isTabEnabled(info.tag));
    }

    /**
     * Shows the tab's fragment and hides the previous one, then tells the listener; a tap on the
     * current tab only reaches the listener.
     */
    @Override
    public void selectTab(int tabIndex) {
        TabInfo info = tabAt(tabIndex);
        if (info == null) {
            return;
        }
        if (info != currentTab) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (currentTab != null && currentTab.fragment != null) {
                ft.hide(currentTab.fragment);
            }
            if (info.fragment == null) {
                info.fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
                ft.add(containerId, info.fragment, info.tag);
            } else {
                ft.show(info.fragment);
            }
            currentTab = info;
            ft.commitNowAllowingStateLoss();
        }
        if (tabActionListener != null) {
            tabActionListener.onTabAction(info.tag);
        }
    }
}
