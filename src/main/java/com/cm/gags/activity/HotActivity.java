/*
 * Shows a stack of video cards that the user swipes, or taps buttons, to discard left or right; a
 * right discard also sends a like request. The cards come from response, which is filled either
 * from the intent's cache extra or by requestVideos. requestVideos schedules LoadVideosTask, and
 * its callback tasks write response, preloading and the views back into this activity through
 * package-private fields. Each discard removes the first cached video and starts a background load
 * once three or fewer remain, and on Wi-Fi the new top card starts playing. On finish the
 * remaining list is returned to the caller as the result.
 */
package com.cm.gags.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.ShareHelper;
import com.cm.gags.adapter.AdapterCallback;
import com.cm.gags.adapter.VideoListAdapter;
import com.cm.gags.adapter.VideoListViewHolder;
import com.cm.gags.common.utils.GGGlobalSetting;
import com.cm.gags.common.utils.GGTools;
import com.cm.gags.data.ChangeNotifier;
import com.cm.gags.data.Marker;
import com.cm.gags.dialog.ConfirmDialog;
import com.cm.gags.dialog.ShareDialog;
import com.cm.gags.download.VideoDownloader;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.report.DigVideoReport;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.VideoDownloadClickReport;
import com.cm.gags.request.DiggRequest;
import com.cm.gags.request.DiggRequest.DigACT;
import com.cm.gags.request.base.user.LoginManage;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model.HomeModel;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.DensityUtils;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.view.GGYouTubePlayerView;
import com.wenchao.cardstack.CardStack;
import com.wenchao.cardstack.CardStack.CardEventListener;
import com.wenchao.cardstack.CardStack.Direction;

import java.io.Serializable;

