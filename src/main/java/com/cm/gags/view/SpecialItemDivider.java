/*
 * Draws the theme's listDivider drawable next to each RecyclerView child and reserves matching
 * space for it through getItemOffsets. With orientation 0, the field's default, a bar of the
 * drawable's intrinsic width sits to the right of each child and spans the parent's padded height.
 * Any other value puts a bar of intrinsic height below each child across the padded width. The
 * drawable is loaded on the first offset or draw call and then reused.
 */
package com.cm.gags.view;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.State;
import android.view.View;

public class SpecialItemDivider extends RecyclerView.ItemDecoration {

	private Drawable divider;
	private int orientation;

	public static final int[] ATTRS = new int[] { android.R.attr.listDivider };

	@Override
	public void onDraw(Canvas c, RecyclerView parent, State state) {
		loadDivider(parent);

		if (orientation == 0) {
			drawVerticalDividers(c, parent, state);
		} else {
			drawHorizontalDividers(c, parent, state);
		}

	}

	public void drawHorizontalDividers(Canvas c, RecyclerView parent, State s) {

		final int left = parent.getPaddingLeft();

		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			// Starts just past the child's bottom margin. Example: bottom 100, bottomMargin 4 and
			// intrinsic height 2 give a bar from 104 to 106.
			final int top = child.getBottom() + params.bottomMargin;

			final int bottom = top + divider.getIntrinsicHeight();

			divider.setBounds(left, top, right, bottom);

			divider.draw(c);
		}

	}

	public void drawVerticalDividers(Canvas c, RecyclerView parent, State s) {

		final int top = parent.getPaddingTop();

		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			// Starts just past the child's right margin and is one intrinsic width wide, matching
			// the space reserved in getItemOffsets.
			final int left = child.getRight() + params.rightMargin;

			final int right = left + divider.getIntrinsicWidth();

			divider.setBounds(left, top, right, bottom);

			divider.draw(c);
		}

	}

	private void loadDivider(RecyclerView parent) {
		if (divider == null) {
			// Reads listDivider from the parent's theme only while no drawable is held; the
			// TypedArray is recycled right after.
			final TypedArray a = parent.getContext().obtainStyledAttributes(ATTRS);
			divider = a.getDrawable(0);
			a.recycle();
		}
	}

	/**
	 * Orientation 0 reserves the intrinsic width to the right of each item; any other value
	 * reserves the intrinsic height below it.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
		loadDivider(parent);
		if (orientation == 0) {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		} else {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		}
	}

}
