/*
 * Lays children out left to right and wraps to a new row when the next child, with its left and
 * right margins, would pass the width. onMeasure walks the children once, keeping the widest row
 * and the sum of each row's tallest child, and reports that size unless a spec is EXACTLY.
 * onLayout repeats the same wrap test against the view's actual width to place each child inside
 * its margins. The LayoutParams overrides make every child carry MarginLayoutParams, which both
 * passes cast to.
 */
package com.cm.gags.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

public class FlowTagLayout extends ViewGroup {
    private final static String TAG = FlowTagLayout.class.getSimpleName();

    private int count = 0;
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int iCurWidth = 0;
        int iCurHeight = 0;
        int iRowWidth = 0;
        int iRowMaxHeight = 0;
        int iParentMaxWidth = 0;
        int iParentMaxHeight = 0;

        int count = getChildCount();

        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
            boolean gone = child.getVisibility() == View.GONE;
            // GONE children still pass through the loop but add nothing to the row's width or
            // height.
            iCurWidth = gone ? 0 : childWidth + mlp.leftMargin + mlp.rightMargin;
            iCurHeight = gone ? 0 : childHeight + mlp.topMargin + mlp.bottomMargin;
            // Example with width 300, no margins and children 120, 120 and 100 wide: 240 fits in
            // the first row, then 240 + 100 > 300 wraps, so the rows are 240 and 100 wide and the
            // reported width is 240.
            if (iRowWidth + iCurWidth > width) {
                // the finished row counts toward the totals before a new row starts
                iParentMaxWidth = Math.max(iParentMaxWidth, iRowWidth);
                iRowWidth = iCurWidth;

                iParentMaxHeight += iRowMaxHeight;
                iRowMaxHeight = iCurHeight;
            } else {
                iRowWidth += iCurWidth;
                iRowMaxHeight = Math.max(iRowMaxHeight, iCurHeight);
            }

            // The last row is never closed by a wrap, so its width and height are added here.
            if (index == count - 1) {
                iParentMaxWidth = Math.max(iRowWidth, iParentMaxWidth);
                iParentMaxHeight += iRowMaxHeight;
            }

            // Under AT_MOST or UNSPECIFIED the content size is used as computed, without clamping
            // it to the spec size.
            setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? width : iParentMaxWidth,
                    heightMode == MeasureSpec.EXACTLY ? height : iParentMaxHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Padding is not read in either pass, so rows start at x 0 and y 0.
        int width = getWidth();

        int cl = 0, ct = 0, cr = 0, cb = 0, rowHeight = 0;
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
            // Same wrap test as in measure. The next row starts lower by the tallest child of the
            // finished row, margins included.
            if (cl + mlp.leftMargin + childWidth + mlp.rightMargin > width) {
                cl = 0;
                ct += rowHeight;
                rowHeight = 0;
            }
            rowHeight = Math.max(rowHeight, mlp.topMargin + childHeight + mlp.bottomMargin);

            // The right and bottom margins are left out of the bounds; they only space the next
            // child and the next row.
            cr = cl + mlp.leftMargin + childWidth;
            cb = ct + mlp.topMargin + childHeight;
            child.layout(cl + mlp.leftMargin, ct + mlp.topMargin, cr, cb);

            // The advance includes both horizontal margins, so the next child's left margin begins
            // after this child's right margin.
            cl += (mlp.leftMargin + childWidth + mlp.rightMargin);
        }
    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Returning false for other types makes ViewGroup convert them through
     * generateLayoutParams(LayoutParams), so the MarginLayoutParams casts in measure and layout
     * hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
