/*
 * LinearLayout that draws a touch ripple. A press starts a 400 ms animation that grows a circle at
 * the touch point to 50 dp, and moving out of the view's bounds collapses it. A release plays a
 * 500 ms expansion out to the view's diagonal. The animators drive setAnimationRadius through the
 * "animationRadius" property, which rebuilds a radial gradient shader and invalidates, and onDraw
 * paints the circle with that shader. The listeners reset the radius and the flag when each
 * animation ends.
 */
package com.cm.gags.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.cm.gags_cn.R;

public class RippleLinearLayout extends LinearLayout {

    /**
     * Package-visible so the expand and release listeners can set it while their animator runs;
     * the up handler reads it to cancel a running press animation.
     */
    boolean animating = false;

    private float touchX;
    private float touchY;

    private float radius;
    private float maxRadius;

    private Paint ripplePaint;
    private RadialGradient rippleGradient;

    private ObjectAnimator rippleAnimator;
    private boolean animationCancelled;
    private Rect touchBounds;

    private boolean rippleEnabled = true;

    private int rippleColor;

    private float rippleAlpha;

    private float density;

    private Path clipPath = new Path();

    /**
     * Rounds dp to pixels by adding 0.5 before truncating: at density 2.75, 50 dp gives 137.5 +
     * 0.5 = 138 px.
     */
    private int dpToPx(int dp) {
        return (int) ((dp * density) + 0.5f);
    }

    public RippleLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs before the attributes are read so the black, 0.2 alpha defaults are in place as
        // fallbacks for any attribute the XML omits.
        initRipple();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RippleLinearLayout);
        // Indices 0, 1 and 2 follow the attribute order of the RippleLinearLayout styleable.
        rippleColor = array.getColor(0, rippleColor);
        rippleAlpha = array.getFloat(1, rippleAlpha);
        rippleEnabled = array.getBoolean(2, rippleEnabled);

        array.recycle();
    }

    public void initRipple() {
        density = getContext().getResources().getDisplayMetrics().density;

        ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ripplePaint.setAlpha(100);
        setRippleColor(Color.BLACK, 0.2f);
    }

    public void setRippleColor(int color, float alpha) {
        rippleColor = color;
        rippleAlpha = alpha;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view diagonal, so a 300 by 400 px view gives 500; a circle of this radius covers the
        // whole view from any touch point inside it.
        maxRadius = (float) Math.sqrt((w * w) + (h * h));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        Log.d("TouchEvent", String.valueOf(e.getActionMasked()));
        Log.d("mIsAnimating", String.valueOf(animating));
        Log.d("mAnimationIsCancel", String.valueOf(animationCancelled));
        boolean onTouchEvent = super.onTouchEvent(e);

        if ((e.getActionMasked() == MotionEvent.ACTION_DOWN)
                && isEnabled() && rippleEnabled) {
            // Bounds are in parent coordinates, so move events are shifted by getLeft and getTop
            // before the containment test.
            touchBounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
            animationCancelled = false;
            touchX = e.getX();
            touchY = e.getY();
            // ObjectAnimator finds setAnimationRadius by this property name, so renaming that
            // setter stops the animation from changing the radius.
            rippleAnimator = ObjectAnimator.ofFloat(
                    this, "animationRadius", 0, dpToPx(50)).setDuration(400);
            rippleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            rippleAnimator.addListener(new RippleExpandListener(this));
            rippleAnimator.start();
            return true;
        }

        if ((e.getActionMasked() == MotionEvent.ACTION_MOVE)
                && isEnabled() && rippleEnabled) {

            touchX = e.getX();
            touchY = e.getY();

            animationCancelled = !touchBounds.contains(
                    getLeft() + (int) e.getX(),
                    getTop() + (int) e.getY());

            // Leaving the bounds hides the ripple and sets the flag that blocks the up branch;
            // coming back snaps the ripple to the full 50 dp.
            if (animationCancelled) {
                setAnimationRadius(0);
            } else {
                setAnimationRadius(dpToPx(50));
            }
            return true;
        }

        if ((e.getActionMasked() == MotionEvent.ACTION_UP)
                && !animationCancelled && isEnabled() && rippleEnabled) {

            touchX = e.getX();
            touchY = e.getY();
            // For a touch inside the view, the distance from the top-left corner never exceeds the
            // diagonal, so maxRadius is the result there.
            float finalRadius = Math.max(
                    (float) Math.sqrt((touchX * touchX) + (touchY * touchY)),
                    maxRadius);
            // The press animation is cancelled first so that two animators do not drive the radius
            // at once.
            if (animating) {
                rippleAnimator.cancel();
            }
            rippleAnimator = ObjectAnimator.ofFloat(this, "animationRadius",
                    dpToPx(50),
                    finalRadius);
            rippleAnimator.setDuration(500);
            rippleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            rippleAnimator.addListener(new RippleReleaseListener(this));
            rippleAnimator.start();
            return true;
        }

        // A cancelled gesture clears the ripple directly, without animating.
        if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            setAnimationRadius(0);
        }

        return onTouchEvent;
    }

    /**
     * Scales only the alpha channel: an opaque colour with alpha 0.2 gets round(255 × 0.2) = 51.
     */
    public int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(Color.alpha(color) * alpha),
                Color.red(color), Color.green(color), Color.blue(color));
    }

    public void setAnimationRadius(float r) {
        radius = r;
        // No shader is built at zero radius, since RadialGradient rejects a non-positive radius;
        // the paint keeps its last shader.
        if (radius > 0) {
            rippleGradient = new RadialGradient(touchX, touchY, radius,
                    withAlpha(rippleColor, rippleAlpha),
                    rippleColor, Shader.TileMode.MIRROR);
            ripplePaint.setShader(rippleGradient);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        clipPath.reset();
        clipPath.addCircle(touchX, touchY, radius, Path.Direction.CW);
        canvas.restore();
        // Because View.draw calls onDraw before dispatchDraw, the ripple is painted beneath the
        // child views.
        canvas.drawCircle(touchX, touchY, radius, ripplePaint);
    }
}
