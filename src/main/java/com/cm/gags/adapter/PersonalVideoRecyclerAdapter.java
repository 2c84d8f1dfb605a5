/*
 * Lists one author's videos in a RecyclerView whose row 0 is a header spacer and whose later rows
 * each show one video, offset by one from the backing list. Each video row's holder owns its
 * player view and handles taps on the cover, play button, like icon, more button and comment
 * count. It starts playback through the hosting BaseActivity after recording its position and
 * video there. Likes change the row and the model at once, then send a LikeRequest whose callback
 * reverts the change on failure and reports it on success. Small static listener and task classes
 * keep a reference to the holder, so timers, dialogs, requests and the player can call back into
 * the row.
 */
package com.cm.gags.adapter;

import com.cm.gags.activity.FullscreenVideoController;
import com.cm.gags.video.player.GGPlayerUIDelegate;
import com.cm.gags.view.PlayerUiController;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.GGSettings;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.common.utils.GGGlobalSetting;
import com.cm.gags.common.utils.GGTools;
import com.cm.gags.dialog.ConfirmDialog;
import com.cm.gags.dialog.ShareDialog;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.report.DigVideoReport;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.ShareReport;
import com.cm.gags.report.StartVideoReport;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.LikeRequest;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.view.GGYouTubePlayerView;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cm.gags.activity.PersonalPageActivity;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.response_cn.LikeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos of one author's page. Row 0 is a blank spacer as tall as the page header (its height is
 * set by PersonalVideoListView.onPageScrolled); the videos follow from row 1, and a row's position
 * is its index in this adapter, as the playback key stores it.
 */
