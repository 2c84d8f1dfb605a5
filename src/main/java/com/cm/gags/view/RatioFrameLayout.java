/*
 * Frame layout whose height is forced from its measured width divided by ratio. The ratio comes
 * from the first RatioFrameLayout styleable attribute, defaults to 1.0, and can be changed with
 * setRatio.
 */
package com.cm.gags.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cm.gags_cn.R;

public class RatioFrameLayout extends FrameLayout {
	
	private float ratio = 1.0f;
	
	public RatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
		ratio = t.getFloat(0, ratio);
		t.recycle();
	}
	
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ratio of zero or less keeps the parent's height spec. Otherwise width 300 with ratio
		// 1.5 gives an exact height of 200, truncated to an int.
		if(ratio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width / ratio);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
}
