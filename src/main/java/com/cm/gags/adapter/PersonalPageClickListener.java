/*
 * Opens the author's personal page when a row's author name or avatar is tapped, then reports the
 * action with the author's ID. Both views share one instance, and a null video makes the tap do
 * nothing.
 */
package com.cm.gags.adapter;

import android.app.Activity;
import android.view.View;

import com.cm.gags.activity.PersonalPageActivity;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.stats.ReportManager;

class PersonalPageClickListener implements View.OnClickListener {
  final VideoListAdapter adapter;
  final ChannelVideoInfo video;

  PersonalPageClickListener(VideoListAdapter adapter, ChannelVideoInfo video) {
    this.adapter = adapter;
    this.video = video;
  }

  @Override
  public void onClick(View view) {
    if (video != null) {
      // The cast requires the adapter's context to be an Activity.
      PersonalPageActivity.launch((Activity) adapter.context, video, true);
      ReportManager.reportAction("ac", "105", "pid", video.getAuthorID(), "pos", "402");
    }
  }
}
