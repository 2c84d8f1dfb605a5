/*
 * Binds one video, with its play time, to a list row and handles taps on it. A tap on the row
 * reports the click and then either plays the video in place or opens its detail page. A tap on
 * the like icon opens a share dialog whose like action toggles the like. Toggling updates the
 * model and the count text at once, then sends a LikeRequest; its listener reports the dig on
 * success, or reverts the change on failure and shows the server's message for response errors.
 * Display options and the context come from the owning adapter.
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

class HistoryVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final HistoryVideoListAdapter adapter;
    ImageView thumbnail;
    TextView durationView;
    TextView titleView;
    public TextView authorView;
    TextView timeView;
    TextView likesView;
    TextView viewsView;
    FrameLayout overlayLayout;
    ImageView likeButton;

    ChannelVideoInfo video;

    public HistoryVideoViewHolder(HistoryVideoListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        durationView = (TextView) itemView.findViewById(R.id.duration);
        titleView = (TextView) itemView.findViewById(R.id.video_title);
        timeView = (TextView) itemView.findViewById(R.id.history_time);
        likesView = (TextView) itemView.findViewById(R.id.digg_count);
        // The like count view starts hidden; markLiked and unmarkLiked still update its text.
        likesView.setVisibility(View.GONE);
        viewsView = (TextView) itemView.findViewById(R.id.view_count);

        overlayLayout = (FrameLayout) itemView.findViewById(R.id.overlay_layout);
        likeButton = (ImageView) itemView.findViewById(R.id.digg_icon);

        authorView = (TextView) itemView.findViewById(R.id.author_name);
        // The adapter's showTitle flag controls the author view, and showTime the play time view,
        // for every row it creates.
        if(adapter.showTitle){
            authorView.setVisibility(View.VISIBLE);
        }else{
            authorView.setVisibility(View.GONE);
        }
        if(adapter.showTime){
            timeView.setVisibility(View.VISIBLE);
        }else{
            timeView.setVisibility(View.GONE);
        }


        itemView.setOnClickListener(this);
        likeButton.setOnClickListener(this);
    }

    /**
     * A null video leaves the row and its stored video unchanged.
     */
    public void bindVideo(ChannelVideoInfo video) {
        if (video != null) {

            // report the list impression
            ReportMan.getInstance().report(ListViewReport.createVideoReport(
                    adapter.compact ? "25" : "45", "", video.getVideoID(), video.getCPack(), "01", video.getUpack()));

            // The row keeps this video; clicks and the like listeners read it from here.
            this.video = video;

            if (video.getImages() != null && video.getImages().size() > 0) {
                Glide.with(adapter.context.getApplicationContext())
                        .load(video.getImages().get(0))
                        .asBitmap()
                        .into(thumbnail);
            } else {
                // Without an image, any pending Glide load for this recycled view is cancelled and
                // the old picture cleared.
                Glide.clear(thumbnail);
                thumbnail.setImageDrawable(null);
            }

            int duration = video.getDuration();
            // A zero or negative duration hides the duration badge instead of showing a zero time.
            if (duration <= 0) {
                durationView.setVisibility(View.GONE);
            } else {
                durationView.setVisibility(View.VISIBLE);
                String durationText = TimeFormatUtils.formatDuration(duration);
                durationView.setText(durationText);
            }

            titleView.setText(video.getTitle());

            // Current time in seconds, the unit passed along with the play time to
            // formatRelativeDate.
            long now = System.currentTimeMillis() / 1000;
            String timeText = TimeFormatUtils.formatRelativeDate(video.getPlayTime(), now);
            timeView.setText(timeText);

            authorView.setText(video.getAuthor());

            String viewCountText = NumberFormatUtils.formatCount(video.getViews());
            viewsView.setText(adapter.context.getResources().getString(R.string.channel_view_count, viewCountText));

        }
    }

    @Override
    public void onClick(View view) {
        if (view == itemView) {
            // From the likes list the video plays in the activity's own player after its cover is
            // shown. From anywhere else the detail activity opens, which needs the context to be
            // an Activity. A click report is sent on both paths.
            if (adapter.context instanceof LikesListActivity) {
                ReportMan.getInstance().report(
                        StartVideoReport.createListClickRequest("45", "", video.getVideoID(), video.getCPack(), "", "", video.getUpack(), false), true);
                if (adapter.context instanceof BaseActivity) {
                    PlayerReportHelper helper = PlayerReportHelper.create("25", video, "2");

                    GGYouTubePlayerView playerView = ((BaseActivity) adapter.context).getPlayerView();
                    if (playerView != null) {
                        playerView.showCover();
                    }
                    ((BaseActivity) adapter.context).playVideo(video, true, true, helper, false);
                }
            } else {
                ReportMan.getInstance().report(
                        StartVideoReport.createListClickRequest("45", "", video.getVideoID(), video.getCPack(), "", "", video.getUpack(), false), true);
                VideoDetailActivity.startFromActivity((Activity) adapter.context, video, true, "27");
            }
        } else if (view == likeButton) {
            // The like button opens the share dialog with the current liked state; its like action
            // comes back through LikeToggleListener.
            ShareDialog dialog = new ShareDialog(adapter.context, video, true);
            dialog.setPosition("304");
            dialog.setFavorite(video.isVideoLiked());
            dialog.setSourceName("25");
            dialog.setShareType("video");
            dialog.setClickListener(new LikeToggleListener(this));
            dialog.show();
        }
    }

    /**
     * Listeners pass action 1 for a like and 0 for an unlike; a null video sends nothing.
     */
    final void reportDig(ChannelVideoInfo video, String action) {
        if (video != null) {
            ReportMan.getInstance().report(
                    DigVideoReport.createDigVideoReport("45", "", video.getVideoID(), action, video.getCPack(), video.getUpack()), true);
        }
    }

    final void toggleLike() {
        // The like is applied to the row at once and the request sent afterwards; the request
        // listeners undo the change if it fails.
        if (!video.isVideoLiked()) {
            if (!UserPreference.getCurrentUser().hasLogin()) {
                // For a logged-out user the stored no-login count is read before the request, so
                // the success handler can store one more.
                final int digged = GGSettings.getNoLoginDiggCount();
                markLiked();
                LikeRequest request = new LikeRequest("10", "11", video.getVideoID(), null, null);
                request.request(new LoggedOutLikeListener(this, digged));
            } else {
                markLiked();
                LikeRequest request = new LikeRequest("10", "11", video.getVideoID(), null, null);
                request.request(new LikeListener(this));
            }
        } else if (video.isVideoLiked()) {
            unmarkLiked();
            // Differs from the like request only in its second argument.
            LikeRequest request2 = new LikeRequest("10", "10", video.getVideoID(), null, null);
            request2.request(new UnlikeListener(this));
        }

    }

    final void markLiked() {
        video.setUserLiked(true);
        // For example, 12 likes become 13 and the count text is reformatted; unmarkLiked reverses
        // this exactly.
        video.setLikes(video.getLikes() + 1);

        String likeCountText = NumberFormatUtils.formatCount(video.getLikes());
        likesView.setText(
                String.format(adapter.context.getResources().getString(R.string.channel_like_count), likeCountText));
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

    final void unmarkLiked() {
        video.setUserLiked(false);
        video.setLikes(video.getLikes() - 1);

        String likeCountText = NumberFormatUtils.formatCount(video.getLikes());
        likesView.setText(
                String.format(adapter.context.getResources().getString(R.string.channel_like_count), likeCountText));

        // Only unliking sends this local broadcast, so receivers of the action can refresh a likes
        // list; markLiked sends none.
        Intent intent = new Intent("com.cm.gags_cn.UPDATE_LIKES_LIST");
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
    }

    static class LikeToggleListener implements DialogInterface.OnClickListener {
        final HistoryVideoViewHolder outer;

        LikeToggleListener(HistoryVideoViewHolder outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // -4 is the like action of the share dialog
            if (which == -4) {
                // The status reflects the liked state before the toggle: 3 for liked and 4 for
                // not.
                ReportManager.reportAction("ac", "107",
                        "status", outer.video.isVideoLiked() ? "3" : "4",
                        "vid", outer.video.getVideoID(),
                        "pos", "304");
                outer.toggleLike();
            }
        }
    }

    static class LoggedOutLikeListener implements BaseRequest.Listener<LikeResponse> {
        final HistoryVideoViewHolder outer;
        /**
         * The no-login count read before the request; success stores it plus 1, so 2 becomes 3.
         */
        final int previousLikes;
        final ChannelVideoInfo video;

        LoggedOutLikeListener(HistoryVideoViewHolder outer, final int previousLikes) {
            this.outer = outer;
            this.previousLikes = previousLikes;
            // The video is captured at request time, so a failure after the row is rebound reverts
            // the model that was liked, not the one now shown.
            this.video = outer.video;
        }

        @Override
        public void onSuccess(LikeResponse response) {
            GGSettings.setNoLoginDiggCount(previousLikes + 1);
            outer.reportDig(outer.video, "1");
        }

        @Override
        public void onFailure(Throwable t) {
            // Only response exceptions show their message to the user; other failures are reverted
            // silently.
            outer.unmarkLiked(video);
            if (t instanceof BaseResponse.ResponseException) {
                Toast.makeText(outer.adapter.context, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    static class LikeListener implements BaseRequest.Listener<LikeResponse> {
        final HistoryVideoViewHolder outer;
        final ChannelVideoInfo video;

        LikeListener(HistoryVideoViewHolder outer) {
            this.outer = outer;
            this.video = outer.video;
        }

        @Override
        public void onSuccess(LikeResponse response) {
            outer.reportDig(outer.video, "1");
        }

        @Override
        public void onFailure(Throwable t) {
            outer.unmarkLiked(video);
            if (t instanceof BaseResponse.ResponseException) {
                Toast.makeText(outer.adapter.context, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    static class UnlikeListener implements BaseRequest.Listener<LikeResponse> {
        final HistoryVideoViewHolder outer;

        UnlikeListener(HistoryVideoViewHolder outer) {
            this.outer = outer;
        }

        @Override
        public void onSuccess(LikeResponse response) {
            outer.reportDig(outer.video, "0");
        }

        @Override
        public void onFailure(Throwable t) {
            // A failed unlike restores the like through markLiked on the row's current video.
            outer.markLiked();
            if (t instanceof BaseResponse.ResponseException) {
                Toast.makeText(outer.adapter.context, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
