/*
 * Drives a video player's on-screen controls. It inflates the control layout, wires the play,
 * full-screen and replay buttons and the seek bar, and switches among list, detail, small and
 * explore layouts. A self-reposting 1000 ms update copies position, duration and buffer from the
 * player into the seek bar, the thin progress bar and the time labels. Taps and drags switch
 * between the detail controls and the thin bar, with a 2000 ms auto-hide timer. On completion a 10
 * s countdown animator drives the next-video progress and asks the delegate to advance. initUI
 * must run before any other method, because it creates the views and helpers those methods use.
 */
package com.cm.gags.video.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cm.com.gags.video.player.R;

import com.bumptech.glide.Glide;
import com.cm.gags.common.ThreadHelper;
import com.cm.gags.util.TimeFormatUtils;

public class GGPlayerControllerUI implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Records which action the play button stands for, not only its icon. PLAY means paused and
     * PAUSE means playing, while NEXT and REPLAY follow completion.
     */
    enum BUTTON_IMAGE {
        BUTTON_IMAGE_PLAY,
        BUTTON_IMAGE_PAUSE,
        BUTTON_IMAGE_REPLAY,
        BUTTON_IMAGE_NEXT
    }

    /**
     * In initUIForDisplay each type selects a child of the display animator: DETAIL 0, LIST 1,
     * SMALL 2, EXPLORE 3.
     */
    public enum DISPLAY_TYPE {
        LIST,
        DETAIL,
        SMALL,
        EXPLORE
    }

    /**
     * How long the detail controls stay up, when shown with auto-hide, before falling back to the
     * thin progress bar.
     */
    private static final int AUTOHIDE_DURATION = 2000; //ms
    private Context mContext;
    private IPlayerController mPlayer;
    private View mRootView;
    private ImageView mBtnPlay;
    private View mDetailProgressGroup;
    private ViewAnimator mProgressFlipper;
    private ImageView mBtnFullScreen;
    private ImageView mCoverImage;
    private TextView mCurrentTime;
    private TextView mDuration;
    /**
     * Last duration, in whole seconds, pushed to both bars as their max, so bar progress is
     * measured in seconds.
     */
    private int mCurrDuration;
    private ProgressBar mPlayerProgressBar;
    private ImageView mProgressReplay;
    private View mLoadingView;
    private GGListPlayUI mListPlayUI;
    GGDetailPlayUI mDetailPlayUI;
    GGSmallPlayUI mSmallPlayUI;
    private GestureUI mGestureUI;
    /**
     * onClick, showCtrlUI and doSingleTap read this to choose behaviour, and initPlayBtn reads it
     * to choose the icon. setPlayBtnImg changes only this field, so the icon changes on the next
     * initUIForDisplay.
     */
    private BUTTON_IMAGE mPlayBtnType = BUTTON_IMAGE.BUTTON_IMAGE_PAUSE;
    SeekBar mPlayerSeekBar;
    private ViewAnimator mDisplayAnimator;
    private DISPLAY_TYPE mDisplayType = DISPLAY_TYPE.SMALL;
    GGPlayerUIDelegate mClient;
    private ValueAnimator mNextAnimator;
    /**
     * Seek bar position captured when the user drags after completion; it is kept until
     * resetSeekProgressWhencompleteDrag clears it.
     */
    protected int seekProgressWhencompleteDrag=0;

    public GGPlayerControllerUI(Context ctx, IPlayerController player) {
        mContext = ctx;
        mPlayer = player;
    }

    /**
     * The three sub-UIs exist only after initUI, so calling this first throws a
     * NullPointerException.
     */
    public void setClient(GGPlayerUIDelegate delegate) {
        mClient = delegate;
        mDetailPlayUI.setClient(delegate);
        mListPlayUI.setClient(delegate);
        mSmallPlayUI.setClient(delegate);
    }

    /**
     * Refreshes the layout for the new type. In SMALL while playing with no countdown running, the
     * detail controls are hidden at once instead of waiting for the timer.
     */
    public void setDisplayType(DISPLAY_TYPE type) {
        mDisplayType = type;
        initUIForDisplay();

        if (type == DISPLAY_TYPE.SMALL && !mNextAnimator.isRunning() && mPlayer.isPlaying()) {
            hideDetailProgress();
        }
    }

    public void setVisibility(int visibility) {
        mProgressFlipper.setVisibility(visibility);
    }

    public View getmRootView() {
        return mRootView;
    }

    public void initUI(ViewGroup root) {
        // Inflate attaches the layout to root, so the lookups below search root for the inflated
        // views.
        View.inflate(mContext, R.layout.ggplayer_control_view, root);
        mRootView = root.findViewById(R.id.controller_root);
        mProgressFlipper = (ViewAnimator) root.findViewById(R.id.view_flipper);

        mPlayerSeekBar = (SeekBar) root.findViewById(R.id.player_seek_bar);
        mPlayerSeekBar.setOnSeekBarChangeListener(this);
        mPlayerSeekBar.setOnTouchListener(mSeekBarListener);

        mCurrentTime = (TextView) root.findViewById(R.id.tv_current_time);
        mDuration = (TextView) root.findViewById(R.id.tv_duration);
        mBtnPlay = (ImageView) root.findViewById(R.id.btn_play);
        mBtnPlay.setOnClickListener(this);
        mDetailProgressGroup = root.findViewById(R.id.progress_detail_group);
        mDisplayAnimator = (ViewAnimator) root.findViewById(R.id.display_style);
        // Starts on the LIST child until setDisplayType picks another.
        mDisplayAnimator.setDisplayedChild(1);

        mBtnFullScreen = (ImageView) root.findViewById(R.id.btn_full_screen);
        mBtnFullScreen.setOnClickListener(this);

        mCoverImage = (ImageView) root.findViewById(R.id.iv_cover);

        mPlayerProgressBar = (ProgressBar) root.findViewById(R.id.player_progress_bar);
        mProgressReplay = (ImageView) root.findViewById(R.id.progress_replay);
        mProgressReplay.setOnClickListener(this);

        mLoadingView = root.findViewById(R.id.loading_view);

        mListPlayUI = new GGListPlayUI(mPlayer);
        mListPlayUI.initView(root.findViewById(R.id.list_ui));
        mDetailPlayUI = new GGDetailPlayUI(mPlayer);
        mDetailPlayUI.initView(root.findViewById(R.id.detail_ui));
        mSmallPlayUI = new GGSmallPlayUI(mPlayer);
        mSmallPlayUI.initView(root.findViewById(R.id.small_ui));
        mGestureUI = new GestureUI(mContext, mPlayer, this);
        mGestureUI.initView(root.findViewById(R.id.gesture_ui));
        // Gestures stay off until onEnterFullScreen enables them in full screen.
        mGestureUI.setGestureEnable(false);

        // Countdown for the next video runs from 0 to 1000 over 10 s, so each unit is 10 ms; at 5
        // s the sub-UIs receive about 500.
        mNextAnimator = ValueAnimator.ofInt(0, 1000);
        mNextAnimator.setDuration(10 * 1000);
        mNextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer value = (Integer) animator.getAnimatedValue();
                mDetailPlayUI.updateProgress(value);
                mSmallPlayUI.updateProgress(value);

                // Fires only when the final value 1000 is delivered, so a countdown cancelled
                // before the end never triggers an automatic next.
                if (value == 1000 && mClient != null) {
                    mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.UI_TYPE_AUTO_NEXT);
                }
            }
        });

        mNextAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The seek bar is locked while the countdown runs and unlocked on end, which the
                // animator also reports after a cancel.
                mPlayerSeekBar.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPlayerSeekBar.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                // The refresh is posted rather than run here, so it happens after cancel()
                // returns. The DETAIL branch of initUIForDisplay reads isRunning() to choose
                // between the replay icon and the current time.
                ThreadHelper.postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNextTips(false);
                        initUIForDisplay();
                    }
                });
            }
        });

        // Both sub-UIs share this one animator, so starting or cancelling it affects both.
        mDetailPlayUI.setNextAnimator(mNextAnimator);
        mSmallPlayUI.setNextAnimator(mNextAnimator);
    }

    public void setActivity(Activity activity) {
        if (mGestureUI != null) {
            mGestureUI.setActivity(activity);
        }
    }

    public void setDataSource(MediaSource source) {
        mListPlayUI.setVideoTitle(source.getVideoTitle());
        mDetailPlayUI.setVideoTitle(source.getVideoTitle());
        // The cover is shown on completion and hidden by cleanState; dontAnimate loads it without
        // a fade-in.
        Glide.with(mContext).load(source.getCoverImage()).dontAnimate().into(mCoverImage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_play) {
            // The action follows mPlayBtnType rather than the icon. REPLAY and NEXT only notify
            // the delegate, while PLAY and PAUSE also toggle playback.
            switch (mPlayBtnType) {
                case BUTTON_IMAGE_REPLAY: {
                    if (mClient != null) {
                        mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.UI_TYPE_RESTART);
                    }
                } break;
                case BUTTON_IMAGE_NEXT: {
                    if (mClient != null) {
                        mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.UI_TYPE_NEXT);
                    }
                } break;
                case BUTTON_IMAGE_PLAY:
                case BUTTON_IMAGE_PAUSE: {
                    if (mClient != null) {
                        mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.UI_TYPE_PLAY);
                    }

                    // The player's own state decides the toggle, so a stale mPlayBtnType of PLAY
                    // while playing still pauses.
                    if (mPlayer.isPlaying()) {
                        mPlayer.pauseOnClick();
                        setPlayBtnImg(BUTTON_IMAGE.BUTTON_IMAGE_PLAY);
                    } else {
                        setPlayBtnImg(BUTTON_IMAGE.BUTTON_IMAGE_PAUSE);
                        mPlayer.start();
                    }

                    // Posted so the controls refresh with the new button state after this click is
                    // handled. showCtrlUI keeps them up when paused and auto-hides them when
                    // playing.
                    ThreadHelper.postToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCtrlUI();
                        }
                    });
                    break;
                }

                default:
                    break;
            }
        } else if (v.getId() == R.id.btn_cancel) {
            // nothing to do for the cancel button
        } else if (v.getId() == R.id.btn_full_screen) {
            if (mClient != null) {
                // Requests the opposite of the player's current full-screen state; the delegate
                // performs the switch.
                mClient.onRequestFullScreen(!mPlayer.isFullScreen());
            }
        } else if (v.getId() == R.id.progress_replay) {
            if (mClient != null) {
                mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.UI_TYPE_RESTART);
            }
        }
    }

    public void showVideoLoading(boolean loading) {
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels the auto-hide timer so the controls stay visible for the whole drag.
        showDetailNoHide();
    }

    protected int getSeekProgressWhencompleteDrag() {
        return this.seekProgressWhencompleteDrag;
    }

    protected void resetSeekProgressWhencompleteDrag() {
        if (this.seekProgressWhencompleteDrag != 0) {
            this.seekProgressWhencompleteDrag = 0;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After completion, a drag restarts playback through the delegate and keeps the chosen
        // position for readers of the getter. Otherwise the player seeks to the bar's progress,
        // which is in seconds.
        if (mPlayer.isComplete()) {
            int seekProgress = seekBar.getProgress();
            if (mClient != null) {
                mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.UI_TYPE_RESTART);
            }
            this.seekProgressWhencompleteDrag = seekProgress;
            mPlayerSeekBar.setProgress(this.seekProgressWhencompleteDrag);
            mPlayer.start();
            mBtnPlay.setImageResource(R.mipmap.new_play);
            // The drag ends by showing the controls with auto-hide, so they disappear 2000 ms
            // later.
            showDetailProgressAndAutoHide();
        } else {
            mPlayer.seekTo(seekBar.getProgress());
            mBtnPlay.setImageResource(R.mipmap.new_play);
            showDetailProgressAndAutoHide();
        }
    }

    private boolean isShowingDetailProgress() {
        // Child 1 of the flipper holds the detail controls and child 0 the thin progress bar.
        return mProgressFlipper.getDisplayedChild() == 1;
    }

    private void setPlayBtnImg(BUTTON_IMAGE type) {
        mPlayBtnType = type;
    }

    private boolean isComplete() {
        return mPlayer.isComplete();
    }

    private void initPlayBtn() {
        switch (mPlayBtnType) {
            case BUTTON_IMAGE_REPLAY:
                mBtnPlay.setImageResource(R.mipmap.new_replay);
                break;
            case BUTTON_IMAGE_NEXT:
            case BUTTON_IMAGE_PLAY:
                mBtnPlay.setImageResource(R.mipmap.new_play);
                break;
            case BUTTON_IMAGE_PAUSE:
                mBtnPlay.setImageResource(R.mipmap.new_pause);
                break;
            default:
                break;
        }

        // At completion the centre button is hidden in every layout except EXPLORE.
        if (isComplete() && mDisplayType != DISPLAY_TYPE.EXPLORE) {
            mBtnPlay.setVisibility(View.GONE);
        } else {
            mBtnPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the flipper only when its child differs, but always notifies the delegate. The thin
     * bar is hidden while the detail controls show, and the reverse.
     */
    final void showDetailProgress(boolean show) {
        if (show) {
            initUIForDisplay();
            if (mProgressFlipper.getDisplayedChild() != 1) {
                mProgressFlipper.setDisplayedChild(1);
                mPlayerProgressBar.setVisibility(View.GONE);
            }

            if (mClient != null) {
                mClient.onShowControl();
            }
        } else {
            if (mProgressFlipper.getDisplayedChild() != 0) {
                mProgressFlipper.setDisplayedChild(0);
                mPlayerProgressBar.setVisibility(View.VISIBLE);
            }

            // Hiding the controls also cancels any next-video countdown, so auto-advance only
            // completes while the controls stay up.
            mNextAnimator.cancel();

            if (mClient != null) {
                mClient.onHideControl();
            }
        }
    }

    /**
     * Resets per-video state: stops the countdown, marks the button as playing, and hides the
     * cover and loading views.
     */
    public void cleanState() {
        mLoadingView.setVisibility(View.GONE);
        if (mNextAnimator.isRunning()) {
            mNextAnimator.cancel();
        }
        setPlayBtnImg(BUTTON_IMAGE.BUTTON_IMAGE_PAUSE);
        mCoverImage.setVisibility(View.GONE);
    }

    private View.OnTouchListener mSeekBarListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN stops a parent such as a scrolling list from taking over the drag. MOVE
            // keeps that, and UP, CANCEL and other actions hand control back.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Disallow Parent to Intercept Touch Event
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    break;

                default:
                    // In some cases, you need to allow parent to intercept
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }

            // Let the SeekBar handle its own touch events.
            return false;
        }
    };

    /**
     * Every show path cancels the pending hide first, so only the latest timer can hide the
     * controls.
     */
    private void showDetailNoHide() {
        ThreadHelper.cancelOnUiThread(mHideProgressDetail);
        showDetailProgress(true);
    }

    public void showCtrlUI() {
        // While stopped, paused or finished, the controls stay up until tapped; while playing they
        // auto-hide.
        if (BUTTON_IMAGE.BUTTON_IMAGE_NEXT == mPlayBtnType ||
                BUTTON_IMAGE.BUTTON_IMAGE_REPLAY == mPlayBtnType ||
                BUTTON_IMAGE.BUTTON_IMAGE_PLAY == mPlayBtnType) {
            showDetailNoHide();
        } else {
            setPlayBtnImg(BUTTON_IMAGE.BUTTON_IMAGE_PAUSE);
            showDetailProgressAndAutoHide();
        }
    }

    private void showDetailProgressAndAutoHide() {
        ThreadHelper.cancelOnUiThread(mHideProgressDetail);
        showDetailProgress(true);
        ThreadHelper.postToUiThreadDelayed(mHideProgressDetail, AUTOHIDE_DURATION);
    }

    public void hideDetailProgress() {
        ThreadHelper.cancelOnUiThread(mHideProgressDetail);
        showDetailProgress(false);
    }

    private Runnable mHideProgressDetail = new Runnable() {
        @Override
        public void run() {
            showDetailProgress(false);
        }
    };

    /**
     * A tap toggles the controls, except that once they show the next or replay button a tap
     * leaves them up.
     */
    public void doSingleTap() {
        if (isShowingDetailProgress() && (
                (mPlayBtnType == BUTTON_IMAGE.BUTTON_IMAGE_NEXT) || (mPlayBtnType == BUTTON_IMAGE.BUTTON_IMAGE_REPLAY))
                ) {
            return;
        }

        if (!isShowingDetailProgress()) {
            showCtrlUI();
        } else {
            hideDetailProgress();
        }
    }

    public void onEnterFullScreen(boolean fullscreen) {
        initUIForDisplay();
        // Gestures follow full-screen state, but are not enabled here for a completed video.
        if (!mPlayer.isComplete()) {
            mGestureUI.setGestureEnable(fullscreen);
        }
    }

    private void updateCompleteUI() {
        // Fills both bars to their maxima and sets the time label to the duration, so a finished
        // video shows full bars and a current time equal to its length.
        mPlayerSeekBar.setMax(mPlayerSeekBar.getMax());
        mPlayerSeekBar.setProgress(mPlayerSeekBar.getMax());
        mPlayerSeekBar.setSecondaryProgress(mPlayerSeekBar.getMax());

        mPlayerProgressBar.setMax(mPlayerProgressBar.getMax());
        mPlayerProgressBar.setProgress(mPlayerProgressBar.getMax());
        mPlayerProgressBar.setSecondaryProgress(mPlayerProgressBar.getMax());

        final String time = TimeFormatUtils.formatDuration(mCurrDuration);
        mCurrentTime.setText(time);
    }

    public void displayPlayComplete() {
        // stopUpdate cancels any running countdown first, so showNextTips(true) below starts a
        // fresh 10 s run.
        stopUpdate();
        updateCompleteUI();
        mGestureUI.setGestureEnable(false);
        mCoverImage.setVisibility(View.VISIBLE);
        // With a next video available, the countdown starts and the button becomes NEXT; otherwise
        // it becomes REPLAY. The controls then stay up without auto-hide.
        if (mClient != null && mClient.canPlayNext()) {
            showNextTips(true);
            setPlayBtnImg(BUTTON_IMAGE.BUTTON_IMAGE_NEXT);
        } else {
            showNextTips(false);
            setPlayBtnImg(BUTTON_IMAGE.BUTTON_IMAGE_REPLAY);
        }
        showDetailNoHide();
    }

    /**
     * Start and cancel are guarded, so repeated calls neither restart a running countdown nor
     * cancel one that isn't running.
     */
    final void showNextTips(boolean show) {
        if (show) {
            if (!mNextAnimator.isRunning()) {
                mNextAnimator.start();
            }
        } else {
            if (mNextAnimator.isRunning()) {
                mNextAnimator.cancel();
            }
        }
    }

    private void initFullscreenBtn() {
        if (!mPlayer.isFullScreen()) {
            // The icon reflects the player's full-screen state, read at each refresh.
            mBtnFullScreen.setImageResource(R.mipmap.player_half_screen);
        } else {
            mBtnFullScreen.setImageResource(R.mipmap.player_back_from_fullscreen);
        }
    }

    /**
     * Rebuilds the button icons and the layout for mDisplayType; many paths call it to re-sync
     * after a state change.
     */
    final void initUIForDisplay() {
        initPlayBtn();
        initFullscreenBtn();
        switch (mDisplayType) {
            case LIST:
                mDisplayAnimator.setDisplayedChild(1);
                // In LIST the replay icon replaces the current time whenever the video has
                // finished.
                if (isComplete()) {
                    showSmallReplay(true);
                } else {
                    showSmallReplay(false);
                }

                mListPlayUI.initUIForDisplay();
                mDetailProgressGroup.setVisibility(View.VISIBLE);
                break;
            case DETAIL:
                mDisplayAnimator.setDisplayedChild(0);
                // In DETAIL the replay icon appears only while the countdown runs after
                // completion.
                if (isComplete()) {
                    if (mNextAnimator.isRunning()) {
                        showSmallReplay(true);
                    } else {
                        showSmallReplay(false);
                    }
                } else {
                    showSmallReplay(false);
                }
                mDetailPlayUI.initUIForDisplay();
                mDetailProgressGroup.setVisibility(View.VISIBLE);
                break;
            case SMALL:
                mDisplayAnimator.setDisplayedChild(2);
                mSmallPlayUI.initUIForDisplay();
                // SMALL hides the time and seek row entirely.
                mDetailProgressGroup.setVisibility(View.GONE);
                break;
            case EXPLORE:
                mDisplayAnimator.setDisplayedChild(3);
                mDetailProgressGroup.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The replay icon and the current-time label share one slot: one is visible, the other gone.
     */
    private void showSmallReplay(boolean complete) {
        if (complete) {
            mProgressReplay.setVisibility(View.VISIBLE);
            mCurrentTime.setVisibility(View.GONE);
        } else {
            mProgressReplay.setVisibility(View.GONE);
            mCurrentTime.setVisibility(View.VISIBLE);
        }
    }

    private void updateUI() {
        ((GGPlayer)mPlayer).setMaxPlayPos(mPlayer.getCurrentPosition());
        // Player times are in milliseconds and the bars use whole seconds. For example, position
        // 30000 and duration 120000 give curr_time 30 and total 120.
        int curr_time =(int) mPlayer.getCurrentPosition() / 1000;
        int bufferper = mPlayer.getBufferPercentage();
        int total =(int) mPlayer.getDuration() / 1000;
        // Bar maxima and the duration label change only when a new positive duration arrives, so a
        // 0 duration is ignored.
        if (total != mCurrDuration && total > 0) {
            mPlayerSeekBar.setMax(total);
            mPlayerProgressBar.setMax(total);
            final String time = TimeFormatUtils.formatDuration(total);
            mDuration.setText(time);
            mCurrDuration = total;
        }

        // The buffer is shown at least 5 points ahead of playback. With 30 of 120 s played,
        // 30*100/120+5 = 30, so a reported 20 becomes 30 and the secondary bar reaches 120*30/100
        // = 36 s. Above 90 it snaps to 100.
        if (mCurrDuration > 0 && bufferper < curr_time*100 / mCurrDuration + 5) {
            bufferper = curr_time*100 / mCurrDuration +5;
        }
        if (bufferper > 90) {
            bufferper = 100;
        }

        if (bufferper > 0 && bufferper <= 100 && total > 0) {
            int secondPos = (int) (total * bufferper / 100f);
            mPlayerSeekBar.setSecondaryProgress(secondPos);
            mPlayerProgressBar.setSecondaryProgress(secondPos);
        }

        // Progress is written only within 0..total; while total is still 0, only curr_time 0
        // passes.
        if (curr_time >= 0 && curr_time <= total) {
            mPlayerSeekBar.setProgress(curr_time);
            mPlayerProgressBar.setProgress(curr_time);
            final String time = TimeFormatUtils.formatDuration(curr_time);
            mCurrentTime.setText(time);
        }
    }

    /**
     * Updates now and schedules mTimeUpdate, which calls back here, giving a 1 s loop until
     * stopUpdate or stopUpdateOnClick cancels it.
     */
    public void loopUpdate() {
        updateUI();
        ThreadHelper.postToUiThreadDelayed(mTimeUpdate, 1000);
    }

    public void startUpdate() {
        loopUpdate();
        setPlayBtnImg(BUTTON_IMAGE.BUTTON_IMAGE_PAUSE);
        initUIForDisplay();
        // Controls shown at playback start hide after 2000 ms.
        ThreadHelper.postToUiThreadDelayed(mHideProgressDetail, 2000);
    }

    /**
     * Ends the update loop and any countdown; stopUpdateOnClick below leaves a running countdown
     * alone.
     */
    public void stopUpdate() {
        mLoadingView.setVisibility(View.GONE);
        ThreadHelper.cancelOnUiThread(mTimeUpdate);
        if (mNextAnimator.isRunning()) {
            mNextAnimator.cancel();
        }
    }

    public void stopUpdateOnClick() {
        mLoadingView.setVisibility(View.GONE);
        ThreadHelper.cancelOnUiThread(mTimeUpdate);
    }

    private Runnable mTimeUpdate = new Runnable() {
        @Override
        public void run() {
            loopUpdate();
        }
    };

    public void recoverState() {
        // Restores the loading indicator, showing it only while the player reports buffering.
        showVideoLoading(mPlayer.getState() == GGPlayer.STATE.STATE_BUFFERING);
    }
}
