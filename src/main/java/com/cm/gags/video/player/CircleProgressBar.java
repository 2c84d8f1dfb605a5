/*
 * Draws a circular progress arc over a fixed bitmap, sizing the view to that bitmap. The
 * two-argument constructors set up a white stroke paint and load the default bitmap, and the
 * caller supplies the arc's bounding rectangle. Progress is set either as an angle or as a
 * fraction, clamped, and turned into the arc's sweep when the view redraws.
 */
package com.cm.gags.video.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cm.com.gags.video.player.R;

public class CircleProgressBar extends View {
    private static final String TAG = CircleProgressBar.class.getSimpleName();

    private static final int START_ANGLE = -90;

    private int mProgress;
    private Paint mPaint;
    private Bitmap mBgBmp;
    private RectF mOvalBound;

    /**
     * The stroke width comes from the caller in pixels. The default bitmap loaded here is what
     * onMeasure uses to size the view.
     */
    private void initResources(Context context, int color, float strokeWidth) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(color);
        setBackground(R.drawable.akbm_mediacontroller_gesture_brightness);
    }

    /**
     * This overload takes a resource id and only stores the decoded bitmap. On OutOfMemoryError
     * the previous bitmap, possibly null, is kept. The new size takes effect at the next measure
     * pass.
     */
    public void setBackground(int resid) {
        try {
            mBgBmp = ((BitmapDrawable) getResources().getDrawable(resid)).getBitmap();
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "OutOfMemoryError when setBackground");
        }
    }

    public void setOvalBound(RectF rect) {
        this.mOvalBound = rect;
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleProgressBar(Context context, RectF oval) {
        super(context);
        mOvalBound = oval;
        initResources(context, Color.WHITE, context.
                getResources().getDimensionPixelSize(R.dimen.media_cpb_stroke_width));
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context, Color.WHITE, context.
                getResources().getDimensionPixelSize(R.dimen.media_cpb_stroke_width));
    }

    /**
     * The angle is measured from the start angle, so the drawn sweep is 90 + angle. Clamping to
     * [-90, 450] keeps the sweep within 0..540 degrees.
     */
    public void setProgress(int angle) {
        if (angle < START_ANGLE) {
            angle = START_ANGLE;
        } else if (angle > 360 + 90) {
            angle = 360 + 90;
        }

        mProgress = angle;
        invalidate();
    }

    /**
     * The fraction is clamped to [0, 1] and mapped to an angle. For example, 0.5 gives 360 * 0.25
     * = 90, a sweep of 180 (half a circle from 12 o'clock). 0 gives -90 (no arc) and 1 gives 270
     * (a full circle).
     */
    public void setProgress(float percent) {
        percent = Math.max(0, Math.min(1, percent));
        setProgress((int) (360 * (percent - 0.25)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // After the three-argument constructor, paint and bitmap stay null. The bitmap is also
        // null if decoding ran out of memory, and the bound is null until setOvalBound; the guard
        // covers all of these.
        if (mBgBmp == null || mOvalBound == null || mPaint == null) {
            return;
        }

        canvas.drawBitmap(mBgBmp, 0, 0, null);
        canvas.drawArc(mOvalBound, START_ANGLE, 90 + mProgress, false, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When a bitmap is loaded the view takes exactly its pixel size and ignores the parent's
        // measure specs.
        if (mBgBmp != null) {
            setMeasuredDimension(mBgBmp.getWidth(), mBgBmp.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
