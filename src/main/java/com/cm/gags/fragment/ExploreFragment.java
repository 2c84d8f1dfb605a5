/*
 * Shows a swipeable stack of video cards and keeps it stocked. requestVideos fetches pages and
 * adds them behind the cards already loaded. Discarding a card, by a swipe, a button or a dialog
 * choice, goes through discarded(). That method reports the view, sends a like for right throws,
 * and drops the head of videoList. When three or fewer cards remain it fetches the next page. The
 * top card autoplays on Wi-Fi. One overlay view carrying like and dislike indicators is moved onto
 * whichever card is on top during swipes. Download, share and follow-state callbacks act on
 * adapter items by position or on the top card's view holder.
 */
package com.cm.gags.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.adapter.AdapterCallback;
import com.cm.gags.adapter.VideoListAdapter;
import com.cm.gags.adapter.VideoListViewHolder;
import com.cm.gags.common.utils.GGGlobalSetting;
import com.cm.gags.common.utils.GGTools;
import com.cm.gags.dialog.ConfirmDialog;
import com.cm.gags.dialog.ShareDialog;
import com.cm.gags.data.ChangeNotifier;
import com.cm.gags.data.Marker;
import com.cm.gags.download.VideoDownloader;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.report.DigVideoReport;
import com.cm.gags.report.ListPageShowTimeItem;
import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.VideoDownloadClickReport;
import com.cm.gags.report.VideoDownloadStatusReport;
import com.cm.gags.request.DiggRequest;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model.HomeModel;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.VideoListRequest;
import com.cm.gags.request.response_cn.VideoListResponse;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.DensityUtils;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.view.GGYouTubePlayerView;
import com.wenchao.cardstack.CardStack;

public class ExploreFragment extends GGTabFragment implements DialogInterface.OnClickListener, View.OnClickListener, AdapterCallback, Marker, CardStack.CardEventListener {
    /**
     * When removeTopVideo leaves this many cards or fewer, it requests the next page; e.g. 4
     * cards, one discard leaves 3, which triggers a background request.
     */
    private final int preloadThreshold = 3;
    /**
     * Set by removeTopVideo and cleared in both request callbacks, so removeTopVideo starts no
     * second page request while its own is pending.
     */
    private boolean preloading = false;

    private View rootView;
    CardStack cardStack;
    ProgressBar progressBar;
    View emptyView;
    View errorView;
    View footerView;
    /**
     * Its data list is the queue of remaining cards, head first; removeTopVideo drops element 0
     * after each discard and expects this field to be set by then.
     */
    VideoListResponse videoList;
    VideoListAdapter adapter;

