/*
 * Prepared callback for VideoPlayer that only logs; playback start and progress updates are driven
 * by startPlayback and the first-frame info event.
 */
package com.cm.gags.clips;

import android.util.Log;

import com.drarivik.browser_fast.player_sdk.player.IMediaPlayer;

class PreparedListener implements IMediaPlayer.OnPreparedListener {
    final VideoPlayer outer;

    PreparedListener(VideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.d("IMediaPlayer.Listener", "onPrepared");
    }
}
