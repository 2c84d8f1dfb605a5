/*
 * Fades the text view to half opacity while pressed and returns it to full opacity on release,
 * after super updates the pressed state.
 */
package com.cm.gags.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PressEffectTextView extends TextView {
    public PressEffectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setAlpha(0.5f);
        } else {
            setAlpha(1f);
        }
    }
}
