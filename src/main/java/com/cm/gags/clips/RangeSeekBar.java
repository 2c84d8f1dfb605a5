/*
 * Draws a two-handle range selector over a strip and turns drags of the handles into a selected
 * span of numeric values between absMin and absMax. The selection is kept as two fractions in
 * 0..1, normalizedMin and normalizedMax. normalizedToPixel maps them onto the view's width inside
 * a thumbOffset margin at each end, pixelToNormalized maps touches back, and normalizedToValue
 * turns them into T. onTouchEvent picks the handle near the finger and moves it through
 * setNormalizedMin or setNormalizedMax, which also keep the span at least minRange. It then
 * reports to the range and single listeners, and onDraw paints border lines, shades outside the
 * span and draws the handles.
 */
package com.cm.gags.clips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

import com.cm.gags.util.DensityUtils;

//用来剪裁的video控件
public class RangeSeekBar<T extends Number> extends ImageView {


    /**
     * Height of the strip in dp, used for measuring and for every drawn line and rectangle.
     */
    private static final int barHeightDp = 63;

    /**
     * Handle width in dp, which also sets the horizontal margin (thumbOffset) at each end of the
     * track.
     */
    private static final int thumbPaddingDp = 10;


    private T absMin;
    private T absMax;
    private double absMinValue;
    private double absMaxValue;
    /**
     * Chosen from absMin and used to turn interpolated doubles back into T.
     */
    private NumberConverter converter;


    /**
     * absMin and absMax fix the value range, and their difference divides minRange in the span
     * adjustments.
     */
    public RangeSeekBar(T absMin, T absMax, Context context) {
        super(context);
        this.absMin = absMin;
        this.absMax = absMax;
        absMinValue = absMin.doubleValue();
        absMaxValue = absMax.doubleValue();
        converter = NumberConverter.fromValue(absMin);
        thumbWidth = DensityUtils.dpToPx(thumbPaddingDp);
        thumbHalfWidth = 0.5f * thumbWidth;
        barHalfHeight = DensityUtils.dpToPx(barHeightDp) * 0.5f;


        thumbOffset = thumbWidth;
        this.context =context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        initTouchSlop();
    }
    private Context context;
    private final String TAG = "ClipsVideoSeekBar";
    /**
     * A distance in raw pixels, not dp, within which a touch grabs a handle.
     */
    private final float touchThreshold = 60;
    // alpha 保存当前拖动手指的 pointer id
    private int alpha = 255, touchSlop;
    private float downX;
    /**
     * Smallest allowed span, in units of T rather than as a fraction.
     */
    private int minRange;

    public void setOnSingleChangeListener(OnSingleChangeListener<T> singleChangeListener) {
        this.singleListener = singleChangeListener;
    }

    private OnSingleChangeListener<T> singleListener;
    /**
     * The selection as fractions of the value range, where 0 and 1 are its ends.
     */
    private double normalizedMin = 0;
    private double normalizedMax = 1;
    private Thumb pressedThumb = null;
    /**
     * When true, rangeListener hears every move while a handle is held.
     */
    private boolean notifyWhileDragging = true;
    private boolean isDragging;

    public void setOnRangeChangeListener(OnRangeChangeListener<T> changeListener) {
        rangeListener = changeListener;
    }

    private OnRangeChangeListener<T> rangeListener;

    public boolean isMinThumbPressed() {
        return Thumb.MIN == pressedThumb;
    }



