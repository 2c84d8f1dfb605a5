/*
 * Plays a URI through a native IjkMediaPlayer with MediaCodec decoding turned on, drawing onto the
 * surface held by the base view. openVideo builds and configures a new player, hooks the base
 * view's listeners to it and starts asynchronous preparation. Any failure sets both state fields
 * to -1 and is reported through the same error listener the player uses. hasErrorWhenComplete
 * judges a completion by the gap between duration and last position, and the getters forward to
 * the player with fixed fallbacks when there is none.
 */
package com.drarivik.browser_fast.player_sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;

import com.drarivik.browser_fast.player_sdk.player.IjkLibLoader;
import com.drarivik.browser_fast.player_sdk.player.IjkMediaPlayer;

import java.io.IOException;

public class VideoViewIjkHW extends BaseVideoView {

    public VideoViewIjkHW(Context context, IjkLibLoader libLoader) {
        super(context, libLoader);
    }

    public VideoViewIjkHW(Context context, AttributeSet attrs, IjkLibLoader libLoader) {
        super(context, attrs, libLoader);
    }

    public VideoViewIjkHW(Context context, AttributeSet attrs, int defStyle, IjkLibLoader libLoader) {
        super(context, attrs, defStyle, libLoader);
    }

    @Override
    protected void openVideo() {
        // setDataSource and setDisplay below need both the URI and the surface holder, so nothing
        // is opened until both are set.
        if (mUri == null || mSurfaceHolder == null) {
            // not ready for playback yet
            return;
        }

        // Runs before the new player is built so the earlier one is let go first.
        release(false);

        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        // No listener is passed and the result is ignored, so playback goes ahead whether or not
        // focus is granted, and this view hears nothing of later focus loss.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            IjkMediaPlayer tmpPlayer = null;
            if (mUri != null) {
                tmpPlayer = new IjkMediaPlayer(mLibLoader);
                // Every option is set on the fresh player before the data source is given and
                // preparation starts.
                tmpPlayer.native_setLogLevel(3);
                // hardware decoding via MediaCodec
                tmpPlayer.setOption(4, "mediacodec", 1);
                tmpPlayer.setOption(4, "mediacodec-auto-rotate", 1);
                tmpPlayer.setOption(4, "opensles", 0);
                tmpPlayer.setOption(4, "overlay-format", 842225234L);
                tmpPlayer.setOption(4, "framedrop", 1);
                tmpPlayer.setOption(4, "start-on-prepared", 0);

                tmpPlayer.setOption(1, "http-detect-range-support", 0);

                tmpPlayer.setOption(2, "skip_loop_filter", 16);
            }

            mMediaPlayer = tmpPlayer;

            // Listeners are attached before prepareAsync so callbacks raised during the
            // asynchronous start reach the base view.
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            // A duration of -1 marks it unknown, which hasErrorWhenComplete treats as no error for
            // a non-live stream.
            mCurrentBufferPercentage = 0;
            mDuration = -1;
            mLastPositionOnCompletion = 0;

            mMediaPlayer.setDataSource(mUri.toString());

            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();

            // we don't set the target state here either, but preserve the
            // target state that was there before.
            mCurrentState = 1;
            // Like the state change above, this is reached only when no earlier call threw.
            attachMediaController();
        } catch (IOException ex) {
            // Each catch logs, sets both states to -1 and calls mErrorListener with -1 and its own
            // code: -4 I/O, -1 bad argument, -3 bad state, -2 security, -7 native link, -5
            // anything else. If the throw came before the assignment, mMediaPlayer still holds
            // whatever release(false) left, not the new player.
            Log.w("BaseVideoView", "Unable to open content: " + mUri, ex);
            mCurrentState = -1;
            mTargetState = -1;
            mErrorListener.onError(mMediaPlayer, -1, -4);
        } catch (IllegalArgumentException ex) {
            Log.w("BaseVideoView", "Unable to open content: " + mUri, ex);
            mCurrentState = -1;
            mTargetState = -1;
            mErrorListener.onError(mMediaPlayer, -1, -1);
        } catch (IllegalStateException ex) {
            Log.w("BaseVideoView", "Unable to open content: " + mUri, ex);
            mCurrentState = -1;
            mTargetState = -1;
            mErrorListener.onError(mMediaPlayer, -1, -3);
        } catch (SecurityException ex) {
            Log.w("BaseVideoView", "Unable to open content: " + mUri, ex);
            mCurrentState = -1;
            mTargetState = -1;
            mErrorListener.onError(mMediaPlayer, -1, -2);
        } catch (UnsatisfiedLinkError ex) {
            // UnsatisfiedLinkError is an Error, not an Exception, so the final catch would not
            // take it.
            Log.w("BaseVideoView", "Unable to open content: " + mUri, ex);
            mCurrentState = -1;
            mTargetState = -1;
            mErrorListener.onError(mMediaPlayer, -1, -7);
        } catch (Exception ex) {
            Log.w("BaseVideoView", "Unable to open content: " + mUri, ex);
            mCurrentState = -1;
            mTargetState = -1;
            mErrorListener.onError(mMediaPlayer, -1, -5);
        }
    }
    
    @Override
    protected boolean hasErrorWhenComplete() {
        // With no player to ask, true is returned.
        boolean ret = true;
        if (mMediaPlayer != null) {    //当能获取到mMediaPlayer时，再进行判断！
            // Only exactly 1 counts as live; any other value falls through to the duration test.
            boolean islive = mMediaPlayer.getIsLiveVideo()==1?true:false;
            
            //如果不是直播流，且 (视频区长<20s或未知时长 或者 完成是的位置<0 或者 (正常完成时的时长-完成时的位置)<=20s)，则认为播放完完成是正常的
            ret = islive              //若是直播流，=true
                  || (
                         !(      mDuration < 0 
                              || mLastPositionOnCompletion < 0 
                              || (mDuration - mLastPositionOnCompletion)<=20000));
                                    
            // For a non-live stream ret is true only when both values are known and more than
            // 20000 apart: duration 120000 at position 90000 leaves 30000, so true; at 110000 it
            // leaves 10000, so false, as does a duration of -1.
            Log.i("BaseVideoView", "hasErrorWhenComplete()="+ret +", mLastPositionOnCompletion="+mLastPositionOnCompletion+", mDuration="+mDuration);
        }
        
        return ret;
    }
    
    @Override
    public int getIsLiveVideo(){
        // -1 stands for no player.
        return (null == mMediaPlayer ? -1 : mMediaPlayer.getIsLiveVideo());
    }

    @Override
    public String getHttpInfoStr(){
        // An empty string rather than null when no player exists.
        return (null == mMediaPlayer ? "" : mMediaPlayer.getHttpInfoStr());
    }
    
    @Override
    public String getLibCompileTime(){
        return (null == mMediaPlayer ? "" : mMediaPlayer.getLibCompileTime());
    }
    
    
    @Override
    public Bitmap getCurrentFrame() {
		// Always null here, unlike the software-decoding view, so callers must handle a missing
		// frame.
		return null;
    }
}
