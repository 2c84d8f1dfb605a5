/*
 * Wraps a GGPlayerCore view and a GGPlayerControllerUI in one FrameLayout and runs playback
 * through the STATE machine held in mStatus. setDataSource stores a MediaSource and stops any
 * current playback. start then either asks KVideoSourceParser to resolve the URL asynchronously,
 * or hands the URL straight to the core. The anonymous mCoreClient receives every core callback,
 * updates mStatus and the controller UI, and forwards the event to the outside mClient. init must
 * run before start, seek or the controller helpers, because it creates the parser, the core and
 * the controller UI.
 */
package com.cm.gags.video.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cm.gags.common.ThreadHelper;
import com.cm.gags.common.VideoParseResult;
import com.cm.gags.common.log.LogType;
import com.cm.gags.common.log.Logger;
import com.cm.gags.video.videoparser.KVideoSourceParser;

import java.util.HashMap;

public class GGPlayer extends FrameLayout implements IPlayerController {
    /**
     * Playback states in lifecycle order; clients receive their ordinals.
     */
    public enum STATE {
        STATE_STOP,
        STATE_VIDEO_PARSING,
        STATE_PREPARING,
        STATE_PLAYING,
        STATE_BUFFERING,
        STATE_PAUSE,
        STATE_COMPLETE,
    }

    private MediaSource mCurrent;

    /**
     * Ticket for asynchronous parse results. start increments it before each parse and stop
     * increments it on every call, so only the latest request is accepted. For example, start
     * makes it 2, a later stop makes it 3, and the callback created with 2 is then ignored.
     */
    int mParseCookie = 1;
    GGPlayerCore mPlayerCore;
    /**
     * Not every transition is reported to mClient. Only pause, pauseOnClick, resuming in start and
     * stop call notifyNewStatus; changes made inside core callbacks or parse results are silent.
     */
    STATE mStatus = STATE.STATE_STOP;
    private boolean mIsFullScreen = false;
    /**
     * setDataSource sets this to 1 for sources that need parsing and to 0 otherwise. onError
     * spends it on one automatic restart, and start passes use_cache=true to the parser while it
     * is still positive.
     */
    int mErrorRetry;
    private GGPlayerUIDelegate mUIDelegate;
    GGPlayerControllerUI mControllerUI;
    IPlayerClient mClient;
    /**
     * Cleared by setDataSource and filled only after a successful parse, so it stays empty for
     * sources played directly.
     */
    String mReportSourceURL;
    private KVideoSourceParser mSourceParser;
    private View mLoadingView;
    private Object mTagObject;

    public final static int ERROR_PARSE_FAILED = -2;
    public final static int ERROR_DECRYPT_FAILED = -3;
    int mMaxPlayPos = -1;/*-1表示未设定*/

    public GGPlayer(Context context) {
        super(context);
        this.setFocusable(false);
    }

