/*
 * Shows a row of PageIndicatorMarker views. markers holds every marker in order, but only a window
 * of at most maxVisible of them (default 15 from the styleable) is attached as children, placed
 * around the current position. Adding or removing a marker edits the list and calls updateMarkers,
 * which detaches markers outside the window, attaches the ones inside it, and highlights the
 * marker at the current position. A LayoutTransition animates children being added and removed,
 * and updateMarkers can switch its transition types off for one rebuild.
 */
package com.cm.gags.view;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cm.gags_cn.R;

import java.util.ArrayList;

public class PageIndicator extends LinearLayout {
    private int currentPosition;
    private boolean enabled = false;
    private ArrayList<PageIndicatorMarker> markers = new ArrayList<>();
    private int maxVisible;
    private LayoutInflater inflater;
    private int[] visibleRange = new int[2];

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator, defStyle, 0);
        maxVisible = typedArray.getInteger(0, 15);
        this.visibleRange[0] = 0;
        this.visibleRange[1] = 0;
        this.inflater = LayoutInflater.from(context);
        typedArray.recycle();
        setLayoutTransition(new LayoutTransition());
        getLayoutTransition().setDuration(175L);
    }

    @TargetApi(16)
    private void enableTransitions() {
        // enableTransitionType and disableTransitionType need API 16, so on older versions
        // transitions stay as created.
        if (Build.VERSION.SDK_INT >= 16) {
            LayoutTransition layoutTransition = getLayoutTransition();
            layoutTransition.enableTransitionType(2);
            layoutTransition.enableTransitionType(3);
            layoutTransition.enableTransitionType(0);
            layoutTransition.enableTransitionType(1);
        }
    }

    @TargetApi(16)
    private void disableTransitions() {
        if (Build.VERSION.SDK_INT >= 16) {
            LayoutTransition layoutTransition = getLayoutTransition();
            layoutTransition.disableTransitionType(2);
            layoutTransition.disableTransitionType(3);
            layoutTransition.disableTransitionType(0);
            layoutTransition.disableTransitionType(1);
        }
    }

    /**
     * Shows the markers in the window around the given position and highlights the one at it.
     */
    void updateMarkers(int positon, boolean animateLayout, boolean animateMarkers) {
        int size = Math.min(markers.size(), maxVisible);
        int halfSize = size / 2;

        // Example with 20 markers and a window of 15: position 10 gives [3,18), position 3 gives
        // [0,15), and position 18 gives [11,20), which is then pulled back to [5,20) so the window
        // stays full.
        int windowStart = Math.max(0, positon - halfSize);
        int rangeEnd = Math.min(markers.size(), windowStart + maxVisible);
        int rangeStart = rangeEnd - Math.min(markers.size(), size);
        int rangeCenter = rangeStart + (rangeEnd - rangeStart) / 2;
        float halfCount = (float) size / 2.0F;
        if (rangeEnd == markers.size()) ;
        boolean rangeChanged;
        // The window is compared with the previous call so markers that just came into view can
        // skip animation.
        if (visibleRange[0] == rangeStart && visibleRange[1] == rangeEnd) {
            rangeChanged = false;
        } else {
            rangeChanged = true;
        }
        if (!animateLayout) {
            disableTransitions();
        }
        // Going backward means removing a child does not shift the indices still to be visited.
        for (int childIndex = -1 + getChildCount(); childIndex >= 0; childIndex--) {
            PageIndicatorMarker childMarker = (PageIndicatorMarker) getChildAt(childIndex);
            int markerIndex = markers.indexOf(childMarker);
            if (markerIndex < rangeStart || markerIndex >= rangeEnd) {
                removeView(childMarker);
            }
        }

        for (int index = 0; index < markers.size(); index++) {
            PageIndicatorMarker marker = markers.get(index);
            if (rangeStart <= index && index < rangeEnd) {
                if (indexOfChild(marker) < 0) {
                    // Window markers are handled in ascending order, so every earlier window
                    // marker already sits at a lower slot and index - rangeStart is the correct
                    // slot.
                    addView(marker, index - rangeStart);
                }
                if (index == positon) {
                    // The change is immediate when marker animation is off or the window moved.
                    marker.showActive(!animateMarkers || rangeChanged);
                } else {
                    marker.showInactive(!animateMarkers || rangeChanged);
                }
            } else {
                // Markers outside the window are reset at once, so they come back unhighlighted.
                marker.showInactive(true);
            }
        }

        if (!animateLayout) {
            enableTransitions();
        }
        visibleRange[0] = rangeStart;
        visibleRange[1] = rangeEnd;
    }

    public void addMarker(int i, TabStyle tabStyle, boolean animate) {
        // The index is clamped to [0, size], so 0x7fffffff appends.
        int j = Math.max(0, Math.min(i, markers.size()));
        // The marker is inflated without attaching it; updateMarkers attaches it only if it falls
        // in the window.
        PageIndicatorMarker marker = (PageIndicatorMarker) inflater.inflate(R.layout.layout_tab_indicator, this, false);
        marker.setImages(tabStyle.normalLayoutRes, tabStyle.selectedLayoutRes, tabStyle.selectedIndex);
        markers.add(j, marker);
        updateMarkers(currentPosition, animate, true);
    }

    public void addMarkers(ArrayList<TabStyle> styles, boolean animate) {
        for (int i = 0; i < styles.size(); i++)
            addMarker(0x7fffffff, styles.get(i), animate);

    }

    void removeMarker(int i, boolean animate) {
        if (markers.size() > 0) {
            // The index is clamped to the last marker, so 0x7fffffff removes the last one. The
            // removed marker's indexOf becomes -1, so updateMarkers detaches it.
            int j = Math.max(0, Math.min(-1 + markers.size(), i));
            markers.remove(j);
            updateMarkers(currentPosition, animate, true);
        }
    }

    public void removeAllMarkers(boolean animate) {
        // Removes the last marker until none are left, rebuilding the window after each removal.
        for (; markers.size() > 0; removeMarker(0x7fffffff, animate)) ;
    }

    public void selectPage(int i) {
        setCurrentPosition(i, true);
    }

    public void setCurrentPosition(int i, boolean animate) {
        // currentPosition starts at 0, so a first call with 0 does nothing. Layout transitions are
        // off for position changes, and animate only controls the marker fade.
        if (currentPosition != i) {
            currentPosition = i;
            updateMarkers(i, false, animate);
        }
    }
}
