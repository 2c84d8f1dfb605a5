/*
 * Shows one video in a full-screen player and returns to the caller whether playback finished.
 * start puts the video and an origin code in the intent. onCreate builds the views, applies
 * immersive flags, attaches a report helper chosen by that origin code, then binds and plays the
 * video. The player view calls back through PlayerUiController, and control actions route to
 * closing, the share dialog, per-channel shares or a download. The back UI, onExitFullScreen and
 * the back key each copy the player's completion state into playCompleted before stopping it,
 * because finish writes that flag into the result.
 */
package com.cm.gags.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.video.player.GGPlayerControllerUI.DISPLAY_TYPE;
import com.cm.gags.video.player.GGPlayerUIDelegate.UI_TYPE;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.PlayerUiController;

/**
 * Full-screen player screen. It closes itself on the back UI, on onExitFullScreen or on the back key, and
 * returns whether playback had completed in the "ISCOMPLETED" result extra.
 */
public class FullscreenActivity extends BaseActivity implements PlayerUiController {

	/**
	 * The player view, found in initViews; most other methods dereference it, so it must be set
	 * before applyFullscreenFlags or loadVideo run.
	 */
	private GGYouTubePlayerView playerView2;
	private FrameLayout rootView;
	/**
	 * Stays false unless a close path copies it from playerView2.isComplete(); finish reports it
	 * under "ISCOMPLETED".
	 */
	private boolean playCompleted = false;
	/**
	 * The video currently bound, assigned only by loadVideo and null until then; the share, like
	 * and download paths read it.
	 */
	ChannelVideoInfo videoInfo;
	private String userId;
	/**
	 * The "from" extra, default 0; only 1 and 2 select a report helper and share source tags ("10"
	 * and "24"), any other value selects none.
	 */
	private int fromType;

	/**
	 * With an Activity context the result comes back under requestCode; with any other context the
	 * screen is started plainly and no result is delivered.
	 */
	public static void start(Context context, ChannelVideoInfo videoInfo, int requestCode, int from) {
		Intent intent = new Intent(context, FullscreenActivity.class);
		intent.putExtra("video_info", videoInfo);
		intent.putExtra("from", from);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		Intent intent = getIntent();
		setContentView(R.layout.activity_videodetail_fullscreen);
		// Must run before applyFullscreenFlags, which uses rootView and playerView2.
		initViews();

		applyFullscreenFlags();
		getSwipeBackLayout().a(false);

		// This local shadows the field, which stays null until loadVideo assigns it, so
		// loadVideo's identity check passes on the first call.
		ChannelVideoInfo videoInfo = (ChannelVideoInfo) intent.getSerializableExtra("video_info");
		fromType = intent.getIntExtra("from",0);
		PlayerReportHelper reportHelper = null;
		// Example: from = 2 builds a helper with "24" and "4"; from = 0 or 7 leaves reportHelper
		// null and nothing is attached.
		switch (fromType) {
			case 0:
				break;
			case 1:
				reportHelper = PlayerReportHelper.create("10",videoInfo,"4");
				break;
			case 2:
				reportHelper = PlayerReportHelper.create("24",videoInfo,"4");
				break;
			default:
				break;
		}
		if(null != reportHelper){
			// The helper receives both calls back to back before it is handed to the player view.
			reportHelper.onStartLoading();
			reportHelper.onPrepared();
			playerView2.setReportHelper(reportHelper);
		}
		// Without a video or video ID nothing is bound or played, and videoInfo stays null.
		if (videoInfo != null && videoInfo.getVideoID() != null) {
			loadVideo(videoInfo);
		}
	}

	private void initViews() {
		playerView2 = (GGYouTubePlayerView) findViewById(R.id.activity_videodetail_fullscreen_player_item);
		rootView = (FrameLayout) findViewById(R.id.activity_videodetail_fullscreen_root_view);
		playerView2.setDisplayType(DISPLAY_TYPE.DETAIL);
		playerView2.setListener(this);
		setPlayerView(playerView2);
	}

	private void loadVideo(ChannelVideoInfo channelVideoInfo) {
		// Activity.isDestroyed exists only from API 17, so on older versions the check is skipped.
		if (Build.VERSION.SDK_INT > 16 && isDestroyed()) {
			return;
		}

		// Compares by identity, so passing the instance already bound does not rebind or restart
		// playback, while an equal but different object does.
		if (channelVideoInfo == null || channelVideoInfo == videoInfo) {
			return;
		}
		videoInfo = channelVideoInfo;
		playerView2.bindVideoInfo(channelVideoInfo);

		playerView2.checkNetworkAndPlay(true, false);
		playerView2.setFullScreen(true);
	}

