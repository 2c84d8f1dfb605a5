package com.cm.gags.activity;

import android.view.View;
import android.widget.Toast;

import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.util.AppUtils;

class FullscreenVideoController$4
    implements View.OnClickListener
{

    final FullscreenVideoController controller;
    final ChannelVideoInfo info;

    @Override
    public void onClick(View view)
    {
        // Data is disabled first; then the download is reported with "107" and started if the
        // video is playable, in that order.
        GGSettings.setDataEnabled(false);
        controller.reportDownload(info, "107", "");
        if (AppUtils.isSupportedVideo(info)) {
            controller.downloadVideo(info);
        } else {
            Toast.makeText(controller.activity,
                    controller.activity.getResources().getString(R.string.video_play_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    FullscreenVideoController$4(FullscreenVideoController controller, ChannelVideoInfo info)
    {
        this.controller = controller;
        this.info = info;
    }
}
