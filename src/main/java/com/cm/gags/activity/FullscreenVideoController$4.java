package com.cm.gags.activity;

import android.view.View;

import com.cm.gags.GGSettings;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

class FullscreenVideoController$4
    implements View.OnClickListener
{

    final FullscreenVideoController controller;
    final ChannelVideoInfo info;

    @Override
    public void onClick(View view)
    {
        // Data is disabled first; then the download is reported with "107" and started, in that
        // order.
        GGSettings.setDataEnabled(false);
        controller.reportDownload(info, "107", "");
        controller.downloadVideo(info);
    }

    FullscreenVideoController$4(FullscreenVideoController controller, ChannelVideoInfo info)
    {
        this.controller = controller;
        this.info = info;
    }
}
