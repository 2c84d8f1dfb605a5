/*
 * Handles a tap on a row's title: stops that row's inline player, reports a list click for the
 * video, and opens the detail screen for a result through the adapter's fragment.
 */
package com.cm.gags.adapter;

import android.view.View;

import com.cm.gags.activity.VideoDetailActivity;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.StartVideoReport;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.view.GGYouTubePlayerView;

class VideoDetailClickListener implements View.OnClickListener {
  final VideoListAdapter adapter;
  final VideoListViewHolder holder;
  final ChannelVideoInfo video;

  VideoDetailClickListener(VideoListAdapter adapter, VideoListViewHolder holder, ChannelVideoInfo video) {
    this.adapter = adapter;
    this.holder = holder;
    this.video = video;
  }

  @Override
  public void onClick(View view) {
    GGYouTubePlayerView playerView = holder.player;
    // The flag passed is true only when the row's player is not playing at the moment of the tap.
    playerView.stopPlayer(!playerView.isPlaying());
    ReportMan.getInstance().report(StartVideoReport.createListClickRequest("24", "", video.getVideoID(), video.getCPack(), "", "", video.getUpack(), false), true);
    // The last argument is false here, while VideoDetailOpenListener passes true for the same
    // call.
    VideoDetailActivity.startFromFragmentForResult(adapter.fragment, video, true, "24", false);
  }
}
