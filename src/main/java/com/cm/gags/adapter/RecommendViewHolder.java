/*
 * Shows one recommended video row and handles its two taps. bindVideo fills the views from a
 * ChannelVideoInfo and keeps it in video, which every later tap and like update reads, so the
 * holder acts on the video it last showed. A row tap reports the click, plays the video inline in
 * the host activity unless that same video is already playing, then moves the adapter's current
 * video and reloads comments. A like-button tap opens a ShareDialog whose -4 action either updates
 * the player's panel or runs toggleLike, which flips the like state at once and undoes it if the
 * LikeRequest fails.
 */
package com.cm.gags.adapter;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cm.gags.GGSettings;
import com.cm.gags.NewMainActivity;
import com.cm.gags.R;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.util.TimeFormatUtils;
import com.cm.gags.data.VideoWatchManager;
import com.cm.gags.dialog.ShareDialog;
import com.cm.gags.report.DigVideoReport;
import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.StartVideoReport;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.LikeRequest;
import com.cm.gags.request.response_cn.LikeResponse;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.view.GGYouTubePlayerView;

public class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Shared adapter; the holder reads its context, playerDelegate, source and playingVideo and
     * writes its currentVideo.
     */
    final RecommendListAdapter adapter;
    ImageView thumbnail;
    TextView durationView;
    TextView titleView;
    TextView likeCountView;
    TextView viewCountView;
    FrameLayout overlayLayout;
    ImageView likeButton;
    /**
     * Video last bound; null until the first bind with a non-null video.
     */
    ChannelVideoInfo video;

    /**
     * Adapter position from the last bind, passed to getSpanCount and the player delegate on a row
     * tap.
     */
    int position;

    /**
     * The whole row and the like button share this listener; onClick tells them apart by view
     * identity.
     */
    public RecommendViewHolder(RecommendListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        thumbnail = (ImageView) itemView.findViewById(R.id.video_item_iv);
        durationView = (TextView) itemView.findViewById(R.id.video_item_duration);
        titleView = (TextView) itemView.findViewById(R.id.video_item_text);
        likeCountView = (TextView) itemView.findViewById(R.id.video_like_count);
        viewCountView = (TextView) itemView.findViewById(R.id.video_view_count);
        overlayLayout = (FrameLayout) itemView.findViewById(R.id.overlay_fl);
        likeButton = (ImageView) itemView.findViewById(R.id.video_like_iv);

        likeButton.setOnClickListener(this);
    }

    /**
     * position is stored even when video is null, while the views and video keep their earlier
     * values in that case.
     */
    final void bindVideo(ChannelVideoInfo video, String targetVideo, int position) {
        bindVideo(video, targetVideo);
        this.position = position;
    }

    /**
     * Background, text color, alphas and thumbnail are set in both directions because holders are
     * recycled: a state set for one video would otherwise stay on the next video bound here.
     */
    private void bindVideo(ChannelVideoInfo video, String targetVideo) {
        if (video != null) {
            // A list-view report is sent on each bind, but only while playerDelegate reports the
            // detail view visible.
            if (adapter.playerDelegate.isDetailVisible()) {
                ReportMan.getInstance().report(ListViewReport.createVideoReport("21", "", video.getVideoID(),
                        video.getCPack(), "01", video.getUpack()));
            }
            boolean bCurrent = false;
            // targetVideo is the adapter's current video id; a match highlights the row, and an
            // empty or null id matches no row.
            if (!TextUtils.isEmpty(targetVideo) && targetVideo.equals(video.getVideoID())) {
                itemView.setBackgroundResource(R.color.cm_video_list_current_dv);
                bCurrent = true;
            } else {
                itemView.setBackgroundResource(R.drawable.item_bg);
            }
            // Watched videos are dimmed unless they are the highlighted current one.
            if (VideoWatchManager.getInstance().isWatched(video.getVideoID()) && !bCurrent) {
                titleView.setTextColor(adapter.context.getResources().getColor(R.color.text_color_watched));
                likeButton.setAlpha(0.4f);
                viewCountView.setAlpha(0.4f);
            } else {
                titleView.setTextColor(adapter.context.getResources().getColor(R.color.text_color));
                likeButton.setAlpha(1f);
                viewCountView.setAlpha(1f);
            }
            this.video = video;
            // Only the first image is used as the thumbnail. With no images, the view is cleared.
            if (video.getImages() != null && video.getImages().size() > 0) {
                // Glide is given the application context, so the load is tied to the application
                // rather than the activity lifecycle.
                Glide.with(adapter.context.getApplicationContext()).load((String)video.getImages().get(0)).asBitmap().into(thumbnail);
            } else {
                // Clearing cancels any load still pending from an earlier video, so its image
                // cannot land in this row later.
                Glide.clear(thumbnail);
                thumbnail.setImageDrawable(null);
            }
            int duration=video.getDuration();
            // Zero or negative durations hide the label instead of showing a formatted time.
            if (duration <= 0) {
                durationView.setVisibility(View.GONE);
            } else {
                durationView.setVisibility(View.VISIBLE);
                final String durationStr = TimeFormatUtils.formatDuration(duration);
                durationView.setText(durationStr);
            }
            titleView.setText(video.getTitle());
            long vidAge = System.currentTimeMillis() / 1000 - video.getPubTime();
            String like_format=adapter.context.getResources().getString(R.string.like_count_format);
            likeCountView.setText(String.format(like_format, NumberFormatUtils.formatCount(video.getLikes())));
            if(true) {
                likeCountView.setVisibility(View.GONE);
            }
            String view_format=adapter.context.getResources().getString(R.string.view_count_format);
            viewCountView.setText(String.format(view_format, NumberFormatUtils.formatCount(video.getViews())));
        }

    }

    @Override
    public void onClick(View v) {
        // Row tap.
        if (v == itemView) {
            ReportMan.getInstance().report(StartVideoReport.createListClickRequest("21", "", video.getVideoID(),
                    video.getCPack(), video.getVideoID(), "", video.getUpack(), false), true);
            if (this.adapter.context instanceof BaseActivity) {
                GGYouTubePlayerView playerView = null;
                if (this.adapter.context instanceof BaseActivity) {
                    playerView = ((BaseActivity) this.adapter.context).getPlayerView();
                }
                if (playerView != null) {
                    // The comparison is by reference: the tap is ignored only when the player is
                    // playing and this exact object is the adapter's playing video, and then none
                    // of the adapter updates below run.
                    if (playerView.isPlaying() && adapter.playingVideo != null && adapter.playingVideo == video) {
                        // the clicked video is already playing
                        return;
                    } else {
                        playerView.showCover();
                    }
                }
                PlayerReportHelper playerReportHelper = PlayerReportHelper.create("21", video, "2");
                // NewMainActivity hosts the player through addPlayView; other BaseActivity hosts
                // play inline. Both get the span count for this row's position.
                if (this.adapter.context instanceof NewMainActivity) {
                    ((NewMainActivity) this.adapter.context).addPlayView(video, false, false, playerReportHelper, false, adapter.getSpanCount(position));
                } else if (adapter.context instanceof BaseActivity) {
                    ((BaseActivity) adapter.context).playVideoInline(video, false, false, playerReportHelper, adapter.getSpanCount(position), false);
                }
            }

            // These run whatever the host type. currentVideo is set before notifyDataSetChanged so
            // the rebind moves the highlight to this row, and onItemPlayed runs last with the
            // row's position.
            adapter.playerDelegate.notifyActivityHost();
            adapter.currentVideo = video;
            adapter.playerDelegate.onPositionChanged(position);
            adapter.playerDelegate.loadComments(true);
            adapter.notifyDataSetChanged();
            adapter.onItemPlayed(position, video);
        } else if (v == likeButton) {
            // The dialog is built for this row's video, with its current like state shown as
            // favorite.
            ShareDialog shareDialog = new ShareDialog(adapter.context, video, true);
            shareDialog.setPosition("204");
            shareDialog.setFavorite(video.isVideoLiked());
            shareDialog.setSourceName(adapter.source);
            shareDialog.setShareType("video");
            shareDialog.setClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the dialog's -4 action changes the like; other values do nothing here.
                    if (which == -4) {
                        ChannelVideoInfo toggled = video;
                        // When the player shows this same video, its panel is updated instead of
                        // calling toggleLike on the row.
                        if (adapter.playerDelegate.isSameVideo(video)) {
                            adapter.playerDelegate.updateVideoPanel();
                            toggled = adapter.currentVideo;
                        } else {
                            toggleLike();
                        }
                        // The reported status comes from the video whose like was toggled: the
                        // current video when its panel handled the like, else this row's video. It
                        // is read after the optimistic toggle has already changed the like state.
                        ReportManager.reportAction("ac", "107", "status",
                                toggled.isVideoLiked() ? "3" :
                                        "4", "vid", video.getVideoID(),
                                "pos", "204");
                    }
                }
            });
            shareDialog.show();
        }
    }

    /**
     * func is "1" after a like and "0" after an unlike in toggleLike; a null info sends nothing.
     */
    final void reportDig(ChannelVideoInfo info, String func) {
        if (info != null) {
            ReportMan.getInstance().report(DigVideoReport.createDigVideoReport("21", "", info.getVideoID(), func,
                    info.getCPack(), info.getUpack()), true);
        }
    }

    /**
     * Optimistic: the flag and count change before the request, and each failure undoes them and
     * shows the server's message when the error is a ResponseException. liked keeps the video
     * being liked, so a failure after the holder is rebound still reverts that video.
     */
    final void toggleLike() {
        if (!video.isVideoLiked()) {
            final ChannelVideoInfo liked = video;
            if (!UserPreference.getCurrentUser().hasLogin()) {
                // The not-logged-in like count is read before the request and stored as n + 1 only
                // on success, so failed likes leave it unchanged. Example: n = 2 becomes 3 after
                // one successful like.
                final int n = GGSettings.getNoLoginDiggCount();
                markLiked();
                new LikeRequest("10", "11", video.getVideoID(),
                        null, null)
                        .request(new BaseRequest.Listener<LikeResponse>() {
                            @Override
                            public void onSuccess(LikeResponse response) {
                                reportDig(video, "1");
                                GGSettings.setNoLoginDiggCount(n + 1);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                unmarkLiked(liked);
                                if (error instanceof BaseResponse.ResponseException) {
                                    BaseResponse.ResponseException err = (BaseResponse.ResponseException) error;
                                    Toast.makeText(adapter.context, err.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });

            } else {
                // Logged-in likes follow the same path without touching that counter.
                markLiked();
                new LikeRequest("10", "11", video.getVideoID(),
                        null, null)
                        .request(new BaseRequest.Listener<LikeResponse>() {
                            @Override
                            public void onSuccess(LikeResponse response) {
                                reportDig(video, "1");
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                unmarkLiked(liked);
                                if (error instanceof BaseResponse.ResponseException) {
                                    BaseResponse.ResponseException err = (BaseResponse.ResponseException) error;
                                    Toast.makeText(adapter.context, err.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        } else if (video.isVideoLiked()) {
            // The unlike differs from the like in the request's second argument and in reporting
            // "0"; a failure marks the video liked again.
            unmarkLiked();
            new LikeRequest("10", "10", video.getVideoID(),
                    null, null)
                    .request(new BaseRequest.Listener<LikeResponse>() {
                        @Override
                        public void onSuccess(LikeResponse response) {
                            reportDig(video, "0");
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            markLiked();
                            if (error instanceof BaseResponse.ResponseException) {
                                BaseResponse.ResponseException err = (BaseResponse.ResponseException) error;
                                Toast.makeText(adapter.context, err.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    /**
     * Keeps flag, count and label in step: the count goes up by one and is reformatted through
     * like_count_format.
     */
    final void markLiked() {
        video.setUserLiked(true);
        video.setLikes(video.getLikes() + 1);
        String likeCount = NumberFormatUtils.formatCount(video.getLikes());
        String like_format=adapter.context.getResources().getString(R.string.like_count_format);
        likeCountView.setText(String.format(like_format, likeCount));
    }

    /**
     * Reverts a failed like of liked: through the row while it still shows that video, else on the
     * model alone.
     */
    final void unmarkLiked(ChannelVideoInfo liked) {
        if (video == liked) {
            unmarkLiked();
        } else {
            liked.setUserLiked(false);
            liked.setLikes(liked.getLikes() - 1);
        }
    }

    /**
     * Mirror of markLiked: clears the flag, takes one from the count and refreshes the label,
     * always on the row's current video.
     */
    final void unmarkLiked(){
        video.setUserLiked(false);
        video.setLikes(video.getLikes() - 1);
        String likeCount = NumberFormatUtils.formatCount(video.getLikes());
        String like_format=adapter.context.getResources().getString(R.string.like_count_format);
        likeCountView.setText(String.format(like_format, likeCount));
    }

}
