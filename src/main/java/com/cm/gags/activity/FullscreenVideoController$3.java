package com.cm.gags.activity;

import android.widget.Toast;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;

class FullscreenVideoController$3
    implements BaseRequest.Listener<BaseResponse>
{

    final FullscreenVideoController controller;

    @Override
    public void onFailure(Throwable throwable)
    {
        // Only ResponseException messages are toasted, but any failure marks the video liked
        // again.
        if(throwable instanceof BaseResponse.ResponseException)
            Toast.makeText(controller.activity, throwable.getMessage(), Toast.LENGTH_LONG).show();
        controller.markLiked();
    }

    @Override
    public void onSuccess(BaseResponse baseresponse)
    {
        handleResult(baseresponse);
    }

    public void handleResult(BaseResponse baseresponse)
    {
        // Success reports the change with state "0".
        controller.onLikeStateChanged(controller.videoInfo, "0");
    }

    FullscreenVideoController$3(FullscreenVideoController controller)
    {
        this.controller = controller;
    }
}