public class PersonalVideoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types from getItemViewType: the spacer only at position 0, and a video row at every
     * other position.
     */
    static final int TYPE_SPACER = 0;
    static final int TYPE_VIDEO = 1;

    final Context context;
    /**
     * Backing list of videos. List index i is shown at adapter position i + 1, so every lookup and
     * notify call shifts by one.
     */
    private final List<ChannelVideoInfo> videos = new ArrayList<>();
    /**
     * Whether rows show the option (more) button; the author's page passes false.
     */
    private boolean optionEnabled = true;
    /**
     * Whether the page of this list is the one shown.
     */
    private boolean selected;

    public PersonalVideoRecyclerAdapter(Context context, boolean showTitle, boolean autoPlay) {
        this.context = context;
    }

    /**
     * Read on every bind and not followed by a notify, so a change shows only on rows bound
     * afterwards.
     */
    public void setOptionEnabled(boolean enabled) {
        optionEnabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Leaves only the spacer row, because getItemCount still adds one for it.
     */
    public void clear() {
        videos.clear();
        notifyDataSetChanged();
    }

    /**
     * clean replaces the rows, otherwise the page is appended.
     */
    public void setData(List<ChannelVideoInfo> data, boolean clean) {
        // With clean true and data null the list ends up empty. With clean false and data null the
        // rows stay as they were, but the whole list is still redrawn.
        if (clean) {
            videos.clear();
        }
        if (data != null) {
            videos.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the row of the same video id with model, as the detail page changed it.
     */
    public void updateItem(ChannelVideoInfo model) {
        // Linear search by video id. Only the first match is replaced and the loop returns, so any
        // later duplicate keeps its old model.
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getVideoID().equals(model.getVideoID())) {
                videos.set(i, model);
                // The spacer shifts adapter positions by one: list index 0 is row 1, index 4 is
                // row 5.
                notifyItemChanged(i + 1);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the spacer, so an empty list still has a count of 1.
        return videos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SPACER : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SPACER) {
            View spacer = new View(context);
            // The spacer's height is read from PersonalPageActivity.scrollLimit at the moment the
            // holder is created.
            spacer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    PersonalPageActivity.scrollLimit));
            // A plain holder with no behaviour. onBindViewHolder skips it because it is not a
            // PersonalPageViewHolder.
            return new RecyclerView.ViewHolder(spacer) {
            };
        }
        View view = LayoutInflater.from(context).inflate(R.layout.personal_video_list_item, parent, false);
        // The adapter is passed both as owner and as listener. The holder builds its dialog from
        // the owner's context.
        return new PersonalPageViewHolder(this, view, context, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PersonalPageViewHolder) {
            PersonalPageViewHolder videoHolder = (PersonalPageViewHolder) holder;
            // Set again on every bind because holders are reused across rows.
            videoHolder.moreButton.setVisibility(optionEnabled ? View.VISIBLE : View.GONE);
            // Must run before bindVideo, which hands this position to the player whenever the
            // bound video id changes.
            videoHolder.setPosition(position);
            // position - 1 maps the adapter row back to the list index. Only rows from 1 up reach
            // this line, since row 0 is the spacer type.
            videoHolder.bindVideo(videos.get(position - 1), false);
        }
    }

    /**
     * Holder of one video row. It keeps the bound ChannelVideoInfo and the row's adapter position,
     * and drives likes, the share sheet and playback. The listener, callback and task classes
     * below share it by reference.
     */
    public static class PersonalPageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, VideoStateListener {
        private TextView commentCountView;
        Context context;
        String channelId;
        private ConfirmDialog mobileDialog;
        GGYouTubePlayerView playerView;
        private int position;
        TextView hintView;
        private ImageView likeIcon;
        private TextView likeCountView;
        private ImageView moreButton;
        /**
         * Sent as the report type with like requests, list click reports and the player report
         * helpers built by this holder.
         */
        String reportType = "27";
        private TextView titleView;
        private TextView viewCountView;
        private ImageView flagImageView;
        /**
         * The video the row currently shows. It stays null until the first bindVideo with a
         * non-null video, and onClick ignores every tap until then.
         */
        ChannelVideoInfo videoInfo;
        View itemView;
        /**
         * Set by the cover, play, more and comment taps and never reset in this class. Once it is
         * true, every later tap on this holder also calls NewMainActivity.releaseAdapter.
         */
        boolean hasClicked = false;
        PersonalVideoRecyclerAdapter listener;
        final PersonalVideoRecyclerAdapter adapter;

        public PersonalPageViewHolder(PersonalVideoRecyclerAdapter adapter, View itemView, Context context, PersonalVideoRecyclerAdapter listener) {
            super(itemView);
            // Must be assigned before bindViews, which builds the mobile-data dialog from
            // adapter.context.
            this.adapter = adapter;
            this.itemView = itemView;
            bindViews(itemView);
            this.context = context;
            this.listener = listener;
        }

        private void bindViews(View view) {
            this.likeIcon = (ImageView) view.findViewById(R.id.likeIcon);
            this.moreButton = (ImageView) view.findViewById(R.id.moreButton);
            this.likeCountView = (TextView) view.findViewById(R.id.likeCountView);
            this.commentCountView = (TextView) view.findViewById(R.id.commentCountView);
            this.hintView = (TextView) view.findViewById(R.id.hintView);
            this.titleView = (TextView) view.findViewById(R.id.titleView);
            this.viewCountView = (TextView) view.findViewById(R.id.viewCountView);
            this.flagImageView = (ImageView) view.findViewById(R.id.flagImageView);
            // One dialog per holder, reused for every mobile-network prompt from this row.
            this.mobileDialog = new ConfirmDialog(adapter.context);
            this.playerView = (GGYouTubePlayerView) view.findViewById(R.id.playerView);
            setClickListeners();
        }

        public void setClickListeners() {
            this.commentCountView.setOnClickListener(this);
            this.likeIcon.setOnClickListener(this);
            this.moreButton.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
            // The play button gets no field. It is looked up only to route its taps into onClick.
            this.itemView.findViewById(R.id.playButton).setOnClickListener(this);
            // The player reports fullscreen, cover taps and double taps back to this holder
            // through PersonalPagePlayerListener.
            this.playerView.setListener(new PersonalPagePlayerListener(this));
        }

        public boolean isPlayerPlaying() {
            return this.playerView.isPlaying();
        }

        private void reportDigVideo(ChannelVideoInfo video, String source) {
            // A null video sends no report.
            if (video != null) {
                ReportMan.getInstance().report(DigVideoReport.createDigVideoReport("27", "", video.getVideoID(), source, video.getCPack(), video.getUpack()), true);
            }
        }

        final void reportShareVideo(ChannelVideoInfo video, String target, String act) {
            if (video != null) {
                ReportMan.getInstance().report(ShareReport.createShareVideoReport("111", target, video.getVideoID(), act, video.getCPack(), video.getUpack()), true);
            }
        }

        final void likeVideo() {
            // Changes the icon, the model and the count before any request answers, so a video
            // with 9 likes shows 10 at once. Callers undo this with unlikeVideo when the request
            // fails.
            animateLikeIcon();
            this.likeIcon.setImageResource(R.drawable.liked_icon);
            this.videoInfo.setUserLiked(true);
            this.videoInfo.setLikes(this.videoInfo.getLikes() + 1);
            this.likeCountView.setText(NumberFormatUtils.formatCount(this.videoInfo.getLikes()));
        }

        /**
         * Reverts a failed like of liked: through the row while it still shows that video, else
         * on the model alone.
         */
        final void unlikeVideo(ChannelVideoInfo liked) {
            // Compares references, so the row counts as still showing liked only while it holds
            // that same model object, not merely one with the same id.
            if (videoInfo == liked) {
                unlikeVideo();
            } else {
                liked.setUserLiked(false);
                liked.setLikes(liked.getLikes() - 1);
            }
        }

        /**
         * Mirror of likeVideo without the animation: the icon, the liked flag and the count each
         * go back by one.
         */
        final void unlikeVideo() {
            this.likeIcon.setImageResource(R.drawable.like_icon);
            this.videoInfo.setUserLiked(false);
            this.videoInfo.setLikes(this.videoInfo.getLikes() - 1);
            this.likeCountView.setText(NumberFormatUtils.formatCount(this.videoInfo.getLikes()));
        }

        /**
         * The liked flag decides the direction. The row changes first and the request follows, so
         * the count moves before the server answers.
         */
        final void toggleLike() {
            if (!this.videoInfo.isVideoLiked()) {
                if (UserPreference.getCurrentUser().hasLogin()) {
                    scheduleLikeTip();
                    likeVideo();
                    // Logged-in path: on failure, LikeCallback reverts the local like.
                    new LikeRequest(this.reportType, "11", this.videoInfo.getVideoID(), null, null).request(new LikeCallback(this));
                } else {
                    scheduleLikeTip();
                    // The free-like count is read now, before the request, and the callback stores
                    // it plus one on success. For example, 2 read here becomes 3.
                    int freeDiggCount = GGSettings.getNoLoginDiggCount();
                    likeVideo();
                    new LikeRequest(this.reportType, "11", this.videoInfo.getVideoID(), null, null).request(new GuestLikeCallback(this, freeDiggCount));
                }
            } else if (this.videoInfo.isVideoLiked()) {
                // Unliking hides the tip hint at once. LikeTipTask checks the liked flag again
                // when it runs, so a tip still pending stays hidden.
                unlikeVideo();
                onStateChanged();
                new LikeRequest(this.reportType, "10", this.videoInfo.getVideoID(), null, null).request(new UnlikeCallback(this));
            }
        }

        private void scheduleLikeTip() {
            // The hint itself is shown later by LikeTipTask. Both like paths schedule it before
            // the local like.
            TaskScheduler.schedule(6, new LikeTipTask(this));
        }

        @Override
        public void onStateChanged() {
            // 0 is View.VISIBLE; the hint is hidden only if it is showing.
            if (this.hintView.getVisibility() == 0) {
                this.hintView.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean isPlaying() {
            // Reports the hint's visibility, not the player's: true while the hint view is
            // VISIBLE.
            return this.hintView.getVisibility() == 0;
        }

        /**
         * With fromLike true, the like icon is refreshed from the video already held, and the like
         * and comment counts from info, even when the id is unchanged. onBindViewHolder passes
         * false, so rebinding the same id there updates only the title and view count.
         */
        public void bindVideo(ChannelVideoInfo info, boolean fromLike) {
            if (info != null) {
                if (fromLike) {
                    if (this.videoInfo != null) {
                        if (this.videoInfo.isVideoLiked()) {
                            this.likeIcon.setImageResource(R.drawable.liked_icon);
                        } else {
                            this.likeIcon.setImageResource(R.drawable.like_icon);
                        }
                    }
                    this.likeCountView.setText(NumberFormatUtils.formatCount(info.getLikes()));
                    this.commentCountView.setText(NumberFormatUtils.formatCount(info.getComment()));
                }
                this.titleView.setText(info.getTitle());
                this.viewCountView.setText(NumberFormatUtils.formatCount(info.getViews()));
                // The flag, player binding, report helper and like state are redone only for the
                // first video or a different video id. Rebinding the same video leaves the player
                // untouched.
                if (this.videoInfo == null || !info.getVideoID().equals(this.videoInfo.getVideoID())) {
                    List<String> flags = info.getFlagImages();
                    // A null or empty flag list hides the flag. Otherwise only the first flag URL
                    // is loaded, as a bitmap.
                    if (flags == null || flags.size() <= 0) {
                        this.flagImageView.setVisibility(View.GONE);
                    } else {
                        this.flagImageView.setVisibility(View.VISIBLE);
                        Glide.with(this.context).load(flags.get(0)).asBitmap().into(this.flagImageView);
                    }
                    this.videoInfo = info;
                    this.playerView.bindVideoInfo(this.videoInfo);
                    this.playerView.setPosition(this.position);
                    // The bound player gets its own report helper, created with source "1". Taps
                    // build a separate helper in startPlayback.
                    PlayerReportHelper reportHelper = PlayerReportHelper.create(this.reportType, this.videoInfo, "1");
                    if (!TextUtils.isEmpty(this.channelId)) {
                        reportHelper.setChannelID(this.channelId);
                    }
                    this.playerView.setReportHelper(reportHelper);
                    if (this.videoInfo.isVideoLiked()) {
                        this.likeIcon.setImageResource(R.drawable.liked_icon);
                    } else {
                        this.likeIcon.setImageResource(R.drawable.like_icon);
                    }
                    this.likeCountView.setText(NumberFormatUtils.formatCount(this.videoInfo.getLikes()));
                    this.commentCountView.setText(NumberFormatUtils.formatCount(info.getComment()));
                }
            }
        }

        private void animateLikeIcon() {
            // Both axes go from 1.0 to 1.7 and back to 1.0 over 500 ms, a single pulse.
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", new float[]{1.0f, 1.7f, 1.0f});
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", new float[]{1.0f, 1.7f, 1.0f});
            ValueAnimator animation = ObjectAnimator.ofPropertyValuesHolder(this.likeIcon, scaleX, scaleY);
            animation.setDuration(500);
            animation.start();
        }

        public GGYouTubePlayerView getPlayerView() {
            return this.playerView;
        }

        public void pausePlayback() {
            this.playerView.pausePlayback();
        }

        private void playFromSource(String src) {
            // Records this row in the activity first, so the activity's key and current video
            // match the video about to start.
            syncPlayerWithActivity();
            startPlayback(false, src);
        }

        private void startPlayback(boolean fullscreen, String source) {
            // Plays at once when not on mobile data, or when ConfirmDialog.confirmed is already
            // set; otherwise it falls through to the prompt.
            if (NetWorkReceiver.getNetType() != NetType.NET_TYPE_MOBILE || ConfirmDialog.confirmed) {
                // A context that is not a BaseActivity still returns here, so nothing plays and no
                // prompt appears.
                if (this.context instanceof BaseActivity) {
                    PlayerReportHelper reportHelper = PlayerReportHelper.create(this.reportType, this.videoInfo, source);
                    if (!TextUtils.isEmpty(this.channelId)) {
                        reportHelper.setChannelID(this.channelId);
                    }
                    // NewMainActivity plays through playVideoFromList; any other BaseActivity host
                    // gets playVideo with the same arguments.
                    if (this.context instanceof NewMainActivity) {
                        ((NewMainActivity) this.context).playVideoFromList(this.videoInfo, true, true, reportHelper, fullscreen);
                    } else {
                        ((BaseActivity) this.context).playVideo(this.videoInfo, true, true, reportHelper, fullscreen);
                    }
                }
                return;
            }
            // The listener keeps source and fullscreen and calls startPlayback again on confirm,
            // which runs the network check once more.
            this.mobileDialog.setConfirmListener(new MobilePlayConfirmListener(this, source, fullscreen));
            this.mobileDialog.show();
        }

        @Override
        public void onClick(View v) {
            // Every tap is ignored until a video is bound.
            if (this.videoInfo != null) {
                switch (v.getId()) {
                    case R.id.cover:
                    case R.id.playButton:
                        if (this.videoInfo != null) {
                            this.hasClicked = true;
                            ReportMan.getInstance().report(StartVideoReport.createListClickRequest(this.reportType, this.channelId, this.videoInfo.getVideoID(), this.videoInfo.getCPack(), "", "", this.videoInfo.getUpack(), false), true);
                            playFromSource("2");
                        }
                        break;
                    case R.id.likeIcon:
                        // The status is sent before toggleLike, so it names the new state: "1"
                        // when liking, "0" when unliking.
                        ReportManager.reportAction("ac", "107", "status", this.videoInfo.isVideoLiked() ? "0" : "1", "vid", this.videoInfo.getVideoID(), "pos", "104");
                        toggleLike();
                        // In debug mode a like tap also copies the video URL to the clipboard.
                        if (GGGlobalSetting.shareInstance().getDebugModel() && this.videoInfo != null) {
                            GGTools.shareInstance().writeToClipboard(this.videoInfo.getUrl());
                        }
                        break;
                    case R.id.moreButton:
                        this.hasClicked = true;
                        // The share sheet is given the current like state so its favorite button
                        // matches. ShareClickListener turns that button into toggleLike.
                        ShareDialog shareDialog = new ShareDialog(this.context, this.videoInfo, true);
                        shareDialog.setPosition("104");
                        shareDialog.setFavorite(this.videoInfo.isVideoLiked());
                        shareDialog.setSourceId(this.channelId);
                        shareDialog.setSourceName(this.reportType);
                        shareDialog.setShareType("video");
                        shareDialog.setClickListener(new ShareClickListener(this));
                        shareDialog.show();
                        break;
                    case R.id.itemView:
                        ReportMan.getInstance().report(StartVideoReport.createListClickRequest(this.reportType, this.channelId, this.videoInfo.getVideoID(), this.videoInfo.getCPack(), "", "", this.videoInfo.getUpack(), false), true);
                        // A tap elsewhere on the row plays with source "1" and does not set
                        // hasClicked. releaseAdapter runs here only when the hint is GONE (8).
                        playFromSource("1");
                        if (this.hintView.getVisibility() == 8) {
                            NewMainActivity.releaseAdapter();
                            break;
                        }
                        break;
                    case R.id.commentCountView:
                        this.hasClicked = true;
                        ReportMan.getInstance().report(StartVideoReport.createListClickRequest(this.reportType, this.channelId, this.videoInfo.getVideoID(), this.videoInfo.getCPack(), "", "", this.videoInfo.getUpack(), false), true);
                        // Same steps as playFromSource, but with fullscreen true.
                        syncPlayerWithActivity();
                        startPlayback(true, "2");
                        break;
                    default:
                        break;
                }
                // Runs after every tap id, likes included, once hasClicked has been set by this
                // tap or an earlier one.
                if (this.hasClicked) {
                    NewMainActivity.releaseAdapter();
                }
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Hands the activity's playback slot to this row. It does nothing unless a video is bound
         * and the context is a BaseActivity.
         */
        public void syncPlayerWithActivity() {
            if (this.videoInfo != null && (this.context instanceof BaseActivity)) {
                int playbackKey = ((BaseActivity) this.context).getPlaybackKey();
                // -1 means no row holds playback yet. The stop check is skipped, but the key is
                // still set below.
                if (playbackKey != -1) {
                    // the low 17 bits of the key hold the list position
                    if (this.position == (playbackKey << 15) >> 15) {
                        ChannelVideoInfo video = ((BaseActivity) this.context).getCurrentVideo();
                        // The activity's player is stopped only when both the position and the
                        // video id match, that is, the same video is started again from the same
                        // row.
                        if (video != null && video.getVideoID().equals(this.videoInfo.getVideoID())) {
                            GGYouTubePlayerView view = ((BaseActivity) this.context).getPlayerView();
                            if (view != null) {
                                view.stopPlayer(false);
                            }
                        }
                    }
                }
                ((BaseActivity) this.context).setPlaybackKey(this.position);
                ((BaseActivity) this.context).setCurrentVideo(this.videoInfo);
                // Any attached inline player is closed after the slot is recorded, whatever video
                // it was playing.
                if (((BaseActivity) this.context).isPlayerAttached()) {
                    ((BaseActivity) this.context).closeInlinePlayer();
                }
            }
        }
    }

    /**
     * Hides the row's hint once its player starts, and tells whether it is playing.
     */
    static class PersonalPagePlayerListener implements PlayerUiController {
        /**
         * Kept for the player's whole life, so each callback acts on whatever video the row holds
         * at that moment.
         */
        final PersonalPageViewHolder holder;

        PersonalPagePlayerListener(PersonalPageViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onExitFullScreen() {
        }

        /**
         * Full screen: the row's player stops and the fullscreen controller takes the video.
         */
        @Override
        public void onEnterFullScreen() {
            // The inline player stops first, so only the fullscreen controller plays the video.
            holder.playerView.stopPlayer(false);
            FullscreenVideoController.getInstance().show2(holder.context, holder.videoInfo, 0, 2);
        }

        @Override
        public boolean canPlayPrevious() {
            // The player is offered no previous or next video from this list.
            return false;
        }

        @Override
        public boolean canPlayNext() {
            return false;
        }

        @Override
        public boolean canShowAuthorAndControls() {
            // Follows the player's own state, not the hint that holder.isPlaying reports.
            return holder.isPlayerPlaying();
        }

        @Override
        public void onControlAction(GGPlayerUIDelegate.UI_TYPE uiType) {
        }

        @Override
        public String getNextVideoTitle() {
            // The row's own title, or an empty string before any video is bound.
            return holder.videoInfo == null ? "" : holder.videoInfo.getTitle();
        }

        @Override
        public void onPlaybackStateChanged() {
        }

        @Override
        public void onAuthorClicked() {
        }

        @Override
        public void onVideoPrepared() {
        }

        /**
         * The row's hint goes once its player starts.
         */
        @Override
        public void onCoverClicked() {
            // Hides the hint if it is showing.
            holder.onStateChanged();
        }

        /**
         * A double tap likes the video.
         */
        @Override
        public void onPlayerDoubleTapped() {
            // A double tap only likes; an already liked video is left as it is.
            if (holder.videoInfo != null && !holder.videoInfo.isVideoLiked()) {
                holder.toggleLike();
            }
        }
    }

    /**
     * Result of a like by a logged-in user; a failure takes the like back.
     */
    static class LikeCallback implements BaseRequest.Listener<LikeResponse> {
        final PersonalPageViewHolder holder;
        /**
         * Captured when the request is sent, so a failure reverts this model even if the row has
         * been rebound to another video by then.
         */
        final ChannelVideoInfo video;

        LikeCallback(PersonalPageViewHolder holder) {
            this.holder = holder;
            this.video = holder.videoInfo;
        }

        @Override
        public void onSuccess(LikeResponse response) {
            // Reports the video the row holds when the response arrives.
            holder.reportDigVideo(holder.videoInfo, "1");
        }

        @Override
        public void onFailure(Throwable t) {
            holder.unlikeVideo(video);
            showError(holder.context, t);
        }
    }

    /**
     * Result of a like by a logged-out user: counts it toward the likes allowed without a login.
     */
    static class GuestLikeCallback implements BaseRequest.Listener<LikeResponse> {
        final PersonalPageViewHolder holder;
        final int freeDiggCount;
        final ChannelVideoInfo video;

        GuestLikeCallback(PersonalPageViewHolder holder, int freeDiggCount) {
            this.holder = holder;
            this.freeDiggCount = freeDiggCount;
            this.video = holder.videoInfo;
        }

        @Override
        public void onSuccess(LikeResponse response) {
            // Stores the count read before the request plus one.
            GGSettings.setNoLoginDiggCount(freeDiggCount + 1);
            holder.reportDigVideo(holder.videoInfo, "1");
        }

        @Override
        public void onFailure(Throwable t) {
            // Reverts the captured model, through the row only if the row still holds it.
            holder.unlikeVideo(video);
            showError(holder.context, t);
        }
    }

    /**
     * Result of an unlike; a failure puts the like back.
     */
    static class UnlikeCallback implements BaseRequest.Listener<LikeResponse> {
        final PersonalPageViewHolder holder;

        UnlikeCallback(PersonalPageViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onSuccess(LikeResponse response) {
            // Reports the video the row holds when the response arrives, with "0" where likes send
            // "1".
            holder.reportDigVideo(holder.videoInfo, "0");
        }

        @Override
        public void onFailure(Throwable t) {
            // Restores the like on the row's current video, with the animation, and adds one back
            // to its count.
            holder.likeVideo();
            showError(holder.context, t);
        }
    }

    static void showError(Context context, Throwable t) {
        // Only server response errors are shown. Any other failure is reverted without a message.
        if (t instanceof BaseResponse.ResponseException) {
            Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the row's hint after a like (the hint view goes again once the player starts).
     */
    static class LikeTipTask implements Runnable {
        final PersonalPageViewHolder holder;

        LikeTipTask(PersonalPageViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // The liked check runs inside the posted runnable, so an unlike, or a rebind to an
            // unliked video, before then keeps the hint hidden.
            TaskScheduler.post(0, new Runnable() {
                @Override
                public void run() {
                    if (holder.videoInfo != null && holder.videoInfo.isVideoLiked()) {
                        holder.hintView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Plays the row once the user accepts playing over the mobile network.
     */
    static class MobilePlayConfirmListener implements View.OnClickListener {
        final PersonalPageViewHolder holder;
        final String source;
        final boolean fullscreen;

        MobilePlayConfirmListener(PersonalPageViewHolder holder, String source, boolean fullscreen) {
            this.holder = holder;
            this.source = source;
            this.fullscreen = fullscreen;
        }

        @Override
        public void onClick(View v) {
            // Repeats startPlayback with the arguments of the original tap.
            holder.startPlayback(fullscreen, source);
        }
    }

    /**
     * The share sheet's favorite button (-4) toggles the row's like.
     */
    static class ShareClickListener implements DialogInterface.OnClickListener {
        final PersonalPageViewHolder holder;

        ShareClickListener(PersonalPageViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any other button value does nothing here.
            if (which == -4) {
                holder.toggleLike();
            }
        }
    }
}
