package com.cm.gags.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.dialog.ShareDialog;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.request_cn.LikeRequest;
import com.cm.gags.request.response_cn.LikeResponse;
import com.cm.gags.util.NumberFormatUtils;

/**
 * The detail page's video panel: the header above the recommendations (title, description, view
 * count) and the bar under the player (like, comment count, share). VideoDetailController binds
 * the playing video to it and hands it likes and shares.
 */
class VideoDetailPanel implements View.OnClickListener {
    final VideoDetailController controller;
    private View barView;
    private View headerView;
    private ImageView likeButton;
    private TextView likeCountText;
    private TextView commentCountText;
    private TextView titleText;
    private TextView descriptionText;
    TextView viewCountText;
    private ChannelVideoInfo video;

    VideoDetailPanel(VideoDetailController controller) {
        this.controller = controller;
    }

    /**
     * The bar under the player: like button and count, comment count and share button.
     */
    void bindViews(View bar) {
        barView = bar;
        likeButton = (ImageView) bar.findViewById(R.id.detail_like_btn);
        likeCountText = (TextView) bar.findViewById(R.id.detail_like_num);
        commentCountText = (TextView) bar.findViewById(R.id.detail_comment);
        likeButton.setOnClickListener(this);
        bar.findViewById(R.id.detail_comment_layout).setOnClickListener(this);
        bar.findViewById(R.id.more_share_btn).setOnClickListener(this);
    }

    /**
     * The list header: title, description and view count.
     */
    void bindHeader(View header) {
        headerView = header;
        titleText = (TextView) header.findViewById(R.id.tv_title);
        descriptionText = (TextView) header.findViewById(R.id.tv_description);
        viewCountText = (TextView) header.findViewById(R.id.video_views);
    }

    void bindVideo(ChannelVideoInfo video) {
        this.video = video;
        titleText.setText(video.getTitle());
        descriptionText.setText(video.getDescription());
        descriptionText.setVisibility(TextUtils.isEmpty(video.getDescription()) ? View.GONE : View.VISIBLE);
        viewCountText.setText(String.format(viewCountText.getContext().getString(R.string.view_count_format), NumberFormatUtils.formatCount(video.getViews())));
        showLike();
        setCommentCount(video.getComment());
    }

    void setCommentCount(int count) {
        commentCountText.setText(NumberFormatUtils.formatCount(count));
    }

    void setVisibility(int visibility) {
        barView.setVisibility(visibility);
    }

    float getDescriptionHeight() {
        return headerView.getHeight();
    }

    float getDescriptionTextHeight() {
        return descriptionText.getHeight();
    }

    /**
     * Gives the header and the description back the heights saved before a drag, as minimum
     * heights, so a drag does not shrink them.
     */
    void restoreDescription(float height, float textHeight) {
        headerView.setMinimumHeight((int) height);
        descriptionText.setMinHeight((int) textHeight);
    }

    /**
     * Likes the shown video; one already liked is left as it is.
     */
    void like() {
        if (video != null && !video.isVideoLiked()) {
            sendLike(video, true);
        }
    }

    /**
     * Toggles the like of the shown video, for the favorite button of a share sheet opened on the
     * same video.
     */
    void updateVideoInfo(ChannelVideoInfo info) {
        if (info != null && info == video) {
            sendLike(video, !video.isVideoLiked());
        }
    }

    void share() {
        if (video != null) {
            ShareDialog dialog = new ShareDialog(controller.context, video, true);
            dialog.setPosition("107");
            dialog.setShareType("video");
            dialog.setSourceName("107");
            dialog.setFavorite(video.isVideoLiked());
            dialog.setClickListener(new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface d, int which) {
                    // -4 is the favorite button, which likes or unlikes the video.
                    if (which == -4) {
                        updateVideoInfo(video);
                    }
                }
            });
            dialog.show();
        }
    }

    void reset() {
        video = null;
        titleText.setText("");
        descriptionText.setText("");
        viewCountText.setText("");
        likeCountText.setText("");
        commentCountText.setText("");
    }

    /**
     * The like shows at once and is taken back when the request fails.
     */
    private void sendLike(final ChannelVideoInfo target, final boolean like) {
        setLiked(target, like);
        new LikeRequest("107", like ? LikeRequest.ACTION_LIKE : LikeRequest.ACTION_CANCEL_LIKE, target.getVideoID(), null, null)
                .request(new BaseRequest.Listener<LikeResponse>() {
                    @Override
                    public void onSuccess(LikeResponse response) {
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        setLiked(target, !like);
                        if (error instanceof BaseResponse.ResponseException) {
                            Toast.makeText(controller.context, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void setLiked(ChannelVideoInfo target, boolean like) {
        target.setUserLiked(like);
        target.setLikes(target.getLikes() + (like ? 1 : -1));
        if (target == video) {
            showLike();
        }
    }

    private void showLike() {
        likeButton.setImageResource(video.isVideoLiked() ? R.drawable.vide_item_like_on_icon : R.drawable.vide_item_like_icon);
        likeCountText.setText(NumberFormatUtils.formatCount(video.getLikes()));
    }

    @Override
    public void onClick(View v) {
        if (v == likeButton) {
            if (video != null) {
                sendLike(video, !video.isVideoLiked());
            }
        } else if (v.getId() == R.id.detail_comment_layout) {
            controller.scrollToCommentView();
        } else if (v.getId() == R.id.more_share_btn) {
            share();
        }
    }
}
