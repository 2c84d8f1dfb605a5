package com.cm.gags.adapter;

import android.widget.Toast;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.response_cn.LikeResponse;

/**
 * Result of an unlike.
 */
class HistoryVideoViewHolder$4 implements BaseRequest.Listener<LikeResponse> {
    final HistoryVideoViewHolder outer;

    HistoryVideoViewHolder$4(HistoryVideoViewHolder outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(LikeResponse response) {
        outer.reportDig(outer.video, "0");
    }

    @Override
    public void onFailure(Throwable t) {
        // Failure re-applies the like, restoring flag and count without a broadcast. Only a
        // ResponseException shows its message.
        outer.markLiked();
        if (t instanceof BaseResponse.ResponseException) {
            Toast.makeText(outer.adapter.context, t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
