/*
 * Shows the image at half opacity while pressed and at full opacity otherwise, leaving the normal
 * pressed state handling to super.
 */
package com.cm.gags.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PressHalfAlphaImageView extends ImageView {
    public PressHalfAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setAlpha(0.5F);
        } else {
            setAlpha(1.0F);
        }
    }
}