    private final void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Maps normalizedMax to a value: with range 0..60, 0.5 gives 30 before conversion to T.
     */
    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMax);
    }

    public void setMinRange(int minRange) {
        this.minRange = minRange;
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMin);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {//通过坐标来计算出来的
        if (!isEnabled())
            return false;

        // Only the pointer id kept in alpha is followed, and extra pointers going down or up are
        // ignored.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // ACTION_DOWN has one pointer, so this is index 0; keeping its id ties the handle
                // to this finger.
                alpha = ev.getPointerId(ev.getPointerCount() - 1);
                downX = ev.getX(ev.findPointerIndex(alpha));
                pressedThumb = getPressedThumb(downX);

                // A touch away from both handles gets the ImageView's default handling instead.
                if (pressedThumb == null)
                    return super.onTouchEvent(ev);

                setPressed(true);
                invalidate();
                // Dragging starts on the press itself, so the handle jumps to the finger at once.
                startDrag();
                updateFromEvent(ev);
                // Keeps a scrolling parent from taking over the rest of the gesture.
                requestParentNoIntercept();
                break;

            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    if (isDragging) {
                        updateFromEvent(ev);
                    }  else {
                        Log.d(TAG, "action_up not mIsDragging");
                        final float x = ev.getX(ev.findPointerIndex(alpha));

                        // Starts dragging only once the finger has moved further than the system
                        // touch slop from downX.
                        if (Math.abs(x - downX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            startDrag();
                            updateFromEvent(ev);
                            requestParentNoIntercept();
                        }

                    }
                    // Reports on each move while a handle is held, whether or not the handle moved
                    // this time.
                    if (notifyWhileDragging && rangeListener != null) {
                        rangeListener.onRangeChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }

                } else {
                    Log.d(TAG, "the pressedThumb is null");
                }

                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    updateFromEvent(ev);
                    stopDrag();
                    setPressed(false);

                } else {
                    // With no drag under way, the up position is still applied to the held handle
                    // in a single start, update and stop step.
                    startDrag();
                    updateFromEvent(ev);
                    stopDrag();
                    Log.d(TAG, "action_up not mIsDragging");
                }



                // Clearing the handle means the next gesture has to grab one again.
                pressedThumb = null;
                invalidate();
                // The single listener gets the min value at the end of each gesture that reaches
                // ACTION_UP.
                if (singleListener != null) {
                    singleListener.onValueChanged(this, getSelectedMinValue());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves the handles where the last move put them.
                if(isDragging) {
                    stopDrag();
                    setPressed(false);
                }

                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                break;
        }//switch
        return true;
    }
    /**
     * Moves only the held handle, using the touch x converted to a clamped fraction.
     */
    private final void updateFromEvent(MotionEvent ev) {
        final float x = ev.getX(ev.findPointerIndex(alpha));

        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMin(pixelToNormalized(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMax(pixelToNormalized(x));
        }
    }

    private void requestParentNoIntercept() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    void startDrag() {
        isDragging = true;
    }

    void stopDrag() {

        isDragging = false;
    }

    /**
     * Takes the offered width unless the mode is UNSPECIFIED, when it uses 200 px. Height is
     * barHeightDp in px, cut to a smaller offered height: if 63 dp is 189 px, EXACTLY 720 by
     * AT_MOST 100 gives 720 by 100.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int unpaddedWidth = 200, unpaddedHeight=DensityUtils.dpToPx(barHeightDp);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            unpaddedWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            unpaddedHeight = Math.min(unpaddedHeight, MeasureSpec.getSize(heightMeasureSpec));
        }

        int width = unpaddedWidth;
        int height = unpaddedHeight;

        setMeasuredDimension(width, height);

    }


    /**
     * Layers are painted in order, so the handles sit over the shading and the border lines.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float minThumbX = normalizedToPixel(normalizedMin);
        final float maxThumbX = normalizedToPixel(normalizedMax);


        drawLines(minThumbX, maxThumbX, canvas);

        drawOutOfRange(minThumbX, maxThumbX, canvas);

        drawThumbs(minThumbX, maxThumbX, canvas);




    }

    /**
     * Saves the handle fractions with the parent's state so they survive recreation.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        return bundle;
    }

    /**
     * Expects the Bundle built by onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");

    }
    private void drawLines(float minThumbX, float maxThumbX, Canvas canvas){
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The color literal has no alpha byte, so the setAlpha(255) below is what makes the lines
        // opaque.
        paint.setColor(0xf8403d);
        paint.setAlpha(255);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 4));
        // Lines along the top edge and at the bar's height, spanning only the selected part.
        canvas.drawLine(minThumbX, 0, maxThumbX, 0, paint);
        canvas.drawLine(minThumbX,  DensityUtils.dpToPx(context, barHeightDp), maxThumbX,  DensityUtils.dpToPx(context, barHeightDp), paint);
    }


    private void drawOutOfRange(float minThumbX, float maxThumbX, Canvas canvas) {
            Paint   paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x000000);
            // Alpha 180 of 255 leaves the content under the unselected parts partly visible.
            paint.setAlpha(180);
            // The shading runs from thumbWidth to the min handle and from the max handle to the
            // screen width less thumbWidth and 9 dp; it uses the screen width, not the view width.
            int screenWidth=getResources().getDisplayMetrics().widthPixels;


            canvas.drawRect(thumbWidth, 0, minThumbX, DensityUtils.dpToPx(barHeightDp), paint);

            canvas.drawRect(maxThumbX, 0, screenWidth-thumbWidth - DensityUtils.dpToPx(context, 9), DensityUtils.dpToPx(barHeightDp), paint);

    }


     private void drawThumbs(float minThumbX, float maxThumbX, Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xf8403d);
        paint.setAlpha(255);
        // Each handle is a vertical line as thick as thumbWidth, centred on its x.
        paint.setStrokeWidth(thumbWidth);
        canvas.drawLine(minThumbX, 0, minThumbX, DensityUtils.dpToPx(barHeightDp), paint);
        canvas.drawLine(maxThumbX, 0, maxThumbX, DensityUtils.dpToPx(barHeightDp), paint);
    }

    /**
     * A handle counts as hit when the touch is within touchThreshold px of it. If both are hit,
     * the half decides: on a 500 px bar x 300 (0.6) takes MIN, while x 200 takes MAX.
     */
    private Thumb getPressedThumb(float x) {
        Thumb pressedThumb = null;

        boolean minThumbPressed = isInThumbRange(x, normalizedMin);
        boolean maxThumbPressed = isInThumbRange(x, normalizedMax);


        if (minThumbPressed && maxThumbPressed) {
            pressedThumb = (x / getBarWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            pressedThumb = Thumb.MIN;
        } else if (maxThumbPressed) {
            pressedThumb = Thumb.MAX;
        }
        return pressedThumb;
    }

    private int getBarWidth() {
        return getWidth();
    }

    private boolean isInThumbRange(float touchX, double normalizedThumbValue) {
        return Math.abs(touchX - normalizedToPixel(normalizedThumbValue)) <= touchThreshold;
    }

    /**
     * Clamps to 0..normalizedMax. T has to be Integer here, because the selected values are cast
     * to Integer to check the span.
     */
    public void setNormalizedMin(double value) {
        normalizedMin = Math.max(0, Math.min(1, Math.min(value, normalizedMax)));
        // 选中区间小于最小长度时，保持最小区间
        if ((Integer)getSelectedMaxValue() - (Integer)getSelectedMinValue() < minRange) {
            // Pulls min back so the span equals minRange. Example: a range of 0..60, minRange 3 and
            // max 0.5 give min = 0.5 - 0.05 = 0.45.
            normalizedMin = normalizedMax - (minRange / (absMaxValue - absMinValue));
        }
        invalidate();
    }

    /**
     * Clamps to normalizedMin..1, then keeps minRange as setNormalizedMin does, but by moving max.
     */
    public void setNormalizedMax(double value) {
        normalizedMax = Math.max(0, Math.min(1, Math.max(value, normalizedMin)));
        // 选中区间小于最小长度时，保持最小区间
        if ((Integer)getSelectedMaxValue() - (Integer)getSelectedMinValue() < minRange) {
                // Pushes max out from min by minRange over the value range, mirroring setNormalizedMin.
                normalizedMax = normalizedMin + (minRange / (absMaxValue - absMinValue));
        }
        invalidate();
    }

    /**
     * Linear interpolation: range 10..70 and 0.25 give 10 + 60 × 0.25 = 25.0, which the converter
     * then turns into T.
     */
    private T normalizedToValue(double normalized) {
        double v = absMinValue + (absMaxValue - absMinValue) * normalized;

        return (T) converter.toValue(v);
    }

    private final float thumbWidth;
    private final float thumbHalfWidth;
    private final float barHalfHeight;

    /**
     * Equal to thumbWidth, so the track starts thumbOffset px from the left edge and ends the same
     * distance from the right.
     */
    private final float thumbOffset;

    /**
     * Example: width 500 and thumbOffset 30 give 30 + 440 × 0.5 = 250 for 0.5.
     */
    private float normalizedToPixel(double normalized) {
        return (float) (thumbOffset + ((getBarWidth() - 2 * thumbOffset) * normalized));
    }

    /**
     * Inverse of normalizedToPixel, clamped to 0..1: with width 500 and thumbOffset 30, x 140
     * gives 110/440 = 0.25 and x 10 gives 0. A bar no wider than both margins gives 0.
     */
    private double pixelToNormalized(float screenCoord) {

        final int barWidth = getBarWidth();
        if (barWidth <= thumbOffset * 2) {
            return 0;
        } else {
            final double result = ((screenCoord - thumbOffset)) / (barWidth - 2 * thumbOffset);
            return Math.min(1, Math.max(0, result));
        }
    }
}
