/*
 * Applies a failed list request to HotActivity. It clears preloading so a later discard can retry,
 * and it hides the progress bar. Only when no cards are held does it show the error view or the
 * end-of-list view; cards already on screen stay as they are.
 */
package com.cm.gags.activity;

import android.view.View;

import com.cm.gags.request.base.BaseResponse;

class VideoListFailureTask implements Runnable {

    final VideoListCallback parent;
    final Throwable error;

    VideoListFailureTask(VideoListCallback parent, Throwable error) {
        this.parent = parent;
        this.error = error;
    }

    @Override
    public void run() {
        parent.outer.activity.preloading = false;

        parent.outer.activity.progressBar.setVisibility(View.GONE);

        // The condition amounts to this: response is null, its data is null, or its data is empty.
        if (parent.outer.activity.response == null || parent.outer.activity.response.data == null
                || (parent.outer.activity.response != null
                && parent.outer.activity.response.data != null && parent.outer.activity.response.data.size() == 0)
                ) {

            // Only ResponseException codes -1 and 800 change the views; any other failure, e.g.
            // code 500, leaves the screen unchanged.
            if (error instanceof BaseResponse.ResponseException) {
                if (((BaseResponse.ResponseException) error).getErrorCode() == -1) {
                    parent.outer.activity.errorView.setVisibility(View.VISIBLE);
                    parent.outer.activity.emptyView.setVisibility(View.GONE);
                } else if (((BaseResponse.ResponseException) error).getErrorCode() == 800) {
                    parent.outer.activity.noMoreView.setVisibility(View.VISIBLE);
                    parent.outer.activity.emptyView.setVisibility(View.GONE);
                }
            }
        }
    }
}
