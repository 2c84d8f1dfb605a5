/*
 * Shows one video in a landscape, immersive overlay laid over the calling BaseActivity, and turns
 * the player's control events into share, like and download actions. A caller gets the shared
 * instance from getInstance and calls show2. That records the activity, inflates the overlay, adds
 * it to the activity's content, hides the system bars, attaches a play report helper chosen by
 * sourceType and binds the video. The back key, the back control and the player's own exit event
 * all run the same sequence: read completion, restorePlayer, then exitFullscreen. That sequence
 * restores portrait, removes the overlay, hands a result to the activity's onActivityResult and
 * clears the static instance. Like changes are applied to videoInfo at once and undone by the
 * request listeners when the request fails.
 */
package com.cm.gags.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.ShareHelper;
import com.cm.gags.dialog.ConfirmDialog;
import com.cm.gags.dialog.ShareDialog;
import com.cm.gags.download.VideoDownloader;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.report.DigVideoReport;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.ShareReport;
import com.cm.gags.report.VideoDownloadClickReport;
import com.cm.gags.report.VideoDownloadStatusReport;
import com.cm.gags.request.DiggRequest;
import com.cm.gags.request.DiggRequest.DigACT;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.AppUtils;
import com.cm.gags.video.player.GGPlayerControllerUI.DISPLAY_TYPE;
import com.cm.gags.video.player.GGPlayerUIDelegate.UI_TYPE;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.PlayerUiController;

public class FullscreenVideoController implements PlayerUiController {

    /**
     * Host screen, cast from the context given to show2. Views, dialogs and toasts are built on
     * it, and exitFullscreen passes the result back to it.
     */
    BaseActivity activity;
    /**
     * Video currently bound; only setVideo assigns it. Its like flag and count are changed in
     * place by markLiked and markUnliked, so the like state sent back by exitFullscreen includes
     * those changes.
     */
    ChannelVideoInfo videoInfo;
    private FrameLayout container;
    private FrameLayout overlayLayout;
    private GGYouTubePlayerView playerView;
    /**
     * 1 gives source name "10", 2 gives "24"; any other value leaves play, share and dialog source
     * reporting out.
     */
    private int sourceType;
    /**
     * Set true by show2 and false by exitFullscreen; isFullscreen reads it.
     */
    public boolean fullscreenActive = false;

    /**
     * Created lazily and set back to null by exitFullscreen, so each fullscreen session after an
     * exit starts from a new controller with no views or video.
     */
    public static FullscreenVideoController instance = null;    
    private String digKey;
    /**
     * Snapshot of playerView.isComplete() taken before restorePlayer. It chooses cover or stop
     * there and is returned as "ISCOMPLETED" to activities other than ExploreActivity.
     */
    private boolean isCompleted = false;

    /**
     * Returns the live instance until exitFullscreen clears it; the next call then builds a fresh
     * one.
     */
    public static FullscreenVideoController getInstance() {
        if (instance == null) {
            instance = new FullscreenVideoController();
        }
        return instance;
    }
    
    private FullscreenVideoController(){}

    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException. requestCode plays
     * no part in the steps below.
     */
    public void show2(Context context,
                     ChannelVideoInfo videoInfor,int requestCode, int sourceType){
        activity = (BaseActivity) context;
        fullscreenActive = true;
        showVideo(videoInfor, sourceType);
    }
    
    /**
     * Order matters: setFullscreenUi uses overlayLayout and playerView, which exist only after
     * initViews, and the container must be added to the activity before the flags are set on it.
     */
    protected void showVideo(ChannelVideoInfo videoInfor, int sourceType) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        initViews();
        activity.addContentView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFullscreenUi(true);
        
        this.sourceType = sourceType;
        PlayerReportHelper reportHelper = null;
        // Source 1 builds a helper with "10", source 2 with "24", both with "4"; for 0 or any
        // other value reportHelper stays null and no helper is attached.
        if (sourceType != 0) {
            if (sourceType == 1)
                reportHelper = PlayerReportHelper.create(
                        "10", videoInfor,
                        "4");
            else if (sourceType == 2) {
                reportHelper = PlayerReportHelper.create(
                        "24", videoInfor,
                        "4");
            }
        }
        if(reportHelper != null){
            // Both loading and prepared are signalled right away, before the video is bound in
            // setVideo.
            reportHelper.onStartLoading();
            reportHelper.onPrepared();
            playerView.setReportHelper(reportHelper);
        }

