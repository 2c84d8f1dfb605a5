package com.cm.gags.activity;

import android.content.DialogInterface;

import com.cm.gags.report.ReportMan;
import com.cm.gags.report.VideoDownloadStatusReport;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

class FullscreenVideoController$5
    implements DialogInterface.OnCancelListener
{

    final FullscreenVideoController controller;
    final ChannelVideoInfo info;

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        // Every cancel dismisses and reports status "1" with "107". The info getters are called
        // without a null check.
        dialogInterface.dismiss();
        ReportMan.getInstance().report(VideoDownloadStatusReport.createVideoDownloadStatusRequest(info.getVideoID(), "1", info.getCPack(), "", "107", info.getUpack()), true);
    }

    FullscreenVideoController$5(FullscreenVideoController controller, ChannelVideoInfo info)
    {
        this.controller = controller;
        this.info = info;
    }
}
