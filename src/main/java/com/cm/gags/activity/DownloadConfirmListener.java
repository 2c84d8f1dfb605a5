/*
 * Handles the confirm button of the mobile-data dialog shown by HotActivity.handleDownload. It
 * turns off the data setting that makes that dialog appear, so later plays on mobile skip the
 * question. It then reports the click and plays the video if AppUtils accepts it, or shows a toast
 * if not.
 */
package com.cm.gags.activity;

import android.view.View;
import android.widget.Toast;

import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.util.AppUtils;

class DownloadConfirmListener implements View.OnClickListener {

    final HotActivity activity;
    final ChannelVideoInfo info;

    DownloadConfirmListener(HotActivity activity, ChannelVideoInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        GGSettings.setDataEnabled(false);
        activity.reportDownloadClick(info, "107", "");
        if (AppUtils.isSupportedVideo(info)) {
            activity.playVideo(info);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.url_empty), Toast.LENGTH_SHORT).show();
        }
    }

}
