/*
 * LinearLayout that clips its children to a rounded rectangle whose corner radius comes from XML,
 * defaulting to 10 px.
 */
package com.cm.gags.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cm.gags_cn.R;

public class RoundLinearLayout extends LinearLayout {

    /**
     * 圆角大小
     */
    private float cornerRadius;

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundLinearLayout);
        cornerRadius = array.getDimension(0, 10f);
        // 1 is View.LAYER_TYPE_SOFTWARE, so the clipPath in dispatchDraw is drawn through a
        // software layer.
        setLayerType(1, null);
        array.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        Path clipPath = new Path();
        Rect rect = new Rect();
        getDrawingRect(rect);

        // The eight values are the x and y radii for each of the four corners, all equal here.
        float[] radius = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

        clipPath.addRoundRect(new RectF(rect), radius, Path.Direction.CCW);

        canvas.save();
        // 抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Clipping comes before super.dispatchDraw so every child is drawn inside the rounded
        // shape; restore then drops both the clip and the draw filter.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
