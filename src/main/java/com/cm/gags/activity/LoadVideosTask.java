/*
 * Sends one hot-video list request for HotActivity and passes the result to VideoListCallback,
 * which keeps this task to reach the activity. The request type depends on whether sortType is
 * empty.
 */
package com.cm.gags.activity;

import android.text.TextUtils;

import com.cm.gags.GGSettings;
import com.cm.gags.request.request_cn.VideoListRequest;

class LoadVideosTask implements Runnable {

    final HotActivity activity;
    final String sortType;

    LoadVideosTask(HotActivity activity, String sortType) {
        this.activity = activity;
        this.sortType = sortType;
    }

    @Override
    public void run() {

        // An empty channelId means start over, so the offset saved by CacheWriteTask is used in
        // its place.
        if (TextUtils.isEmpty(activity.channelId) || activity.channelId.equalsIgnoreCase("")) {
            activity.channelId = GGSettings.getCardListOffset();
        }

        VideoListRequest.createHotVideoRequest(
                TextUtils.isEmpty(sortType) ? "1" : "3",
                2,
                10,
                activity.channelId,
                null).request(new VideoListCallback(this));
    }
}
