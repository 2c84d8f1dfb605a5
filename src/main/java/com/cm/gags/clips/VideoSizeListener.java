/*
 * Video-size callback for VideoPlayer that only logs the width, the height and the two sar values;
 * no layout is adjusted here.
 */
package com.cm.gags.clips;

import android.util.Log;

import com.drarivik.browser_fast.player_sdk.player.IMediaPlayer;

class VideoSizeListener implements IMediaPlayer.OnVideoSizeChangedListener {
    final VideoPlayer outer;

    VideoSizeListener(VideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen) {
        Log.d("IMediaPlayer.Listener", "onVideoSizeChanged: width= " + width + ",height= " + height + ",sar_num= " + sarNum + ", sar_den= " + sarDen);
    }
}
