package com.cm.gags.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.AppSession;
import com.cm.gags.NewMainActivity;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.analytics.EventTracker;
import com.cm.gags.common.utils.GGGlobalSetting;
import com.cm.gags.common.utils.GGTools;
import com.cm.gags.dialog.MobileDataDialog;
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
import com.cm.gags.request.model_cn.ChannelVideoInfo$Tag;
import com.cm.gags.request.request_cn.LikeRequest;
import com.cm.gags.util.CountFormatter;
import com.cm.gags.util.DelayedTaskUtil;
import com.cm.gags.util.DensityUtils;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.IgnoreNoSpaceShowLayout;
import com.cm.gags.view.link.LinkTouchListener;
import com.cm.gags.view.link.LinkifyUtils;

import java.util.List;

/**
 * Row holder for one topic video. It binds counts, tags and the inline player, and turns taps into
 * reports, likes, sharing and opening the full player. A single video lives in videoInfo, which is
 * null until the first non-null bindVideo, and onClick ignores every tap until then.
 */
public class TopicVideoRecyclerAdapter$TopicPageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, BadgeHost {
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
    /**
     * Sent as the page source in every report, dialog and like request from this holder until
     * setPageSource replaces it.
     */
    String pageSource = "53";
    GGYouTubePlayerView playerView;
    ChannelVideoInfo videoInfo;
    TextView badgeView;
    View itemView;
    private int position;
    private MobileDataDialog mobileDialog;
    final TopicVideoRecyclerAdapter outerAdapter;
    boolean clicked = false;
    TopicVideoRecyclerAdapter adapter;

    public TopicVideoRecyclerAdapter$TopicPageViewHolder(TopicVideoRecyclerAdapter adapter, View view, Context context, TopicVideoRecyclerAdapter adapter2) {
        super(view);
        this.outerAdapter = adapter;
        this.itemView = view;
        // bindViews runs before this.context is assigned, so anything it builds must take its
        // context from outerAdapter, as the mobile data dialog does.
        bindViews(view);
        this.context = context;
        this.adapter = adapter2;
    }

    private void bindViews(View view) {
        this.likeIcon = (ImageView) view.findViewById(2131624118);
        this.shareIcon = (ImageView) view.findViewById(2131624253);
        this.likeCount = (TextView) view.findViewById(2131624359);
        this.commentCount = (TextView) view.findViewById(2131624360);
        this.badgeView = (TextView) view.findViewById(2131624361);
        this.titleView = (TextView) view.findViewById(2131624354);
        this.viewCount = (TextView) view.findViewById(2131624357);
        this.flagImage = (ImageView) view.findViewById(2131624480);
        this.mobileDialog = new MobileDataDialog(this.outerAdapter.context);
        playerView = (GGYouTubePlayerView) view.findViewById(2131624115);
        tagLayout = (IgnoreNoSpaceShowLayout) view.findViewById(2131624355);
        setListeners();
    }

    public void setListeners() {
        commentCount.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.findViewById(2131624358).setOnClickListener(this);
        playerView.setPlayerListener(new TopicVideoRecyclerAdapter$TopicPageViewHolder$1(this));
    }

    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * A null videoInfo produces no report.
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
     * 100 and are shown through CountFormatter.
     */
    final void likeVideo() {
        this.playLikeAnimation();
        likeIcon.setImageResource(2130903124);
        this.videoInfo.setUserLiked(true);
        this.videoInfo.setLikes(this.videoInfo.getLikes() + 1);
        String likeCountString = CountFormatter.format(this.videoInfo.getLikes());
        this.likeCount.setText(likeCountString);

    }

    /**
     * Mirrors likeVideo, lowering the local count by one with no animation.
     */
    final void unlikeVideo() {
        likeIcon.setImageResource(2130903119);
        this.videoInfo.setUserLiked(false);
        this.videoInfo.setLikes(this.videoInfo.getLikes() - 1);
        String likeCountString = CountFormatter.format(this.videoInfo.getLikes());
        this.likeCount.setText(likeCountString);

    }

