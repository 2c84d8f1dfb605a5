/*
 * Darkens this circular image while pressed with a black color filter at alpha 0x80, roughly half
 * opacity, and clears it on release.
 */
package com.cm.gags.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

public class PressEffectImageView extends CircleImageView {

	public PressEffectImageView(Context context, AttributeSet attrs) {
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
