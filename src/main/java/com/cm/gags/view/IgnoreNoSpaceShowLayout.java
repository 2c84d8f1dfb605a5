/*
 * Measures children at their natural width and keeps them in one row while they fit. onMeasure
 * records in each child's R.id.tag_index tag whether it is shown, and onLayout reads that tag, so
 * layout relies on the measure pass before it. The layout-params overrides give every child
 * MarginLayoutParams, which both passes cast to.
 */
package com.cm.gags.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cm.gags.R;

/**
 * One line of children (tag chips) laid out left to right with their margins. A child that does
 * not fit in the space left on the line is not shown rather than wrapped or squeezed.
 */
public class IgnoreNoSpaceShowLayout extends ViewGroup {

    public IgnoreNoSpaceShowLayout(Context context) {
        super(context);
    }

    public IgnoreNoSpaceShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every visible child fits and the row is as wide as its children.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int used = getPaddingLeft() + getPaddingRight();
        int height = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Width is measured unconstrained, so the fit test below sees each chip's full natural
            // width, never a squeezed one.
            measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Example: width 300 and paddings 10 and 10, so used starts at 20; chips are 100 wide
            // with margins 5 and 5. The first ends at 125 and fits (used 130), the second ends at
            // 235 (used 240), and the third would end at 345, so it is left out.
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Once one child is left out, the later ones are too, so the shown chips keep their order.
            if (full || (!unbounded && used + child.getMeasuredWidth() + lp.leftMargin > maxWidth)) {
                full = true;
                child.setTag(R.id.tag_index, Boolean.FALSE);
                continue;
            }
            child.setTag(R.id.tag_index, Boolean.TRUE);
            used += w;
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        height += getPaddingTop() + getPaddingBottom();
        // Width is the used width capped at the available size, 240 in the example above. Height
        // is the tallest shown child with its vertical margins, plus the vertical padding.
        setMeasuredDimension(resolveSize(unbounded ? used : Math.min(used, maxWidth), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child with no TRUE flag, including one added since the last measure, counts as
            // left out.
            if (child.getVisibility() == GONE || !Boolean.TRUE.equals(child.getTag(R.id.tag_index))) {
                // Left out: laid out empty so that it draws nothing.
                child.layout(0, 0, 0, 0);
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            x += lp.leftMargin;
            // Shown children sit side by side in measure order, each at the top padding plus its
            // own top margin.
            child.layout(x, top + lp.topMargin, x + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + lp.rightMargin;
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

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
