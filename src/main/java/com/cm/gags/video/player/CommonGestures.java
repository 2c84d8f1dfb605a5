/*
 * Turns raw touch events on a video player into higher-level gestures reported to a TouchListener:
 * single, double and long taps, pinch scaling, and three kinds of one-finger slides. onTouchEvent
 * feeds each event first to a tap/scroll detector and, only if that does not consume it, to a
 * scale detector. The touch-down position picks a screen region, and the first scroll after it
 * fixes which slide type the rest of the gesture reports. State such as the chosen slide, down
 * region and pointer count lives in fields shared by both inner listeners and is reset on
 * ACTION_UP. mGestureEnabled gates slides, long press and scaling, but not taps.
 */
package com.cm.gags.video.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class CommonGestures {
    public static final int GESTURE_NULL_POINTER = 0;
    public static final int GESTURE_SINGLE_POINTER = 1;
    public static final int GESTURE_DOUBLE_POINTER = 2;

    public static final int LEFT_SLIDE = 0;
    public static final int RIGHT_SLIDE = 1;
    public static final int HORIZON_SLIDE = 2;


    public static final int IDLE_SLIDE = -1;

    public static final int SCALE_STATE_BEGIN = 0;
    public static final int SCALE_STATE_SCALEING = 1;
    public static final int SCALE_STATE_END = 2;

    public static final int XAREA_GESTURE_BRIGHTNESS = 1;
    public static final int XAREA_GESTURE_VOLUMN = 2;
    public static final int YAREA_GESTURE_PROGRESS = 0;

    /**
     * Minimum travel in pixels along the dominant axis before a first scroll counts as a slide.
     */
    private static final int MIN_TOUCH_SLOT = 10;

    private static final int MSG_TICK = 1;
    private GestureDetectorCompat mTapGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private Context mContext;
    public interface TouchListener extends View.OnTouchListener{
        public abstract void onGestureBegin();
        public abstract void onHorizonSlide(float percent, boolean slide);//滑动屏幕跳进度
        public abstract void onLeftSlide(float percent);    //左边上下滑动
        public abstract void onRightSlide(float percent);   //右边上下滑动
        public abstract void onScale(float percent, int state);
        public abstract void onGestureEnd(boolean isScale);
        public abstract void onLongPress();
        public abstract void onDoubleTap();
        public abstract void onSingleTap();
    }

    /**
     * Slide type fixed by the first scroll of a gesture. It stays IDLE_SLIDE when that scroll
     * matched no type, and is reset on ACTION_UP.
     */
    int mCurrentSlide = IDLE_SLIDE;
    int mDownX = -1, mDownY = -1, mLastX = -1;

    /**
     * Set on every touch-down and cleared by a double-tap event or by a delivered single tap. The
     * delayed tick checks it to tell single from double taps.
     */
    boolean isDown = false;

    TouchListener mListener;
    boolean mGestureEnabled;

    /**
     * Becomes GESTURE_DOUBLE_POINTER when any event carries two pointers. Slides are then
     * suppressed until ACTION_UP resets it.
     */
    int mStartPointerNum = GESTURE_NULL_POINTER;

    public CommonGestures(Context context){
        mContext = context;
        mTapGestureDetector = new GestureDetectorCompat(mContext, new TapGestureListener());
        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleDetectorListener());
    }

    public int getScreenWidth(){
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(){
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    static final String TAG = CommonGestures.class.getSimpleName();

    /**
     * Without a listener, events are not passed to either detector and false is returned.
     */
    public boolean onTouchEvent(MotionEvent event, boolean supportScale){
        boolean retValue = false;
        if(mListener != null){
            // The reset and onGestureEnd(false) happen before the detectors see the up event, so
            // the slide state is already idle when they process it.
            if(event.getAction()==MotionEvent.ACTION_UP){
                Log.i(TAG, "ACTION_UP");
                mCurrentSlide = IDLE_SLIDE;
                mDownX = -1;
                mDownY = -1;
                mStartPointerNum = GESTURE_NULL_POINTER;
                mListener.onGestureEnd(false);
            }
            if(event.getPointerCount() == GESTURE_DOUBLE_POINTER){
                Log.i(TAG, "MediaConst.GESTURE_DOUBLE_POINTER");
                mStartPointerNum = GESTURE_DOUBLE_POINTER;
            }
            // The scale detector only gets events the tap detector did not consume, and only when
            // supportScale is true. Exceptions it throws are swallowed.
            if (mTapGestureDetector != null && mTapGestureDetector.onTouchEvent(event)) {
                retValue = true;
            } else {
                try {
                    if (supportScale&&mScaleDetector != null && mScaleDetector.onTouchEvent(event)) {
                        retValue = true;
                    }
                } catch (Exception e) {

                }
            }
            return retValue;
        }else{
            return false;
        }
    }
    /**
     * isOpen gates slides, long press and scaling. Single and double taps are delivered
     * regardless.
     */
    public void setTouchListener(TouchListener listener, boolean isOpen){
        mListener = listener;
        mGestureEnabled = isOpen;
    }

    public void setSomeListenersStatus(boolean isOpen){
        mGestureEnabled = isOpen;
    }
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener{
        private boolean mDown;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.i(TAG, "onSingleTapUp");
            mHandler.removeMessages(MSG_TICK);
            mHandler.sendEmptyMessageDelayed(MSG_TICK, 220);
            return super.onSingleTapUp(e);
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i(TAG, "onSingleTapConfirmed");
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i(TAG, "onLongPress");
            if(mListener != null && mGestureEnabled) mListener.onLongPress();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i(TAG, "onDown");
            isDown = true;
            mDown = true;
            float x = e.getX();
            float y = e.getY();
            // The long screen side is taken as width, so regions assume a landscape layout. For
            // example, with 1920 as w, x above 1286.4 is the volume area and x below 633.6 is the
            // brightness area. The middle third leaves mDownX unchanged, which is -1 after a
            // reset.
            int w = Math.max(getScreenWidth(), getScreenHeight());
            int h = Math.min(getScreenWidth(), getScreenHeight());
            if (x > 0.67*w) {
                mDownX = XAREA_GESTURE_VOLUMN;
            } else if ( x < 0.33*w){
                mDownX = XAREA_GESTURE_BRIGHTNESS;
            }
            if (y > 0.5*h) {
                mDownY = YAREA_GESTURE_PROGRESS;
            }
            // Seeds the previous x used to decide a horizontal slide's direction on the first
            // scroll.
            mLastX = (int) x;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if(mListener != null && mGestureEnabled && e1!= null && e2!= null && e2.getPointerCount() == 1){
                if(mStartPointerNum != GESTURE_DOUBLE_POINTER){
                    float x1 = e1.getX();
                    float y1 = e1.getY();
                    float x2 = e2.getX();
                    float y2 = e2.getY();
                    int w = Math.max(getScreenWidth(), getScreenHeight());
                    int h = Math.min(getScreenWidth(), getScreenHeight());
                    // Only the first scroll after a down classifies the gesture. If it matches
                    // nothing, the slide stays idle until the next down.
                    if(mDown){
                        mListener.onGestureBegin();
                        mDown = false;
                        // slide direction is decided by the angle (within 40 degrees) on the first scroll
                        if(y1 != y2){
                            // atan(|dx/dy|) is the angle from vertical. For example, dx=5 and
                            // dy=30 give about 9.5 degrees, so a start in the left third with 30 >
                            // 10 px becomes LEFT_SLIDE.
                            double atan = Math.atan(Math.abs((x2-x1)/(y2-y1)));
                            if(mDownX == XAREA_GESTURE_BRIGHTNESS && atan <= (40*(Math.PI/180)) &&
                                    Math.abs(y2-y1) > MIN_TOUCH_SLOT){
                                mCurrentSlide = LEFT_SLIDE;
                            }else if(mDownX == XAREA_GESTURE_VOLUMN && atan <= (40*(Math.PI/180)) &&
                                    Math.abs(y2-y1) > MIN_TOUCH_SLOT){
                                mCurrentSlide = RIGHT_SLIDE;
                            }
                        }
                        if(x1 != x2){
                            // This is the angle from horizontal. It cannot also pass when the
                            // vertical test passed, since both limits are 40 degrees and 40 + 40 <
                            // 90.
                            double atan = Math.atan(Math.abs((y2-y1)/(x2-x1)));
                            if(atan <= (40*(Math.PI/180)) && Math.abs(x2-x1) > MIN_TOUCH_SLOT){
                                mCurrentSlide = HORIZON_SLIDE;
                            }
                        }
                    }

                    if(mCurrentSlide == LEFT_SLIDE && Math.abs(y2-y1) > 0){
                        Log.i(TAG, "LEFT_SLIDE");
                        // The value is cumulative from the down point over the short screen side
                        // and positive when moving up. For example, 270 px up with h=1080 gives
                        // 0.25.
                        mListener.onLeftSlide((y1-y2)/h);
                    }else if(mCurrentSlide == RIGHT_SLIDE && Math.abs(y2-y1) > 0){
                        Log.i(TAG, "RIGHT_SLIDE");
                        mListener.onRightSlide((y1-y2)/h);
                    }else if(mCurrentSlide == HORIZON_SLIDE && Math.abs(x2-x1) > 0){
                        Log.i(TAG, "HORIZON_SLIDE");
                        int curX = (int)e2.getX();
                        // Direction compares with the previous scroll's x, while the reported
                        // fraction is the total horizontal travel since the down over the long
                        // side.
                        boolean forword = curX >= mLastX;
                        mLastX = curX;
                        mListener.onHorizonSlide((x2-x1)/w, forword);
                        Log.i(TAG, "mListener.onHorizonSlide");
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i(TAG, "onDoubleTap");
            mListener.onDoubleTap();
            return super.onDoubleTap(e);
        }
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            Log.i(TAG, "onDoubleTapEvent");
            isDown = false;
            return super.onDoubleTapEvent(e);
        }
    }

    /**
     * Created during CommonGestures construction, so it runs on the looper of the thread that
     * built this object.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_TICK:
                    // Delivers the deferred single tap only if no double tap cleared isDown in the
                    // meantime.
                    if(mListener != null && isDown) {isDown = false; mListener.onSingleTap();}
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    class ScaleDetectorListener implements ScaleGestureDetector.OnScaleGestureListener{
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            //do scale
            if(mListener != null && mGestureEnabled) mListener.onScale(detector.getScaleFactor(), SCALE_STATE_SCALEING);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Log.i(TAG, "onScaleBegin");

            if(mListener != null && mGestureEnabled) {
                // Starting a pinch first ends any slide in progress with isScale=true, then
                // signals the scale start with factor 0.
                mListener.onGestureEnd(true);
                mListener.onScale(0, SCALE_STATE_BEGIN);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            //do scale end
            if(mListener != null && mGestureEnabled) mListener.onScale(0, SCALE_STATE_END);
        }
    }
}
