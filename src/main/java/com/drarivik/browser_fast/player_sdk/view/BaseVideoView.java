/*
 * Keeps a player's state beside a TextureView and turns the texture's lifecycle into display
 * changes for that player. The texture listener wraps each new SurfaceTexture in a Surface held by
 * one private SurfaceHolder, then either hands that holder to the existing player or calls
 * openVideo. mCurrentState records where the player is and mTargetState what the caller asked for,
 * so a start or seekTo made before preparation is carried out by the prepared callback. The
 * protected listener fields, once registered on the player, update state and video size before
 * forwarding to the app's listeners.
 */
package com.drarivik.browser_fast.player_sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.drarivik.browser_fast.player_sdk.player.IMediaPlayer;
import com.drarivik.browser_fast.player_sdk.player.IjkLibLoader;
import com.drarivik.browser_fast.player_sdk.player.IjkMediaPlayer;

import java.util.Map;

/**
 * A TextureView that plays one video through an {@link IjkMediaPlayer}. The subclasses open the
 * player ({@link #openVideo()}); this class keeps its state and hands its events on.
 */
public abstract class BaseVideoView extends TextureView implements CMPlayerControl {

    /**
     * Same values as the states listed for getCurrentState; ERROR, IDLE and PREPARING mean the
     * player must not be started, paused or sought.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Application context, used here only to reach the audio service in stopPlayback.
     */
    protected Context mAppContext;
    protected IjkLibLoader mLibLoader;
    protected Uri mUri;
    protected Map<String, String> mHeaders;
    /** Always set; its surface comes with the texture, and the player gets it again then. */
    protected SurfaceHolder mSurfaceHolder;
    /**
     * Null until a subclass's openVideo sets it, and again after stopPlayback or release; a new
     * texture with no player calls openVideo.
     */
    protected IjkMediaPlayer mMediaPlayer;
    protected int mCurrentState = STATE_IDLE;
    /**
     * What the caller asked for, kept even when the player cannot act yet; the prepared callback
     * starts playback when it is STATE_PLAYING.
     */
    protected int mTargetState = STATE_IDLE;
    protected int mCurrentBufferPercentage;
    /**
     * -1 until the player reports one; getDuration asks again while it is 0 or less.
     */
    protected long mDuration = -1;
    protected long mLastPositionOnCompletion;

    /**
     * 0 until prepared or resized; onMeasure scales the picture only when both are above 0.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoLayout;
    /**
     * Seek in ms waiting for preparation; 0 means none, so a seek to 0 before preparing is not
     * replayed.
     */
    private int mSeekWhenPrepared;

    /**
     * The app's listeners, null until set; the internal listeners forward to them only when set.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public BaseVideoView(Context context, IjkLibLoader libLoader) {
        super(context);
        init(context, libLoader);
    }

    public BaseVideoView(Context context, AttributeSet attrs, IjkLibLoader libLoader) {
        super(context, attrs);
        init(context, libLoader);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyle, IjkLibLoader libLoader) {
        super(context, attrs, defStyle);
        init(context, libLoader);
    }

    /**
     * Every constructor ends here, so the holder exists before any texture event, and the listener
     * casts it back to TextureSurfaceHolder to set its surface.
     */
    private void init(Context context, IjkLibLoader libLoader) {
        mAppContext = context.getApplicationContext();
        mLibLoader = libLoader;
        // One holder for the view's life: the player is always given this object, and only its
        // surface changes.
        mSurfaceHolder = new TextureSurfaceHolder();
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                ((TextureSurfaceHolder) mSurfaceHolder).surface = new Surface(texture);
                // With a player already made, only its display is renewed; without one, a texture
                // is the cue to open the video.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                } else {
                    openVideo();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // The Surface made for this texture is released and cleared before the player is
                // given the holder again, so the player is handed a holder whose getSurface
                // returns null.
                TextureSurfaceHolder holder = (TextureSurfaceHolder) mSurfaceHolder;
                if (holder.surface != null) {
                    holder.surface.release();
                    holder.surface = null;
                }
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                }
                // True lets TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    /**
     * Makes the player for mUri and starts preparing it.
     */
    protected abstract void openVideo();

    /**
     * Whether the end of playback counts as an error (the stream stopped early).
     */
    protected abstract boolean hasErrorWhenComplete();

    /** 1 for a live stream, -1 without a player */
    public abstract int getIsLiveVideo();

    /**
     * Implemented by the subclasses; no method here calls them.
     */
    public abstract String getHttpInfoStr();

    public abstract String getLibCompileTime();

