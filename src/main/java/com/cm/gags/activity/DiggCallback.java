/*
 * Listens for the result of the like request that HotActivity sends when a card is discarded to
 * the right. On success it asks the activity to report the like for that video with action "1". A
 * failure is dropped without any report.
 */
package com.cm.gags.activity;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;

class DiggCallback implements BaseRequest.Listener {

    final HotActivity activity;
    final ChannelVideoInfo info;

    DiggCallback(HotActivity activity, ChannelVideoInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onSuccess(Object object) {
        handleDiggResponse((BaseResponse) object);
    }

    public void handleDiggResponse(BaseResponse response) {
        activity.reportDigg(info, "1");
    }

    @Override
    public void onFailure(Throwable t) {

    }

}
