/*
 * Seek-completion callback for VideoPlayer that only logs; seekAndPlay starts playback right after
 * requesting the seek instead of waiting for this.
 */
package com.cm.gags.clips;

import android.util.Log;

import com.drarivik.browser_fast.player_sdk.player.IMediaPlayer;

class SeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {
    final VideoPlayer outer;

    SeekCompleteListener(VideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Log.d("IMediaPlayer.Listener", "onSeekComplete");
    }
}