	@Override
	public void onPlayerDoubleTapped() {

	}

	@Override
	public void onVideoPrepared() {

	}

	@Override
	public void onPlaybackStateChanged() {
		// Each playback state change reapplies the immersive flags and full-screen mode.
		applyFullscreenFlags();
	}

	@Override
	public void onEnterFullScreen() {

	}

	@Override
	public void onExitFullScreen() {
		// Completion is read before stopPlayer, and finish then places it in the result.
		playCompleted = playerView2.isComplete();
		stopPlayer();
		finish();
	}

	@Override
	public boolean canShowAuthorAndControls() {
		return false;
	}

	private void applyFullscreenFlags() {
		// API 16 and up also get the hide-navigation flags; below that only layout-stable,
		// layout-fullscreen, fullscreen and immersive-sticky are set.
		if (Build.VERSION.SDK_INT >= 16) {
			rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		playerView2.setFullScreen(true);

		// Only on API 18 and below is the window flag added on top of the view flags.
		if (Build.VERSION.SDK_INT <= 18) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
		}
	}

	@Override
	public void onCoverClicked() {
		if(videoInfo == null){

		}
	}

	@Override
	public void onControlAction(UI_TYPE uiType) {
		switch (uiType) {

			// Same sequence as onExitFullScreen: capture completion, stop, then finish, which returns the
			// result.
			case UI_TYPE_BACK:
				playCompleted = playerView2.isComplete();
				stopPlayer();
				finish();
				break;
			case UI_TYPE_SHARE:
				showShareDialog();
				break;
			case UI_TYPE_DOWNLOAD:
				onDownloadClicked(videoInfo);
				break;
			// Each share case needs a bound video, reports the share with source "10" or "24" by
			// fromType (no report for other origins), then hands off to ShareHelper.
			case Share_To_Penyouquan:
				if (videoInfo != null) {
					switch (fromType){
						case 1:
							reportShare(videoInfo, "10", "", "moments");
							break;
						case 2:
							reportShare(videoInfo, "24", "", "moments");
							break;
						default:break;
					}
					ShareHelper.getInstance().shareToWechatFriends(this, videoInfo);
				}
				break;
			case Share_To_Weixin:
				if (videoInfo != null) {
					switch (fromType){
						case 1:
							reportShare(videoInfo, "10", "", "wechat");
							break;
						case 2:
							reportShare(videoInfo, "24", "", "wechat");
							break;
						default:break;
					}
					ShareHelper.getInstance().shareToWechat(this, videoInfo);
				}
				break;
			case Share_To_Weibo:
				if (videoInfo != null) {
					switch (fromType){
						case 1:
							reportShare(videoInfo, "10", "", "weibo");
							break;
						case 2:
							reportShare(videoInfo, "24", "", "weibo");
							break;
						default:break;
					}
					ShareHelper.getInstance().showShareDialog(this, videoInfo);
				}
				break;
			case Share_To_Qzone:
				if (videoInfo != null) {
					switch (fromType){
						case 1:
							reportShare(videoInfo, "10", "", "qzone");
							break;
						case 2:
							reportShare(videoInfo, "24", "", "qzone");
							break;
						default:break;
					}
					ShareHelper.getInstance().shareToQzone(this, videoInfo);
				}
				break;
		}
	}

