/*
 * Base activity that owns an optional floating video player shared by its subclasses. onResume
 * creates a VideoDetailController lazily, playVideo and playVideoInline attach its draggable view
 * as extra content and load a video, and closeInlinePlayer detaches it again. Lifecycle,
 * window-focus and orientation callbacks pause the player, resume it or switch it to fullscreen,
 * and playerWasPlaying remembers whether playback should come back. The back key passes through a
 * dialog, the fullscreen controller, orientation and the player before the default handling. When
 * a child activity returns, a ResetTask posted 300 ms later restores playback and may clear the
 * current video.
 */
package com.cm.gags.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cm.gags.NewMainActivity;
import com.cm.gags.common.DeviceInfo;
import com.cm.gags.dialog.DownloadShareDialog;
import com.cm.gags.plugin.base.PluginManager;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.request.base.user.thirdlogin.ThirdLoginInterface;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.view.GGYouTubePlayerView;
import com.github.pedrovgs.DraggableView;
import com.umeng.message.PushAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity {

    /**
     * Last value from onWindowFocusChanged; onKeyUp swallows the back key while the window lacks
     * focus.
     */
    private boolean hasWindowFocus;
    protected VideoDetailController playerManager;
    protected GGYouTubePlayerView playerView;
    /**
     * When true, losing window focus pauses the player and regaining it resumes; set through
     * setPauseOnFocusLoss.
     */
    private boolean pauseOnFocusLoss = false;
    private boolean paused = true;
    /**
     * Set by pausePlayer when the paused video had not finished, and cleared by resumePlayer once
     * playback resumes, so each pause is resumed at most once.
     */
    private boolean playerWasPlaying;
    protected ChannelVideoInfo currentVideo;
    /**
     * Packed type and key from setPlaybackKey; -1 means no video, and restorePlayback does nothing
     * then.
     */
    protected int playbackKey = -1;
    protected int savedPlaybackKey = -1;
    /**
     * While set, the back key only hides this dialog.
     */
    protected DownloadShareDialog backKeyHandler = null;
    /**
     * True from playVideoInline until closeInlinePlayer; isPlayerAttached counts it even when the
     * draggable view has no parent.
     */
    protected boolean inlinePlayerShown = false;
    /**
     * Set after another activity returns a result or after the back key rotates to portrait; read
     * and reset with isReturnedFromActivity and clearReturnedFromActivity.
     */
    private boolean returnedFromActivity = false;
    /**
     * Vertical offset that setDragOffset mirrors onto the non-maximized player view.
     */
    private int dragOffset = 0;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarWhite();
        // Every subclass creation reports an app start to the push agent.
        PushAgent pa = PushAgent.getInstance(this.getApplicationContext());
        pa.onAppStart();
    }

    public void setPauseOnFocusLoss(boolean autoPause) {
        pauseOnFocusLoss = autoPause;
    }

    public void setPlayerView(GGYouTubePlayerView view) {
        this.playerView = view;
    }

    public void setBackKeyHandler(DownloadShareDialog backKeyHandler) {
        this.backKeyHandler = backKeyHandler;
    }

    public ChannelVideoInfo getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(ChannelVideoInfo video) {
        currentVideo = video;
    }

    /**
     * Example: with getPlaybackType returning 1 and key 5, the result is 1048576 | 5 = 1048581;
     * the base type is 0, so the key is stored unchanged. Keys of 2^20 or more overlap the type
     * bits.
     */
    public void setPlaybackKey(int key) {
        // playback type in the bits above 20, key in the low bits
        playbackKey = (getPlaybackType() << 20) | key;
    }

    /**
     * Snapshot taken by playVideoInline before a new video loads, so the key current at that
     * moment stays readable through getSavedPlaybackKey.
     */
    public void savePlaybackKey() {
        savedPlaybackKey = playbackKey;
    }

    /**
     * Also resets the key to -1, which disables restorePlayback until a new key is set.
     */
    public void clearCurrentVideo() {
        currentVideo = null;
        playbackKey = -1;
    }

    public int getPlaybackKey() {
        return playbackKey;
    }

    public int getSavedPlaybackKey() {
        return savedPlaybackKey;
    }

    /**
     * Attached means a manager exists and either its draggable view sits in a view hierarchy or
     * the inline flag is set.
     */
    public boolean isPlayerAttached() {
        return playerManager != null && (playerManager.getDraggableView().getParent() != null
                || inlinePlayerShown);
    }

    public GGYouTubePlayerView getPlayerView() {
        return playerView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Resumes only if the last pause interrupted an unfinished video.
        resumePlayerIfNeeded();

        PluginManager.shareInstance().checkUpdateWhenWifi();
        // The manager is created lazily here, except for PublishActivity and VideoClipsActivity,
        // which only get one when playVideoInline runs.
        if (playerManager == null && !isSpecialLayout()) {
            playerManager = new VideoDetailController(this);
            playerManager.setActivity(this);
        }
    }

    private boolean isSpecialLayout() {
        return this instanceof PublishActivity || this instanceof VideoClipsActivity;
    }

    protected void resumePlayerIfNeeded() {
        if (playerView != null && playerWasPlaying) {
            resumePlayer();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Stored before anything else so that onKeyUp sees the current focus.
        hasWindowFocus = hasFocus;
        super.onWindowFocusChanged(hasFocus);
        if (pauseOnFocusLoss) {
            if (hasFocus) {
                resumePlayerIfNeeded();
            } else {
                pausePlayer();
            }
        }
    }

    /**
     * Stops the page or show-time timer of the subclasses checked below, then plays inline with
     * view state 1.
     */
    public void playVideo(ChannelVideoInfo channelVideoInfo, boolean play, boolean isNeedSendPlayReport,
                          PlayerReportHelper reportHelper, boolean model) {
        if (this instanceof LikesListActivity) {
            ((LikesListActivity) this).endPageTimer();
        } else if (this instanceof PersonalPageActivity) {
            ((PersonalPageActivity) this).endPageTimer();
        } else if (this instanceof ZoneleeMineFollowedActivity) {
            ((ZoneleeMineFollowedActivity) this).endShowTimeReport();
        } else if (this instanceof HistoryListActivity) {
            ((HistoryListActivity) this).endPageTimer();
        } else if (this instanceof UploadVideoListActivity) {
            ((UploadVideoListActivity) this).endPageTimer();
        }
        playVideoInline(channelVideoInfo, play, isNeedSendPlayReport, reportHelper, 1, model);
    }

    public void playVideoInline(ChannelVideoInfo channelVideoInfo, boolean play, boolean isNeedSendPlayReport,
                                PlayerReportHelper reportHelper, int state, boolean model) {
        // The flag is set first, so isPlayerAttached holds even before the view is added.
        inlinePlayerShown = true;
        if (playerManager == null) {
            playerManager = new VideoDetailController(this);
            playerManager.setActivity(this);
        } else {
            // An existing manager is reused after its state is reset.
            playerManager.resetState();
        }
        playerManager.setViewState(state);
        // Saves the key that was current before this load; nothing in playVideoInline itself
        // changes playbackKey.
        savePlaybackKey();
        // The view is only added when it has no parent, since Android rejects adding a view that
        // already has one; a second call keeps the existing view.
        if (playerManager.getDraggableView().getParent() == null) {
            DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams
                    (DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
            addContentView(playerManager.getDraggableView(), params);
        }
        playerManager.loadVideoWithOptions(channelVideoInfo.getVideoID(), play,
                isNeedSendPlayReport, reportHelper, 1, false, model);
    }

    public void closeInlinePlayer() {
        // Cleared first, so isPlayerAttached is false once the view has been removed.
        inlinePlayerShown = false;
        if (playerManager != null) {
            View view = playerManager.getDraggableView();
            // Playback is stopped before the view is detached from whatever parent holds it.
            playerManager.stopPlayer();
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) parent;
                    group.removeView(view);
                }
            }
        }
        // SpecialActivity skips this pause; every other activity also pauses playerView.
        if (!(this instanceof SpecialActivity)) {
            pausePlayer();
        }

    }


    public void closeIfAttached(boolean isinline) {
        // Only closes when isPlayerAttached is true, so a detached player is left alone.
        boolean mAttached = playerManager != null && isPlayerAttached();
        if (mAttached) {
            closeInlinePlayer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerManager != null) {
            // Landscape turns fullscreen on and any other orientation turns it off; nothing
            // happens without a manager.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                playerManager.setFullscreen(true);
            } else {
                playerManager.setFullscreen(false);
            }
        }
    }

    /**
     * Back-key order: a showing dialog is hidden and the event is not consumed; when fullscreen,
     * the fullscreen controller handles it; without focus it is swallowed; in landscape it only
     * rotates to portrait and is consumed; otherwise an attached player may handle it, else the
     * default handling runs.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backKeyHandler != null) {
                backKeyHandler.hide();
                return false;
            }
            if (FullscreenVideoController.getInstance().isFullscreen()) {
                return FullscreenVideoController.getInstance().onKeyDown(keyCode, event);
            }
            if (!hasWindowFocus) {
                return true;
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Set so that isReturnedFromActivity reports true after this rotation.
                returnedFromActivity = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Detail and main activities also restart their play report; every branch consumes
                // the key.
                if (this instanceof VideoDetailActivity) {
                    this.restartPlayReport();
                    return true;
                } else if (this instanceof NewMainActivity) {
                    restartPlayReport();
                    return true;
                } else if (this instanceof LikesListActivity || this instanceof
                        PersonalPageActivity) {
                    return true;
                } else if (this instanceof SpecialActivity) {
                    return true;
                } else {
                    return true;
                }
            }
            if (playerManager != null && isPlayerAttached() && playerManager.handleBack()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Ends the current report session at the player's current position under window "4", then
     * starts a new one (loading, then prepared) under window "2", so play time after the rotation
     * is reported in a fresh session.
     */
    private void restartPlayReport() {
        if (playerManager != null) {
            GGYouTubePlayerView mPlayerView = playerManager.getPlayerView();
            if (mPlayerView != null && mPlayerView.getReportHelper() != null) {
                mPlayerView.getReportHelper().setWindow("4");
                mPlayerView.getReportHelper().onStop(mPlayerView
                        .getCurrentPosition(), mPlayerView.getReportSourceUrl());
                mPlayerView.getReportHelper().onStartLoading();
                mPlayerView.getReportHelper().onPrepared();
                mPlayerView.getReportHelper().setWindow("2");
                Log.d("mYouTubePlayerView", "config_tcj");
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayer();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing on one device model. Otherwise it resumes playerView if an unfinished video was
     * interrupted, clears the flag and registers the view with this activity again, then calls
     * pausePlayer on an attached manager.
     */
    public void resumePlayer() {
        if (!DeviceInfo.getModel().equals("ZTE U817")) {
            if (playerView != null && playerWasPlaying) {
                playerView.resumePlayback();
                playerWasPlaying = false;
                playerView.registerInActivity();
            }
            if (playerManager != null && isPlayerAttached()) {
                playerManager.pausePlayer();
            }
        }
    }

    public void pausePlayer() {
        if (playerView != null) {
            // While the video is still preparing, only the cover is shown and playerWasPlaying
            // keeps its earlier value.
            if (playerView.isPreparing()) {
                playerView.showCover();
            } else {
                // A finished video is not marked for resume.
                playerWasPlaying = !playerView.isComplete();
                playerView.pausePlayback();
            }
        }

        // An attached manager has resumePlayer called on it here.
        if (playerManager != null && isPlayerAttached()) {
            playerManager.resumePlayer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing result data counts as not completed.
        boolean isCompleted = false;
        if (data != null) {
            isCompleted = data.getBooleanExtra("ISCOMPLETED", false);
        }
        returnedFromActivity = true;
        // Deferred 300 ms on a Handler for the current thread; ResetTask then calls
        // restorePlayback and clears the current video if the result reported completion.
        new Handler().postDelayed(new ResetTask(this, isCompleted), 300);

        // Results are also forwarded to the current third-party login interface, if one is set.
        ThirdLoginInterface thirdLoginInterface = LoginManage.getInstance().getLoginInterface();
        if (thirdLoginInterface != null) {
            thirdLoginInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isReturnedFromActivity() {
        return returnedFromActivity;
    }

    public void clearReturnedFromActivity() {
        returnedFromActivity = false;
    }

    public int getDragOffset() {
        return dragOffset;
    }

    /**
     * Example: an offset of 120 on a non-maximized view with translationY 0 moves the view to
     * -120, i.e. 120 pixels up; equal magnitudes or a maximized view leave it unchanged.
     */
    public void setDragOffset(int dragOffset) {
        this.dragOffset = dragOffset;
        if (playerManager != null) {
            DraggableView view = playerManager.getDraggableView();
            if (!view.isMaximized() && Math.abs(dragOffset) != Math.abs(view.getTranslationY())) {
                view.setTranslationY(-dragOffset);
            }
        }
    }

    public void restorePlayback() {
        // Replays only when a playback key is set and a player view exists.
        if (playbackKey != -1 && playerView != null) {
            playerView.playWithNetworkCheck(false);
        }
    }

    public void hideInlinePlayer() {
        if (playerView != null) {
            playerView.stopPlayer(false);
        }
    }

    /**
     * Subclasses override this to fill the type bits used by setPlaybackKey; the base returns 0.
     */
    public int getPlaybackType() {
        return 0;
    }

    public int getPlayerState() {
        // Returns -1 when no manager exists yet.
        return playerManager == null ? -1 : playerManager.getViewState();
    }

    private void setStatusBarWhite() {
        // Only applied when SDK_INT exceeds 21.
        if (Build.VERSION.SDK_INT > 21) {
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    public boolean isPlayingVideo() {
        // isPlayerAttached ensures a manager exists before isFullscreenAllowed is called; an
        // unattached player gives false.
        return isPlayerAttached() ? playerManager.isFullscreenAllowed() : false;
    }
}
