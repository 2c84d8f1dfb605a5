/*
 * Wraps a pluggable media player in a FrameLayout and exposes it through IPlayerController.
 * setVidioUrl() stores the URL and headers and stops any current player. start() then builds the
 * inner player on first use, choosing the Android engine for MP4 and the texture engine otherwise,
 * adds its view, wires its listeners and starts playback. Listener callbacks go to the
 * IPlayerClient set by setPlayerClient(), with this view passed as the source. Query methods
 * return fallback values when no player exists or when its state number is not one they accept.
 */
package com.cm.gags.video.player;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cm.gags.common.VideoType;
import com.cm.gags.common.log.LogType;
import com.cm.gags.common.log.Logger;
import com.cm.gags.common.utils.KFile;
import com.drarivik.browser_fast.player_sdk.builder.CMPlayerBuilder;
import com.drarivik.browser_fast.player_sdk.player.IMediaPlayer;
import com.drarivik.browser_fast.player_sdk.player.IjkLibLoader;
import com.drarivik.browser_fast.player_sdk.pragma.DebugLog;
import com.drarivik.browser_fast.player_sdk.view.CMPlayerControl;

import java.util.Map;

public class GGPlayerCore extends FrameLayout implements IPlayerController {
    /**
     * Created by start() on first use and kept after stopping, so later start() calls reuse it;
     * nothing in this class sets it back to null.
     */
    CMPlayerControl mInnerPlayer;
    private Uri mUrl;
    /**
     * Set to -1 by closeInnerPlayer(); that -1 marks that the next size report must be passed to
     * the client.
     */
    int mVideoWidth;
    int mVideoHeight;
    IPlayerClient mPlayerClient;
    /**
     * Read only when the inner player is built, so changing it after the first start() does not
     * switch engines.
     */
    private VideoType mVideoType =VideoType.VIDEO_M3U8;
    private Map<String, String> mHeaders;
    public GGPlayerCore(Context context) {
        super(context);
    }

    final String getIJKLibPath() {
        return KFile.getIJKLibPath();
    }
    private CMPlayerControl createPlayer(Uri url) {
        CMPlayerBuilder.Type ijk =  CMPlayerBuilder.Type.TEXTURE;;
            if (mVideoType == VideoType.VIDEO_MP4) {
                // MP4 uses the Android player, everything else uses ijk
                ijk = CMPlayerBuilder.Type.ANDROID;
            }
        // mLibLoader is already set here, because field initializers run before any method can
        // call createPlayer().
        CMPlayerControl player = CMPlayerBuilder.getInstance().build(getContext(), ijk, mLibLoader);
        setInnterPlayerEvent(player, false);
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity=Gravity.CENTER;
        setBackgroundColor(Color.BLACK);
        // The cast assumes the builder returns a TextureView for both engine types; any other view
        // type throws ClassCastException.
        TextureView tv = (TextureView) player.getView();
        addView(tv,params);
        return player;
    }

    private IjkLibLoader mLibLoader=new IjkLibLoader() {
        @Override
        public void loadLibrary(String libName) {
            // libName is appended directly, so the path from KFile must end with a separator for
            // System.load to get an absolute file name.
            System.load(getIJKLibPath()+libName);
        }
    };

    @Override
    public void pauseOnClick() {

    }

    @Override
    public void start() {
        // The existing player is reused because closeInnerPlayer() only stops it, so the source is
        // applied again when the state reads 0.
        if (mInnerPlayer != null) {
            // state 0: idle, the source has to be set again
            if(mInnerPlayer.getCurrentState()==0){
                mInnerPlayer.setVideoURI(mUrl,mHeaders);
            }
            mInnerPlayer.start();
        }else{
            // With no URL set yet, start() does nothing and no player is created.
            if(mUrl!=null) {
                mInnerPlayer = createPlayer(mUrl);
                mInnerPlayer.setVideoLayout(0);
                mInnerPlayer.setVideoURI(mUrl,mHeaders);
                mInnerPlayer.start();
            }
        }
    }

