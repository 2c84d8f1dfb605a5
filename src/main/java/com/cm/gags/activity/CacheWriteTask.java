/*
 * Saves the offset of the latest video list response to GGSettings, where LoadVideosTask reads it
 * back.
 */
package com.cm.gags.activity;

import com.cm.gags.GGSettings;

class CacheWriteTask implements Runnable {

    final VideoListSuccessTask parent;

    CacheWriteTask(VideoListSuccessTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        GGSettings.setCardListOffset(parent.response.offset);
    }
}
