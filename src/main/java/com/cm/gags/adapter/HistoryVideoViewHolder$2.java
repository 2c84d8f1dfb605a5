package com.cm.gags.adapter;

import android.widget.Toast;

import com.cm.gags.GGSettings;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.response_cn.LikeResponse;

/**
 * Result of a like by a logged-out user.
 */
class HistoryVideoViewHolder$2 implements BaseRequest.Listener<LikeResponse> {
    final HistoryVideoViewHolder outer;
    final int previousLikes;

    HistoryVideoViewHolder$2(HistoryVideoViewHolder outer, final int previousLikes) {
        this.outer = outer;
        this.previousLikes = previousLikes;
    }

    @Override
    public void onSuccess(LikeResponse response) {
        // Stores the count read before the request plus one, e.g. 3 becomes 4. Any change made to
        // the stored count in between is overwritten.
        GGSettings.setNoLoginDiggCount(previousLikes + 1);
        outer.reportDig(outer.video, "1");
    }

    @Override
    public void onFailure(Throwable t) {
        // Failure reverts the optimistic like. Only a ResponseException shows its message; other
        // errors are silent.
        outer.unmarkLiked();
        if (t instanceof BaseResponse.ResponseException) {
            Toast.makeText(outer.adapter.context, t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