    /**
     * Request code "10" withdraws a like and "11" adds one. In both cases the local state flips
     * first, and the callback receives the outcome. When logged out, the session id is captured
     * before the request so the callback can compare it.
     */
    final void toggleLike() {
        if (this.videoInfo.isVideoLiked()) {
            if (this.videoInfo.isVideoLiked()) {
                unlikeVideo();
                hideBadge();
                new LikeRequest(this.pageSource, "10", this.videoInfo.getVideoID(), null, null).request(new TopicVideoRecyclerAdapter$TopicPageViewHolder$4(this));
            }
        } else if (UserPreference.getCurrentUser().hasLogin()) {
            ensureLoggedIn();
            likeVideo();
            new LikeRequest(this.pageSource, "11", this.videoInfo.getVideoID(), null, null).request(new TopicVideoRecyclerAdapter$TopicPageViewHolder$3(this));
        } else {
            ensureLoggedIn();
            int currentSession = AppSession.getCurrentSession();
            likeVideo();
            new LikeRequest(this.pageSource, "11", this.videoInfo.getVideoID(), null, null).request(new TopicVideoRecyclerAdapter$TopicPageViewHolder$2(this, currentSession));
        }
    }

    /**
     * Defers the work through DelayedTaskUtil under key 6. Both like paths call it before the
     * optimistic update.
     */
    private void ensureLoggedIn() {
        DelayedTaskUtil.execute(6, new TopicVideoRecyclerAdapter$TopicPageViewHolder$5(this));
    }

    @Override
    public void hideBadge() {
        // 0 and 8 are View.VISIBLE and View.GONE.
        if (this.badgeView.getVisibility() == 0) {
            this.badgeView.setVisibility(8);
        }
    }

    @Override
    public boolean isBadgeShown() {
        return this.badgeView.getVisibility() == 0;
    }

    /**
     * With refreshView, the counts are rewritten even when the video id is unchanged. Without it,
     * the counts change only when a different video is bound, in the block further down.
     */
    public void bindVideo(ChannelVideoInfo videoInfo, boolean refreshView) {
        if (videoInfo != null) {
            if (refreshView) {
                if (this.videoInfo != null) {
                    if (this.videoInfo.isVideoLiked()) {
                        likeIcon.setImageResource(2130903124);
                    } else {
                        likeIcon.setImageResource(2130903119);
                    }
                }

                String likeCountString = CountFormatter.format(videoInfo.getLikes());
                this.likeCount.setText(likeCountString);
                this.commentCount.setText(CountFormatter.format(videoInfo.getComment()));
            }
            List<ChannelVideoInfo$Tag> tags = videoInfo.getTags();
            // Tags are rebuilt on every bind, so the old chips are cleared first to avoid
            // duplicates on a reused row.
            tagLayout.removeAllViews();
            if (tags == null || tags.size() <= 0) {
                tagLayout.setVisibility(8);
            } else {
                tagLayout.setVisibility(0);
                for (ChannelVideoInfo$Tag t : tags) {
                    TextView tv = new TextView(context);
                    tv.setBackgroundResource(2130837712);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(context.getResources().getColorStateList(2131558554));
                    tv.setTextSize(11.0f);
                    // Padding is 5dp left and right and 2dp top and bottom, converted to pixels
                    // for this screen.
                    tv.setPadding(DensityUtils.dip2px(context, 5.0f), DensityUtils.dip2px(context, 2.0f), DensityUtils.dip2px(context, 5.0f), DensityUtils.dip2px(context, 2.0f));
                    // -2 is WRAP_CONTENT in both directions. Chips are spaced by a 10dp right
                    // margin.
                    ViewGroup.MarginLayoutParams mlayout = new ViewGroup.MarginLayoutParams(-2, -2);
                    mlayout.setMargins(0, 0, DensityUtils.dip2px(context, 10.0f), 0);
                    tv.setLayoutParams(mlayout);
                    // A tag with an empty name still adds a chip, just without text.
                    if (!TextUtils.isEmpty(t.getTagName())) {
                        tv.setText(t.getTagName());
                    }
                    tagLayout.addView(tv);
                    tv.setOnClickListener(new TopicVideoRecyclerAdapter$TopicPageViewHolder$6(this, t));
                }
            }
            this.titleView.setText(LinkifyUtils.linkify(videoInfo.getTitle()));
            this.titleView.setOnTouchListener(new LinkTouchListener());
            this.viewCount.setText(CountFormatter.format(videoInfo.getViews()));
            // The player, report helper and like state are reset only when the video id changes.
            // Rebinding the same video leaves the player as it is.
            if (this.videoInfo == null || !videoInfo.getVideoID().equals(this.videoInfo.getVideoID())) {
                List<String> flagImages = videoInfo.getFlagImages();
                if (flagImages == null || flagImages.size() <= 0) {
                    this.flagImage.setVisibility(8);
                } else {
                    this.flagImage.setVisibility(0);
                    // Only the first flag image is shown.
                    Glide.with(context).load(flagImages.get(0)).j().into(flagImage);
                }
                this.videoInfo = videoInfo;
                playerView.setVideoInfo(this.videoInfo);
                // setPosition must be called before bindVideo so the player gets this row's index.
                playerView.setPosition(this.position);
                PlayerReportHelper report = PlayerReportHelper.create(pageSource, videoInfo, "1");
                if (!TextUtils.isEmpty(channelId)) {
                    report.setChannelID(channelId);
                }
                playerView.setReportHelper(report);
                if (this.videoInfo.isVideoLiked()) {
                    likeIcon.setImageResource(2130903124);
                } else {
                    likeIcon.setImageResource(2130903119);
                }
                String likeCountString = CountFormatter.format(this.videoInfo.getLikes());
                this.likeCount.setText(likeCountString);
                this.commentCount.setText(CountFormatter.format(videoInfo.getComment()));
            }
        }
    }