    public abstract Bitmap getCurrentFrame();

    /**
     * The app draws its own controls over this view, so there is no media controller to attach.
     */
    protected void attachMediaController() {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path), null);
    }

    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        // Clears any pending seek of the previous video, then opens the new one at once; layout is
        // requested because the picture size may change.
        mUri = uri;
        mHeaders = headers;
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void setVideoLayout(int layout) {
        // onMeasure only has a case for 0; any other value leaves each side at its default size.
        mVideoLayout = layout;
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degrees) {
        // Rotates the whole view, not only the picture in it.
        setRotation(degrees);
    }

    /**
     * True only with a player in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        // The target is set even when the player is not ready, so the prepared callback starts
        // playback later.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Only a playing player is paused, but the target always becomes PAUSED, so a later
        // prepare does not start playback.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            // Cached after the first positive value; -1 is returned when not ready.
            if (mDuration <= 0) {
                mDuration = mMediaPlayer.getDuration();
            }
            return (int) mDuration;
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        // 0 rather than -1 when the player is not ready.
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        // Example: seekTo(30000) while preparing stores 30000; onPrepared calls seekTo(30000)
        // again, now in a playback state, so the player seeks and the field returns to 0.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public int getBufferPercentage() {
        // 0 without a player, even if a percentage from the last one is stored.
        return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
    }

    @Override
    public boolean canSeekBackward() {
        // getIsLiveVideo gives -1 without a player, so seeking counts as possible then; only 1
        // forbids it.
        return getIsLiveVideo() != 1;
    }

    @Override
    public boolean canSeekForward() {
        return getIsLiveVideo() != 1;
    }

    @Override
    public void stopPlayback() {
        // Stops, releases and drops the player and resets both states; without a player nothing
        // happens, audio focus included.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    @Override
    public void release(boolean clearTargetState) {
        // With clearTargetState false the target survives, so when a player is made again its
        // prepared callback can resume playback.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 1920x1080 video in a 1080x1920 exact spec: 1920*1920 exceeds 1080*1080, so
        // height becomes 1080*1080/1920 = 607 and the width stays 1080.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoLayout == 0 && mVideoWidth > 0 && mVideoHeight > 0) {
            // Fit the whole picture in, keeping the video's aspect ratio.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * State becomes PREPARED first so the seekTo and start below reach the player; the app's
     * listener runs before them and can still call pause to keep playback from starting.
     */
    protected IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            mDuration = mMediaPlayer.getDuration();
            mVideoWidth = mMediaPlayer.getVideoWidth();
            mVideoHeight = mMediaPlayer.getVideoHeight();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // Copied because seekTo resets the field.
            int seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // The video size read above is now known, so the view is measured again.
            requestLayout();
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    protected IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Read before the state change; -1 when the player is already gone.
            mLastPositionOnCompletion = mMediaPlayer == null ? -1 : mMediaPlayer.getCurrentPosition();
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            // On the error path mErrorListener overwrites both states with STATE_ERROR, and the
            // app's completion listener is not called.
            if (hasErrorWhenComplete()) {
                // The stream stopped well before its end: reported as an error.
                mErrorListener.onError(mp, -1, -6);
            } else if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    protected IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    /**
     * Unlike the other pairs, this internal listener carries the On prefix, while the app's
     * listener is mSeekCompleteListener below.
     */
    protected IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (mSeekCompleteListener != null) {
                mSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener;

    protected IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // sarNum and sarDen only go to the app; measuring uses the width and height alone.
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
            }
        }
    };

    protected IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // After an error isInPlaybackState is false, so start, pause and seekTo no longer
            // reach the player; the result is the app's answer, false with no listener.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    protected IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Forwards only and changes no state; false with no listener.
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    /**
     * Each setter replaces the app's listener; null stops forwarding for that event while the
     * internal state keeping goes on.
     */
    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        mSeekCompleteListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    /**
     * The holder handed to the player: its surface is the texture's, once the texture is there.
     */
    private class TextureSurfaceHolder implements SurfaceHolder {
        /**
         * Null before the first texture and after the texture is destroyed.
         */
        Surface surface;

        /**
         * Callbacks are dropped, so the player never hears of surface changes this way; the
         * texture listener calls setDisplay instead.
         */
        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        /**
         * Type, size and format requests are ignored; the view's own measuring decides the size.
         */
        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
            BaseVideoView.this.setKeepScreenOn(screenOn);
        }

        /**
         * No canvas drawing: both lockCanvas forms return null.
         */
        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, getWidth(), getHeight());
        }

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
