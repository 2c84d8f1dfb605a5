/*
 * TextView that shows a touch ripple by stepping it frame by frame rather than with animators. A
 * press records the touch point and target radius and schedules a redraw. Each dispatchDraw paints
 * a black rectangle and a circle clipped to the view, grows the radius, and reschedules itself
 * every 20 ms until the target is reached. A release before the long-press timeout triples the
 * step so the ripple finishes quickly, while a longer hold clears it at once.
 */
package com.cm.gags.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.cm.gags_cn.R;

public class RippleTextView extends TextView {

    private Paint ripplePaint;
    private Paint backgroundPaint;

    private int currentRadius;

    private boolean rippleActive;

    private int viewHeight;
    private int viewWidth;

    private int touchX;
    private int touchY;

    private int maxRadius;
    /**
     * Per instance: 10 px per frame normally, 30 after a quick tap.
     */
    private int rippleStep = 10;

    private int offsetX;
    private int offsetY;

    /**
     * Static, so every constructed instance overwrites the single shared value with the system
     * long-press timeout.
     */
    private static int longPressTimeout;
    private long downTime = 0;

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    private void initPaints() {

        ripplePaint = new Paint();
        backgroundPaint = new Paint();

        ripplePaint.setColor(getResources().getColor(R.color.blinding_bg_color));
        backgroundPaint.setColor(getResources().getColor(R.color.black));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Kept from the first down of a ripple until resetRipple zeroes it, so a second
                // press before the ripple ends is still timed from the first.
                if (downTime == 0) {
                    downTime = SystemClock.elapsedRealtime();
                }

                touchX = (int) event.getX();
                touchY = (int) event.getY();
                computeMaxRadius();

                rippleActive = true;
                postInvalidateDelayed(20);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A release within the long-press timeout speeds the running ripple to 30 px per
                // frame; a longer hold ends it immediately.
                if ((SystemClock.elapsedRealtime() - downTime) < longPressTimeout) {
                    rippleStep = 30;
                    postInvalidate();
                } else {
                    resetRipple();
                }

                break;
        }

        // Always returns true so the view keeps receiving the rest of the gesture.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Picks the longer distance along the view's longer axis: in a 400 by 200 view, a touch at x
     * 100 gives 300, and at x 300 gives 200 + 300 = 500.
     */
    private void computeMaxRadius() {
        if (viewWidth > viewHeight) {
            if (touchX < viewWidth / 2) {
                maxRadius = viewWidth - touchX;
            } else {
                maxRadius = (viewWidth / 2 + touchX);
            }
        } else {
            if (touchY < viewHeight / 2) {
                maxRadius = viewHeight - touchY;
            } else {
                maxRadius = viewHeight / 2 + touchY;
            }
        }
    }


    private void resetRipple() {

        downTime = 0;
        rippleStep = 10;
        rippleActive = false;
        currentRadius = 0;
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippleActive) {
            canvas.drawRect(offsetX, offsetY, offsetX + viewWidth, offsetY + viewHeight, backgroundPaint);
            canvas.save();
            canvas.clipRect(offsetX, offsetY, offsetX + viewWidth, offsetY + viewHeight);
            canvas.drawCircle(touchX, touchY, currentRadius, ripplePaint);
            canvas.restore();

            // The radius grows after the next frame is scheduled, so the last drawn circle can
            // exceed maxRadius by less than one step before resetRipple runs.
            if (currentRadius < maxRadius) {
                postInvalidateDelayed(20, offsetX, offsetY, offsetX + viewWidth, offsetY + viewHeight);
                currentRadius += rippleStep;
            } else {
                resetRipple();
            }
        }
    }
}
