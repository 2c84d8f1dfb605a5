package com.drarivik.browser_fast.player_sdk.view;

import android.net.Uri;
import android.view.View;

import com.drarivik.browser_fast.player_sdk.player.IMediaPlayer;

import java.util.Map;

/**
 * A player view built by {@link com.drarivik.browser_fast.player_sdk.builder.CMPlayerBuilder}.
 * States from {@link #getCurrentState()}: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
 * 4 paused, 5 playback completed.
 */
public interface CMPlayerControl {

    /** The view that shows the video */
    View getView();

    int getCurrentState();

    void setVideoPath(String path);

    void setVideoURI(Uri uri, Map<String, String> headers);

    /** Scaling of the video in the view; 0 fits the whole picture in, keeping its aspect ratio. */
    void setVideoLayout(int layout);

    void setVideoRotation(int degrees);

    void start();

    void pause();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);

    int getBufferPercentage();

    boolean canSeekBackward();

    boolean canSeekForward();

    void stopPlayback();

    void release(boolean clearTargetState);

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener l);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener l);

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l);

    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l);

    void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l);

    void setOnErrorListener(IMediaPlayer.OnErrorListener l);

    void setOnInfoListener(IMediaPlayer.OnInfoListener l);
}
