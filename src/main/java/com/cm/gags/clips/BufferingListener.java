/*
 * Buffering callback for VideoPlayer that only logs the progress value; it sends nothing to the
 * handler, so buffering does not affect progress updates.
 */
package com.cm.gags.clips;

import com.drarivik.browser_fast.player_sdk.player.IMediaPlayer;
import com.drarivik.browser_fast.player_sdk.pragma.DebugLog;

class BufferingListener implements IMediaPlayer.OnBufferingUpdateListener {
    final VideoPlayer outer;

    BufferingListener(VideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer player, int progress) {
        DebugLog.dfmt("IMediaPlayer.Listener", "onBufferingUpdate: percent=%d", progress);
    }
}