    private void playLikeAnimation() {
        // Scales the like icon to 1.7x and back to 1.0x in both axes over 500 ms.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.7f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.7f, 1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(likeIcon, new PropertyValuesHolder[]{scaleX, scaleY});
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    public GGYouTubePlayerView getPlayerView() {
        return playerView;
    }

    public void pausePlayer() {
        playerView.pause(true);
    }

    private void openVideoFrom(String source) {
        // Stops any inline playback tied to this row before the full player opens.
        releasePlayer();
        openVideo(false, source);
    }

    private void openVideo(boolean focusComment, String source) {
        // On mobile data without prior consent, nothing opens until the dialog is confirmed. The
        // listener carries source and focusComment so the same open can resume. A context that is
        // not a BaseActivity opens nothing.
        if (NetWorkReceiver.getNetType() == NetType.NET_TYPE_MOBILE && !MobileDataDialog.mobileDataAllowed) {
            mobileDialog.setOnConfirmListener(new TopicVideoRecyclerAdapter$TopicPageViewHolder$7(this, source, focusComment));
            mobileDialog.show();
        } else if (context instanceof BaseActivity) {
            PlayerReportHelper report = PlayerReportHelper.create(pageSource, videoInfo, source);
            if (!TextUtils.isEmpty(channelId)) {
                report.setChannelID(channelId);
            }
            if (context instanceof NewMainActivity) {
                ((NewMainActivity) context).playVideoInMain(videoInfo, true, true, report, focusComment);
            } else {
                ((BaseActivity) context).playVideo(videoInfo, true, true, report, focusComment);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A notify at the end happens only if clicked is true. This class never clears clicked, so
        // once set it stays set for later taps on this holder.
        boolean shouldNotify = true;
        if (videoInfo != null) {
            switch (view.getId()) {
                case 2131624118:
                    String[] eventArgs = new String[8];
                    eventArgs[0] = "ac";
                    eventArgs[1] = "107";
                    eventArgs[2] = "status";
                    // Computed before toggleLike, so it records the action taken: "0" when
                    // withdrawing a like, "1" when adding one.
                    eventArgs[3] = this.videoInfo.isVideoLiked() ? "0" : "1";
                    eventArgs[4] = "vid";
                    eventArgs[5] = this.videoInfo.getVideoID();
                    eventArgs[6] = "pos";
                    eventArgs[7] = "104";
                    EventTracker.trackEvent(eventArgs);
                    toggleLike();
                    // In debug mode, the video url is also copied to the clipboard.
                    if (GGGlobalSetting.shareInstance().getDebugModel() && videoInfo != null) {
                        GGTools.shareInstance().writeToClipboard(videoInfo.getUrl());
                    }
                    break;
                case 2131624134:
                case 2131624358:
                    if (videoInfo != null) {
                        this.clicked = true;
                        ReportMan.getInstance().report(StartVideoReport.createListClickRequest(this.pageSource, this.channelId, this.videoInfo.getVideoID(), this.videoInfo.getCPack(), "", "", this.videoInfo.getUpack(), false), true);
                        openVideoFrom("2");
                        break;
                    }
                    break;
                // Opens the share dialog with position "104", which the like event also uses.
                case 2131624253:
                    this.clicked = true;
                    ShareDialog shareDialog = new ShareDialog(this.context, this.videoInfo, true);
                    shareDialog.setPosition("104");
                    shareDialog.setLiked(this.videoInfo.isVideoLiked());
                    shareDialog.setChannelId(channelId);
                    shareDialog.setPageSource(pageSource);
                    shareDialog.setContentType("video");
                    shareDialog.setOnShareListener(new TopicVideoRecyclerAdapter$TopicPageViewHolder$8(this));
                    shareDialog.show();
                    break;
                case 2131624335:
                    ReportMan.getInstance().report(StartVideoReport.createListClickRequest(this.pageSource, this.channelId, this.videoInfo.getVideoID(), this.videoInfo.getCPack(), "", "", this.videoInfo.getUpack(), false), true);
                    openVideoFrom("1");
                    // Notifies directly only while the badge is gone. The check at the end of the
                    // method may notify again if clicked is set.
                    if (this.badgeView.getVisibility() == 8) {
                        NewMainActivity.onVideoItemClick();
                        break;
                    }
                    break;
                // Tapping the comment count opens the full player with the comment area focused.
                case 2131624360:
                    this.clicked = true;
                    ReportMan.getInstance().report(StartVideoReport.createListClickRequest(this.pageSource, this.channelId, this.videoInfo.getVideoID(), this.videoInfo.getCPack(), "", "", this.videoInfo.getUpack(), false), true);
                    releasePlayer();
                    openVideo(true, "2");
                    break;
            }
            if (!clicked) {
                shouldNotify = false;
            }
            if (shouldNotify) {
                NewMainActivity.onVideoItemClick();
            }
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Stops the current player only when both its stored position and its video id match this row.
     * It then records this row as playing and closes a visible player.
     */
    public void releasePlayer() {
        if (videoInfo != null && context instanceof BaseActivity) {
            int mCurrentPosition = ((BaseActivity) context).getPlayingPosition();
            // -1 means no position is stored.
            if (mCurrentPosition != -1) {
                // compare against the low 17 bits of the stored value, sign-extended
                if (this.position == (mCurrentPosition << 15) >> 15) {
                    ChannelVideoInfo temp = ((BaseActivity) context).getPlayingVideo();
                    if (temp != null && temp.getVideoID().equals(videoInfo.getVideoID())) {
                        GGYouTubePlayerView playingView = ((BaseActivity) context).getPlayingView();
                        if (playingView != null) {
                            playingView.stop(false);
                        }
                    }
                }
            }
            ((BaseActivity) context).setPlayingPosition(this.position);
            ((BaseActivity) context).setPlayingVideo(videoInfo);
            if (((BaseActivity) context).isPlayerVisible()) {
                ((BaseActivity) context).closePlayer();
            }
        }
    }
}
