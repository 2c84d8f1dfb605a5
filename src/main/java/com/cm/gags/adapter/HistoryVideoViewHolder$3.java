package com.cm.gags.adapter;

import android.widget.Toast;

import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.response_cn.LikeResponse;

/**
 * Result of a like by a logged-in user; unlike the logged-out path, it leaves the stored no-login
 * count alone.
 */
class HistoryVideoViewHolder$3 implements BaseRequest.Listener<LikeResponse> {
    final HistoryVideoViewHolder outer;

    HistoryVideoViewHolder$3(HistoryVideoViewHolder outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(LikeResponse response) {
        outer.reportDig(outer.video, "1");
    }

    @Override
    public void onFailure(Throwable t) {
        // Failure reverts the optimistic like. Only a ResponseException shows its message.
        outer.unmarkLiked();
        if (t instanceof BaseResponse.ResponseException) {
            Toast.makeText(outer.adapter.context, t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