        // A missing info or video ID leaves the overlay showing with no video bound, and videoInfo
        // keeps its previous value.
        if (videoInfor != null && videoInfor.getVideoID() != null) {
            setVideo(videoInfor);
        }
    }

    /**
     * Inflates the layout with no parent; addContentView later supplies the MATCH_PARENT params.
     * Registering this as the player's listener is what routes the player's events back to
     * onControlAction and the other callbacks here.
     */
    private void initViews() {
        container = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.view_thumbnail_editor, null);

        playerView = (GGYouTubePlayerView)container.findViewById(R.id.view_player);

        overlayLayout = (FrameLayout)container.findViewById(R.id.overlay_layout);

        playerView.setDisplayType(DISPLAY_TYPE.DETAIL);
        playerView.setListener(this);
        activity.setPlayerView(playerView);
    }

    private void setVideo(ChannelVideoInfo videoInfor) {

        // Activity.isDestroyed exists only from API 17, and JELLY_BEAN is API 16, so the check
        // runs only where the method is available.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && activity.isDestroyed()) {
            return ;
        }

        // Compares by reference, so passing the same object again does not rebind or restart
        // playback, while an equal copy does.
        if (videoInfor != null && videoInfor != videoInfo) {
            this.videoInfo = videoInfor;

            playerView.bindVideoInfo(videoInfo);
            playerView.checkNetworkAndPlay(true, false);
            playerView.setFullScreen(true);
        }
    }

    /**
     * Routes player actions: back exits like the key handler, share opens the dialog, download
     * starts a download. The four direct share targets report first and then share, with an empty
     * position.
     */
    @Override
    public void onControlAction(UI_TYPE type) {
        switch (type) {
            case UI_TYPE_BACK:
                // Completion must be read before restorePlayer, which stops the player and would
                // change what isComplete reports.
                isCompleted = playerView.isComplete();
                restorePlayer();
                exitFullscreen();
                break;

            case UI_TYPE_SHARE:
                showMoreDialog();
                break;

            case UI_TYPE_DOWNLOAD:
                startDownload(videoInfo);
                break;

            // This target is reported with channel "moments" and sent through
            // shareToWechatFriends.
            case Share_To_Penyouquan:
                if (videoInfo != null) {
                    if (sourceType == 1)
                        reportShare(videoInfo, "10",
                                "",
                                "moments");
                    else if (sourceType == 2) {
                        reportShare(videoInfo, "24",
                                "",
                                "moments");
                    }
                    ShareHelper.getInstance().shareToWechatFriends(activity,
                            videoInfo);
                }
                break;

            case Share_To_Weixin:
                if (videoInfo != null) {
                    if (sourceType == 1)
                        reportShare(videoInfo, "10",
                                "",
                                "wechat");
                    else if (sourceType == 2) {
                        reportShare(videoInfo, "24",
                                "",
                                "wechat");
                    }
                    ShareHelper.getInstance().shareToWechat(activity, videoInfo);
                }
                break;
            // Weibo goes through ShareHelper's showShareDialog rather than a direct share call.
            case Share_To_Weibo:
                if (videoInfo != null) {
                    if (sourceType == 1)
                        reportShare(videoInfo, "10",
                                "",
                                "weibo");
                    else if (sourceType == 2) {
                        reportShare(videoInfo, "24",
                                "",
                                "weibo");
                    }
                    ShareHelper.getInstance().showShareDialog(activity,
                            videoInfo);
                }
                break;
            case Share_To_Qzone:
                if (videoInfo != null) {
                    if (sourceType == 1)
                        reportShare(videoInfo, "10",
                                "",
                                "qzone");
                    else if (sourceType == 2) {
                        reportShare(videoInfo, "24",
                                "",
                                "qzone");
                    }
                    ShareHelper.getInstance().shareToQzone(activity, videoInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no video is bound. The dialog gets the player's current fullscreen state,
     * position "202", the source name for sourceType and the liked flag as its favorite state. Its
     * callbacks lead back into the like, download and share paths of this class.
     */
    private void showMoreDialog() {
        if (videoInfo != null) {
            final ShareDialog dialog = new ShareDialog(activity, videoInfo,
                    playerView.isFullScreen(), true);
            dialog.setPosition("202");
            if (sourceType == 1)
                dialog.setSourceName("10");
            else if (sourceType == 2) {
                dialog.setSourceName("24");
            }

            dialog.setShareType("video");
            dialog.setFavorite(videoInfo.isVideoLiked());
            dialog.setClickListener(new ShareDialog.ControlsClickListener() {

                @Override
                public void onDigg() {
                    // The favorite button toggles, as the dialog shows it, through the -4 click.
                    new LikeToggleListener(FullscreenVideoController.this).onClick(dialog, -4);
                }

                @Override
                public void onDownload() {
                    startDownload(videoInfo);
                }

                @Override
                public void onShare(ShareDialog.ShareType type) {
                    // QQ is reachable only from this dialog; the player's own share actions have
                    // no QQ case.
                    if (videoInfo != null) {
                        switch (type) {
                            case QQ:
                                if (sourceType == 1)
                                    reportShare(videoInfo,
                                            "10",
                                            "",
                                            "qq");
                                else if (sourceType == 2)
                                    reportShare(videoInfo,
                                            "24",
                                            "",
                                            "qq");
                                ShareHelper.getInstance().shareToQq(activity, videoInfo);
                                break;

                            case WEIXIN:
                                if (sourceType == 1)
                                    reportShare(videoInfo,
                                            "10",
                                            "",
                                            "wechat");
                                else if (sourceType == 2)
                                    reportShare(videoInfo,
                                            "24",
                                            "",
                                            "wechat");
                                ShareHelper.getInstance().shareToWechat(activity, videoInfo);
                                break;

                            case PYQ:
                                if (sourceType == 1)
                                    reportShare(videoInfo,
                                            "10",
                                            "",
                                            "moments");
                                else if (sourceType == 2)
                                    reportShare(videoInfo,
                                            "24",
                                            "",
                                            "moments");
                                ShareHelper.getInstance().shareToWechatFriends(activity, videoInfo);
                                break;

                            case QZONE:
                                if (sourceType == 1)
                                    reportShare(videoInfo,
                                            "10",
                                            "",
                                            "qzone");
                                else if (sourceType == 2)
                                    reportShare(videoInfo,
                                            "24",
                                            "",
                                            "qzone");
                                ShareHelper.getInstance().shareToQzone(activity, videoInfo);
                                break;
                            case WEIBO:
                                if (sourceType == 1)
                                    reportShare(videoInfo,
                                            "10",
                                            "",
                                            "weibo");
                                else if (sourceType == 2)
                                    reportShare(videoInfo,
                                            "24",
                                            "",
                                            "weibo");
                                ShareHelper.getInstance().showShareDialog(activity, videoInfo);
                                break;
                        }
                    }

                }

            });
            dialog.show();
        }
    }

    /**
     * Builds one share report from the source name, position, video ID, channel and the video's
     * two pack values. A null video sends nothing.
     */
    private void reportShare(ChannelVideoInfo videoInfo, String sourceName,
                             String position, String channel) {
        if (videoInfo != null) {
            ReportMan.getInstance().report(
                    ShareReport.createShareVideoReport(sourceName, position,
                            videoInfo.getVideoID(), channel,
                            videoInfo.getCPack(), videoInfo.getUpack()));
        }
    }

    /**
     * Callers must make sure videoInfo is set. The local state flips first and the request
     * follows, with a listener that undoes the flip on failure. Example: 10 likes and not liked
     * become 11 and liked at once, and LikeListener.onFailure brings them back to 10 and not
     * liked.
     */
    final void toggleLike() {

        if (!videoInfo.isVideoLiked()) {
            markLiked();

            DiggRequest request = new DiggRequest(digKey,
                    DigACT.LIKE.getValue(), videoInfo.getVideoID(), null, null);
            request.request(new LikeListener(this));

        } else if (videoInfo.isVideoLiked()) {
            markUnliked();
            DiggRequest request = new DiggRequest(digKey,
                    DigACT.LIKE_CANCEL.getValue(), videoInfo.getVideoID(),
                    null, null);
            request.request(new LikeCancelListener(this));
        }

    }

    /**
     * Sends a dig report with "107"; LikeListener passes "1" after a like and LikeCancelListener
     * "0" after a cancel.
     */
    void onLikeStateChanged(ChannelVideoInfo videoInfo, String sourceName) {
        if (videoInfo != null) {
            ReportMan.getInstance().report(
                    DigVideoReport.createDigVideoReport(
                            "107",
                            "", videoInfo.getVideoID(),
                            sourceName, videoInfo.getCPack(),
                            videoInfo.getUpack()), true);
        }
    }

    /**
     * Each of these two methods moves the count by exactly one, so a change followed by its revert
     * returns to the starting value.
     */
    final void markLiked() {
        videoInfo.setUserLiked(true);
        videoInfo.setLikes(videoInfo.getLikes() + 1);
    }

    final void markUnliked() {
        videoInfo.setUserLiked(false);
        videoInfo.setLikes(videoInfo.getLikes() - 1);
    }

    /**
     * Three cases follow. With no network it only toasts. On mobile while the data hint setting is
     * on, it asks first. Otherwise it downloads if the video passes isPlayable, or toasts an
     * error.
     */
    private void startDownload(final ChannelVideoInfo videoInfo) {
        if (NetType.NET_TYPE_UNAVAILABLE == NetWorkReceiver.currentNetType) {
            Toast.makeText(
                    activity,
                    activity.getResources().getString(
                            R.string.download_network_unavailable),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (NetType.NET_TYPE_MOBILE == NetWorkReceiver.currentNetType
                && GGSettings.isDataEnabled()) {

            ConfirmDialog dialog = new ConfirmDialog(this.activity);
            // Any error while building or showing the dialog is swallowed, so the download is
            // neither started nor reported.
            try {
                View view = LayoutInflater.from(activity).inflate(
                        R.layout.dialog_cold_start_auto_update, null);
                dialog.setContent(view, R.string.data_enabled_hint,
                        R.string.enent_stat_cancel, null);
                dialog.show();
                // Confirming turns the hint setting off, so later mobile downloads skip this
                // dialog.
                dialog.setConfirmListener(new MobileDownloadConfirmListener(this, videoInfo));
                // Cancelling the dialog reports a download status of "1" and starts nothing.
                dialog.setOnCancelListener(new MobileDownloadCancelListener(this, videoInfo));
            }catch (Throwable e){}

        } else {
            if (isPlayable(videoInfo)) {
                downloadVideo(videoInfo);
            } else {
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.video_play_error),
                        Toast.LENGTH_SHORT).show();
            }
            // The click is reported whether or not isPlayable allowed the download.
            reportDownload(videoInfo, "107", "");
        }
    }

    /**
     * Queues the video with VideoDownloader and then sets its report target to "107", in that
     * order.
     */
    final void downloadVideo(ChannelVideoInfo videoInfo) {
        VideoDownloader mVideoDownloader = VideoDownloader.getInstance();
        mVideoDownloader.requestDownload(videoInfo, true);
        mVideoDownloader.setReportTo("107");

    }

    // Youku and iqiyi videos can only be downloaded when served through the toupai scheme
    private boolean isPlayable(ChannelVideoInfo videoInfo) {

        try {
            Uri videoUri = Uri.parse(videoInfo.getUrl());
            if (!TextUtils.isEmpty(videoUri.getScheme())
                    && videoUri.getScheme().equals("toupai")) {
                return true;
            }
            if (videoInfo.getSource().equals("youku")
                    || videoInfo.getSource().equals("iqiyi")) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;

    }

    /**
     * Note the parameter order, sourceName before position, while the report factory takes
     * position first; the video ID fills two of its arguments.
     */
    final void reportDownload(ChannelVideoInfo videoInfo, String sourceName, String position) {
        if (videoInfo != null) {
            ReportMan.getInstance().report(
                    VideoDownloadClickReport.createVideoDownloadClickRequest(
                            position, sourceName, videoInfo.getVideoID(),
                            videoInfo.getCPack(), videoInfo.getVideoID(),
                            videoInfo.getUpack()), true);
        }
    }

    @Override
    public boolean canShowAuthorAndControls() {
        return false;
    }

    @Override
    public String getNextVideoTitle() {
        return null;
    }

    @Override
    public void onAuthorClicked() {
    }

    /**
     * Double-tap only adds a like and never removes one. The branch runs only while the video is
     * unliked, so the reported status is always "4".
     */
    @Override
    public void onPlayerDoubleTapped() {
        if (!videoInfo.isVideoLiked()) {
            ReportManager.reportAction("ac", "107", "status",
                    videoInfo.isVideoLiked() ? "3" : "4", "vid",
                    videoInfo.getVideoID(), "pos", "202");
            toggleLike();
        }
    }

    @Override
    public void onEnterFullScreen() {

    }

    @Override
    public void onExitFullScreen() {
        // Same exit sequence as the back key and the back control.
        isCompleted = playerView.isComplete();
        restorePlayer();
        exitFullscreen();
    }

    @Override
    public void onCoverClicked() {
        if (videoInfo == null)
            return;
    }

    @Override
    public void onPlaybackStateChanged() {
        setFullscreenUi(true);
    }

    @Override
    public void onVideoPrepared() {

    }

    /**
     * Steps run in this order: show the bars, go to portrait, detach the overlay, deliver the
     * result, drop the singleton. Changing the order could detach views before the flags are
     * reset.
     */
    public void exitFullscreen() {
        setFullscreenUi(false);
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (container != null) {
            ViewParent parent = container.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(container);
            }
        }
        Intent data = new Intent();
        // ExploreActivity gets result code 3 with the whole video info, including like changes,
        // under "EXPLORE_VIDEO_INFO". Other activities get -1 (Activity.RESULT_OK) with the
        // completion flag. Request code 0 is used either way.
        if (activity instanceof ExploreActivity) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXPLORE_VIDEO_INFO", videoInfo);
            data.putExtras(bundle);
            activity.onActivityResult(0,
                    3,
                    data);

        } else {
            data.putExtra("ISCOMPLETED", isCompleted);
            activity.onActivityResult(0, -1, data);
        }

        // Clearing the static reference makes the next getInstance build a new controller; this
        // object still works for anyone who holds it.
        instance = null;
        fullscreenActive = false;
    }

    @Override
    public boolean canPlayNext() {
        return false;
    }

    @Override
    public boolean canPlayPrevious() {
        return false;
    }
    /**
     * On API 16 and up the navigation bar is hidden too; below that only the status bar and layout
     * flags are set. Up to API 18 the window's FLAG_FULLSCREEN is also set. Leaving does not reset
     * the player's fullscreen mode; restorePlayer does that, which is why callers run it first.
     */
    private void setFullscreenUi(boolean fullscreen) {
        if (fullscreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                overlayLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                overlayLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            playerView.setFullScreen(true);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            overlayLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // With FLAG_FULLSCREEN as the mask, only that bit is changed, so this call clears
                // FLAG_FULLSCREEN and leaves FORCE_NOT_FULLSCREEN unset.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Depends on isCompleted being fresh: a finished video shows its cover, and an unfinished one
     * is stopped.
     */
    private void restorePlayer() {
        playerView.setFullScreen(false);
        if (isCompleted) {
            playerView.showCover();
        } else {
            playerView.stopPlayer(false);
        }
    }
    /**
     * Returns true only when it handled a tracked, uncancelled back key, so the caller can fall
     * back to default handling otherwise.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
            isCompleted = playerView.isComplete();
            restorePlayer();
            exitFullscreen();
            onKeyDown = true;
        }
        return onKeyDown;
    }
    public boolean isFullscreen() {
        return fullscreenActive;
    }

    /**
     * Handles only which == -4 and ignores any other button. The report status is "3" when the
     * video is liked, meaning about to unlike, and "4" when not; the toggle follows. With no video
     * bound nothing happens.
     */
    static class LikeToggleListener
        implements DialogInterface.OnClickListener
    {

        final FullscreenVideoController controller;

        LikeToggleListener(FullscreenVideoController controller)
        {
            this.controller = controller;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if(which == -4)
                if(controller.videoInfo != null)
                {
                    ReportManager.reportAction("ac", "107", "status",
                        controller.videoInfo.isVideoLiked() ? "3" : "4",
                        "vid", controller.videoInfo.getVideoID(), "pos", "202");
                    controller.toggleLike();
                } else
                {
                    return;
                }
        }
    }

    /**
     * Completes a like request. On failure, server errors are shown in a toast while other errors
     * stay silent, and the like is undone either way. On success, the like is reported with "1".
     */
    static class LikeListener
        implements BaseRequest.Listener<BaseResponse>
    {

        final FullscreenVideoController controller;

        @Override
        public void onFailure(Throwable throwable)
        {
            if(throwable instanceof BaseResponse.ResponseException)
                Toast.makeText(controller.activity, throwable.getMessage(), Toast.LENGTH_LONG).show();
            controller.markUnliked();
        }

        @Override
        public void onSuccess(BaseResponse baseresponse)
        {
            handleResult(baseresponse);
        }

        public void handleResult(BaseResponse baseresponse)
        {

            controller.onLikeStateChanged(controller.videoInfo, "1");
        }

        LikeListener(FullscreenVideoController controller)
        {
            this.controller = controller;
        }
    }

    /**
     * Mirror of LikeListener for cancelling: a failure re-applies the like with markLiked, and
     * success reports "0".
     */
    static class LikeCancelListener
        implements BaseRequest.Listener<BaseResponse>
    {

        final FullscreenVideoController controller;

        @Override
        public void onFailure(Throwable throwable)
        {
            if(throwable instanceof BaseResponse.ResponseException)
                Toast.makeText(controller.activity, throwable.getMessage(), Toast.LENGTH_LONG).show();
            controller.markLiked();
        }

        @Override
        public void onSuccess(BaseResponse baseresponse)
        {
            handleResult(baseresponse);
        }

        public void handleResult(BaseResponse baseresponse)
        {
            controller.onLikeStateChanged(controller.videoInfo, "0");
        }

        LikeCancelListener(FullscreenVideoController controller)
        {
            this.controller = controller;
        }
    }

    static class MobileDownloadConfirmListener
        implements View.OnClickListener
    {

        final FullscreenVideoController controller;
        final ChannelVideoInfo info;

        @Override
        public void onClick(View view)
        {
            // Data is disabled first; then the download is reported with "107" and started if the
            // video is playable, in that order.
            GGSettings.setDataEnabled(false);
            controller.reportDownload(info, "107", "");
            // This path checks AppUtils.isSupportedVideo, while the direct path in startDownload
            // checks isPlayable.
            if (AppUtils.isSupportedVideo(info)) {
                controller.downloadVideo(info);
            } else {
                Toast.makeText(controller.activity,
                        controller.activity.getResources().getString(R.string.video_play_error),
                        Toast.LENGTH_SHORT).show();
            }
        }

        MobileDownloadConfirmListener(FullscreenVideoController controller, ChannelVideoInfo info)
        {
            this.controller = controller;
            this.info = info;
        }
    }

    /**
     * Dismisses the dialog and reports status "1" for this video with "107"; the download is never
     * started.
     */
    static class MobileDownloadCancelListener
        implements DialogInterface.OnCancelListener
    {

        final FullscreenVideoController controller;
        final ChannelVideoInfo info;

        @Override
        public void onCancel(DialogInterface dialogInterface)
        {
            dialogInterface.dismiss();
            ReportMan.getInstance().report(VideoDownloadStatusReport.createVideoDownloadStatusRequest(info.getVideoID(), "1", info.getCPack(), "", "107", info.getUpack()), true);
        }

        MobileDownloadCancelListener(FullscreenVideoController controller, ChannelVideoInfo info)
        {
            this.controller = controller;
            this.info = info;
        }
    }
}
