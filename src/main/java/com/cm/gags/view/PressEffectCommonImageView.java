/*
 * Darkens the image while pressed with a black color filter at alpha 0x80, about half opacity, and
 * clears the filter on release.
 */
package com.cm.gags.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PressEffectCommonImageView extends ImageView {

	public PressEffectCommonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (pressed) {
			setColorFilter(Color.argb(0x80, 0, 0, 0));
		} else {
			clearColorFilter();
		}
	}

}
