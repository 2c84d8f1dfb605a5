/*
 * Shows a pull-to-refresh header whose inner view's height grows as the finger drags, tracked
 * through states 0 (idle), 1 (pulled past the threshold) and 2 (refreshing). The list's drag code
 * calls onMove with each move delta and onRelease on lift, then reset when refreshing ends. Those
 * calls share the state field and the inner view's height with the height animator, and Glide
 * swaps the image to match each state.
 */
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

/**
 * 刷新头部布局
 */

public class PullRefreshHeader extends FrameLayout {


    /**
     * Inflated child whose layout height is the visible height; the outer frame only wraps it.
     */
    private FrameLayout headerView;
    private Context context;
    /**
     * Starts at 0 by field default, so before the delayed task runs the header already counts as
     * idle.
     */
    private int state;
    private ImageView imageView;

    public PullRefreshHeader(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    /**
     * 初始化头部布局
     */
    private void initView() {

        headerView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.pull_refresh_header, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);
        setPadding(0, 0, 0, 0);

        // Added at height 0, so the header takes no space until a drag enlarges it.
        addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));



        imageView= (ImageView) headerView.findViewById(R.id.refresh_image);
        Glide.with(context.getApplicationContext()).load(Integer.valueOf(R.drawable.refresh_loading)).priority(Priority.IMMEDIATE).into(imageView);
        // Half a second after construction, the header drops to state 0 and its idle image,
        // unless it is already refreshing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (state != 2) {
                    setState(0);
                }
            }
        }, 500);
    }

    /**
     * Cached screen density; 0 means not yet read, so the resources are read once on first use.
     */
    private float density = 0;

    private int dpToPx(int dp) {
        if (density <= 0) {
            density = this.context.getResources().getDisplayMetrics().density;
        }
        // Rounds to nearest: 66dp at density 2.0 gives 132.5, cast to 132 px.
        return (int) (dp * density + 0.5f);

    }

    /**
     * 设置状态
     *
     * @param state 状态值（0为隐藏 1为达到刷新状态即还没有松开手去刷新 2为松开手指开始刷新。）
     */
    public final void setState(int state) {

        // State 1 loads no image, so whatever image state 0 or 2 loaded stays shown.
        switch (state) {

            case 0:
                Glide.with(context.getApplicationContext()).load(Integer.valueOf(R.drawable.refresh_idle)).into(imageView);
                break;
            case 1:
                break;
            case 2:
                Glide.with(context.getApplicationContext()).load(Integer.valueOf(R.drawable.refresh_loading)).priority(Priority.IMMEDIATE).into(imageView);
                break;
        }

        this.state = state;
    }

    /**
     * 获取状态
     */
    public final int getState() {
        return state;
    }

    /**
     * 动画显示高度
     */
    private void animateHeight(int height) {
        // Animates from the current height over 300 ms, writing each step through
        // setVisibleHeight.
        ValueAnimator va = ValueAnimator.ofInt(getVisibleHeight(), height);
        va.setDuration(300).start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int timeHeight = (Integer) animation.getAnimatedValue();
                setVisibleHeight(timeHeight);
            }
        });
        va.start();
    }

    /**
     * 设置高度
     */
    public final void setVisibleHeight(int height) {
        // Negative heights clamp to 0, so a strong upward drag fully hides the header.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }

    /**
     * 获取可见的高度
     */
    public final int getVisibleHeight() {
        LayoutParams lp = (LayoutParams)headerView.getLayoutParams();
        return lp.height;
    }

    /**
     * 当手指在屏幕滑动
     */
    public final void onMove(float delta) {
        // A hidden header only opens on a downward delta; once visible, negative deltas shrink it,
        // e.g. 100 px with delta -30 becomes 70 px.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // While refreshing, dragging changes height but never the state.
            if (state <= 1) { // 未处于刷新状态，更新箭头
                if (getVisibleHeight() >= dpToPx(66)) {
                    setState(1);
                } else {
                    setState(0);
                }
            }
        }
    }

    /**
     * 当手指离开屏幕
     */
    public final boolean onRelease() {
        if (getVisibleHeight() == 0) {
        }

        boolean isToRefresh = false;
        // Strictly greater than 66dp is required here, while onMove enters state 1 at exactly
        // 66dp. Only this transition into state 2 makes the method return true.
        if (getVisibleHeight() > dpToPx(66) && state < 2) {
            setState(2);
            isToRefresh = true;
        }

        int height = 0;
        if(state==2){
            height = dpToPx(66);
        }


        // This overrides the 66dp value above, so a refreshing header settles at 75dp; otherwise
        // it collapses to 0.
        if (state == 2) {
            height = dpToPx(75);
        }

        animateHeight(height);

        return isToRefresh;
    }

    /**
     * 取消刷新动作
     */
    public final void reset() {
        // The collapse animation runs while the idle image is loaded at once.
        animateHeight(0);
        setState(0);
    }

}
