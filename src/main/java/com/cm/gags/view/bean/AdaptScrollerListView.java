/*
 * A ListView that measures to the full height of all its rows, for use inside a scrolling parent.
 */
package com.cm.gags.view.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class AdaptScrollerListView extends ListView {
    public AdaptScrollerListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode sits in the spec's top two bits, so MAX_VALUE >> 2 is the largest size that
        // fits, and AT_MOST lets the list take every row's height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >>2, View.MeasureSpec.AT_MOST));
    }
}
