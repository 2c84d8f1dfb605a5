/*
 * Handles the WeChat share button: reports a share of the row's video with target "wechat", then
 * passes the position to the adapter callback if one is set. A null item skips the report.
 */
package com.cm.gags.adapter;

import android.view.View;

import com.cm.gags.request.model_cn.ChannelVideoInfo;

class WechatShareListener implements View.OnClickListener {
  final VideoListAdapter adapter;
  final int position;

  WechatShareListener(VideoListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    adapter.reportShareVideo((ChannelVideoInfo) adapter.getItem(position), "24", "", "wechat");
    if (adapter.callback != null) {
      adapter.callback.onWechatShared(position);
    }
  }
}
