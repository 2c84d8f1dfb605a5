/*
 * A LinearLayout panel that slides its ChannelTabsGridView down from above and fades its own
 * background in when shown, and does the reverse when hidden. One 0-to-1 ValueAnimator drives both
 * directions, and the visible flag picks which. pullOffset, the negated grid height, is taken at
 * the first pre-draw. A touch-down outside the grid's on-screen bounds fires the outside-touch
 * callback without consuming the event. Tab calls are forwarded to the grid.
 */
package com.cm.gags.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cm.gags.R;

public class ChannelTabsView extends LinearLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, View.OnClickListener {
    /**
     * True from animation start until it ends or is cancelled; dismiss uses it to decide whether
     * to cancel.
     */
    private boolean animating = false;
    private ValueAnimator animator;
    /**
     * Direction of the current or last animation, read on every update frame.
     */
    private boolean visible;
    ChannelTabsGridView gridView;

    /**
     * Negative grid height, taken once; the grid's hidden position is one full height above its
     * resting place.
     */
    int pullOffset;
    boolean offsetInitialized;

    private Rect tabBounds;
    private ActionCallback outsideTouchListener;

    public ChannelTabsView(Context context) {
        super(context, null);
    }

    public ChannelTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gridView = (ChannelTabsGridView)findViewById(R.id.panel_tab_list);
        tabBounds = new Rect();
        // The listener stays registered and runs before every draw, but only the first call sets
        // pullOffset; returning true lets the draw go ahead.
        gridView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!offsetInitialized) {
                    offsetInitialized = true;
                    // offset that moves the grid view up by its own height
                    pullOffset = -gridView.getMeasuredHeight();
                }
                return true;
            }
        });
        initAnimator();
    }

    public void setViewPager(ViewPager pager) {
        gridView.setViewPager(pager);
    }

    public void selectTab(int index) {
        gridView.selectTab(index);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setItemClickListener(listener);
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(this);
        animator.addListener(this);
    }

    /**
     * show and hide restart the same animator, differing only in the visible flag set first.
     */
    public void show() {
        visible = true;
        animator.setDuration(250);
        animator.start();
    }

    private void hide() {
        visible = false;
        animator.setDuration(250);
        animator.start();
    }

    /**
     * Cancelling first stops a running animation while visible still holds its old value; hide
     * then starts the reverse run from 0.
     */
    public void dismiss() {
        if (animating){
            animator.cancel();
        }
        hide();
    }

    public void expand() {
        show();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // With pullOffset -300 and v 0.4, showing gives translationY -180 and alpha 102, while
        // hiding gives -120 and alpha 153.
        float v = (float)animation.getAnimatedValue();
        if (visible) {
            gridView.setTranslationY(pullOffset * (1 - v));
            getBackground().setAlpha((int)(255 * v));
        } else {
            gridView.setTranslationY(pullOffset * v);
            getBackground().setAlpha((int)(255 * (1.0f - v)));
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The panel becomes visible at the start of a show so the slide-in can be seen; it is set
        // GONE only when a hide ends.
        animating = true;
        if (visible) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
        if (!visible) {
            setVisibility(GONE);
            // Alpha is snapped to its end value in case the last update frame fell short of v = 1.
            getBackground().setAlpha(0);
        } else {
            getBackground().setAlpha(255);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public void onClick(View v) {}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                gridView.getGlobalVisibleRect(tabBounds);
                int x = (int)ev.getRawX();
                int y = (int)ev.getRawY();
                if (!tabBounds.contains(x, y) && outsideTouchListener != null) {
                    outsideTouchListener.onAction();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOutsideTouchListener(ActionCallback callback) {
        this.outsideTouchListener = callback;
    }
}
