package com.cm.gags.adapter;

import android.content.DialogInterface;

import com.cm.gags.stats.ReportManager;

/**
 * Share dialog click handler for one history row.
 */
class HistoryVideoViewHolder$1 implements DialogInterface.OnClickListener {
    final HistoryVideoViewHolder outer;

    HistoryVideoViewHolder$1(HistoryVideoViewHolder outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -4 is the like action of the share dialog
        if (which == -4) {
            // The status reflects the state before the toggle, 3 when it was liked and 4 when not,
            // because the report runs before toggleLike flips it.
            ReportManager.reportAction("ac", "107",
                    "status", outer.video.isVideoLiked() ? "3" : "4",
                    "vid", outer.video.getVideoID(),
                    "pos", "304");
            outer.toggleLike();
        }
    }
}
