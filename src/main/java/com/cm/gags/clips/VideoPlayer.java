/*
 * Wraps one native-backed player control built with a texture view type and forwards its events to
 * a Handler supplied by the caller. The constructor builds the control and attaches seven listener
 * objects, each holding this instance so it can reach the handler, the progress helpers and the
 * player field. Progress updates are requested by posting message 3; scheduling first removes any
 * queued copy so at most one is pending, and completion, error, pause and release remove it.
 * releasePlayer nulls the control, after which every method does nothing or returns a default,
 * since only the constructor builds a player.
 */
package com.cm.gags.clips;

import android.content.Context;
import android.os.Handler;

import com.cm.gags.util.BackgroundExecutor;
import com.cm.gags.common.utils.KFile;
import com.drarivik.browser_fast.player_sdk.builder.CMPlayerBuilder;
import com.drarivik.browser_fast.player_sdk.player.IMediaPlayer;
import com.drarivik.browser_fast.player_sdk.player.IjkLibLoader;
import com.drarivik.browser_fast.player_sdk.view.CMPlayerControl;

public class VideoPlayer {
    private Context context;
    private CMPlayerBuilder.Type playerType = CMPlayerBuilder.Type.TEXTURE;
    CMPlayerControl player;
    /**
     * Set by InfoListener on the first shown frame; until then startPlayback does not schedule
     * progress updates.
     */
    boolean firstFrameShown = false;
    private IjkLibLoader libLoader = new LibraryLoader(this);
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(this);
    private IMediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
    private IMediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
    private IMediaPlayer.OnInfoListener infoListener = new InfoListener(this);
    private IMediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new VideoSizeListener(this);
    /**
     * Receives the listeners' messages and the progress message 3; the progress methods use it
     * without a null check.
     */
    Handler handler;

    public VideoPlayer(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        initPlayer();
    }

    public void playVideoPath(String videoPath) {
        if (player != null) {
            player.setVideoPath(videoPath);
            startPlayback();
        }
    }

    public void startPlayback() {
        // Before the first frame, progress scheduling is left to the first-frame info event.
        if (firstFrameShown)
            scheduleProgressUpdate();

        if (player != null)
            player.start();
    }

    public void seekAndPlay(int time) {
        seekTo(time);
        startPlayback();
    }

    public void releasePlayer() {
        cancelProgressUpdate();

        if (player != null) {
            // Stop and release run on a background thread while the field is cleared at once, so
            // no later call reaches the released control.
            CMPlayerControl toRelease = player;
            ReleaseTask releaseTask = new ReleaseTask(this, toRelease);
            BackgroundExecutor.execute(releaseTask);
            player = null;
        }
    }

    public void pausePlayback() {
        cancelProgressUpdate();

        if (player != null)
            player.pause();
    }

    public int getDuration() {
        // Returns -1 after release; getCurrentPosition returns 0 and isPlaying returns false in
        // that case.
        if (player != null)
            return player.getDuration();
        else
            return -1;
    }

    public boolean isPlaying() {
        if (player != null)
            return player.isPlaying();
        else
            return false;
    }

    public void seekTo(int time) {
        if (player != null)
            player.seekTo(time);
    }

    public long getCurrentPosition() {
        if (player != null)
            return player.getCurrentPosition();
        else
            return 0;
    }

    final void scheduleProgressUpdate() {
        handler.removeMessages(3);
        handler.sendEmptyMessage(3);
    }

    final void cancelProgressUpdate() {
        handler.removeMessages(3);
    }

    private void initPlayer() {
        player = CMPlayerBuilder.getInstance().build(context, playerType, libLoader);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setOnPreparedListener(preparedListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnVideoSizeChangedListener(videoSizeChangedListener);
    }

    public CMPlayerControl getPlayer() {
        return player;
    }

    final String getLibPath() {
        return KFile.getIJKLibPath();
    }
}
