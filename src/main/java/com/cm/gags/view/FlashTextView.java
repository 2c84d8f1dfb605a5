/*
 * Draws only the first ceil(length × progress) characters of its text, line by line, from the
 * TextView's own layout, at x 0 on each line's baseline. super.onDraw is not called, so this loop
 * is the only text drawing. progress stays 1 here, so the whole text is drawn.
 */
package com.cm.gags.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class FlashTextView extends TextView {

    private float progress = 1;

    public FlashTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        final String text = getText().toString();
        final Layout layout = getLayout();
        if (layout != null) {
            // E.g. 10 characters at progress 0.45 gives ceil(4.5) = 5 characters.
            final int textLength = (int) Math.ceil(text.length() * progress);
            for (int i = 0; i < layout.getLineCount(); i++) {
                int start = layout.getLineStart(i);
                int end = layout.getLineEnd(i);

                // The line that crosses the limit is cut at it, and drawing stops there.
                if (end > textLength) {
                    end = textLength;
                    String line = text.substring(start, end);
                    // Line ascent is negative, so subtracting it moves y from the line top down to
                    // the baseline.
                    float y = layout.getLineTop(i) - layout.getLineAscent(i);
                    canvas.drawText(line, 0, y, paint);
                    break;
                }

                String line = text.substring(start, end);
                float y = layout.getLineTop(i) - layout.getLineAscent(i);
                canvas.drawText(line, 0, y, paint);
            }
        }
    }
}
