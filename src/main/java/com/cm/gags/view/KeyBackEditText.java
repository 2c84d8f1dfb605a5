/*
 * Edit text with emoji support that offers each key event to a KeyInterceptor before the input
 * method sees it. If intercept returns true the event is consumed; otherwise normal handling
 * follows.
 */
package com.cm.gags.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.rockerhieu.emojicon.EmojiconEditText;

public class KeyBackEditText extends EmojiconEditText {
    private KeyInterceptor backListener;

    public KeyBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackListener(KeyInterceptor backListener) {
        this.backListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (backListener != null && backListener.intercept(event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
