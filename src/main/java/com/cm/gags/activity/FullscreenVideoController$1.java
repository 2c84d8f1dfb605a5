package com.cm.gags.activity;

import android.content.DialogInterface;

import com.cm.gags.stats.ReportManager;

class FullscreenVideoController$1
    implements DialogInterface.OnClickListener
{

    final FullscreenVideoController controller;

    FullscreenVideoController$1(FullscreenVideoController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only which == -4 with a non-null videoInfo acts.
        if(which == -4)
            if(controller.videoInfo != null)
            {
                // The status is read before toggleLike: "3" if currently liked, "4" if not.
                ReportManager.reportAction("ac", "107", "status",
                    controller.videoInfo.isVideoLiked() ? "3" : "4",
                    "vid", controller.videoInfo.getVideoID(), "pos", "202");
                controller.toggleLike();
            } else
            {
                return;
            }
    }
}
