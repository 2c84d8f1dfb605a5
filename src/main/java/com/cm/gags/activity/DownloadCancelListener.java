/*
 * Handles cancellation of the mobile-data confirm dialog that HotActivity.handleDownload shows
 * before playing a video. It dismisses the dialog and passes ReportMan a download-status report
 * built from the video's id and pack values.
 */
package com.cm.gags.activity;

import android.content.DialogInterface;

import com.cm.gags.report.ReportMan;
import com.cm.gags.report.VideoDownloadStatusReport;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

class DownloadCancelListener implements DialogInterface.OnCancelListener {

    final HotActivity activity;
    final ChannelVideoInfo info;

    DownloadCancelListener(HotActivity activity, ChannelVideoInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        ReportMan.getInstance().report(VideoDownloadStatusReport.createVideoDownloadStatusRequest(info.getVideoID(), "1", info.getCPack(), "", "107", info.getUpack()), true);
    }
}
