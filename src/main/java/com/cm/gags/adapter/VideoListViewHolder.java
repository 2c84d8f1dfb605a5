/*
 * Holds one list row's views and the video currently bound to it, and serves as the row player's
 * PlayerUiController. The adapter fills the view fields once per inflated row and sets video on
 * every bind; the player then calls in for double taps, full-screen entry, cover taps and control
 * actions. A double tap can only like, never unlike, and follows the same flow as
 * LikeClickListener, with the nested LikeListener handling the result. Rows refuse author display
 * and previous or next playback.
 */
package com.cm.gags.adapter;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.R;
import com.cm.gags.activity.FullscreenVideoController;
import com.cm.gags.request.DiggRequest;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.video.player.GGPlayerUIDelegate;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.PlayerUiController;
import com.cm.gags.view.RatioFrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoListViewHolder implements PlayerUiController{
  public RatioFrameLayout playerFrame;

  public GGYouTubePlayerView player;
  public ImageView verifiedIcon;
  public TextView titleView;
  public TextView authorView;
  public ImageView wechatButton;
  public ImageView momentsButton;
  public ImageView weiboButton;
  public ImageView qzoneButton;
  public ImageView favoriteButton;
  public TextView downloadText;
  public ImageView followButton;
  public TextView likeCountText;
  public TextView viewCountText;
  public TextView commentText;
  public TextView commentCountText;
  public ImageView likeButton;
  public CircleImageView authorAvatar;
  /**
   * Set by getView on each bind with a non-null video; the player callbacks below read it without
   * a null check.
   */
  public ChannelVideoInfo video;

  /**
   * Gives access to the context and to the adapter's report, animation and toast helpers.
   */
  final VideoListAdapter adapter;
  public VideoListViewHolder(VideoListAdapter adapter){
    this.adapter = adapter;
  }

  /**
   * Likes the video when it is not already liked; a double tap on a liked video does nothing. The
   * flag and icon change first, then the request is sent and an action report with status "2" goes
   * out.
   */
  @Override
  public void onPlayerDoubleTapped() {
    if (!video.isVideoLiked()) {
      // This is always true inside the branch, so the request is always a LIKE.
      boolean like = !video.isVideoLiked();
      DiggRequest request = new DiggRequest("24", like ? DiggRequest.DigACT.LIKE.getValue() : DiggRequest.DigACT.LIKE_CANCEL.getValue(), video.getVideoID(), null, null);
      video.setUserLiked(like);
      likeButton.setImageResource(video.isVideoLiked() ? R.drawable.vide_item_like_on_icon : R.drawable.vide_item_like_icon);
      request.request(new LikeListener(this, like));
      // The report goes out with the request, before its outcome is known.
      ReportManager.reportAction("ac", "107", "status", "2", "vid", video.getVideoID(), "pos", "402");
    }
  }

  @Override
  public void onVideoPrepared() {

  }

  /**
   * The inline player is stopped before the full-screen controller shows the same video.
   */
  @Override
  public void onEnterFullScreen() {
    player.stopPlayer(false);
    FullscreenVideoController.getInstance().show2(adapter.context, video, 0, 2);
  }

  @Override
  public void onExitFullScreen() {

  }

  /**
   * Playback starts through the player's network check rather than directly.
   */
  @Override
  public void onCoverClicked() {

    player.playWithNetworkCheck(true);
  }

  @Override
  public void onPlaybackStateChanged() {

  }

  /**
   * No next title is offered, matching canPlayNext returning false.
   */
  @Override public String getNextVideoTitle() {
    return null;
  }

  /**
   * Only play-button actions are reported. The status is "1" if the player reports playing when
   * the callback runs, else "0".
   */
  @Override public void onControlAction(GGPlayerUIDelegate.UI_TYPE ui_type) {
    if (ui_type == GGPlayerUIDelegate.UI_TYPE.UI_TYPE_PLAY) {
      ReportManager.reportAction("ac", "118", "status", player.isPlaying() ? "1" : "0", "pos", "402");
    }
  }

  /**
   * Fixed answers: this row never lets the player show author or controls, nor play a previous or
   * next video.
   */
  @Override public boolean canShowAuthorAndControls() {
    return false;
  }

  @Override public boolean canPlayNext() {
    return false;
  }

  @Override public void onAuthorClicked() {

  }

  @Override public boolean canPlayPrevious() {
    return false;
  }

  /**
   * Same flow as LikeRequestListener, but driven by the holder, for likes started from the player
   * through onPlayerDoubleTapped.
   */
  static class LikeListener implements BaseRequest.Listener{
      final VideoListViewHolder holder;
      final boolean liked;
      LikeListener(VideoListViewHolder holder,boolean liked){
          this.holder = holder;
          this.liked = liked;
      }
      @Override
      public void onSuccess(Object data) {
          // The response is expected to be a BaseResponse; any other type throws
          // ClassCastException here.
          onLikeSuccess((BaseResponse)data);
      }
      public void onLikeSuccess(BaseResponse data){
          if (liked) {
              holder.adapter.reportDigVideo(holder.video, "1");
              holder.adapter.playBounceAnimation(holder.likeButton);
              // The count changes locally by one rather than being read from the response; 41
              // likes become 42 and are shown unformatted.
              holder.video.setLikes(holder.video.getLikes()+1);
              holder.likeCountText.setText(holder.video.getLikes()+"");
          } else {
              holder.adapter.reportDigVideo(holder.video, "0");
              holder.video.setLikes(holder.video.getLikes()-1);
              holder.likeCountText.setText(holder.video.getLikes()+"");
          }
      }
      @Override
      public void onFailure(Throwable error) {
          // Only ResponseException messages are shown; other failures revert without a message.
          if (error instanceof BaseResponse.ResponseException) {
              Toast.makeText(holder.adapter.context, error.getMessage(), Toast.LENGTH_LONG).show();
          }
          // For a double-tap like, !liked is false, so the flag and icon return to unliked.
          holder.video.setUserLiked(!liked);
          holder.likeButton.setImageResource(holder.video.isVideoLiked() ? R.drawable.vide_item_like_on_icon : R.drawable.vide_item_like_icon);
      }
  }
}