	/**
	 * 打开分享弹框
	 */
	private void showShareDialog() {
		// Does nothing when no video is bound; position is always "202", and the source name is
		// set only for origins 1 and 2.
		if (videoInfo != null) {
			ShareDialog shareDialog = new ShareDialog(this, videoInfo, playerView2.isFullScreen(), true);
			shareDialog.setPosition("202");
			switch (fromType){
				case 1:
					shareDialog.setSourceName("10");
					break;
				case 2:
					shareDialog.setSourceName("24");
					break;
				default:break;
			}
			shareDialog.setShareType("video");
			shareDialog.setFavorite(videoInfo.isVideoLiked());
			shareDialog.setClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the button code -4 is handled. The reported status is read before
					// toggleLike flips the state: "3" if already liked, "4" if not.
					if (which == -4) {
						if (videoInfo != null) {
							// 上报栏目视频点赞
							ReportManager.reportAction("ac", "107", "status", videoInfo.isVideoLiked() ? "3" : "4", "vid", videoInfo.getVideoID(), "pos", "202");
							toggleLike();
						}
					}
				}
			});
			shareDialog.show();
		}
	}

	/**
	 * All callers here pass an empty tabId.
	 */
	private void reportShare(ChannelVideoInfo videoInfo, String fromSource, String tabId, String channel) {
		if (videoInfo != null) {
			// 统计分享
			ReportMan.getInstance().report(ShareReport.createShareVideoReport(fromSource, tabId, videoInfo.getVideoID(), channel, videoInfo.getCPack(), videoInfo.getUpack()));
		}
	}

	/**
	 * Updates the state optimistically: the local like flag and count change before the request is
	 * sent, and onFailure reverses them. Example: 5 likes and not liked becomes 6 and liked; a
	 * failed request brings it back to 5. Only ResponseException failures show a toast, but every
	 * failure reverts. Success reports "1" for like and "0" for cancel. The caller must make sure
	 * videoInfo is not null.
	 */
	void toggleLike() {
		if (!videoInfo.isVideoLiked()) {
			// like the video
			markLiked();
			DiggRequest like = new DiggRequest(userId, DiggRequest.DigACT.LIKE.getValue(), videoInfo.getVideoID(), null, null);
			like.request(new BaseRequest.Listener() {

				@Override
				public void onSuccess(Object response) {
					onResponse((BaseResponse) response);
				}

				public void onResponse(BaseResponse response) {
					reportDig(videoInfo, "1");
				}

				@Override
				public void onFailure(Throwable error) {
					if (error instanceof BaseResponse.ResponseException) {
						Toast.makeText(FullscreenActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
					}

					unmarkLiked();
				}
			});
		} else {
			if (videoInfo.isVideoLiked()) {
				// unlike the video
				unmarkLiked();
				DiggRequest unlike = new DiggRequest(userId, DiggRequest.DigACT.LIKE_CANCEL.getValue(), videoInfo.getVideoID(), null, null);
				unlike.request(new BaseRequest.Listener() {

					@Override
					public void onSuccess(Object response) {
						onResponse((BaseResponse) response);
					}

					public void onResponse(BaseResponse response) {
						reportDig(videoInfo, "0");
					}

					@Override
					public void onFailure(Throwable error) {
						if (error instanceof BaseResponse.ResponseException) {
							Toast.makeText(FullscreenActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
						}

						markLiked();
					}
				});
			}
		}
	}

	/**
	 * Nothing is reported for a null video; the status comes from toggleLike.
	 */
	final void reportDig(ChannelVideoInfo currentVideo, String status) {
		if (currentVideo != null) {
			ReportMan.getInstance().report(DigVideoReport.createDigVideoReport("107", "", currentVideo.getVideoID(), status, currentVideo.getCPack(), currentVideo.getUpack()), true);
		}
	}

	/**
	 * markLiked and unmarkLiked mirror each other, which lets a failed request undo the optimistic
	 * change exactly.
	 */
	final void markLiked() {
		videoInfo.setUserLiked(true);
		int likes = videoInfo.getLikes();
		likes++;
		videoInfo.setLikes(likes);
	}

	final void unmarkLiked() {
		videoInfo.setUserLiked(false);
		int likes = videoInfo.getLikes();
		likes--;
		videoInfo.setLikes(likes);
	}

	/**
	 * Takes one of three paths. With no network it only shows a toast. On mobile data with the
	 * setting on, it asks for confirmation first. Otherwise it downloads at once when the source
	 * is supported, and reports the click either way.
	 */
	private void onDownloadClicked(final ChannelVideoInfo info) {
		if (NetType.NET_TYPE_UNAVAILABLE == NetWorkReceiver.currentNetType) {
			Toast.makeText(FullscreenActivity.this, getResources().getString(R.string.dialog_download_error), Toast.LENGTH_SHORT).show();
			return;
		}
		if (NetType.NET_TYPE_MOBILE == NetWorkReceiver.currentNetType && GGSettings.isDataEnabled()) {
			ConfirmDialog confirmDialog = new ConfirmDialog(this);
			try {
				View view = LayoutInflater.from(this).inflate(R.layout.dialog_content, null);
				confirmDialog.setContent(view, R.string.dialog_wifi2, R.string.dialog_download, null);
				confirmDialog.show();
				// Confirming turns the setting off, so later mobile downloads skip this dialog;
				// the click is reported before the source check.
				confirmDialog.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GGSettings.setDataEnabled(false);
						reportDownloadClick(info, "107", "");
						if (isSupportedSource(info)) {
							startDownload(info);
						} else {
							Toast.makeText(FullscreenActivity.this, getResources().getString(R.string.dialog_download_not_support), Toast.LENGTH_SHORT).show();
						}
					}
				});
				confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						// Cancelling reports a download status of "1" for this video.
						ReportMan.getInstance().report(VideoDownloadStatusReport.createVideoDownloadStatusRequest(info.getVideoID(), "1", info.getCPack(), "", "107", info.getUpack()), true);
					}
				});
			} catch (Throwable t) {
				// the confirm dialog could not be shown
			}
		} else {
			if (isSupportedSource(info)) {
				startDownload(info);
			} else {
				Toast.makeText(this, getResources().getString(R.string.dialog_download_not_support), Toast.LENGTH_SHORT).show();
			}
			reportDownloadClick(info, "107", "");
		}
	}

	/**
	 * The download is requested first, then the report target "107" is set on the shared
	 * downloader.
	 */
	private void startDownload(ChannelVideoInfo info) {
		VideoDownloader downloader = VideoDownloader.getInstance();
		downloader.requestDownload(info, false);
		downloader.setReportTo("107");
	}

	/**
	 * Returns false only when the URL's scheme is not "toupai" and the source is "youku" or
	 * "iqiyi", or when parsing or a null field throws. Example: an http-scheme URL from "iqiyi"
	 * gives false, and a "toupai" URL from "iqiyi" gives true.
	 */
	private boolean isSupportedSource(ChannelVideoInfo info) {
		boolean result = true;
		Uri uri = null;
		try {
			uri = Uri.parse(info.getUrl());
			if (TextUtils.isEmpty(uri.getScheme()) || !uri.getScheme().equals("toupai")) {
				if (info.getSource().equals("youku") || info.getSource().equals("iqiyi")) {
					result = false;
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	final void reportDownloadClick(ChannelVideoInfo currentVideo, String position, String networkType) {
		if (currentVideo != null) {
			ReportMan.getInstance().report(VideoDownloadClickReport.createVideoDownloadClickRequest(networkType, position, currentVideo.getVideoID(), currentVideo.getCPack(), currentVideo.getVideoID(), currentVideo.getUpack()), true);
		}
	}

	/**
	 * This screen offers no next or previous video, so the player gets false for both and a null
	 * next title.
	 */
	@Override
	public boolean canPlayNext() {
		return false;
	}

	@Override
	public boolean canPlayPrevious() {
		return false;
	}

	@Override
	public String getNextVideoTitle() {
		return null;
	}

	@Override
	public void onAuthorClicked() {

	}

	@Override
	public void onBackPressed() {

		// The default handling calls finish, which writes the result.
		super.onBackPressed();

	}

	/**
	 * Every close path goes through here, so the caller always gets RESULT_OK with ISCOMPLETED.
	 * The window is hidden before the result is set.
	 */
	@Override
	public void finish() {
		setVisible(false);
		Log.i("dev", getClass().getSimpleName() + " finish mIsPlayCompleted = " + playCompleted);
		Intent intent = new Intent();
		intent.putExtra("ISCOMPLETED", playCompleted);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}

	private void stopPlayer() {
		// Full-screen mode is turned off on the view before the player is stopped.
		playerView2.setFullScreen(false);
		playerView2.stopPlayer(false);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean retValue;
		// KeyEvent tracking exists only from API level 5, so apps targeting older levels fall back
		// to the default key handling.
		if (getApplicationInfo().targetSdkVersion < 5) {
			retValue = super.onKeyUp(keyCode, event);
		} else {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Only a tracked, uncancelled back release is consumed: it captures
					// completion, stops the player and finishes via onBackPressed. Any other key
					// or event goes to super.
					if (event.isTracking() && !event.isCanceled()) {

						playCompleted = playerView2.isComplete();
						stopPlayer();

						onBackPressed();

						return true;
					} else {
						retValue = super.onKeyUp(keyCode, event);
					}
					break;
				default:
					retValue = super.onKeyUp(keyCode, event);
					break;
			}
		}
		return retValue;
	}

	@Override
	public int getPlayerState() {
		return 2;
	}
}
