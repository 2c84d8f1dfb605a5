/*
 * Handles player info events for VideoPlayer, and most codes are only logged under the names in
 * their log strings. The first-shown-picture event marks the first frame, posts message 2 and
 * starts progress updates, and a rotation change is applied to the live player. Every event
 * returns true.
 */
package com.cm.gags.clips;

import com.drarivik.browser_fast.player_sdk.player.IMediaPlayer;
import com.drarivik.browser_fast.player_sdk.pragma.DebugLog;

class InfoListener implements IMediaPlayer.OnInfoListener {
    final VideoPlayer outer;

    InfoListener(VideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public boolean onInfo(IMediaPlayer player, int info, int value) {
        switch (info) {
            case 10901:
                DebugLog.dfmt("IMediaPlayer.Listener", "onInfo: what=DOWNLOAD_RATE_CHANGED, extra=%d", value);
                break;
            case 701:
                DebugLog.dfmt("IMediaPlayer.Listener", "onInfo: what=BUFFERING_START");
                break;
            case 702:
                DebugLog.dfmt("IMediaPlayer.Listener", "onInfo: what=BUFFERING_END");
                break;
            case 10703:
                DebugLog.dfmt("IMediaPlayer.Listener", "onInfo: what=OPEN_FILE_PROGRESS, extra=%d", value);
                break;
            case 1001:
                DebugLog.dfmt("IMediaPlayer.Listener", "onInfo: what=FIRST_SHOW_PIC");
                // Set before scheduling, so later startPlayback calls also schedule progress
                // updates.
                outer.firstFrameShown = true;
                outer.handler.sendEmptyMessage(2);
                outer.scheduleProgressUpdate();
                break;
            case 1002:
                DebugLog.dfmt("IMediaPlayer.Listener", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + value);
                // Skipped after releasePlayer has nulled the player.
                if (outer.player != null)
                    outer.player.setVideoRotation(value);

                break;
            default:
                DebugLog.dfmt("IMediaPlayer.Listener", "onInfo: what=%d, extra=%d", info, value);
                break;
        }

        return true;
    }
}