    public void stop() {
       closeInnerPlayer();
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public void pause() {
        if(mInnerPlayer!=null) {
            // Pausing only while playing leaves an idle or stopped player untouched.
            if (mInnerPlayer.isPlaying()) {
                mInnerPlayer.pause();
            }
        }
    }

    @Override
    public int getDuration() {
        // -1 means unknown; it is returned when there is no player or the state is not 2, 3 or 4.
        int ret=-1;
        if(mInnerPlayer!=null){
            if(mInnerPlayer.getCurrentState()==3
            || mInnerPlayer.getCurrentState()== 4
            ||mInnerPlayer.getCurrentState()==2){
                ret=mInnerPlayer.getDuration();
            }
        }
        return ret;
    }

    @Override
    public int getCurrentPosition() {
        // This is stricter than getDuration(), since state 2 also gives -1; seekTo() ignores
        // requests under the same rule.
        int ret = -1;
        if (mInnerPlayer != null) {
            if (mInnerPlayer.getCurrentState() == 3 ||
                    mInnerPlayer.getCurrentState() == 4) {
                ret = mInnerPlayer.getCurrentPosition();
            }
        }
        return ret;
    }

    @Override
    public void seekTo(int i) {
        if (mInnerPlayer != null) {
            if (mInnerPlayer.getCurrentState() == 3 ||
                    mInnerPlayer.getCurrentState() == 4) {
                mInnerPlayer.seekTo(i);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        boolean ret=false;
        if(mInnerPlayer!=null) {
            ret=mInnerPlayer.isPlaying();
        }
        return ret;
    }

    @Override
    public int getBufferPercentage() {
        // Defaults to 100, so callers see a full buffer unless the player is in state 3.
        int ret = 100;
        if (mInnerPlayer != null) {
            if (mInnerPlayer.getCurrentState() == 3) {
                ret = mInnerPlayer.getBufferPercentage();
            }
        }
        return ret;
    }

    @Override
    public boolean canPause() {
        boolean ret = false;
        if (mInnerPlayer != null) {
            if (mInnerPlayer.getCurrentState() == 3) {
                ret = true;
            }
        }
        return ret;
    }


    @Override
    public boolean canSeekBackward() {
        boolean ret=false;
        if(mInnerPlayer!=null){
            ret=mInnerPlayer.canSeekBackward();
        }
        return ret;
    }

    @Override
    public boolean canSeekForward() {
        // With no player, forward seeking reports true while backward seeking reports false.
        boolean ret=true;
        if(mInnerPlayer!=null){
            ret=mInnerPlayer.canSeekForward();
        }
        return ret;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public String getCurrentVideo() {
        // Returns an empty string, never null, when no URL has been set.
        if (mUrl != null){
            return mUrl.toString();
        }
        return "";
    }

    /**
     * Stops the current player before swapping the source; the new URL is only loaded by a later
     * start().
     */
    public void setVidioUrl(Uri url, Map<String, String> mHeaders){
        closeInnerPlayer();
        this.mUrl=url;
        this.mHeaders=mHeaders;
    }

    public void setVideoType(VideoType videoType) {
        mVideoType = videoType;
    }
    private void closeInnerPlayer(){
    	// Resetting to -1 re-arms the size listener, so the next video's first size reaches the
    	// client.
    	mVideoWidth = -1;
        mVideoHeight = -1;
        if(mInnerPlayer!=null) {
            mInnerPlayer.stopPlayback();
        }

    }
    /**
     * With isStop false it installs the forwarding listeners; with true it detaches the prepared,
     * completion, seek, size, error and info listeners by setting them to null.
     */
    private  void setInnterPlayerEvent(CMPlayerControl player,boolean isStop){
    	if(isStop){
    		player.setOnPreparedListener(null);
    		player.setOnCompletionListener(null);
    		player.setOnSeekCompleteListener(null);
    		player.setOnVideoSizeChangedListener(null);
    		player.setOnErrorListener(null);
    		player.setOnInfoListener(null);
    	}else{
          

            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                        if(mPlayerClient!=null){
                            mPlayerClient.onPrepared(GGPlayerCore.this);
                        }

                }
            });
    		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    if(mPlayerClient!=null){
                        mPlayerClient.onCompletion(GGPlayerCore.this);
                    }
                }
            });
    		player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                    if(mPlayerClient!=null){
                        mPlayerClient.onSeekComplete(GGPlayerCore.this);
                    }
                }
            });
    		player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
                    // Example: after setVidioUrl() the sizes are -1, so a first report of 1280x720
                    // is stored and the client is notified; a later 1920x1080 is stored by the
                    // next check without a notice. A first report of 0x0 is stored and notified
                    // too, and since 0 is not -1, no later size reaches the client until
                    // closeInnerPlayer() runs again.
                    if(mVideoWidth==-1||mVideoHeight==-1){
                        mVideoHeight = height;
                        mVideoWidth = width;
                        if(mPlayerClient!=null){
                            mPlayerClient.onVideoSizeAvalible(GGPlayerCore.this,width,height,sar_num,sar_den);
                        }
                    }
                    // After the first report, only positive sizes overwrite the stored values.
                    if(width>0&&height>0){
                        mVideoHeight = height;
                        mVideoWidth = width;
                    }
                }
            });
    		player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    Logger.getInstance().debug(LogType.LOG_TYPE_PLAYER,"GGPlayerCore what:%d extra:%d",what,extra);
                    boolean ret = false;
                    if (mPlayerClient != null) {
                        // The client's return value is passed back to the player as the handled
                        // flag; with no client it is false.
                        ret = mPlayerClient.onError(GGPlayerCore.this, what, extra);
                    }
                    return ret;
                }
            });
    		player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    // 701: buffering started, 702: buffering ended
                    if (what == 701) {
                        if (mPlayerClient != null) {
                            mPlayerClient.onBufferingUpdate(GGPlayerCore.this, 0);
                        }
                    } else if (what == 702) {
                        if (mPlayerClient != null) {
                            mPlayerClient.onBufferingUpdate(GGPlayerCore.this, 100);
                        }
                    } else if (what == 10703) {
                        // Event 10703 forwards its extra value to the client as open progress.
                        if (mPlayerClient != null) {
                            mPlayerClient.onOpenProgress(GGPlayerCore.this, extra);
                        }
                    } else if (what == 1002) {
                        DebugLog.dfmt("IMediaPlayer.Listener", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                        if (mInnerPlayer != null) {
                            // The rotation is applied to the current inner player, not to the
                            // event's source object.
                            mInnerPlayer.setVideoRotation(extra);
                        }
                    }
                    // Every info event returns false, whether or not it was handled here.
                    return false;
                }
            });
    		player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                    // Percentage updates are only logged; clients get buffering as 0 and 100
                    // through the info events instead.
                    Log.e("bufff", String.format("buf...%d", i));
                }
            });
    	}
    }
	public void setPlayerClient(IPlayerClient playerClient) {
		this.mPlayerClient = playerClient;
	}

    @Override
    public boolean isComplete() {
        // state 5: playback completed
        return mInnerPlayer != null && mInnerPlayer.getCurrentState() == 5;
    }

    @Override
    public GGPlayer.STATE getState() {
        return null;
    }
}
