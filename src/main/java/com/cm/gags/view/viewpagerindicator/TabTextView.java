/*
 * A tab label whose text colour and opacity blend between two fixed colours by a fraction, and
 * whose paint can be switched to fake bold.
 */
package com.cm.gags.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TabTextView extends TextView{

    public int tabIndex;

    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.getResources();
    }

    /**
     * 更新颜色
     *
     * @param colorFraction
     */
    public void updateColorFraction(float colorFraction) {
        float fromHsv[] = new float[3];
        float toHsv[] = new float[3];
        float finalHsv[] = new float[3];
        Color.colorToHSV(3355443, fromHsv);
        Color.colorToHSV(16269373, toHsv);
        // Each HSV channel is interpolated linearly: fraction 0 gives the start colour, 1 gives
        // the end colour, and 0.5 gives the midpoint of each channel.
        finalHsv[0] = fromHsv[0] + (toHsv[0] - fromHsv[0]) * colorFraction;
        finalHsv[1] = fromHsv[1] + (toHsv[1] - fromHsv[1]) * colorFraction;
        finalHsv[2] = fromHsv[2] + (toHsv[2] - fromHsv[2]) * colorFraction;
        // Alpha rises from (int)(0.7*255) = 178 at fraction 0 to 255 at fraction 1.
        setTextColor(Color.HSVToColor((int) ((0.7f + 0.3f * colorFraction) * 255.0f), finalHsv));
    }

    public void setBoldText(boolean bold) {
        TextPaint paint = getPaint();
        paint.setFakeBoldText(bold);
    }

}
