/*
 * Backs a scrolling list of topic videos. The adapter keeps the video models in order, inflates
 * one row holder per created view and remembers every holder it made, so it can push the report
 * source to them and find the one whose inline player is playing. Binding hands a row its video,
 * and the row then handles taps on its like, share, comment and play controls. A like changes the
 * model and the screen at once and is rolled back if the like request fails. Opening a video first
 * releases the row's player through the hosting BaseActivity, which keeps the playback key and
 * current video for all rows, and on a mobile network asks for consent unless it was already
 * given.
 */
package com.cm.gags.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cm.gags.AppSession;
import com.cm.gags.GGSettings;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.activity.TopicAlumActivity;
import com.cm.gags.common.utils.GGGlobalSetting;
import com.cm.gags.common.utils.GGTools;
import com.cm.gags.dialog.ConfirmDialog;
import com.cm.gags.dialog.ShareDialog;
import com.cm.gags.event.CommentEvent;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.report.DigVideoReport;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.ShareReport;
import com.cm.gags.report.StartVideoReport;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.LikeRequest;
import com.cm.gags.request.response_cn.LikeResponse;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.DensityUtils;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.util.TaskScheduler;
import com.cm.gags.video.player.GGPlayerUIDelegate;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.IgnoreNoSpaceShowLayout;
import com.cm.gags.view.PlayerUiController;
import com.cm.gags.view.link.LinkTouchListener;
import com.cm.gags.view.link.LinkifyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one topic video list (TopicVideoListView): one TopicPageViewHolder
 * per video, each with its inline player. Event updates (likes, views, comments) change the stored
 * video and rebind its row.
 */
