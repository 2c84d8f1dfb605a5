/*
 * Drives the detail-page player overlay: the title bar, share and download buttons, and an "up
 * next" panel with a countdown ring and a play/replay control. initView must run first to bind all
 * views. After that, initUIForDisplay sets visibility from the controller's full-screen and
 * completion state, and whether the shared next-video animator is running. Clicks are turned into
 * UI_TYPE events for the delegate or a full-screen exit request, and every click cancels the
 * next-video animator. The animator is supplied externally and must be set before display or click
 * handling reaches it.
 */
package com.cm.gags.video.player;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cm.com.gags.video.player.R;

public class GGDetailPlayUI implements View.OnClickListener{
    private IPlayerController mPlayer;
    private GGPlayerUIDelegate mClient;

    private ValueAnimator mNextAnimator;

    private View mControlGroup;
    private View mShareGroup;
    private TextView mVideoTitle;
    private View mBackBtn;
    private ImageView mBtnControl;
    private TextView mNextCancel;

    private View mTopTitleView;
    private View mTopNextView;
    private TextView mTVNextTitle;
    private RoundProgressBar mNextProgressBar;
    private View mDownLoadView;
    private View mShareBtn;
    private View mShareTip;

    public GGDetailPlayUI(IPlayerController controller){
        mPlayer = controller;
    }

    public void setClient(GGPlayerUIDelegate delegate){
        mClient = delegate;
    }

    public void setNextAnimator(ValueAnimator animator){
        mNextAnimator = animator;
    }

    /**
     * Every view field used by the other methods is assigned here. Those methods fail with null
     * fields if called before this.
     */
    void initView(View root) {
        // find top view
        mTopTitleView = root.findViewById(R.id.top_title_view);
        mTopNextView = root.findViewById(R.id.top_next_view);

        mControlGroup = root.findViewById(R.id.control_group);
        mShareGroup = root.findViewById(R.id.share_group);
        mShareTip = root.findViewById(R.id.share_tip);
        mVideoTitle = (TextView)root.findViewById(R.id.video_title);

        // find top title view item
        mBackBtn = root.findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);

        mShareBtn =  root.findViewById(R.id.more_full_screen_share);
        mShareBtn.setOnClickListener(this);

        mDownLoadView = root.findViewById(R.id.download_btn);
        mDownLoadView.setOnClickListener(this);

        // find top next view item
        mBtnControl = (ImageView) root.findViewById(R.id.btn_control);
        mBtnControl.setOnClickListener(this);
        mTVNextTitle = (TextView) root.findViewById(R.id.tv_next_title);
        mNextCancel = (TextView) root.findViewById(R.id.btn_cancel);
        mNextCancel.setOnClickListener(this);
        mNextProgressBar = (RoundProgressBar) root.findViewById(R.id.next_progress);

        // find sharegroup view
        root.findViewById(R.id.share_to_pyq).setOnClickListener(this);
        root.findViewById(R.id.share_to_weibo).setOnClickListener(this);
        root.findViewById(R.id.share_to_weixin).setOnClickListener(this);
        root.findViewById(R.id.share_to_qzone).setOnClickListener(this);
    }

    public void setVideoTitle(String title){
        mVideoTitle.setText(title);
    }

    private boolean isComplete(){
        return mPlayer.isComplete();
    }

    /**
     * Outside full screen the title is INVISIBLE rather than GONE, so it still holds its layout
     * space while the share views collapse.
     */
    public void initUIForDisplay() {
        // top title visible
        boolean isFullScreen = mPlayer.isFullScreen();
        if(isFullScreen) {
            mShareGroup.setVisibility(View.VISIBLE);
            mShareTip.setVisibility(View.VISIBLE);
            mVideoTitle.setVisibility(View.VISIBLE);
        } else {
            mShareGroup.setVisibility(View.GONE);
            mShareTip.setVisibility(View.GONE);
            mVideoTitle.setVisibility(View.INVISIBLE);
        }
        // Next tips display
        boolean isComplete = isComplete();
        // On completion the next panel shows only while the countdown animator is still running.
        // In every other case the plain title bar and replay state are restored.
        if(isComplete){
            mControlGroup.setVisibility(View.VISIBLE);

            boolean running = mNextAnimator.isRunning();
            showNextTips(running);
        } else {
            mControlGroup.setVisibility(View.GONE);
            // 进来时候不需要动画
            showNextTips(false);
        }
    }

    /**
     * The value passed in is the animator's progress on the countdown ring. showNextTips resets it
     * to 0 when the panel hides.
     */
    void updateProgress(int progress) {
        mNextProgressBar.setProgress(progress);
    }

    private void showNextTips(boolean show) {
        // Without a delegate there is no next title, so the panel falls back to the title-bar
        // state even when show is true.
        if (show && mClient != null) {
            String nextTitle = mClient.nextTitle();
            mTVNextTitle.setText(nextTitle);
            mTopTitleView.setVisibility(View.GONE);
            mTopNextView.setVisibility(View.VISIBLE);

            mNextCancel.setVisibility(View.VISIBLE);
            // While the next panel is shown, the control button offers play-next. Otherwise it
            // offers replay.
            mBtnControl.setImageResource(R.mipmap.new_play);
        } else {
            mTopTitleView.setVisibility(View.VISIBLE);
            mTopNextView.setVisibility(View.GONE);

            mNextCancel.setVisibility(View.GONE);
            mNextProgressBar.setProgress(0);
            mBtnControl.setImageResource(R.mipmap.new_replay);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Cancel triggers no delegate call. Its effect is the animator cancel that follows every
        // click.
        if(viewId == R.id.btn_cancel){
            // do nothing

        } else if(viewId == R.id.btn_control){
            if(mClient != null) {
                // A running countdown means the control button means play next. Once the animator
                // has stopped it means restart.
                if(mNextAnimator.isRunning()){
                    mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.UI_TYPE_NEXT);
                } else {
                    mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.UI_TYPE_RESTART);
                }
            }
        } else if(viewId == R.id.back_btn){
            // Back first leaves full screen. Only in the normal layout does it ask the delegate to
            // go back.
            if(mPlayer.isFullScreen()){
                if(mClient != null) mClient.onRequestFullScreen(false);
            } else {
                if(mClient != null) mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.UI_TYPE_BACK);
            }
        } else if(viewId == R.id.more_full_screen_share) {
            if(mClient != null) mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.UI_TYPE_SHARE);
        } else if(viewId == R.id.download_btn) {
            if(mClient != null) mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.UI_TYPE_DOWNLOAD);
        } else if(viewId == R.id.share_to_pyq) {
            if(mClient != null) mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.Share_To_Penyouquan);
        } else if(viewId == R.id.share_to_weibo) {
            if(mClient != null) {
                mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.Share_To_Weibo);
            }
        } else if(viewId == R.id.share_to_weixin) {
            if(mClient != null) {
                mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.Share_To_Weixin);
            }
        } else if(viewId == R.id.share_to_qzone) {
            if(mClient != null) {
                mClient.onUIBtnClick(GGPlayerUIDelegate.UI_TYPE.Share_To_Qzone);
            }
        }
        // Runs for every handled click, including ids not matched above, so any button press stops
        // the next-video countdown.
        mNextAnimator.cancel();
    }
}
