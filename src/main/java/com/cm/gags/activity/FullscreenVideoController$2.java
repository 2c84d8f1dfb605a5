package com.cm.gags.activity;

import android.widget.Toast;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;

class FullscreenVideoController$2
    implements BaseRequest.Listener<BaseResponse>
{

    final FullscreenVideoController controller;

    @Override
    public void onFailure(Throwable throwable)
    {
        // Only ResponseException messages are toasted, but any failure marks the video unliked.
        if(throwable instanceof BaseResponse.ResponseException)
            Toast.makeText(controller.activity, throwable.getMessage(), Toast.LENGTH_LONG).show();
        controller.markUnliked();
    }

    @Override
    public void onSuccess(BaseResponse baseresponse)
    {
        handleResult(baseresponse);
    }

    public void handleResult(BaseResponse baseresponse)
    {

        // Success reports the change with state "1".
        controller.onLikeStateChanged(controller.videoInfo, "1");
    }

    FullscreenVideoController$2(FullscreenVideoController controller)
    {
        this.controller = controller;
    }
}
