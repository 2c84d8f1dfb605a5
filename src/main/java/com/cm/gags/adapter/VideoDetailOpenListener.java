/*
 * Handles a tap on a row's comment count. If the activity's player is still running, it stops it,
 * then opens the detail screen for a result. Unlike VideoDetailClickListener, it stops the
 * activity-level player rather than the row's own player.
 */
package com.cm.gags.adapter;

import android.view.View;

import com.cm.gags.activity.BaseActivity;
import com.cm.gags.activity.VideoDetailActivity;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.view.GGYouTubePlayerView;

class VideoDetailOpenListener implements View.OnClickListener{
    final VideoListAdapter adapter;
    final ChannelVideoInfo video;
    VideoDetailOpenListener(VideoListAdapter adapter,ChannelVideoInfo video){
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be a BaseActivity for this cast; a null player view is
        // tolerated by the check below.
        GGYouTubePlayerView playerView = ((BaseActivity) adapter.context).getPlayerView();
        // The player is stopped only when it is neither paused nor complete.
        if (playerView != null && (!playerView.isPaused()) && (!playerView.isComplete())) {
            playerView.stopPlayer(false);
        }

        VideoDetailActivity.startFromFragmentForResult(adapter.fragment, video, true, "24", true);
    }
}
