/*
 * Applies a successful list response to HotActivity. It puts the cards already held in front of
 * the new ones, makes the merged response current, saves its offset through CacheWriteTask and
 * reloads the adapter and card stack. It also clears preloading and the progress bar. Autoplay
 * starts only when the activity held no cards before this load and is not paused.
 */
package com.cm.gags.activity;

import android.os.Build;
import android.view.View;

import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.util.TaskScheduler;

class VideoListSuccessTask implements Runnable {

    final VideoListCallback parent;
    final VideoListResponse response;

    VideoListSuccessTask(VideoListCallback parent, VideoListResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        parent.outer.activity.preloading = false;

        // Checked before response is replaced, so it shows whether this load filled an empty
        // screen.
        boolean isEmptyViewVisible = parent.outer.activity.response == null || parent.outer.activity.response.data == null
                || parent.outer.activity.response.data.size() == 0;

        // Dismiss Progress Bar.
        parent.outer.activity.progressBar.setVisibility(View.GONE);

        // On API 17 and up, a destroyed activity gets no updates; older versions cannot check this
        // and always update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && parent.outer.activity.isDestroyed()) {
            // Activity destroyed.
        } else {

            if (null != response.data) {

                if (null != parent.outer.activity.response) {
                    // Old cards go first: with 3 held and 10 received, the list has 13 entries
                    // starting with the old 3. A response with null data leaves the current one in
                    // place.
                    response.data.addAll(0, parent.outer.activity.response.data);
                }

                parent.outer.activity.response = response;
                ReportMan.getInstance().report(ListViewReport.createOtherListReport("24", response.upack));
                // CacheWriteTask reads this task's response, which is now also the activity's
                // response.
                TaskScheduler.schedule(6, new CacheWriteTask(this));
            }

            if (null != parent.outer.activity.response && parent.outer.activity.response.data != null
                    && parent.outer.activity.response.data.size() > 0) {

                // Every card, old ones included, is tagged with this response's upack.
                for (ChannelVideoInfo info : parent.outer.activity.response.data) {
                    info.setUpack(response.upack);
                }

                parent.outer.activity.adapter.setData(parent.outer.activity.response.data);
                parent.outer.activity.cardStack.reset(true);
                parent.outer.activity.noMoreView.setVisibility(View.GONE);
            } else {
                // No cards remain after the merge, for example when the first load returned null
                // data, so the no-more view is shown.
                parent.outer.activity.noMoreView.setVisibility(View.VISIBLE);
            }

            parent.outer.activity.errorView.setVisibility(View.GONE);
            parent.outer.activity.emptyView.setVisibility(View.VISIBLE);

            if (isEmptyViewVisible && !parent.outer.activity.pagePaused) {
                parent.outer.activity.playTopCardOnWifi();
            }

        }
    }
}
