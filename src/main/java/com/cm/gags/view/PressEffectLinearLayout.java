/*
 * Fades the whole layout to half opacity while pressed and restores full opacity on release; super
 * still updates the normal pressed state.
 */
package com.cm.gags.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PressEffectLinearLayout extends LinearLayout {

    public PressEffectLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setAlpha(0.5f);
        } else {
            setAlpha(1);
        }
    }

}
