/*
 * Drives a small overlay shown over a player. initView() must run first to bind the root and its
 * views; after that, initUIForDisplay() shows the overlay only when the player reports completion
 * and hides it otherwise.
 */
package com.cm.gags.video.player;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import cm.com.gags.video.player.R;

public class GGSmallPlayUI implements View.OnClickListener {
    private IPlayerController mPlayer;
    private GGPlayerUIDelegate mClient;
    private ImageView mBtnControl;
    private RoundProgressBar mNextProgressBar;
    private View mRootView;
    private ValueAnimator mNextAnimator;

    public GGSmallPlayUI(IPlayerController player) {
        this.mPlayer = player;
    }

    public void setNextAnimator(ValueAnimator nextAnimator) {
        mNextAnimator = nextAnimator;
    }


    public void setClient(GGPlayerUIDelegate client) {
        mClient = client;
    }
    void initView(View root) {
        mRootView = root;
        mBtnControl = (ImageView) root.findViewById(R.id.btn_control);
        mBtnControl.setOnClickListener(this);
        mNextProgressBar = (RoundProgressBar) root.findViewById(R.id.next_progress);
    }
    public  void initUIForDisplay() {
        if (mPlayer.isComplete()) {
            mRootView.setVisibility(View.VISIBLE);
            // mNextAnimator must be set before this branch runs, or it throws
            // NullPointerException.
            showNextTips(mNextAnimator.isRunning());
        } else {
            mRootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    void updateProgress(int progress) {
        mNextProgressBar.setProgress(progress);
    }
    private void showNextTips(boolean show) {
        // Resets the ring to 0 when the animator is not running or no client is set; otherwise its
        // progress stays as it is.
        if (!show || mClient == null) {
            mNextProgressBar.setProgress(0);
        }
    }
}