    public GGPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(false);
        // Only the XML-inflation constructor paints an opaque black background; the code-only
        // constructor keeps the default.
        this.setBackgroundColor(0xFF000000);
    }

    public void setFullScreen(boolean isfullScreen) {
        mIsFullScreen = isfullScreen;
        if(mControllerUI != null) {
            mControllerUI.onEnterFullScreen(isfullScreen);
        }
    }

    public int getMaxPlayPos() {
        return mMaxPlayPos;
    }

    public void setMaxPlayPos(int pos) {
        // Keeps a high-water mark. With the value at 30, setMaxPlayPos(20) is ignored and
        // setMaxPlayPos(45) raises it to 45. Lowering it is possible only through the resets in
        // setDataSource and stop.
        if(pos > mMaxPlayPos) {
            mMaxPlayPos = pos;
        }
    }

    public MediaSource getMediaSource() {
        return mCurrent;
    }

    public void setClient(IPlayerClient client) {
        mClient = client;
    }

    private void setControllerUI() {

    }

    public void setActivity(Activity pActivity) {
        if (mControllerUI != null) {
            mControllerUI.setActivity(pActivity);
        }
    }

    public void setUIDelegate(GGPlayerUIDelegate delegate) {
        mUIDelegate = delegate;
        if (mControllerUI != null) {
            mControllerUI.setClient(mUIDelegate);
        }
    }

    public boolean isPreparing() {
        // Parsing counts as preparing because both phases come before the core's onPrepared.
        return mStatus == STATE.STATE_PREPARING || mStatus == STATE.STATE_VIDEO_PARSING;
    }

    @Override
    public int getVideoWidth() {
        if (mPlayerCore != null) {
            return mPlayerCore.getVideoWidth();
        }
        return -1;
    }

    /**
     * Set an arbitrary object to the renderView. Associate-behaviours can be
     * done through this object.
     */
    @Override
    public void setTag(Object tag) {
        // Stores the tag in a private field instead of View's own tag storage, so getTag below
        // returns this object.
        mTagObject = tag;
    }

    /**
     * Get the object set by setTag();
     */
    @Override
    public Object getTag() {
        return mTagObject;
    }

    private void notifyNewStatus(STATE oldStatus, STATE newState) {
        if (mClient != null) {
            // Listeners get enum ordinals, so reordering the values in STATE changes what
            // clients receive.
            mClient.onPlayerStateChanged(oldStatus.ordinal(), newState.ordinal());
        }
    }

    @Override
    public int getVideoHeight() {
        if (mPlayerCore != null) {
            return mPlayerCore.getVideoHeight();
        }
        return -1;
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }


    private IPlayerClient mCoreClient = new IPlayerClient() {

        @Override
        public void onPrepared(IPlayerController mp) {
            // Only PREPARING moves to PLAYING here. If the player was stopped or parsing again in
            // the meantime, the status is left alone, but the core view is still made visible.
            if (mStatus == STATE.STATE_PREPARING)
                mStatus = STATE.STATE_PLAYING;
            mPlayerCore.setVisibility(View.VISIBLE);
            if (mClient != null) {
                mClient.onPrepared(mp);
            }
            if (mControllerUI != null) {
                mControllerUI.startUpdate();
                mControllerUI.hideDetailProgress();
            }
        }

        @Override
        public void onCompletion(IPlayerController mp) {
            mStatus = STATE.STATE_COMPLETE;
            // After completion getMaxPlayPos reports the whole duration, whatever positions were
            // recorded before.
            mMaxPlayPos = getDuration();
            Logger.getInstance().info(LogType.LOG_TYPE_PLAYER, "GGPlayer onCompletion status:%s", mStatus.toString());
            if (mControllerUI != null) {
                mControllerUI.stopUpdate();
                mControllerUI.displayPlayComplete();
            }
            if (mClient != null) {
                mClient.onCompletion(mp);
            }
        }

        @Override
        public void onBufferingUpdate(IPlayerController mp, int percent) {
            Logger.getInstance().info(LogType.LOG_TYPE_PLAYER, "GGPlayer onBufferingUpdate status:%s percent:%d",
                    mStatus.toString(), percent);
            int temp_seek_value = 0;
            if (mControllerUI == null) {
                temp_seek_value = 0;
            } else {
                // A positive value is a drag target in seconds that the controller still holds. It
                // is re-issued once the player is playing or paused and then cleared.
                temp_seek_value = mControllerUI.getSeekProgressWhencompleteDrag();
            }

            if (temp_seek_value > 0 && (mStatus == STATE.STATE_PLAYING || mStatus == STATE.STATE_PAUSE)) {
                //如果上次拖拽没有成功，则继续拖拽
                seekTo(temp_seek_value);
                mControllerUI.resetSeekProgressWhencompleteDrag();
                // The percent passed on is recomputed from the seek target. A 30 s target in a
                // 120000 ms video gives 30*1000*100/120000 = 25.
                percent = temp_seek_value * 1000 * 100 / mp.getDuration();
            }


            // Only the exact values 0 and 100 change state. While playing, 0 enters BUFFERING and
            // shows the loading view; while buffering, 100 returns to PLAYING. Values such as 50
            // change nothing.
            if (mStatus == STATE.STATE_PLAYING && percent == 0) {
                showLoadingView(true);
                mStatus = STATE.STATE_BUFFERING;
            } else if (mStatus == STATE.STATE_BUFFERING && percent == 100) {
                showLoadingView(false);
                mStatus = STATE.STATE_PLAYING;
            }
            if (mClient != null) {
                mClient.onBufferingUpdate(mp, percent);
            }
        }

        @Override
        public void onSeekComplete(IPlayerController mp) {
            Logger.getInstance().info(LogType.LOG_TYPE_PLAYER, "GGPlayer onSeekComplete status:%s",
                    mStatus.toString());
            if (mClient != null) {
                mClient.onSeekComplete(mp);
            }
        }

        @Override
        public void onOpenProgress(IPlayerController mp, int progress) {
            Logger.getInstance().info(LogType.LOG_TYPE_PLAYER, "GGPlayer onOpenProgress status:%s percent:%d",
                    mStatus.toString(), progress);
            // Open progress is forwarded only while PREPARING, so progress reported during parsing
            // or playback is dropped.
            if (mStatus == STATE.STATE_PREPARING && mClient != null) {
                mClient.onOpenProgress(mp, progress);
            }
        }

        @Override
        public void onVideoSizeAvalible(IPlayerController mp, int width,
                                        int height, int sar_num, int sar_den) {
            Logger.getInstance().info(LogType.LOG_TYPE_PLAYER, "GGPlayer onVideoSizeAvalible status:%s width:%d height:%d",
                    mStatus.toString(), width, height);
            if (mClient != null) {
                mClient.onVideoSizeAvalible(mp, width, height, sar_num,
                        sar_den);
            }
        }

        @Override
        public boolean onError(IPlayerController mp, int what, int extra) {
            boolean ret = false;
            Logger.getInstance().debug(LogType.LOG_TYPE_PLAYER, "GGPlayer onError status:%s what:%d extra:%d",
                    mStatus.toString(), what, extra);
            // With mErrorRetry at 1, the first error is absorbed and returns false without telling
            // mClient. Because the counter is now 0, the restarted parse runs with
            // use_cache=false. A second error stops playback and hands the error to mClient.
            if (mErrorRetry > 0) {
                mErrorRetry--;
                Logger.getInstance().debug(LogType.LOG_TYPE_PLAYER, "GGPlayer onError restart");
                // retry once from a stopped state on the UI thread
                ThreadHelper.postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The status is forced to STOP without stopping the core or notifying, so
                        // that start takes its fresh-start branch.
                        mStatus = STATE.STATE_STOP;
                        start();
                    }
                });
            } else {
                stop();
                if (mClient != null) {
                    ret = mClient.onError(mp, what, extra);
                }
            }
            return ret;
        }

        @Override
        public void onPlayerStateChanged(int oldState, int newState) {

        }

        @Override
        public void onDecryptError(IPlayerController mp, Object arg0) {
            if (mClient != null) {
                // Passes this view, not the core's mp, as the controller argument.
                mClient.onDecryptError(GGPlayer.this, arg0);
            }
        }
    };

    private void showLoadingView(boolean show) {
        if (mControllerUI != null) {
            mControllerUI.showVideoLoading(show);
        }
    }

    @Override
    public String getCurrentVideo() {
        // Returns an empty string rather than null when no source is set.
        return mCurrent == null ? "" : mCurrent.getUrl();
    }

    public String getReportSourceURL() {
        return mReportSourceURL;
    }

    public void setDataSource(MediaSource info) {
        Logger.getInstance().info(LogType.LOG_TYPE_PLAYER, "GGPlayer setDataSource need_parse:%b url:%s",
                info.isNeedParsing(), info.getUrl());
        // The position is reset here as well, since stop resets it only when a core exists. stop
        // also bumps the parse cookie, so a parse still pending for the old source is discarded.
        mMaxPlayPos = -1;
        stop();
        mCurrent = info;
        mReportSourceURL = "";
        if (info.isNeedParsing()) {
            mErrorRetry = 1;
        } else {
            mErrorRetry = 0;
        }
        if (mControllerUI != null) {
            mControllerUI.setDataSource(info);
        }
    }

    public void restart() {
        // Requires init, because mControllerUI is used unchecked. Since the status is not STOP,
        // start only resumes from PAUSE or COMPLETE; in the other states only cleanState takes
        // effect.
        if (mPlayerCore != null && mStatus != STATE.STATE_STOP) {
            mControllerUI.cleanState();
            start();
        }
    }

    @Override
    public STATE getState() {
        return mStatus;
    }

    /**
     * Receives the result of an asynchronous source parse; results carrying a
     * stale cookie are ignored.
     */
    class SourceParseCallback implements KVideoSourceParser.IVideoSourceInfoParseDone {
        /**
         * Cookie value captured when the request was made, compared later with the live
         * mParseCookie.
         */
        private int mCookie;

        public SourceParseCallback(int cookie) {
            mCookie = cookie;
        }

        @Override
        public void OnVideoSourceInfoParseDone(VideoParseResult result) {
            // A null result is dropped without an error callback, and the state stays
            // VIDEO_PARSING.
            if (result != null) {

                Logger.getInstance().info(LogType.LOG_TYPE_PLAYER, "GGPlayer parsing complete:%s" +
                                " res:%b cookie_valid:%b source_url:%s",
                        mStatus.toString(), result.isValid(), (mCookie == mParseCookie), result.videoUri);

                if (mCookie == mParseCookie) {
                    // A valid result with a non-empty URI starts the core in PREPARING and records
                    // the resolved URL. Anything else stops playback and reports
                    // ERROR_PARSE_FAILED.
                    if (result.isValid() && !TextUtils.isEmpty(result.videoUri.toString())) {

                        mStatus = STATE.STATE_PREPARING;
                        mPlayerCore.setVideoType(result.videoType);
                        mPlayerCore.setVidioUrl(result.videoUri, null);
                        mReportSourceURL = result.videoUri.toString();
                        mPlayerCore.start();
                        setFocusable(false);
                    } else {

                        stop();
                        if (mClient != null) {
                            mClient.onError(GGPlayer.this, ERROR_PARSE_FAILED, 0);
                        }
                    }
                }
            }
        }

        @Override
        public void OnDecryptFailedInfo(java.util.Map<String, String> decryptInfo) {
            if (decryptInfo != null && mClient != null) {
                mClient.onDecryptError(GGPlayer.this, decryptInfo);
            }
        }
    }

    @Override
    public void start() {
        Logger.getInstance().info(LogType.LOG_TYPE_PLAYER, "GGPlayer start status:%s", mStatus.toString());
        // Fresh start, taken when no core exists yet or the player is stopped. Other states fall
        // through to the resume branch below.
        if (mPlayerCore == null || mStatus == STATE.STATE_STOP) {
            if (mControllerUI != null) {
                mControllerUI.cleanState();//状态恢复
            }
            if (mCurrent != null) {
                if (TextUtils.isEmpty(mCurrent.getUrl())) {
                    // The empty-URL error is posted, so it arrives after start returns. It only
                    // stops the player and reports when a client is set.
                    ThreadHelper.postToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mClient != null) {
                                stop();
                                mClient.onError(GGPlayer.this, ERROR_PARSE_FAILED, 0);
                            }
                        }
                    });
                } else {
                    if (mCurrent.isNeedParsing()) {
                        // True on the first attempt for a parsed source; false on the retry made
                        // by onError.
                        boolean use_cache = mErrorRetry > 0;

                        Logger.getInstance().info(LogType.LOG_TYPE_PLAYER, "GGPlayer start parsing status:%s cache:%b",
                                mStatus.toString(), use_cache);

                        mStatus = STATE.STATE_VIDEO_PARSING;
                        // The cookie is incremented before the callback is built, so only this
                        // request's result is accepted.
                        mParseCookie += 1;
                        mSourceParser.parseVideoSourceAsync(mCurrent.getUrl(), null,
                                new SourceParseCallback(mParseCookie), use_cache);
                    } else {
                        mStatus = STATE.STATE_PREPARING;
                        mPlayerCore.setVidioUrl(Uri.parse(mCurrent.getUrl()), null);
                        mPlayerCore.start();
                    }
                }
            }
        } else if (mStatus == STATE.STATE_PAUSE
                || mStatus == STATE.STATE_COMPLETE) {
            // The client is notified before mStatus changes, so it sees the old PAUSE or COMPLETE
            // as oldState.
            notifyNewStatus(mStatus, STATE.STATE_PLAYING);
            if (mStatus == STATE.STATE_COMPLETE && mControllerUI != null) {
                mControllerUI.cleanState();//状态恢复
            }
            mPlayerCore.start();
            if (mControllerUI != null) {
                mControllerUI.startUpdate();
            }
            mStatus = STATE.STATE_PLAYING;
        }
    }

    public void showControlUI() {
        if (mControllerUI != null) {
            mControllerUI.showCtrlUI();
        }
    }

    public void hideAllView(boolean hide) {
        if (mControllerUI != null) {
            mControllerUI.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void pause() {
        Logger.getInstance().info(LogType.LOG_TYPE_PLAYER, "GGPlayer pause status:%s", mStatus.toString());
        // Pausing takes effect only from PLAYING or BUFFERING, but controller updates stop in
        // every state.
        if (mPlayerCore != null && (mStatus == STATE.STATE_PLAYING || mStatus == STATE.STATE_BUFFERING)) {
            notifyNewStatus(mStatus, STATE.STATE_PAUSE);
            mPlayerCore.pause();
            mStatus = STATE.STATE_PAUSE;
        }
        if (mControllerUI != null) {
            mControllerUI.stopUpdate();
        }
    }

    @Override
    public void pauseOnClick() {
        Logger.getInstance().info(LogType.LOG_TYPE_PLAYER, "GGPlayer pause status:%s", mStatus.toString());
        if (mPlayerCore != null && (mStatus == STATE.STATE_PLAYING || mStatus == STATE.STATE_BUFFERING)) {
            notifyNewStatus(mStatus, STATE.STATE_PAUSE);
            mPlayerCore.pause();
            mStatus = STATE.STATE_PAUSE;

            // Unlike pause, controller updates stop only after a real pause. The posted check
            // skips showing the controls if playback was resumed before the runnable runs.
            mControllerUI.stopUpdateOnClick();
            ThreadHelper.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mStatus == STATE.STATE_PAUSE) {
                        mControllerUI.showCtrlUI();
                    }
                }
            });

        }
    }

    @Override
    public boolean isComplete() {
        // Dereferences the core without a check, so init must have run.
        return mPlayerCore.isComplete();
    }

    @Override
    public int getDuration() {
        return mPlayerCore != null ? mPlayerCore.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayerCore != null ? mPlayerCore.getCurrentPosition() : -1;
    }

    /**
     * @param seconds target position in seconds
     */
    @Override
    public void seekTo(int seconds) {
        // Seeking is ignored unless the state is PLAYING or PAUSE, so it is also ignored while
        // BUFFERING. seekTo(30) with the current position at 20000 ms seeks forward to 30000 ms; a
        // target equal to the current position makes no call.
        if (mPlayerCore != null && (mStatus == STATE.STATE_PLAYING || mStatus == STATE.STATE_PAUSE)) {
            int msec = seconds * 1000;
            int curr = getCurrentPosition();
            if (msec > curr && canSeekForward()) {
                mPlayerCore.seekTo(msec);
            } else if (msec < curr && canSeekBackward()) {
                mPlayerCore.seekTo(msec);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayerCore != null ? mPlayerCore.isPlaying() : false;
    }

    @Override
    public int getBufferPercentage() {
        return mPlayerCore != null ? mPlayerCore.getBufferPercentage() : -1;
    }

    @Override
    public boolean canPause() {
        // True only while the core reports that it is playing.
        return mPlayerCore != null ? mPlayerCore.isPlaying() : false;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    public void setDisplayType(GGPlayerControllerUI.DISPLAY_TYPE type) {
        mControllerUI.setDisplayType(type);
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public void stop() {
        Logger.getInstance().info(LogType.LOG_TYPE_PLAYER, "GGPlayer stop status:%s", mStatus.toString());
        // The cookie is bumped even before init, so any pending parse is dropped. The state
        // change, notification and max-position reset happen only when a core exists.
        mParseCookie += 1;
        if (mPlayerCore != null) {
            mPlayerCore.stop();
            notifyNewStatus(mStatus, STATE.STATE_STOP);
            mStatus = STATE.STATE_STOP;
            if (mControllerUI != null) {
                mControllerUI.stopUpdate();
            }
            mMaxPlayPos = -1; //清空最大播放记录
        }
    }

    public void init() {
        // The core's client is attached before the controller UI is built. If setUIDelegate has
        // not run yet, mUIDelegate is passed as null here, and a later setUIDelegate forwards the
        // delegate.
        mSourceParser = new KVideoSourceParser(getContext());

        mPlayerCore = new GGPlayerCore(this.getContext());
        this.addView(mPlayerCore,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT));

        mPlayerCore.setPlayerClient(mCoreClient);

        mControllerUI = new GGPlayerControllerUI(getContext(), this);
        mControllerUI.initUI(this);
        mControllerUI.setClient(mUIDelegate);
    }


    public void hideController() {
        // Requires init; both helpers only change visibility when it actually differs.
        View root = mControllerUI.getmRootView();
        if (root.getVisibility() == View.VISIBLE)
            root.setVisibility(View.GONE);
    }


    public void showController() {
        View view = mControllerUI.getmRootView();
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
