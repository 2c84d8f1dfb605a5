package com.cm.gags.activity;

import android.view.View;

import com.cm.gags.GGSettings;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

class DownloadConfirmListener implements View.OnClickListener {

    final HotActivity activity;
    final ChannelVideoInfo info;

    DownloadConfirmListener(HotActivity activity, ChannelVideoInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        // Confirming turns the data setting off, so later downloads on mobile data skip this
        // dialog.
        GGSettings.setDataEnabled(false);
        activity.reportDownloadClick(info, "107", "");
        activity.playVideo(info);
    }

}
