/*
 * On a player error, logs what and extra, posts message 5 to VideoPlayer's handler and cancels
 * queued progress messages; it returns true for every error.
 */
package com.cm.gags.clips;

import com.drarivik.browser_fast.player_sdk.player.IMediaPlayer;
import com.drarivik.browser_fast.player_sdk.pragma.DebugLog;

class ErrorListener implements IMediaPlayer.OnErrorListener {
    final VideoPlayer outer;

    ErrorListener(VideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        DebugLog.dfmt("IMediaPlayer.Listener", "onError: what=%d, extra=%d", what, extra);
        outer.handler.sendEmptyMessage(5);
        outer.cancelProgressUpdate();
        return true;
    }
}