public class TopicVideoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * VideoInfoEvent types that updateVideoInfo applies: the like count, and the liked state
     * (value 1 liked, 0 not).
     */
    public static final int TYPE_LIKES = 1;
    public static final int TYPE_LIKED = 2;

    /**
     * Used to inflate rows; each holder's ConfirmDialog is built from it through the adapter
     * reference.
     */
    final Context context;
    /**
     * Rows in display order; onBindViewHolder positions index into it, and every update method
     * edits these objects in place before rebinding.
     */
    private final List<ChannelVideoInfo> videos = new ArrayList<>();
    /**
     * Every holder made by onCreateViewHolder is added here and none is removed in this class, so
     * setReportSource and getPlayingHolder reach rows whether bound now or not.
     */
    private final List<TopicPageViewHolder> holders = new ArrayList<>();
    /**
     * Given to each new holder; setReportSource also pushes changes to existing ones.
     */
    private String reportSource = "53";
    private boolean autoPlay;
    private boolean selected;

    /**
     * The two flags are kept as given by the list view (false, true); they are not read here.
     */
    public TopicVideoRecyclerAdapter(Context context, boolean showHeader, boolean showFooter) {
        this.context = context;
    }

    public void setReportSource(String reportSource) {
        this.reportSource = reportSource;
        // Existing holders get the new source here; holders made later take it in
        // onCreateViewHolder.
        for (TopicPageViewHolder holder : holders) {
            holder.setPageSource(reportSource);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Whether this list is the tab shown; only the shown list hands its playing row on.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void clear() {
        videos.clear();
        notifyDataSetChanged();
    }

    /**
     * A refresh replaces the rows, any other page is appended. A null list changes nothing.
     */
    public void setData(List<ChannelVideoInfo> data, boolean refresh) {
        // Example: a page of 10 then a refresh with 5 leaves 5 rows; a non-refresh page of 5 after
        // those 10 leaves 15.
        if (refresh) {
            videos.clear();
        }
        if (data != null) {
            videos.addAll(data);
        }
        // Reached even for a null page, so a refresh with null data empties the list.
        notifyDataSetChanged();
    }

    /**
     * The selected list's row whose inline player is playing, or null.
     */
    public TopicPageViewHolder getPlayingHolder() {
        if (!selected) {
            return null;
        }
        // The first playing holder in creation order wins.
        for (TopicPageViewHolder holder : holders) {
            if (holder.isPlaying()) {
                return holder;
            }
        }
        return null;
    }

    public void updateVideoInfo(String videoId, int type, int value) {
        // Only the first video with this id changes; an unknown id changes nothing and triggers no
        // rebind.
        ChannelVideoInfo info = find(videoId);
        if (info != null) {
            // A type other than these two changes no field but still rebinds every row.
            if (type == TYPE_LIKES) {
                info.setLikes(value);
            } else if (type == TYPE_LIKED) {
                info.setUserLiked(value == 1);
            }
            // A full rebind: onBindViewHolder passes refreshView true, so counts and the like icon
            // are redrawn from the model.
            notifyDataSetChanged();
        }
    }

    public void updateVideoView(String videoId, int viewCount) {
        ChannelVideoInfo info = find(videoId);
        if (info != null) {
            info.setViews(viewCount);
            notifyDataSetChanged();
        }
    }

    /**
     * One comment was posted: the video's comment count grows by one.
     */
    public void updateComment(CommentEvent event) {
        ChannelVideoInfo info = find(event.getVideoId());
        if (info != null) {
            // Example: 7 comments become 8, and the rebind shows 8 through bindVideo's refresh
            // branch.
            info.setComment(info.getComment() + 1);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan; videoId must not be null because equals is called on it, while a video whose
     * own id is null never matches.
     */
    private ChannelVideoInfo find(String videoId) {
        for (ChannelVideoInfo info : videos) {
            if (videoId.equals(info.getVideoID())) {
                return info;
            }
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_topic_video, parent, false);
        // The adapter is passed twice and stored as both outerAdapter and adapter.
        TopicPageViewHolder holder = new TopicPageViewHolder(this, view, context, this);
        holder.setPageSource(reportSource);
        // Recorded so later source changes and playing-row lookups reach this holder.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicPageViewHolder pageHolder = (TopicPageViewHolder) holder;
        // The position reaches the player in bindVideo, so it is set first.
        pageHolder.setPosition(position);
        // refreshView true makes each bind redraw counts even when the row keeps the same video.
        pageHolder.bindVideo(videos.get(position), true);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class TopicPageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, BadgeHost {
        /**
         * Added to report helpers only when non-empty; the share dialog takes it as it is.
         */
        String channelId;
        Context context;
        private ImageView flagImage;
        private ImageView shareIcon;
        private TextView titleView;
        private ImageView likeIcon;
        private TextView likeCount;
        private TextView viewCount;
        private TextView commentCount;
        private IgnoreNoSpaceShowLayout tagLayout;
        String pageSource = "53";
        GGYouTubePlayerView playerView;
        /**
         * The model this row shows, the same object held in the adapter's list, so like changes
         * made here are seen by the adapter too; bindVideo compares its id to decide whether the
         * player must be rebound.
         */
        ChannelVideoInfo videoInfo;
        /**
         * Shown after a like; visibility checks compare with 0 (View.VISIBLE) and 8 (View.GONE).
         */
        TextView badgeView;
        View itemView;
        /**
         * Adapter position, handed to the player and used as the playback key in releasePlayer.
         */
        private int position;
        private ConfirmDialog mobileDialog;
        final TopicVideoRecyclerAdapter outerAdapter;
        /**
         * Set by play, share and comment taps; onClick refreshes the main adapter only while it is
         * true.
         */
        boolean clicked = false;
        TopicVideoRecyclerAdapter adapter;

        /**
         * outerAdapter and itemView are set before bindViews because it builds the ConfirmDialog
         * from outerAdapter's context and setListeners registers on itemView; this.context is
         * assigned only afterwards, so bindViews must not read it.
         */
        public TopicPageViewHolder(TopicVideoRecyclerAdapter adapter, View view, Context context, TopicVideoRecyclerAdapter adapter2) {
            super(view);
            this.outerAdapter = adapter;
            this.itemView = view;
            bindViews(view);
            this.context = context;
            this.adapter = adapter2;
        }

        private void bindViews(View view) {
            this.likeIcon = (ImageView) view.findViewById(R.id.likeIcon);
            this.shareIcon = (ImageView) view.findViewById(R.id.moreButton);
            this.likeCount = (TextView) view.findViewById(R.id.likeCountView);
            this.commentCount = (TextView) view.findViewById(R.id.commentCountView);
            this.badgeView = (TextView) view.findViewById(R.id.hintView);
            this.titleView = (TextView) view.findViewById(R.id.titleView);
            this.viewCount = (TextView) view.findViewById(R.id.viewCountView);
            this.flagImage = (ImageView) view.findViewById(R.id.flagImageView);
            this.mobileDialog = new ConfirmDialog(this.outerAdapter.context);
            playerView = (GGYouTubePlayerView) view.findViewById(R.id.playerView);
            tagLayout = (IgnoreNoSpaceShowLayout) view.findViewById(R.id.tags);
            setListeners();
        }

        public void setListeners() {
            commentCount.setOnClickListener(this);
            likeIcon.setOnClickListener(this);
            shareIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // The row root and the play button share this holder as listener; onClick tells them
            // apart by view id.
            itemView.findViewById(R.id.playButton).setOnClickListener(this);
            // The row's player reports to the row: it shows author and controls once it plays, and a
            // full-screen request pauses it.
            playerView.setListener(new PlayerUiController() {
                @Override
                public void onExitFullScreen() {
                }

                @Override
                public void onEnterFullScreen() {
                    playerView.pausePlayback();
                }

                @Override
                public boolean canPlayPrevious() {
                    return false;
                }

                @Override
                public boolean canPlayNext() {
                    return true;
                }

                @Override
                public boolean canShowAuthorAndControls() {
                    // Author and controls appear only while the player is playing or paused.
                    return isPlayerReady();
                }

                @Override
                public void onControlAction(GGPlayerUIDelegate.UI_TYPE uiType) {
                }

                @Override
                public String getNextVideoTitle() {
                    // With no video bound the title is empty, not null.
                    return videoInfo == null ? "" : videoInfo.getTitle();
                }

                @Override
                public void onPlaybackStateChanged() {
                }

                @Override
                public void onAuthorClicked() {
                    playerView.stopPlayer(false);
                }

                @Override
                public void onVideoPrepared() {
                }

                @Override
                public void onCoverClicked() {
                    // Tapping the cover dismisses a like badge.
                    hideBadge();
                }

                @Override
                public void onPlayerDoubleTapped() {
                }
            });
        }

        /**
         * Asks the player directly; getPlayingHolder relies on this.
         */
        public boolean isPlaying() {
            return playerView.isPlaying();
        }

        public void setPageSource(String pageSource) {
            this.pageSource = pageSource;
        }

        /**
         * The position argument is the report's state value from toggleLike ("1" after a like, "0"
         * after an unlike), not the row index.
         */
        private void reportDigVideo(ChannelVideoInfo videoInfo, String position) {
            if (videoInfo != null) {
                ReportMan.getInstance().report(DigVideoReport.createDigVideoReport(this.pageSource, "", videoInfo.getVideoID(), position, videoInfo.getCPack(), videoInfo.getUpack()), true);
            }
        }

        final void reportShareVideo(ChannelVideoInfo videoInfo, String shareSite, String position) {
            if (videoInfo != null) {
                ReportMan.getInstance().report(ShareReport.createShareVideoReport(this.pageSource, shareSite, videoInfo.getVideoID(), position, videoInfo.getCPack(), videoInfo.getUpack()), true);
            }
        }

        /**
         * The UI and the local count change before the server answers. For example, 99 likes become
         * 100 and are shown through NumberFormatUtils.
         */
        final void likeVideo() {
            this.playLikeAnimation();
            likeIcon.setImageResource(R.mipmap.topic_like_selected);
            // The model is the adapter's own object, so a later rebind keeps the new count.
            this.videoInfo.setUserLiked(true);
            this.videoInfo.setLikes(this.videoInfo.getLikes() + 1);
            String likeCountString = NumberFormatUtils.formatCount(this.videoInfo.getLikes());
            this.likeCount.setText(likeCountString);

        }

        /**
         * Counterpart of likeVideo without the animation; example: 100 likes become 99.
         */
        final void unlikeVideo() {
            likeIcon.setImageResource(R.mipmap.topic_like_normal);
            this.videoInfo.setUserLiked(false);
            this.videoInfo.setLikes(this.videoInfo.getLikes() - 1);
            String likeCountString = NumberFormatUtils.formatCount(this.videoInfo.getLikes());
            this.likeCount.setText(likeCountString);

        }

        final void toggleLike() {
            // Captured so the request callbacks act on the video that was tapped, even if the row
            // is rebound to another video before the answer arrives.
            final ChannelVideoInfo target = this.videoInfo;
            if (this.videoInfo.isVideoLiked()) {
                if (this.videoInfo.isVideoLiked()) {
                    unlikeVideo();
                    // The badge goes away at once, since the video is no longer liked.
                    hideBadge();
                    new LikeRequest(this.pageSource, "10", this.videoInfo.getVideoID(), null, null).request(new BaseRequest.Listener<LikeResponse>() {
                        @Override
                        public void onSuccess(LikeResponse response) {
                            reportDigVideo(target, "0");
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // The unlike did not go through: the like is put back.
                            revertLike(target, true);
                            showError(error);
                        }
                    });
                }
            } else if (UserPreference.getCurrentUser().hasLogin()) {
                ensureLoggedIn();
                likeVideo();
                new LikeRequest(this.pageSource, "11", this.videoInfo.getVideoID(), null, null).request(new BaseRequest.Listener<LikeResponse>() {
                    @Override
                    public void onSuccess(LikeResponse response) {
                        reportDigVideo(target, "1");
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A failed like is undone: liked false takes back the one added like.
                        revertLike(target, false);
                        showError(error);
                    }
                });
            } else {
                ensureLoggedIn();
                // Read before the request; if the session changes before the answer, the no-login
                // counter is left alone.
                final int currentSession = AppSession.getCurrentSession();
                likeVideo();
                new LikeRequest(this.pageSource, "11", this.videoInfo.getVideoID(), null, null).request(new BaseRequest.Listener<LikeResponse>() {
                    @Override
                    public void onSuccess(LikeResponse response) {
                        // A like from a logged-out user counts toward the likes allowed without a
                        // login, within the session it was made in.
                        if (currentSession == AppSession.getCurrentSession()) {
                            // Example: a stored count of 2 becomes 3.
                            GGSettings.setNoLoginDiggCount(GGSettings.getNoLoginDiggCount() + 1);
                        }
                        reportDigVideo(target, "1");
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        revertLike(target, false);
                        showError(error);
                    }
                });
            }
        }

        /**
         * When the row still shows this model, likeVideo or unlikeVideo also redraw the icon and
         * count, and a restored like replays the animation; otherwise only the model changes and
         * its row redraws on its next bind. Example: a failed unlike turns 99 back into 100.
         */
        private void revertLike(ChannelVideoInfo info, boolean liked) {
            if (info == videoInfo) {
                if (liked) {
                    likeVideo();
                } else {
                    unlikeVideo();
                }
            } else {
                info.setUserLiked(liked);
                info.setLikes(info.getLikes() + (liked ? 1 : -1));
            }
        }

        /**
         * Defers the work through TaskScheduler under key 6. Both like paths call it before the
         * optimistic update.
         */
        private void ensureLoggedIn() {
            TaskScheduler.execute(6, new Runnable() {
                @Override
                public void run() {
                    // Shows the row's badge on the main thread once the like has been made.
                    TaskScheduler.post(0, new Runnable() {
                        @Override
                        public void run() {
                            // The check runs against whatever video the row holds when the task
                            // runs, so an unlike or a rebind to an unliked video in between keeps
                            // the badge hidden.
                            if (videoInfo != null && videoInfo.isVideoLiked()) {
                                badgeView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Only a ResponseException carries a message for the user.
         */
        private void showError(Throwable error) {
            if (error instanceof BaseResponse.ResponseException) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void hideBadge() {
            // 0 is View.VISIBLE; a badge already hidden is left as it is.
            if (this.badgeView.getVisibility() == 0) {
                this.badgeView.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean isBadgeShown() {
            return this.badgeView.getVisibility() == 0;
        }

        /**
         * A null video leaves the row exactly as it was.
         */
        public void bindVideo(ChannelVideoInfo videoInfo, boolean refreshView) {
            if (videoInfo != null) {
                if (refreshView) {
                    // On the first bind this icon step is skipped; the new-video branch below sets
                    // the icon anyway.
                    if (this.videoInfo != null) {
                        if (videoInfo.isVideoLiked()) {
                            likeIcon.setImageResource(R.mipmap.topic_like_selected);
                        } else {
                            likeIcon.setImageResource(R.mipmap.topic_like_normal);
                        }
                    }

                    String likeCountString = NumberFormatUtils.formatCount(videoInfo.getLikes());
                    this.likeCount.setText(likeCountString);
                    this.commentCount.setText(NumberFormatUtils.formatCount(videoInfo.getComment()));
                }
                List<ChannelVideoInfo.Tag> tags = videoInfo.getTags();
                // Tag views are rebuilt from scratch on each bind, so rebinding never duplicates
                // them; a null or empty tag list hides the strip.
                tagLayout.removeAllViews();
                if (tags == null || tags.size() <= 0) {
                    tagLayout.setVisibility(View.GONE);
                } else {
                    tagLayout.setVisibility(View.VISIBLE);
                    for (ChannelVideoInfo.Tag t : tags) {
                        TextView tv = new TextView(context);
                        tv.setBackgroundResource(R.drawable.topic_tag_bg);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextColor(context.getResources().getColorStateList(R.color.text_middle_color));
                        tv.setTextSize(11.0f);
                        // Padding of 5 by 2 dp and a 10 dp right margin, converted to pixels for
                        // the screen density; -2 is WRAP_CONTENT for width and height.
                        tv.setPadding(DensityUtils.dip2px(context, 5.0f), DensityUtils.dip2px(context, 2.0f), DensityUtils.dip2px(context, 5.0f), DensityUtils.dip2px(context, 2.0f));
                        ViewGroup.MarginLayoutParams mlayout = new ViewGroup.MarginLayoutParams(-2, -2);
                        mlayout.setMargins(0, 0, DensityUtils.dip2px(context, 10.0f), 0);
                        tv.setLayoutParams(mlayout);
                        // A tag with an empty name still gets an empty chip, and tapping it does
                        // nothing.
                        if (!TextUtils.isEmpty(t.getTagName())) {
                            tv.setText(t.getTagName());
                        }
                        tagLayout.addView(tv);
                        final ChannelVideoInfo.Tag tag = t;
                        // A tag opens its own topic page, by name.
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only an Activity context can start the topic page.
                                if (context instanceof Activity && !TextUtils.isEmpty(tag.getTagName())) {
                                    TopicAlumActivity.start((Activity) context, tag.getTagName(), false, false);
                                }
                            }
                        });
                    }
                }
                // Title and view count are redrawn on every bind, whether or not the video
                // changed.
                this.titleView.setText(LinkifyUtils.linkify(videoInfo.getTitle()));
                this.titleView.setOnTouchListener(new LinkTouchListener());
                this.viewCount.setText(NumberFormatUtils.formatCount(videoInfo.getViews()));
                // The flag image, player binding, report helper and like state are reset only when
                // the video id changes; a rebind with the same id swaps in the new model and
                // leaves the inline player as it is. Example: after updateVideoInfo the same id
                // rebinds, and only the refresh branch above redraws the counts.
                if (this.videoInfo == null || !videoInfo.getVideoID().equals(this.videoInfo.getVideoID())) {
                    List<String> flagImages = videoInfo.getFlagImages();
                    if (flagImages == null || flagImages.size() <= 0) {
                        this.flagImage.setVisibility(View.GONE);
                    } else {
                        this.flagImage.setVisibility(View.VISIBLE);
                        // Only the first flag image is shown.
                        Glide.with(context).load(flagImages.get(0)).asBitmap().into(flagImage);
                    }
                    this.videoInfo = videoInfo;
                    playerView.bindVideoInfo(this.videoInfo);
                    playerView.setPosition(this.position);
                    // Inline playback gets its own report helper with source "1", while openVideo
                    // builds a new one per open with the tap's source.
                    PlayerReportHelper report = PlayerReportHelper.create(pageSource, videoInfo, "1");
                    if (!TextUtils.isEmpty(channelId)) {
                        report.setChannelID(channelId);
                    }
                    playerView.setReportHelper(report);
                    if (this.videoInfo.isVideoLiked()) {
                        likeIcon.setImageResource(R.mipmap.topic_like_selected);
                    } else {
                        likeIcon.setImageResource(R.mipmap.topic_like_normal);
                    }
                    String likeCountString = NumberFormatUtils.formatCount(this.videoInfo.getLikes());
                    this.likeCount.setText(likeCountString);
                    this.commentCount.setText(NumberFormatUtils.formatCount(videoInfo.getComment()));
                } else {
                    // Same id: the newer model replaces the reference, so later likes edit the
                    // adapter's current object.
                    this.videoInfo = videoInfo;
                }
            }
        }

        private void playLikeAnimation() {
            // Scales the like icon up to 1.7 times and back on both axes over 500 ms.
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.7f, 1.0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.7f, 1.0f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(likeIcon, new PropertyValuesHolder[]{scaleX, scaleY});
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }

        public GGYouTubePlayerView getPlayerView() {
            return playerView;
        }

        /**
         * Whether the row's player has a video of its own (it is playing or paused on it).
         */
        public boolean isPlayerReady() {
            return playerView.isPlaying() || playerView.isPaused();
        }

        /**
         * Puts this row's video into its player, ready to start.
         */
        public void preparePlayer() {
            if (videoInfo != null) {
                // Without a bound video nothing is prepared.
                playerView.bindVideoInfo(videoInfo);
            }
        }

        public void pausePlayer() {
            playerView.pausePlayback();
        }

        private void openVideoFrom(String source) {
            // The activity's shared playback state is updated before the full player opens.
            releasePlayer();
            openVideo(false, source);
        }

        private void openVideo(boolean focusComment, String source) {
            // Consent is held in the static ConfirmDialog.confirmed, so one confirmation covers
            // every row.
            if (NetWorkReceiver.getNetType() == NetType.NET_TYPE_MOBILE && !ConfirmDialog.confirmed) {
                final String confirmedSource = source;
                final boolean confirmedFocus = focusComment;
                // The listener is replaced on each attempt, so a confirmation uses the focus and
                // source of the latest tap.
                mobileDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog marks the consent only after this listener, so it is marked
                        // here first for the open to go through.
                        ConfirmDialog.confirmed = true;
                        openVideo(confirmedFocus, confirmedSource);
                    }
                });
                mobileDialog.show();
            } else if (context instanceof BaseActivity) {
                PlayerReportHelper report = PlayerReportHelper.create(pageSource, videoInfo, source);
                if (!TextUtils.isEmpty(channelId)) {
                    report.setChannelID(channelId);
                }
                // NewMainActivity is called through its own playVideo; other activities use
                // BaseActivity's.
                if (context instanceof NewMainActivity) {
                    ((NewMainActivity) context).playVideo(videoInfo, true, true, report, focusComment);
                } else {
                    ((BaseActivity) context).playVideo(videoInfo, true, true, report, focusComment);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // A null video ignores every tap; otherwise the main adapter refreshes only if clicked
            // was set by this tap or an earlier one.
            boolean shouldNotify = true;
            if (videoInfo != null) {
                switch (view.getId()) {
                    case R.id.likeIcon:
                        // Key/value pairs for the action report; status is read before toggleLike,
                        // so it names the state after the tap: "1" when liking, "0" when unliking.
                        String[] eventArgs = new String[8];
                        eventArgs[0] = "ac";
                        eventArgs[1] = "107";
                        eventArgs[2] = "status";
                        eventArgs[3] = this.videoInfo.isVideoLiked() ? "0" : "1";
                        eventArgs[4] = "vid";
                        eventArgs[5] = this.videoInfo.getVideoID();
                        eventArgs[6] = "pos";
                        eventArgs[7] = "104";
                        ReportManager.reportAction(eventArgs);
                        toggleLike();
                        // In debug mode the video URL is also copied to the clipboard.
                        if (GGGlobalSetting.shareInstance().getDebugModel() && videoInfo != null) {
                            GGTools.shareInstance().writeToClipboard(videoInfo.getUrl());
                        }
                        break;
                    case R.id.cover:
                    case R.id.playButton:
                        if (videoInfo != null) {
                            this.clicked = true;
                            // The list click is reported before the video opens.
                            ReportMan.getInstance().report(StartVideoReport.createListClickRequest(this.pageSource, this.channelId, this.videoInfo.getVideoID(), this.videoInfo.getCPack(), "", "", this.videoInfo.getUpack(), false), true);
                            openVideoFrom("2");
                            break;
                        }
                        break;
                    case R.id.moreButton:
                        this.clicked = true;
                        // The sheet's favorite state starts out matching the current like.
                        ShareDialog shareDialog = new ShareDialog(this.context, this.videoInfo, true);
                        shareDialog.setPosition("104");
                        shareDialog.setFavorite(this.videoInfo.isVideoLiked());
                        shareDialog.setSourceId(channelId);
                        shareDialog.setSourceName(pageSource);
                        shareDialog.setShareType("video");
                        shareDialog.setClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The sheet's favorite button (-4) toggles the like.
                                if (which == -4) {
                                    toggleLike();
                                }
                            }
                        });
                        shareDialog.show();
                        break;
                    case R.id.itemView:
                        ReportMan.getInstance().report(StartVideoReport.createListClickRequest(this.pageSource, this.channelId, this.videoInfo.getVideoID(), this.videoInfo.getCPack(), "", "", this.videoInfo.getUpack(), false), true);
                        openVideoFrom("1");
                        // 8 is View.GONE: with no badge the main adapter refreshes here, and again
                        // below if clicked is already set.
                        if (this.badgeView.getVisibility() == 8) {
                            NewMainActivity.refreshAdapter();
                            break;
                        }
                        break;
                    case R.id.commentCountView:
                        this.clicked = true;
                        ReportMan.getInstance().report(StartVideoReport.createListClickRequest(this.pageSource, this.channelId, this.videoInfo.getVideoID(), this.videoInfo.getCPack(), "", "", this.videoInfo.getUpack(), false), true);
                        // Same open as a play tap, except that the comment area gets focus.
                        releasePlayer();
                        openVideo(true, "2");
                        break;
                }
                if (!clicked) {
                    shouldNotify = false;
                }
                if (shouldNotify) {
                    NewMainActivity.refreshAdapter();
                }
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void releasePlayer() {
            // Does nothing without a bound video or outside a BaseActivity.
            if (videoInfo != null && context instanceof BaseActivity) {
                int mCurrentPosition = ((BaseActivity) context).getPlaybackKey();
                // A stored key of -1 skips the stop check.
                if (mCurrentPosition != -1) {
                    // compare against the low 17 bits of the stored value, sign-extended
                    if (this.position == (mCurrentPosition << 15) >> 15) {
                        ChannelVideoInfo temp = ((BaseActivity) context).getCurrentVideo();
                        // The activity's player stops only when both the row position and the
                        // video id match.
                        if (temp != null && temp.getVideoID().equals(videoInfo.getVideoID())) {
                            GGYouTubePlayerView playingView = ((BaseActivity) context).getPlayerView();
                            if (playingView != null) {
                                playingView.stopPlayer(false);
                            }
                        }
                    }
                }
                ((BaseActivity) context).setPlaybackKey(this.position);
                ((BaseActivity) context).setCurrentVideo(videoInfo);
                // By now this row is the recorded playback key and current video; an attached
                // inline player is then closed.
                if (((BaseActivity) context).isPlayerAttached()) {
                    ((BaseActivity) context).closeInlinePlayer();
                }
            }
        }
    }
}
