/*
 * RecyclerView row for one video in a shared list. It shows cover, title, author, duration, age
 * and view count, reports each bind, and handles two taps. A row tap plays the video in place
 * inside LikesListActivity and opens the detail screen elsewhere. The like button opens a
 * ShareDialog whose chosen item toggles the like. Likes change optimistically: model and label are
 * updated first, a LikeRequest follows, and on failure revertLike undoes the change on the row, or
 * on the old model if the row has since been rebound.
 */
package com.cm.gags.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.activity.LikesListActivity;
import com.cm.gags.activity.VideoDetailActivity;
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
import com.cm.gags.util.TimeFormatUtils;
import com.cm.gags.view.GGYouTubePlayerView;

/**
 * 公共的视频ViewHolder
 */
class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView cover;
    TextView titleView;
    public TextView authorView;
    TextView durationView;
    TextView timeView;
    TextView likeCountView;
    TextView viewCountView;
    FrameLayout container;
    ImageView likeButton;
    /**
     * Current model, replaced only by bind with a non-null video. Every tap handler reads it, so a
     * video must be bound first.
     */
    ChannelVideoInfo video;
    /**
     * Supplies the context and the showTitle, autoPlay and selectable flags read by this row.
     */
    final CommonVideoListAdapter owner;

    public VideoViewHolder(CommonVideoListAdapter adapter, View view) {
        super(view);
        owner = adapter;
        cover = (ImageView) view.findViewById(R.id.thumb);
        durationView = (TextView) view.findViewById(R.id.duration);
        titleView = (TextView) view.findViewById(R.id.title);
        timeView = (TextView) view.findViewById(R.id.time);
        likeCountView = (TextView) view.findViewById(R.id.likes);
        // Hidden here, yet markLiked and markUnliked still update its text.
        likeCountView.setVisibility(View.GONE);
        viewCountView = (TextView) view.findViewById(R.id.views);
        container = (FrameLayout) view.findViewById(R.id.item_frame);
        likeButton = (ImageView) view.findViewById(R.id.like);
        authorView = (TextView) view.findViewById(R.id.author);
        // The author label's visibility follows showTitle, fixed once when the holder is created.
        if (adapter.showTitle) {
            authorView.setVisibility(View.VISIBLE);
        } else {
            authorView.setVisibility(View.GONE);
        }
        if (adapter.autoPlay) {
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
        // One listener serves both the row and the like button; onClick tells them apart by view
        // identity.
        view.setOnClickListener(this);
        likeButton.setOnClickListener(this);
    }

    public void bind(ChannelVideoInfo video) {
        if (video != null) {
            // One list-view report per bind, with source "25" when the owner is selectable and
            // "27" otherwise.
            ReportMan
                    .getInstance()
                    .report(ListViewReport.createVideoReport(owner.selectable ? "25" : "27", "", video.getVideoID(),
                            video.getCPack(), "01", video.getUpack()));

            // A null video skips everything, leaving the previous model and views in place.
            this.video = video;
            if (video.getImages() != null && video.getImages().size() > 0) {
                Glide.with(owner.context.getApplicationContext())
                        .load(video.getImages().get(0)).asBitmap().
                        into(cover);
            } else {
                // Clearing cancels any pending load from a previous bind, so an old cover cannot
                // arrive after the image is emptied.
                Glide.clear(cover);
                cover.setImageDrawable(null);
            }
            int duration = video.getDuration();
            if (duration <= 0) {
                durationView.setVisibility(View.GONE);
            } else {
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(TimeFormatUtils.formatDuration(duration));
            }

            titleView.setText(video.getTitle());
            // Both times are in seconds; the publish time is compared against the current time
            // divided by 1000.
            long currentTime = System.currentTimeMillis() / 1000;
            long videoPubTime = video.getPubTime();
            long dateBetween = currentTime - videoPubTime;
            timeView.setText(TimeFormatUtils.formatRelativeDate(videoPubTime, currentTime));
            authorView.setText(video.getAuthor());

            viewCountView.setText(owner.context.getResources().getString(R.string.recycler_view_text, NumberFormatUtils.formatCount(video.getViews())));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            // Inside the likes list, the video plays in the current screen with source "25". Other
            // hosts get the detail screen with source "27".
            if (owner.context instanceof LikesListActivity) {
                ReportMan.getInstance().report(
                        StartVideoReport.createListClickRequest(
                                "25", "", video.getVideoID(),
                                video.getCPack(), "", "",
                                video.getUpack(), false), true);
                if (owner.context instanceof BaseActivity) {
                    PlayerReportHelper report = PlayerReportHelper.create("25", video, "2");
                    // The player's cover is shown before playVideo starts the new video.
                    GGYouTubePlayerView player = ((BaseActivity) owner.context).getPlayerView();
                    if (player != null) {
                        player.showCover();
                    }
                    ((BaseActivity) owner.context).playVideo(video, true, true, report, false);
                }
            } else {
                ReportMan.getInstance().report(StartVideoReport.createListClickRequest("27", "", video.getVideoID(), video.getCPack(), "", "", video.getUpack(), false), true);
                // The cast assumes every non-likes-list host context is an Activity.
                VideoDetailActivity.startFromActivity((Activity) owner.context, video, true, "27");
            }
        } else if (v == likeButton) {
            ShareDialog dialog = new ShareDialog(owner.context, video, true);
            dialog.setPosition("304");
            // The dialog's favorite state starts from the model's current liked flag.
            dialog.setFavorite(video.isVideoLiked());
            dialog.setSourceName("25");
            dialog.setShareType("video");
            dialog.setClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // BUTTON_POSITIVE is -1, so this matches only which == -4. Any other item
                    // leaves the like untouched.
                    if (which == DialogInterface.BUTTON_POSITIVE - 3) {
                        // The status is read before toggleLike runs, so "3" marks a video that is
                        // about to be unliked and "4" one that is about to be liked.
                        ReportManager.reportAction("ac",
                                "107", "status",
                                video.isVideoLiked() ? "3" : "4",
                                "vid", video.getVideoID(), "pos",
                                "304");
                        toggleLike();
                    }

                }
            });
            dialog.show();
        }
    }

    /**
     * Called only from request success handlers. Optype "1" is sent after a like and "0" after an
     * unlike.
     */
    final void reportDig(ChannelVideoInfo videoInfo, String optype) {
        if (videoInfo != null) {
            ReportMan.getInstance().report(DigVideoReport.createDigVideoReport("25",
                    "", videoInfo.getVideoID(),
                    optype,
                    videoInfo.getCPack(),
                    videoInfo.getUpack()), true);

        }

    }

    /**
     * like or dislike video
     */
    final void toggleLike() {
        // Captured so the request callbacks act on the video that was tapped, even if bind later
        // moves this row to another one.
        final ChannelVideoInfo target = video;
        if (!video.isVideoLiked()) {
            if (!UserPreference.getCurrentUser().hasLogin()) {
                // The count is read before the request. On success, that value plus one is stored,
                // so 3 becomes 4.
                final int noLoginDiggCount = GGSettings.getNoLoginDiggCount();
                // The model and label change before the network call; onFailure undoes them
                // through revertLike.
                markLiked();
                // The second argument is "11" on both like paths and "10" on the unlike path.
                new LikeRequest("10", "11", video.getVideoID(), null, null)
                        .request(new BaseRequest.Listener<LikeResponse>() {
                            @Override
                            public void onSuccess(LikeResponse data) {
                                handleSuccess(data);
                            }

                            public void handleSuccess(LikeResponse data) {
                                GGSettings.setNoLoginDiggCount(noLoginDiggCount + 1);
                                reportDig(target, "1");
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // Undoing a like: markUnliked on this row, or a direct model
                                // change if the row shows another video.
                                revertLike(target, false);
                                if (e instanceof BaseResponse.ResponseException) {
                                    // Only response errors show their message. Other failures
                                    // revert silently.
                                    Toast.makeText(owner.context, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            } else {
                // Same as the branch above, but with no local like counter.
                markLiked();
                new LikeRequest("10", "11", video.getVideoID(), null, null)
                        .request(new BaseRequest.Listener<LikeResponse>() {
                            @Override
                            public void onSuccess(LikeResponse data) {
                                handleSuccess(data);
                            }

                            public void handleSuccess(LikeResponse data) {
                                reportDig(target, "1");
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                revertLike(target, false);
                                if (e instanceof BaseResponse.ResponseException) {
                                    Toast.makeText(owner.context, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        } else {
            if (video.isVideoLiked()) {
                // Unliking is also applied before the request and broadcasts the likes-list update
                // at once.
                markUnliked();
                new LikeRequest("10", "10", video.getVideoID(), null, null)
                        .request(new BaseRequest.Listener<LikeResponse>() {
                            @Override
                            public void onSuccess(LikeResponse data) {
                                handleSuccess(data);
                            }

                            public void handleSuccess(LikeResponse data) {
                                reportDig(target, "0");
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // Undoing an unlike restores the liked flag and adds the like
                                // back.
                                revertLike(target, true);
                                if (e instanceof BaseResponse.ResponseException) {
                                    Toast.makeText(owner.context, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });

            }
        }
    }


    /**
     * Undoes a failed request. If the row still shows target, markLiked or markUnliked update
     * model and label. Otherwise only the model is changed, by one like in the given direction.
     * For example, a failed like on 10 likes went to 11 and returns to 10.
     */
    private void revertLike(ChannelVideoInfo target, boolean liked) {
        if (target == video) {
            if (liked) {
                markLiked();
            } else {
                markUnliked();
            }
        } else {
            target.setUserLiked(liked);
            target.setLikes(target.getLikes() + (liked ? 1 : -1));
            // A broadcast goes out only when the result is unliked, the same case where
            // markUnliked also broadcasts.
            if (!liked) {
                LocalBroadcastManager.getInstance(owner.context).sendBroadcast(new Intent("com.cm.gags_cn.UPDATE_LIKES_LIST"));
            }
        }
    }

    /**
     * Changes model and label together. Unlike markUnliked, it sends no likes-list broadcast.
     */
    final void markLiked() {
        video.setUserLiked(true);
        video.setLikes(video.getLikes() + 1);
        String likeText = NumberFormatUtils.formatCount(video.getLikes());
        likeCountView.setText(String.format(owner.context.getResources().getString(R.string.recycler_like_text), likeText));
    }

    final void markUnliked() {
        video.setUserLiked(false);
        video.setLikes(video.getLikes() - 1);
        String likeText = NumberFormatUtils.formatCount(video.getLikes());
        likeCountView.setText(String.format(owner.context.getResources().getString(R.string.recycler_like_text), likeText));
        // The broadcast tells listeners of com.cm.gags_cn.UPDATE_LIKES_LIST that a video lost its
        // like.
        LocalBroadcastManager.getInstance(owner.context).sendBroadcast(new Intent("com.cm.gags_cn.UPDATE_LIKES_LIST"));
    }
}
