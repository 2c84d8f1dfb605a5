/*
 * Stand-in for the Emojicon library's com.rockerhieu.emojicon.EmojiconEditText, which no package
 * registry serves: an EditText that shows the emoji images of the loaded emoji file (see a_2) in
 * place of those characters as they are typed or set.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Spans change no characters, so this sets off no further change.
        if (getText() != null) {
            a_2.a().addEmojis(getText(), (int) getTextSize());
        }
    }
}
