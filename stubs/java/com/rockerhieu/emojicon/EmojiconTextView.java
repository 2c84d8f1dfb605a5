/*
 * Stand-in for the Emojicon library's com.rockerhieu.emojicon.EmojiconTextView, which no package
 * registry serves: a TextView that shows the emoji images of the loaded emoji file (see a_2) in
 * place of those characters, at the text's size.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            a_2.a().addEmojis(builder, (int) getTextSize());
            text = builder;
        }
        super.setText(text, type);
    }
}