    /**
     * Holds the offset sent with the latest request: the caller's value, or the saved one from
     * GGSettings when the caller passed none.
     */
    private String channelId = "";
    /**
     * True between onPause and onResume; a response arriving in that time updates the cards but
     * skips autoplay.
     */
    boolean paused = false;
    private ListPageShowTimeItem showTimeItem;
    /**
     * Registered in onAttach and removed in onDetach; it passes author follow changes to
     * updateFollowState, which updates only the top card.
     */
    private BroadcastReceiver subjectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("action_subject_change")) {
                String subjectID = intent.getStringExtra("key_id");
                boolean isFollow = intent.getBooleanExtra("key_is_follow", false);
                updateFollowState(subjectID, isFollow);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning the cached view on later calls keeps the inflated stack, adapter and loaded
        // list, and skips the reload and the ChangeNotifier registration below.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_explore, container, false);
        rootView.setPadding(0, 0, 0, getBottomPadding());
        findView(R.id.likeButton).setOnClickListener(this);
        findView(R.id.dislikeButton).setOnClickListener(this);
        cardStack = (CardStack) findView(R.id.card_stack);
        progressBar = (ProgressBar) findView(R.id.progressBarMain);
        emptyView = findView(R.id.empty_view);
        errorView = findView(R.id.error_view);
        footerView = findView(R.id.footer_view);
        footerView.setVisibility(View.GONE);

        adapter = new VideoListAdapter(getActivity(), this);
        adapter.setCallback(this);
        cardStack.setAdapter(adapter);

        // An empty offset makes requestVideos fall back to the saved offset and show the progress
        // bar.
        loadVideos();

        cardStack.setListener(this);

        // A single overlay with no parent; every user first detaches it from its current parent,
        // since an Android view can belong to only one parent at a time.
        cardContainer = LayoutInflater.from(getActivity()).inflate(R.layout.overlay_card_yolo, null);
        likeIndicator = cardContainer.findViewById(R.id.likeIndicator);
        dislikeIndicator = cardContainer.findViewById(R.id.dislikeIndicator);

        errorView.setOnClickListener(this);
        emptyView.setOnClickListener(this);

        // Paired with unregister in onDestroy; because of the early return above, this runs once
        // per fragment instance.
        ChangeNotifier.getInstance().register(this);

        return rootView;
    }


    private View findView(int resId) {
        return rootView.findViewById(resId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay needs loaded cards, and either no player registered in the activity or a
        // registered player that is not playing.
        if (videoList != null && videoList.data.size() > 0) {
            if (((BaseActivity) getActivity()).getPlayerView() == null
                    || (((BaseActivity) getActivity()).getPlayerView() != null && !((BaseActivity) getActivity()).getPlayerView().isPlaying())) {
                autoPlayTopVideo();
            }
        }
        // A new show-time item per resume, ended in onPause, so each visible interval is reported
        // separately.
        showTimeItem = new ListPageShowTimeItem("24", null, null, null, null);
        showTimeItem.startTimeReport();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (showTimeItem != null) {
            showTimeItem.endTimeReport();
            showTimeItem = null;
        }
        // Reports the card at the stack's current index as viewed when leaving; getItem may yield
        // null, which is checked.
        ChannelVideoInfo info = (ChannelVideoInfo) adapter.getItem(cardStack.getCurrIndex());
        Log.d("getCurrIndex", "getCurrIndex = " + cardStack.getCurrIndex());
        if (info != null) {
            reportListView(info);
        }
        ReportMan.getInstance().report(null, true);
        paused = true;
    }

    private void loadVideos() {
        // With an empty offset, requestVideos uses the "1" request mode and the offset saved after
        // the last successful load.
        requestVideos("", true);
    }

    /**
     * Fetches a page after lastOffset; showIndicator is false for background preloads so the
     * progress bar stays hidden.
     */
    private void requestVideos(String lastOffset, boolean showIndicator) {

        if (showIndicator) progressBar.setVisibility(View.VISIBLE);

        channelId = lastOffset;
        // Null or empty offsets both fall back to the saved offset.
        if (TextUtils.isEmpty(channelId) || channelId.equalsIgnoreCase("")) {
            channelId = GGSettings.getCardListOffset();
        }
        // The mode argument depends on lastOffset, not channelId, so a fallback to the saved
        // offset still sends "1".
        VideoListRequest request = VideoListRequest.createHotVideoRequest(TextUtils.isEmpty(lastOffset) ? "1" : "3", 2, 10, channelId, null);
        request.request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object response) {
                VideoListResponse resp = (VideoListResponse) response;
                preloading = false;
                progressBar.setVisibility(View.GONE);
                if (resp.data != null) {

                    //已加载的数据排在新数据前面
                    if (videoList != null) {
                        // Example: cards A,B remain and the response holds X,Y; the list becomes
                        // A,B,X,Y, so the current top card stays at index 0.
                        resp.data.addAll(0, videoList.data);
                    }

                    videoList = resp;
                    ReportMan.getInstance().report(ListViewReport.createOtherListReport("24", resp.upack));
                    // Saving the new offset lets the next fresh load continue after this page
                    // instead of repeating it.
                    GGSettings.setCardListOffset(resp.offset);
                }

                // The empty view also appears when the response carried no data and nothing was
                // loaded before.
                if (videoList == null || videoList.data == null || videoList.data.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    for (ChannelVideoInfo info : videoList.data) {
                        // Every card, older ones included, takes the upack of the latest response,
                        // so later reports for earlier cards carry that newer value.
                        info.setUpack(resp.upack);
                    }
                    adapter.setData(videoList.data);
                    cardStack.reset(true);
                    emptyView.setVisibility(View.GONE);
                }

                errorView.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
                if (!paused) autoPlayTopVideo();
            }

            @Override
            public void onFailure(Throwable error) {
                preloading = false;
                progressBar.setVisibility(View.GONE);
                // Returns early when cards are already showing, or when the error is not a
                // ResponseException; views change only when there are no cards and the error is a
                // ResponseException.
                if (videoList != null && videoList.data != null && !(videoList != null && videoList.data != null && videoList.data.size() == 0)
                        || !(error instanceof BaseResponse.ResponseException)) {
                    return;
                }

                // Code -1 shows the tappable error view, and code 800 shows the empty view. Other
                // codes leave both views as they are, with the progress bar already hidden.
                if (((BaseResponse.ResponseException) error).getErrorCode() == -1) {
                    errorView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                } else if (((BaseResponse.ResponseException) error).getErrorCode() == 800) {
                    emptyView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requires network. On mobile data with the data setting on, confirmation comes first.
     * Otherwise the card downloads at once, or a toast appears when isPlayableVideo rejects it.
     */
    private void onDownloadClick(final ChannelVideoInfo info) {
        if (NetType.NET_TYPE_UNAVAILABLE == NetWorkReceiver.currentNetType) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.tip_download_no_net), Toast.LENGTH_SHORT).show();
            return;
        }

        // Confirming clears the setting, so later mobile downloads skip this dialog until
        // something sets it again.
        if (NetType.NET_TYPE_MOBILE == NetWorkReceiver.currentNetType && GGSettings.isDataEnabled()) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            try {
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_download_link,
                        null);
                confirmDialog.setContent(contentView, R.string.collect_dialog_cancel_str, R.string.tip_download,
                        null);
                confirmDialog.show();
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GGSettings.setDataEnabled(false);
                        reportVideoDownload(info, "107", "");
                        if (isPlayableVideo(info)) {
                            startDownload(info);
                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.tip_unavailable_movie), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
                confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        ReportMan.getInstance().report(VideoDownloadStatusReport.createVideoDownloadStatusRequest(info.getVideoID(), "1", info.getCPack(), "", "107", info.getUpack()), true);
                    }
                });
                return;
            } catch (Throwable err) {
                return;
            }
        }

        if (isPlayableVideo(info)) {
            startDownload(info);
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.tip_unavailable_movie), Toast.LENGTH_SHORT)
                    .show();
        }
        reportVideoDownload(info, "24", "");

    }

    /**
     * A null card produces no report; otherwise the report is built from the card's video ID,
     * cpack and upack with the given source and action.
     */
    final void reportVideoDownload(final ChannelVideoInfo info, final String sourceName10, final String action) {
        if (info != null) {
            ReportMan.getInstance()
                    .report(VideoDownloadClickReport.createVideoDownloadClickRequest(
                            action, sourceName10, info.getVideoID(), info.getCPack(), info.getVideoID(), info.getUpack()
                    ), true);
        }
    }

    /**
     * Queues the card with the shared VideoDownloader singleton and then sets that singleton's
     * report target.
     */
    final void startDownload(final ChannelVideoInfo videoInfo) {
        VideoDownloader videoDownloader = VideoDownloader.getInstance();
        videoDownloader.requestDownload(videoInfo, false);
        videoDownloader.setReportTo("24");
    }

    /**
     * Returns false only when the URL lacks the one scheme checked here and the source is one of
     * the two listed. Any exception, such as from a null source, also gives false. Example: a
     * listed source with an http URL gives false, the same source under the checked scheme gives
     * true, and any other source gives true.
     */
    private boolean isPlayableVideo(final ChannelVideoInfo info) {
        try {
            Uri uri = Uri.parse(info.getUrl());
            boolean unextractableUrl = !TextUtils.isEmpty(uri.getScheme()) && uri.getScheme().equals("toupai");
            if (!unextractableUrl && (info.getSource().equals("youku") || info.getSource().equals("iqiyi"))) {
                return false;
            }
            return true;
        } catch (Exception err) {
            return false;
        }
    }

    /**
     * The like button throws the card RIGHT, which discarded() sends as a LIKE dig, and shows the
     * like indicator. The dislike button throws it LEFT.
     */
    @Override
    public void onClick(View view) {
        // The error view hides itself and shows progress before reloading; the empty view just
        // reloads, and loadVideos shows the progress bar itself.
        switch (view.getId()) {
            case R.id.likeButton: {
                bounceView(findView(R.id.likeButton));
                cardStack.discardTop(CardStack.Direction.RIGHT);
                showSwipeIndicator(true);
            }
            break;
            case R.id.dislikeButton: {
                bounceView(findView(R.id.dislikeButton));
                cardStack.discardTop(CardStack.Direction.LEFT);
                showSwipeIndicator(false);

                if (GGGlobalSetting.shareInstance().getDebugModel() && adapter != null) {
                    // Read after discardTop, so this copies the URL of whatever card the current
                    // index points to once the discard has happened.
                    ChannelVideoInfo video = (ChannelVideoInfo) adapter.getItem(cardStack.getCurrIndex());
                    if (video != null) {
                        GGTools.shareInstance().writeToClipboard(video.getUrl());
                    }
                }
            }
            break;
            case R.id.error_view: {
                errorView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadVideos();
            }
            break;
            case R.id.empty_view:
                loadVideos();
                 break;
        }
    }

    /**
     * Scales both axes from 1 down to 0.6 and back to 1 over 300 ms.
     */
    public void bounceView(View view) {
        ObjectAnimator scaleDownX = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1f, 0.6f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.6f, 1f));
        scaleDownX.setDuration(300);
        scaleDownX.start();
    }

    @Override
    public boolean swipeEnd(CardStack.Direction direction, float velocity) {
        // Returns true only for a LEFT or RIGHT swipe whose converted velocity exceeds 100.
        // Otherwise the overlay is detached so the returning card shows no indicator.
        if (DensityUtils.pxToDp(velocity) > 100 && (direction == CardStack.Direction.LEFT || direction == CardStack.Direction.RIGHT)) {
            return true;
        } else {
            ViewParent oldParent = cardContainer.getParent();
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(cardContainer);
            }
            return false;
        }
    }

    private View cardContainer;
    private View likeIndicator;
    private View dislikeIndicator;

    /**
     * Places the overlay on the top card's player container at full opacity, with exactly one of
     * the two indicators visible, as the buttons have no drag to fade it in.
     */
    private void showSwipeIndicator(boolean intersted) {
        ViewParent oldParent = cardContainer.getParent();
        if (oldParent != null) {
            ((ViewGroup) oldParent).removeView(cardContainer);
        }
        ViewGroup container = (ViewGroup) cardStack.getTopCardView().findViewById(R.id.playerContainer);
        container.addView(cardContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (intersted) {
            likeIndicator.setVisibility(View.VISIBLE);
            dislikeIndicator.setVisibility(View.INVISIBLE);
        } else {
            likeIndicator.setVisibility(View.INVISIBLE);
            dislikeIndicator.setVisibility(View.VISIBLE);
        }
        cardContainer.setAlpha(1);
    }

    @Override
    public boolean swipeStart() {
        ViewParent oldParent = cardContainer.getParent();
        if (oldParent != null) {
            ((ViewGroup) oldParent).removeView(cardContainer);
        }
        ViewGroup container = (ViewGroup) cardStack.getTopCardView().findViewById(R.id.playerContainer);
        container.addView(cardContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cardContainer.setAlpha(0);
        return false;
    }

    @Override
    public boolean swipeContinue(CardStack.Direction direction, float velocityX, float velocityY) {
        if (velocityX < 0) {
            likeIndicator.setVisibility(View.INVISIBLE);
            dislikeIndicator.setVisibility(View.VISIBLE);
        } else {
            likeIndicator.setVisibility(View.VISIBLE);
            dislikeIndicator.setVisibility(View.INVISIBLE);
        }
        // Opacity grows with horizontal speed and reaches 1 at 300; e.g. velocityX -150 shows the
        // dislike indicator at alpha 0.5.
        float offset = Math.abs(velocityX / 300f * 1f);
        cardContainer.setAlpha(offset);
        return false;
    }

    private void reportDigVideo(ChannelVideoInfo info, String digFlag) {
        if (info != null) {
            ReportMan.getInstance().report(DigVideoReport.createDigVideoReport("24", "", info.getVideoID(), digFlag, info.getCPack(), info.getUpack()), true);
        }
    }

    private void reportListView(ChannelVideoInfo info) {
        ReportMan.getInstance().report(ListViewReport.createVideoReport("24", "", info.getVideoID(), info.getCPack(), "01", info.getUpack()));
    }

    @Override
    public void discarded(final int oldIndex, CardStack.Direction direction, boolean bManual) {
        if (oldIndex < adapter.getCount()) {
            final ChannelVideoInfo oldVideo = (ChannelVideoInfo) adapter.getItem(oldIndex);
            if (oldVideo != null) {
                reportListView(oldVideo);
            }
            if (direction == CardStack.Direction.LEFT) {
                likeIndicator.setVisibility(View.INVISIBLE);
                dislikeIndicator.setVisibility(View.VISIBLE);
            } else if (direction == CardStack.Direction.RIGHT) {
                likeIndicator.setVisibility(View.VISIBLE);
                dislikeIndicator.setVisibility(View.INVISIBLE);

                new DiggRequest("24", DiggRequest.DigACT.LIKE.getValue(), oldVideo.getVideoID(), null, null).request(new BaseRequest.Listener() {

                    @Override
                    public void onSuccess(Object response) {
                        reportDigVideo(oldVideo, "1");
                    }

                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
            }
            removeTopVideo();
            // Evaluated after removeTopVideo: when the count is exactly oldIndex + 1, logged-in
            // users get the empty view and others the footer.
            if (adapter.getCount() - oldIndex == 1) {
                if (UserPreference.getCurrentUser().hasLogin()) {
                    emptyView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
            }
            autoPlayTopVideo();

            // The action code is "116" for RIGHT and "115" for any other direction; status is "1"
            // when the discard was manual.
            ReportManager.reportAction("ac",
                    direction == CardStack.Direction.RIGHT ? "116" : "115",
                    "status", bManual ? "1" : "0",
                    "pos", "402",
                    "vid", oldVideo.getVideoID());
        }
    }

    @Override
    public void topCardTapped() {
    }

    /**
     * Assumes the discarded card is the list head. Example: 4 cards become 3, which meets the
     * threshold, so the next page is fetched from videoList.offset without the progress bar.
     */
    private void removeTopVideo() {
        if (videoList.data.size() > 0) {
            videoList.data.remove(0);
        }
        if (videoList.data.size() <= preloadThreshold && !preloading) {
            preloading = true;
            requestVideos(videoList.offset, false);
        }
    }

    final void autoPlayTopVideo() {
        // Off Wi-Fi this returns without touching the activity's registered player.
        if (NetWorkReceiver.currentNetType != NetType.NET_TYPE_WIFI) {
            return;
        }

        View topView = cardStack.getTopView();
        if (topView != null) {
            GGYouTubePlayerView playerView = (GGYouTubePlayerView) topView.findViewById(R.id.player);
            boolean isPlaying = playerView != null && playerView.isPlaying();
            boolean isPaused = playerView != null && playerView.isPaused();
            // Only an idle player starts, so a video the user paused is not restarted. The
            // activity learns of the player before playback starts.
            if (playerView != null && !isPlaying && !isPaused) {

                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).setPlayerView(playerView);
                }

                playerView.checkNetworkAndPlay(true, false);
            }
        } else {//把BaseActivity 中的playerView置空
            // With no top card, the activity's player reference is cleared so it does not point at
            // a discarded card.
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof BaseActivity) {
                ((BaseActivity) activity).setPlayerView((GGYouTubePlayerView) null);
            }
        }


    }

    /**
     * Each share callback takes the adapter item at the given position and hands it to a different
     * ShareHelper method.
     */
    @Override
    public void onWechatShared(int position) {
        ChannelVideoInfo video = (ChannelVideoInfo) adapter.getItem(position);
        ShareHelper.getInstance().shareToWechat(getActivity(), video);
    }

    @Override
    public void onMomentsShared(int position) {
        ChannelVideoInfo video = (ChannelVideoInfo) adapter.getItem(position);
        ShareHelper.getInstance().shareToWechatFriends(getActivity(), video);
    }

    @Override
    public void onWeiboShared(int position) {
        ChannelVideoInfo video = (ChannelVideoInfo) adapter.getItem(position);
        ShareHelper.getInstance().showShareDialog(getActivity(), video);
    }

    @Override
    public void onQzoneShared(int position) {
        ChannelVideoInfo video = (ChannelVideoInfo) adapter.getItem(position);
        ShareHelper.getInstance().shareToQzone(getActivity(), video);
    }

    //弹出分享对话框
    @Override
    public void onItemAction(int position) {

        ChannelVideoInfo video = (ChannelVideoInfo) adapter.getItem(position);

        HomeModel model = new HomeModel();
        model.setTitle(video.getTitle());
        model.setH5_url("www.baidu.com");

        HomeModel.Content content = new HomeModel.Content();
        if (video.getImages() != null && video.getImages().size() > 0) {
            content.setCover_img(video.getImages().get(0));
        }
        model.setContent(content);

        // This fragment is the dialog's click listener, so a button with id -4 reaches
        // onClick(DialogInterface, int) and throws the top card right.
        ShareDialog dialog = new ShareDialog(getActivity(), video, true);
        dialog.setPosition("402");
        dialog.setSourceName("24");


        dialog.setShareType("video");
        dialog.setClickListener(this);
        dialog.show();
    }

    @Override
    public void onCommentClick(int position) {
        // Despite the callback name, it starts the download flow for the card at that position.
        ChannelVideoInfo video = (ChannelVideoInfo) adapter.getItem(position);
        onDownloadClick(video);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        ChannelVideoInfo video;
        // Only result code 3 carries a card under this extra; any other code sets video to null,
        // and nothing is updated.
        if (resultCode == 3) {
            video = (ChannelVideoInfo) data
                    .getSerializableExtra("EXPLORE_VIDEO_INFO");
        } else {
            video = null;
        }
        // Expects a top card to exist when a result arrives.
        View playerView = cardStack.getTopView();
        Object object = playerView.getTag();
        if (object != null && object instanceof VideoListViewHolder) {
            VideoListViewHolder itemView = (VideoListViewHolder) object;
            // Updates apply only when the returned card has the same video ID as the top card's
            // holder.
            if (itemView.video != null && video != null && itemView.video.getVideoID() != null && itemView.video.getVideoID().equals(video.getVideoID())) {
                itemView.video.setComment(video.getComment());
                itemView.video.setUserLiked(video.isVideoLiked());
                itemView.video.setLikes(video.getLikes());

                itemView.likeButton.setImageResource(video.isVideoLiked() ? R.drawable.like : R.drawable.unlike);
                itemView.likeCountText.setText(NumberFormatUtils.formatCount(video.getLikes()));
                // A zero count is written into commentText with the badge hidden. A nonzero count
                // clears commentText and removes its drawable padding, and shows the formatted
                // count in the badge; e.g. 5 comments show "5" there.
                if (video.getComment() == 0) {
                    itemView.commentText.setText(NumberFormatUtils.formatCount(video.getComment()));
                    itemView.commentCountText.setVisibility(View.GONE);
                } else {
                    itemView.commentText.setText("");
                    itemView.commentText.setCompoundDrawablePadding(0);
                    itemView.commentCountText.setVisibility(View.VISIBLE);
                    itemView.commentCountText.setText(NumberFormatUtils.formatCount(video.getComment()));
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Only id -4 acts: it throws the top card right with the like indicator, as the like
        // button does but without the bounce; other ids are ignored.
        switch (id) {
            case -4: {
                cardStack.discardTop(CardStack.Direction.RIGHT);
                showSwipeIndicator(true);
            }
            break;
        }
    }

    /**
     * Applies the same Wi-Fi and idle-player rules as autoPlayTopVideo.
     */
    public void refreshTopPlayer() {
        autoPlayTopVideo();
    }

    public void updateFollowState(String subjectID, boolean isFollow) {
        // Null checks let this run before the view exists. Only the top card is updated, so other
        // cards keep their old follow flag in their data.
        View playerView = cardStack != null ? cardStack.getTopView() : null;
        Object object = playerView != null ? playerView.getTag() : null;
        if (object != null && object instanceof VideoListViewHolder) {
            VideoListViewHolder itemView = (VideoListViewHolder) object;
            if (itemView.video != null && itemView.video.getAuthorID().equals(subjectID)) {
                itemView.video.setAuthorfollowed(isFollow);

                if (isFollow) {
                    itemView.followButton.setImageResource(R.drawable.icon_followed);
                } else {
                    itemView.followButton.setImageResource(R.drawable.icon_follow);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter filter = new IntentFilter("action_subject_change");
        // Registered with the attaching context; onDetach unregisters it through getActivity().
        LocalBroadcastManager.getInstance(context).registerReceiver(subjectReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(subjectReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made on the first onCreateView.
        ChangeNotifier.getInstance().unregister(this);
    }
}
