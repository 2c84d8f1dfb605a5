/*
 * Drives the list-item player overlay: a video title and a row of share buttons that appear only
 * once playback has completed. initView binds the views and registers this class as the share
 * buttons' click listener. initUIForDisplay reads completion from the controller, and each share
 * click is passed to the delegate as a UI_TYPE.
 */
package com.cm.gags.video.player;

import android.view.View;
import android.widget.TextView;

import cm.com.gags.video.player.R;

public class GGListPlayUI implements View.OnClickListener{
    private GGPlayerUIDelegate mClient;

    private IPlayerController mPlayer;
    private View mRootView;
    private TextView mTitleView;
    private View mShareGroup;

    public GGListPlayUI(IPlayerController player){
        mPlayer = player;
    }

    public void setClient(GGPlayerUIDelegate client){
        mClient = client;
    }

    /**
     * The title and share group are looked up inside the list_ui container. The share buttons are
     * looked up from the whole root and get the first matching id anywhere in it.
     */
    public void initView(View root){
        mRootView = root.findViewById(R.id.list_ui);
        mTitleView = (TextView)mRootView.findViewById(R.id.video_title);
        mShareGroup = mRootView.findViewById(R.id.share_group);
        // Hidden at bind time; only initUIForDisplay with a completed player shows it.
        mShareGroup.setVisibility(View.GONE);

        root.findViewById(R.id.share_to_pyq).setOnClickListener(this);
        root.findViewById(R.id.share_to_weibo).setOnClickListener(this);
        root.findViewById(R.id.share_to_weixin).setOnClickListener(this);
        root.findViewById(R.id.share_to_qzone).setOnClickListener(this);
    }

    public void setVideoTitle(String title){
        mTitleView.setText(title);
    }

    public void initUIForDisplay() {
        boolean isComplete = mPlayer.isComplete();
        displayCompleteUI(isComplete);
    }

    private void displayCompleteUI(boolean isComplete) {
        mShareGroup.setVisibility(isComplete? View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // With no delegate set, share clicks are silently dropped.
        if(viewId == R.id.share_to_pyq) {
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
    }
}
