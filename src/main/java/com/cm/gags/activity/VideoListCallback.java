/*
 * Receives the list request's result and schedules VideoListSuccessTask or VideoListFailureTask
 * through TaskScheduler. Those tasks, not this listener, change the activity's fields and views.
 */
package com.cm.gags.activity;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.util.TaskScheduler;

class VideoListCallback implements BaseRequest.Listener {

    final LoadVideosTask outer;

    VideoListCallback(LoadVideosTask outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(Object object) {
        handleResponse((VideoListResponse) object);
    }

    public void handleResponse(VideoListResponse response) {
        TaskScheduler.schedule(0, new VideoListSuccessTask(this, response));
    }

    @Override
    public void onFailure(Throwable t) {
        TaskScheduler.schedule(0, new VideoListFailureTask(this, t));
    }
}
