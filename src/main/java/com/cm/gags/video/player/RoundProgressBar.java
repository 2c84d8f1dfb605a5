/*
 * Draws a circular progress ring. The constructor gives two paints the same 3 dp stroke, a faint
 * track and a white arc. setMax and setProgress store their values and invalidate, and onDraw then
 * draws the full track oval with the arc on top, its sweep proportional to progress over max.
 */
package com.cm.gags.video.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max. The default max is
 * 1000, the range of the next-video countdown that sets no max of its own.
 */
public class RoundProgressBar extends View {

    /**
     * Canvas angles start at three o'clock and grow clockwise, so -90 starts the arc at the top.
     */
    private static final int START_ANGLE = -90;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 1000;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        // The 0x55 alpha makes the track a faint white beneath the opaque white arc.
        trackPaint.setColor(0x55ffffff);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        // Zero or negative values are ignored, which keeps max positive for the division in
        // onDraw.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /**
     * Clamped to [0, max].
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps it inside
        // the padded bounds.
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(oval, trackPaint);
        // For example, progress 250 of max 1000 sweeps 90 degrees, filling the ring from the top
        // to three o'clock.
        canvas.drawArc(oval, START_ANGLE, 360f * progress / max, false, progressPaint);
    }
}
