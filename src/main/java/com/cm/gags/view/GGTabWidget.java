/*
 * Treats the children of a horizontal LinearLayout as tabs and keeps the selected one in
 * selectedIndex, with -1 for none. A selection can come from setSelectedTab, from a child already
 * marked selected when inflation finishes, or from adding a selected child. Each path goes through
 * performSelect, which lets the TabSelectionCallback veto the tab, moves the selected state from
 * the old child to the new one, and then calls selectTab. The widget keeps its own
 * TabHierarchyListener installed, and outside hierarchy listeners are stored as its delegate
 * instead of replacing it.
 */
package com.cm.gags.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cm.gags_cn.R;

/**
 * Horizontal container that tracks which child tab is selected.
 */
public class GGTabWidget extends LinearLayout {

    private int selectedIndex = -1;
    private TabSelectionCallback selectionListener;
    private TabHierarchyListener hierarchyListener;
    View.OnClickListener clickListener;

    public GGTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        initListeners();
    }

    public GGTabWidget(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        initListeners();
    }

    private void initListeners() {
        clickListener = new TabClickListener(this);
        hierarchyListener = new TabHierarchyListener(this);
        // super is called directly because this class's override only stores the delegate.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        hierarchyListener.delegate = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The loop stops at the first selected child because it tests that selectedIndex is still
        // -1.
        for (int i = 0; i < getChildCount() && selectedIndex == -1; i++) {
            if (getChildAt(i).isSelected()) {
                selectedIndex = i;
            }
        }
        if (selectedIndex != -1) {
            // The child and selectedIndex are set here even if no callback is set yet, in which
            // case performSelect does nothing.
            setTabSelected(selectedIndex, true);
            performSelect(selectedIndex);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // An index of -1 means append, so the tag becomes the current child count, which is the
        // position the child takes.
        if (index == -1) {
            child.setTag(R.id.tag_key_tabIndex, getChildCount());
        } else {
            child.setTag(R.id.tag_key_tabIndex, index);
        }

        // Selection runs after super.addView, so the child is already at its index when
        // performSelect looks it up.
        super.addView(child, index, params);
        if (child.isSelected()) {
            performSelect((Integer) child.getTag(R.id.tag_key_tabIndex));
        }
    }

    /**
     * An index of -1 always reaches performSelect. If the callback accepts it, nothing is newly
     * selected and selectTab receives -1.
     */
    public void setSelectedTab(int index) {
        if (index != -1) {
            if (index == selectedIndex) {
                return;
            }
        }
        performSelect(index);
    }

    final void performSelect(int index) {
        // selection only happens when a callback is set and accepts the tab
        if (selectionListener != null && selectionListener.canSelectTab(index)) {
            // The old tab is cleared before the new one is set. When the index is the same, the
            // child is cleared and then selected again.
            if (selectedIndex != -1) {
                setTabSelected(selectedIndex, false);
            }
            setTabSelected(index, true);
            selectedIndex = index;

            if (selectionListener != null) {
                selectionListener.selectTab(selectedIndex);
            }
        }
    }

    private void setTabSelected(int index, boolean isSelected) {
        if (index != -1) {
            // getChildAt returns null for an out-of-range index, so such an index changes nothing.
            View child = getChildAt(index);
            if (child != null) {
                child.setSelected(isSelected);
            }
        }
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectionListener(TabSelectionCallback listener) {
        this.selectionListener = listener;
    }

}