public class HotActivity extends BaseActivity implements DialogInterface.OnClickListener, View.OnClickListener,
        AdapterCallback, Marker, CardEventListener {

    /**
     * Created with no data; it is filled from the cached list in onCreate or by
     * VideoListSuccessTask after each load.
     */
    VideoListAdapter adapter;
    CardStack cardStack;
    View errorView;
    /**
     * After a discard, the next page is requested once response.data holds this many videos or
     * fewer; e.g. 4 left drops to 3 and a load starts.
     */
    private final int preloadThreshold = 3;
    /**
     * Set while a background page load runs, so further discards don't start another preload;
     * VideoListSuccessTask and VideoListFailureTask clear it.
     */
    boolean preloading = false;
    /**
     * Current card list plus the offset for the next page. Each successful load replaces it with a
     * response that carries the old cards in front of the new ones, and finish returns it to the
     * caller.
     */
    VideoListResponse response;
    /**
     * Offset passed to the latest requestVideos call. LoadVideosTask replaces an empty value with
     * the offset saved in GGSettings before sending the request.
     */
    String channelId = "";
    View emptyView;
    View noMoreView;
    ProgressBar progressBar;
    /**
     * True from onPause until the next onResume; VideoListSuccessTask checks it so a load that
     * finishes in the background does not start playback.
     */
    boolean pagePaused = false;
    /**
     * Like/dislike overlay, inflated once and moved onto whichever card is on top. Each attach
     * first removes it from its old parent, because a view can have only one parent and addView
     * would otherwise throw.
     */
    private View cardView;
    private View likeOverlay;
    private View dislikeOverlay;
    private ListPageShowTimeItem pageShowTimeItem;
    private boolean swipeTriggered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.chan_hot_main);
        setPauseOnFocusLoss(false);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.dislike).setOnClickListener(this);
        findViewById(R.id.like).setOnClickListener(this);

        cardStack = (CardStack) findViewById(R.id.cardStack);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        noMoreView = findViewById(R.id.nomore_view);
        errorView = findViewById(R.id.error_layout);
        emptyView = findViewById(R.id.empty_layout);
        emptyView.setVisibility(View.GONE);

        // The adapter reports card actions, such as share, comment and item taps, back to this
        // activity through its callback.
        adapter = new VideoListAdapter(this, null);
        adapter.setCallback(this);
        cardStack.setAdapter(adapter);

        // A list handed in through start is shown at once; a missing or empty one triggers a load
        // from the start with the progress bar visible.
        response = (VideoListResponse) getIntent().getSerializableExtra("card_data_cache");
        if (response == null || response.data.size() == 0) { // no cache
            loadVideosFromStart();
        } else {
            ReportMan.getInstance().report(ListViewReport.createOtherListReport("24", response.upack));
            adapter.setData(response.data);
            adapter.refresh();
            emptyView.setVisibility(View.VISIBLE);
        }
        cardStack.setListener(this);
        // Inflated without a root, so it has no parent until swipeStart or attachCardView adds it
        // to a card.
        cardView = LayoutInflater.from(this).inflate(R.layout.item_swipecard, null);
        likeOverlay = cardView.findViewById(R.id.like_overlay_like);
        dislikeOverlay = cardView.findViewById(R.id.like_overlay_dislike);
        errorView.setOnClickListener(this);
        noMoreView.setOnClickListener(this);

        getSwipeBackLayout().a(false);
        // Unregistered in finish, and in onDestroy for an activity destroyed without finishing.
        ChangeNotifier.getInstance().register(this);

        IntentFilter intentFilter =
                new IntentFilter("action_subject_change");
        // Delivers follow-state changes to updateFollowState; unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(subjectChangeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(subjectChangeReceiver);
        ChangeNotifier.getInstance().unregister(this);
    }

    public static void start(Context ctx) {
        start(ctx, null);
    }

    /**
     * Starts this screen for a result with request code 2. cacheData may be null, which makes
     * onCreate load from the start. ctx must be an Activity, or the cast throws
     * ClassCastException.
     */
    public static void start(Context ctx, Serializable cacheData) {
        Intent intent = new Intent(ctx, HotActivity.class);
        intent.putExtra("card_data_cache", cacheData);
        ((Activity) ctx).startActivityForResult(intent, 2);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // playerView is inherited. Autoplay is retried only when cards exist and no player is
        // already playing.
        if (response != null && response.data.size() > 0 && (playerView == null || !playerView.isPlaying())) {
            playTopCardOnWifi();
        }

        // A new timing item is created on every resume and closed in onPause.
        pageShowTimeItem = new ListPageShowTimeItem("24", null, null, null, null);
        pageShowTimeItem.startTimeReport();

        pagePaused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The item is cleared after ending, so a later onPause without a resume does not end it a
        // second time.
        if (null != pageShowTimeItem) {
            pageShowTimeItem.endTimeReport();
            pageShowTimeItem = null;
        }

        // The card still on top was seen but not discarded, so its view is reported here;
        // discarded reports the others.
        ChannelVideoInfo info = (ChannelVideoInfo) adapter.getItem(cardStack.getCurrIndex());
        Log.d("getCurrIndex", "getCurrIndex = " + cardStack.getCurrIndex());
        if (info != null) {
            reportVideoView(info);
        }
        ReportMan.getInstance().report(null, true);
        pagePaused = true;
    }

    private void loadVideosFromStart() {

        // load videos from the start, showing the progress bar
        requestVideos("", true);
    }

    /**
     * sortType is the offset to continue from, or empty to start over. An empty value makes
     * LoadVideosTask use the saved offset and request type "1"; any other value uses type "3".
     */
    private void requestVideos(String sortType, boolean showLoading) {
        if (showLoading) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // LoadVideosTask reads channelId when it runs, so it must be set before scheduling.
        channelId = sortType;
        TaskScheduler.schedule(6, new LoadVideosTask(this, sortType));
    }

    /**
     * With no network it shows a toast. On mobile, with the data setting still on, it asks first
     * and hands the answer to DownloadConfirmListener or DownloadCancelListener. In every other
     * case it plays at once when isPlayable allows it and reports the click either way.
     */
    private void handleDownload(final ChannelVideoInfo info) {
        if (NetType.NET_TYPE_UNAVAILABLE == NetWorkReceiver.currentNetType) {
            Toast.makeText(this, getResources().getString(R.string.gg_no_net), Toast.LENGTH_SHORT).show();
        } else if (NetType.NET_TYPE_MOBILE == NetWorkReceiver.currentNetType && GGSettings.isDataEnabled()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            // Any error while building or showing the dialog is swallowed, so the tap then does
            // nothing.
            try {
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_content_confirm, null);
                dialog.setContent(view, R.string.dont_dispaly_again, R.string.play_video_dialog_message, null);
                dialog.show();
                dialog.setConfirmListener(new DownloadConfirmListener(this, info));
                dialog.setOnCancelListener(new DownloadCancelListener(this, info));
            } catch (Throwable ignore) {
                // Empty
            }
        } else {
            if (isPlayable(info)) {
                playVideo(info);
            } else {
                Toast.makeText(this, getResources().getString(R.string.url_empty), Toast.LENGTH_SHORT).show();
            }
            reportDownloadClick(info, "24", "");
        }
    }

    /**
     * A null video sends no report.
     */
    final void reportDownloadClick(ChannelVideoInfo video, String channelID, String subChannelID) {
        if (video != null) {
            ReportMan.getInstance().report(VideoDownloadClickReport.createVideoDownloadClickRequest(subChannelID, channelID, video.getVideoID(), video.getCPack(), video.getVideoID(), video.getUpack()), true);
        }
    }

    /**
     * Playback goes through the shared VideoDownloader; DownloadConfirmListener calls this too
     * after the user confirms on mobile data.
     */
    void playVideo(ChannelVideoInfo info) {
        VideoDownloader downloader = VideoDownloader.getInstance();
        downloader.requestDownload(info, false);
        downloader.setReportTo("24");
    }


    /**
     * A url with the toupai scheme is always playable. Otherwise the video is playable unless its
     * source is one of the two names checked. Any exception, such as a null url or a null source,
     * gives false.
     */
    private boolean isPlayable(ChannelVideoInfo info) {
        try {
            Uri uri = Uri.parse(info.getUrl());
            if (!TextUtils.isEmpty(uri.getScheme()) && uri.getScheme().equals("toupai")) {
                return true;
            } else {
                // Such as Youku.
                return !info.getSource().equals("youku") && !info.getSource().equals("iqiyi");
            }
        } catch (Exception e) {
            // Ignore
        }

        return false;
    }

    /**
     * The back, like and dislike buttons, the error view and the no-more view all share this
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The buttons do what a swipe does: discard the top card in that direction and show
            // the matching overlay, with no swipe callbacks involved.
            case R.id.dislike:
                scaleAnim(findViewById(R.id.dislike));
                swipeTriggered = true;
                cardStack.discardTop(CardStack.Direction.LEFT);
                attachCardView(false);
                break;
            case R.id.like:
                scaleAnim(findViewById(R.id.like));
                swipeTriggered = true;
                cardStack.discardTop(CardStack.Direction.RIGHT);
                attachCardView(true);
                // In debug mode a like also copies the url of the current card to the clipboard.
                if (GGGlobalSetting.shareInstance().getDebugModel() && adapter != null) {
                    ChannelVideoInfo info = (ChannelVideoInfo) adapter.getItem(cardStack.getCurrIndex());
                    if (info != null) {
                        GGTools.shareInstance().writeToClipboard(info.getUrl());
                    }
                }
                break;
            // Retry: the error view hides itself and shows the progress bar before loading from
            // the start again.
            case R.id.error_layout:
                errorView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadVideosFromStart();
                break;
            case R.id.nomore_view:
                loadVideosFromStart();
                break;
        }
    }

    public void scaleAnim(View view) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1F, 0.6F, 1F); //X方向缩放 1倍--->0.6倍-->1倍复位
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1F, 0.6F, 1F); //Y方向缩放 1倍--->0.6倍-->1倍复位
        ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY).setDuration(300).start();  //动画时长300ms
    }

    @Override
    public boolean swipeEnd(Direction direction, float velocityY) {
        // Returns true only for a left or right swipe whose velocityY is above 100 after
        // DensityUtils.toDp; e.g. 90 gives false. On false the overlay is taken off the card.
        if (DensityUtils.toDp(velocityY) > 100 && (direction == Direction.LEFT || direction == Direction.RIGHT)) {
            return true;
        } else {
            ViewParent parent = cardView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(cardView);
            }
            return false;
        }
    }

    /**
     * Used for likes and dislikes from buttons or the share dialog, where swipeStart never ran. It
     * moves the overlay onto the card CardStack reports as top, at full opacity with the matching
     * side shown, and pauses playback.
     */
    private void attachCardView(boolean isLike) {
        ViewParent parent = cardView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(cardView);
        }

        ViewGroup container = (ViewGroup) cardStack.getTopCardView().findViewById(R.id.card_container);
        container.addView(cardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isLike) {
            likeOverlay.setVisibility(View.VISIBLE);
            dislikeOverlay.setVisibility(View.INVISIBLE);
        } else {
            likeOverlay.setVisibility(View.INVISIBLE);
            dislikeOverlay.setVisibility(View.VISIBLE);
        }
        cardView.setAlpha(1F);
        pausePlayer();
    }

    @Override
    public boolean swipeStart() {
        ViewParent parent = cardView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(cardView);
        }

        ViewGroup container = (ViewGroup) cardStack.getTopCardView().findViewById(R.id.card_container);
        container.addView(cardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cardView.setAlpha(0F);
        pausePlayer();
        return false;
    }

    @Override
    public boolean swipeContinue(Direction direction, float velocityX, float velocityY) {
        // A negative velocityX is a leftward drag and shows the dislike side; zero or positive
        // shows the like side.
        if (velocityX < 0) {
            likeOverlay.setVisibility(View.INVISIBLE);
            dislikeOverlay.setVisibility(View.VISIBLE);
        } else {
            likeOverlay.setVisibility(View.VISIBLE);
            dislikeOverlay.setVisibility(View.INVISIBLE);
        }
        // Opacity follows speed: 150 in either direction gives 0.5, and 300 gives 1.
        float alpha = Math.abs(velocityX / 300 * 1f);
        cardView.setAlpha(alpha);
        return false;
    }

    @Override
    public void topCardTapped() {
        // EMPTY
    }

    /**
     * A null info sends no report.
     */
    void reportDigg(ChannelVideoInfo info, String action) {
        if (info != null) {
            ReportMan.getInstance().report(DigVideoReport.createDigVideoReport("24", "", info.getVideoID(), action, info.getCPack(), info.getUpack()), true);
        }
    }

    private void reportVideoView(ChannelVideoInfo info) {
        ReportMan.getInstance().report(ListViewReport.createVideoReport("24", "", info.getVideoID(), info.getCPack(), "01", info.getUpack()));
    }

    @Override
    public void discarded(int index, Direction direction, boolean isSuccess) {

        if (index < adapter.getCount()) {

            ChannelVideoInfo info = (ChannelVideoInfo) adapter.getItem(index);

            // Report Video View.
            if (info != null) {
                reportVideoView(info);
            }

            if (direction == Direction.LEFT) {
                likeOverlay.setVisibility(View.INVISIBLE);
                dislikeOverlay.setVisibility(View.VISIBLE);
                swipeTriggered = false;
            } else if (direction == Direction.RIGHT) {
                // digg
                likeOverlay.setVisibility(View.VISIBLE);
                dislikeOverlay.setVisibility(View.INVISIBLE);
                // DiggCallback reports the like only after the request succeeds.
                new DiggRequest("24", DigACT.LIKE.getValue(), info.getVideoID(), null, null).request(new DiggCallback(this, info));
                swipeTriggered = false;
            }

            // This also shrinks the list that finish returns and may start loading the next page.
            dropFirstVideoAndPreload();
            // Last card: count minus index is 1, e.g. 10 cards and index 9. Logged-in users then
            // see the no-more view; others see the empty view.
            if (adapter.getCount() - index == 1) {
                if (UserPreference.getCurrentUser().hasLogin()) {
                    noMoreView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            playTopCardOnWifi();

            // The swipe direction and isSuccess are logged together with the video id.
            ReportManager.reportAction("ac", direction == Direction.RIGHT ? "116" : "115", "status", isSuccess ? "1" : "0", "pos", "402", "vid", info.getVideoID());

        }
    }

    /**
     * The preload uses response.offset and keeps the progress bar hidden. Because of the
     * preloading check, discards made while a load runs only remove entries.
     */
    private void dropFirstVideoAndPreload() {

        if (response.data.size() > 0) {
            response.data.remove(0);
        }

        if (response.data.size() <= preloadThreshold && !preloading) { // loadmore
            preloading = true;
            requestVideos(response.offset, false);
        }
    }

    /**
     * Works only on Wi-Fi. The top card's player is started unless it is already playing or
     * paused, and it is stored as playerView, which onResume checks. With no top card, the stored
     * player is cleared.
     */
    final void playTopCardOnWifi() {
        if (NetWorkReceiver.currentNetType == NetType.NET_TYPE_WIFI) {
            View topCardView = cardStack.getTopView();
            if (topCardView != null) {
                GGYouTubePlayerView player = (GGYouTubePlayerView) topCardView.findViewById(R.id.player);
                if (player != null) {
                    if (!player.isPlaying() && !player.isPaused()) {
                        player.checkNetworkAndPlay(true, false);
                        playerView = player;
                    }
                }
            } else {
                setPlayerView((GGYouTubePlayerView) null);
            }

        }
    }

    /**
     * Each share callback looks up the video at the card position and hands it to the matching
     * ShareHelper method.
     */
    @Override
    public void onWechatShared(int position) {
        ChannelVideoInfo video = (ChannelVideoInfo) adapter.getItem(position);
        ShareHelper.getInstance().shareToWechat(this, video);
    }

    @Override
    public void onMomentsShared(int position) {
        ChannelVideoInfo video = (ChannelVideoInfo) adapter.getItem(position);
        ShareHelper.getInstance().shareToWechatFriends(this, video);
    }

    @Override
    public void onWeiboShared(int position) {
        ChannelVideoInfo video = (ChannelVideoInfo) adapter.getItem(position);
        ShareHelper.getInstance().showShareDialog(this, video);
    }

    @Override
    public void onQzoneShared(int position) {
        ChannelVideoInfo video = (ChannelVideoInfo) adapter.getItem(position);
        ShareHelper.getInstance().shareToQzone(this, video);
    }

    /**
     * Opens the share dialog for the card's video and sets its position, source name and share
     * type. Its button clicks come back to onClick(DialogInterface, int).
     */
    @Override
    public void onItemAction(int position) {

        ChannelVideoInfo item = (ChannelVideoInfo) adapter.getItem(position);
        HomeModel homeModel = new HomeModel();
        homeModel.setTitle(item.getTitle());
        homeModel.setH5_url("www.baidu.com");
        HomeModel.Content content = new HomeModel.Content();
        if (null != item.getImages() && item.getImages().size() > 0) {
            content.setCover_img(item.getImages().get(0));
        }
        homeModel.setContent(content);

        ShareDialog dialog = new ShareDialog(this, item, true);
        dialog.setPosition("402");
        dialog.setSourceName("24");
        dialog.setShareType("video");
        dialog.setClickListener(this);
        dialog.show();
    }

    /**
     * The comment action goes to handleDownload, so this tap plays the video after the network
     * checks.
     */
    @Override
    public void onCommentClick(int position) {
        handleDownload((ChannelVideoInfo) adapter.getItem(position));
    }

    /**
     * Pauses playback and returns the remaining list with result code 4 under the same extra name
     * that onCreate reads.
     */
    @Override
    public void finish() {
        pausePlayer();
        Intent data = new Intent();
        data.putExtra("card_data_cache", response);
        setResult(4, data);
        ChangeNotifier.getInstance().unregister(this);
        super.finish();
    }

    /**
     * Every result is first offered to LoginManage. With result code 3, the returned video is
     * passed to the adapter so it can update its card.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LoginManage.getInstance().onActivityResult(requestCode, resultCode, data);

        ChannelVideoInfo info = null;
        if (data != null) {
            if (resultCode == 3) {
                info = (ChannelVideoInfo) data.getSerializableExtra("EXPLORE_VIDEO_INFO");
            }

            if (adapter != null) {
                adapter.updateVideo(info);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // A which value of -4 likes the top card the same way the like button does, but
            // without the scale animation.
            case -4:
                cardStack.discardTop(Direction.RIGHT);
                attachCardView(true);
                break;
        }
    }


    public void updateFollowState(String id, boolean followed) {

        // Only the top card is updated, and only if its author id matches. With no card left,
        // nothing is updated.
        View topView = cardStack.getTopView();
        Object tag = topView != null ? topView.getTag() : null;
        if (null != tag && tag instanceof VideoListViewHolder) {
            VideoListViewHolder holder = (VideoListViewHolder)tag;

            if (null != holder.video && holder.video.getAuthorID().equals(id)) {
                holder.video.setAuthorfollowed(followed);
                // The stored flag and the button image are changed together, so the card matches
                // its data.
                if (followed) {
                    holder.followButton.setImageResource(R.drawable.user_subscribe_bg);
                } else {
                    holder.followButton.setImageResource(R.drawable.user_info_follow_bg);
                }
            }
        }
    }

    /**
     * Broadcast Receiver
     */
    private BroadcastReceiver subjectChangeReceiver =
            new SubjectChangeReceiver(this);
}
