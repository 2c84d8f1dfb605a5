/*
 * On playback completion, posts message 4 to VideoPlayer's handler and cancels the queued progress
 * message, so no progress update runs after the end.
 */
package com.cm.gags.clips;

import com.drarivik.browser_fast.player_sdk.player.IMediaPlayer;
import com.drarivik.browser_fast.player_sdk.pragma.DebugLog;

class CompletionListener implements IMediaPlayer.OnCompletionListener {
    final VideoPlayer outer;

    CompletionListener(VideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        DebugLog.d("IMediaPlayer.Listener", "onCompletion");
        outer.handler.sendEmptyMessage(4);
        outer.cancelProgressUpdate();
    }
}
