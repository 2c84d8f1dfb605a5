/*
 * Backs a list of video rows, each with an inline player, share buttons, follow and like controls,
 * and counts. getView binds a ChannelVideoInfo to a possibly recycled row and installs fresh small
 * listener objects that carry the adapter with either the position or the video and holder. Those
 * listeners call back into the package-private members here: callback, context, fragment,
 * followAuthor, reportDigVideo, reportShareVideo, playBounceAnimation and showToast. setData
 * replaces the rows wholesale, while updateVideo merges like and comment state from a copy of a
 * video changed elsewhere.
 */
package com.cm.gags.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.report.DigVideoReport;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.ShareReport;
import com.cm.gags.request.base.user.UserInfo;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.SubscribeListMan;
import com.cm.gags.request.request_cn.FollowRequest;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.DisplayUtil;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.video.player.GGPlayerControllerUI;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.RatioFrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {

  /**
   * Owned by the adapter: setData copies items into it, so later changes to the caller's list are
   * not seen.
   */
  private List<ChannelVideoInfo> videoList;
  /**
   * Used by the listeners for strings and toasts. It is also cast to Activity or BaseActivity when
   * they open screens, so it must be an activity.
   */
  Context context;
  /**
   * Optional receiver of share, favorite and comment taps; every listener that uses it checks for
   * null first.
   */
  AdapterCallback callback;
  /**
   * Fragment through which both detail listeners start VideoDetailActivity for a result.
   */
  Fragment fragment;

  /**
   * Set by initSizes for relatively short screens; getView then makes titles single-line on newly
   * inflated rows.
   */
  private boolean isNarrowScreen;
  private int coverWidth;
  /**
   * Height given to each row's title block, about 13.3% of the screen width; a 1080 px wide screen
   * gives 143.
   */
  private int thumbnailWidth;
  /**
   * Kept across calls so showToast can reuse a single Toast.
   */
  private Toast toast = null;

  public VideoListAdapter(Context context, Fragment fragment) {
    this.context = context;
    this.fragment = fragment;
    videoList = new ArrayList<>();
    initSizes();
  }

  /**
   * Copies the liked flag, like count and comment count from o into every listed video with the
   * same ID, then redraws. When the list is non-empty, o must be a ChannelVideoInfo with a
   * non-null ID, or the cast or equals throws. A null o does nothing.
   */
  public void updateVideo(Object o) {
    if (o != null) {
      for (Object ocvi : videoList) {
        if (ocvi instanceof ChannelVideoInfo && ((ChannelVideoInfo) o).getVideoID().equals(((ChannelVideoInfo) ocvi).getVideoID())) {
          ((ChannelVideoInfo) ocvi).setUserLiked(((ChannelVideoInfo) o).isVideoLiked());
          ((ChannelVideoInfo) ocvi).setLikes(((ChannelVideoInfo) o).getLikes());
          ((ChannelVideoInfo) ocvi).setComment(((ChannelVideoInfo) o).getComment());
        }
      }
      // Redraws whether or not any row matched.
      refresh();
    }
  }

  public void refresh() {
    notifyDataSetChanged();
  }

  public void setCallback(AdapterCallback callback) {
    this.callback = callback;
  }

  /**
   * Runs once from the constructor, so the sizes reflect the screen at that moment.
   */
  private void initSizes() {

    int screenWidth = DisplayUtil.getScreenWidth(context);
    int screenHeight = DisplayUtil.getScreenHeight(context);

    thumbnailWidth = (int) (screenWidth * 0.133f);
    coverWidth = (int) (screenWidth * 0.448f);
    // For 1080x1920 the ratio is 1.78, so the cover stays at 483 px. For 1080x1600 it is 1.48, so
    // the cover drops to 386 px and isNarrowScreen is set.
    float ratio = screenHeight * 1.0f / screenWidth;
    // screens with a low height/width ratio get a smaller cover and single-line titles
    if (ratio < 1.6f) {
      coverWidth = (int) (coverWidth * (8.0 / 10));
      isNarrowScreen = true;
    }
  }

  /**
   * Replaces all rows with the items of list and redraws; list must not be null, and an empty list
   * clears the view.
   */
  public void setData(List<ChannelVideoInfo> list) {
    videoList.clear();
    videoList.addAll(list);
    refresh();
  }

  @Override
  public int getCount() {
    return videoList.size();
  }

  /**
   * Past the end this returns null instead of throwing, which lets reportShareVideo skip a stale
   * position; a negative index still throws from the list.
   */
  @Override
  public Object getItem(int i) {
    if (i < videoList.size()) {
      return videoList.get(i);
    }
    return null;
  }

  /**
   * Status is "1" for a like and "0" for an unlike, as the like listeners pass it. A null info
   * sends nothing.
   */
  final void reportDigVideo(ChannelVideoInfo info, String status) {
    if (info != null) {
      ReportMan.getInstance().report(DigVideoReport.createDigVideoReport("24", "", info.getVideoID(), status, info.getCPack(), info.getUpack()), true);
    }
  }

  /**
   * The position doubles as the ID, so IDs are not stable across setData.
   */
  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // getItem gives null only for a position at or past the end of the list.
    ChannelVideoInfo video = (ChannelVideoInfo) getItem(position);
    VideoListViewHolder vvh;

    // A row is inflated once, with its holder stored as the view tag. Recycled rows get that
    // holder back from the tag; the follow button and the listeners follow the row's video.
    if (convertView == null) {
      vvh = new VideoListViewHolder(this);
      convertView = LayoutInflater.from(context).inflate(R.layout.explore_listview_item_layout, parent, false);
      vvh.playerFrame = (RatioFrameLayout) convertView.findViewById(R.id.player_frame);
      vvh.player = (GGYouTubePlayerView) convertView.findViewById(R.id.player);
      vvh.player.setDisplayType(GGPlayerControllerUI.DISPLAY_TYPE.EXPLORE);
      vvh.player.setAutoPlayEnabled(true);
      vvh.titleView = (TextView) convertView.findViewById(R.id.video_subject_title);
      vvh.authorView = (TextView) convertView.findViewById(R.id.video_info_name_tv);
      vvh.wechatButton = (ImageView) convertView.findViewById(R.id.fragment_video_play_share_wechat);
      vvh.momentsButton = (ImageView) convertView.findViewById(R.id.fragment_video_play_share_moments);
      vvh.weiboButton = (ImageView) convertView.findViewById(R.id.fragment_video_play_share_weibo);
      vvh.qzoneButton = (ImageView) convertView.findViewById(R.id.fragment_video_play_share_qzone);
      vvh.favoriteButton = (ImageView) convertView.findViewById(R.id.nearby_item_2_item_camera_video_video_subtitle_bu);
      vvh.downloadText = (TextView) convertView.findViewById(R.id.video_share_download_tv);
      vvh.likeCountText = (TextView) convertView.findViewById(R.id.like_count);
      vvh.viewCountText = (TextView) convertView.findViewById(R.id.video_subject_play_count);
      vvh.commentText = (TextView) convertView.findViewById(R.id.video_subject_comment_count);
      vvh.commentCountText = (TextView) convertView.findViewById(R.id.comment_count);
      vvh.likeButton = (ImageView) convertView.findViewById(R.id.video_subject_like_count);
      vvh.authorAvatar = (CircleImageView) convertView.findViewById(R.id.video_head_image);
      // The holder receives the player's UI events, such as double taps, full-screen entry and
      // cover taps, as its PlayerUiController.
      vvh.player.setListener(vvh);
      vvh.followButton = (ImageView) convertView.findViewById(R.id.nearby_item_1_item_camera_follow_img);
      vvh.verifiedIcon = (ImageView) convertView.findViewById(R.id.video_play_list_book_off_icon);
      convertView.setTag(vvh);

      LinearLayout llTitle = (LinearLayout) convertView.findViewById(R.id.video_play_list_num_of_people_watched_double);
      // Fixes the title block's height to thumbnailWidth; this is done only at inflation because
      // the value never changes.
      llTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thumbnailWidth));
      if (isNarrowScreen) {
        vvh.titleView.setSingleLine();
      }
    } else {
      vvh = (VideoListViewHolder) convertView.getTag();
    }
    // The follow button is hidden only on the logged-in user's own videos. INVISIBLE keeps its
    // space, so the row layout does not shift.
    if (UserPreference.getCurrentUser().hasLogin()) {
      UserInfo currentUser = UserPreference.getCurrentUser();
      if (currentUser != null) {
        if (currentUser.getUID().equals(video.getAuthorID())) {
          vvh.followButton.setVisibility(View.INVISIBLE);
        } else {
          vvh.followButton.setVisibility(View.VISIBLE);
        }
      }
    } else {
      vvh.followButton.setVisibility(View.VISIBLE);
    }

    // Position-based listeners look the item up again through getItem at click time, while
    // video-based ones keep the object bound here.
    vvh.followButton.setOnClickListener(new FollowClickListener(this, video,vvh));
    vvh.likeButton.setOnClickListener(new LikeClickListener(this, video,vvh));
    vvh.commentText.setOnClickListener(new VideoDetailOpenListener(this, video));
    vvh.favoriteButton.setOnClickListener(new ItemCallbackListener(this, position));
    vvh.wechatButton.setOnClickListener(new WechatShareListener(this, position));
    vvh.momentsButton.setOnClickListener(new MomentsShareListener(this, position));
    vvh.weiboButton.setOnClickListener(new WeiboShareListener(this, position));
    vvh.qzoneButton.setOnClickListener(new QzoneShareListener(this, position));
    vvh.downloadText.setOnClickListener(new CommentClickListener(this, position));
    // One instance serves both the author name and the avatar.
    PersonalPageClickListener personalPageClickListener = new PersonalPageClickListener(this, video);
    vvh.authorView.setOnClickListener(personalPageClickListener);
    vvh.authorAvatar.setOnClickListener(personalPageClickListener);
    if (video != null) {
      vvh.player.bindVideoInfo(video);
      vvh.player.setReportHelper(PlayerReportHelper.create("24", video, "5"));
      vvh.player.setTitleVisible(false);
      if (video.getUserByVerified()) {
        vvh.verifiedIcon.setVisibility(View.VISIBLE);
      } else {
        vvh.verifiedIcon.setVisibility(View.GONE);
      }
      // Videos that AppUtils does not support keep the download text visible but at half opacity.
      if (AppUtils.isSupportedVideo(video)) {
        vvh.downloadText.setAlpha(1.0f);
      } else {
        vvh.downloadText.setAlpha(0.5f);
      }
      vvh.titleView.setText(video.getTitle());
      vvh.authorView.setText(video.getAuthor());
      vvh.viewCountText.setText(NumberFormatUtils.formatCount(video.getViews()));
      String authorIconUrl = video.getAuthorIconUrl();
      if (authorIconUrl != null && !authorIconUrl.isEmpty()) {
        // Loading through the application context keeps the Glide request from depending on this
        // activity's lifecycle; the default avatar shows until the bitmap arrives.
        Glide.with(context.getApplicationContext()).load(authorIconUrl).asBitmap().placeholder(R.drawable.icon_avatar_default).into(vvh.authorAvatar);
      }

      long time = System.currentTimeMillis() / 1000L - video.getPubTime();

      vvh.likeButton.setImageResource(video.isVideoLiked() ? R.drawable.vide_item_like_on_icon : R.drawable.vide_item_like_icon);
      vvh.likeCountText.setText(NumberFormatUtils.formatCount(video.getLikes()));
      // With zero comments, commentText itself shows "0" and the separate count is hidden.
      // Otherwise a count such as 25 goes into commentCountText, and commentText is emptied with
      // its drawable padding removed.
      if (video.getComment() == 0) {
        vvh.commentText.setText(NumberFormatUtils.formatCount(video.getComment()));
        vvh.commentCountText.setVisibility(View.GONE);
      } else {
        vvh.commentCountText.setText(NumberFormatUtils.formatCount(video.getComment()));
        vvh.commentCountText.setVisibility(View.VISIBLE);
        vvh.commentText.setText("");
        vvh.commentText.setCompoundDrawablePadding(0);
      }
      SubscribeListMan.getInstance();
      // The icon follows the video's own followed flag, which FollowRequestListener updates after
      // a successful request.
      vvh.followButton.setImageResource(video.isAuthorfollowed() ? R.drawable.new_item_fade_floow_nearby_icon : R.drawable.new_item_floow_nearby_icon);
      // Recorded so the holder's player callbacks and the like listeners act on the video now
      // shown in this row.
      vvh.video = video;
    }
    // Title taps go to VideoDetailClickListener, which stops this row's own player before opening
    // details.
    vvh.titleView.setOnClickListener(new VideoDetailClickListener(this, vvh, video));
    return convertView;
  }

  /**
   * Scales target up to 1.7 times and back to normal on both axes over 500 ms; the like listeners
   * call it after a successful like.
   */
  void playBounceAnimation(View target) {
    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.7f, 1f);
    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.7f, 1f);
    ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);
    animator.setDuration(500);
    animator.start();
  }

  /**
   * Sends the follow or unfollow request for the author of info, and FollowRequestListener settles
   * the icon, subscription list and toast. The action report is sent right after the request,
   * before any reply, with status "1" for follow and "0" for unfollow.
   */
  final void followAuthor(final boolean isFollow, final ChannelVideoInfo info, final ImageView followIcon) {
    FollowRequest followRequest = new FollowRequest(isFollow, info.getAuthorID());
    followRequest.request(new FollowRequestListener(this, isFollow, followIcon, info));
    ReportManager.reportAction("ac", "111", "status", isFollow ? "1" : "0", "pos", "402", "pid", info.getAuthorID()); // 用户关注或取关操作
  }

  /**
   * Sends a share report for info to the given target; a null info, as getItem returns for a stale
   * position, sends nothing.
   */
  final void reportShareVideo(ChannelVideoInfo info, String vpos, String apos, String shareTo) {
    if (info != null) {
      ReportMan.getInstance().report(ShareReport.createShareVideoReport(vpos, apos, info.getVideoID(), shareTo, info.getCPack(), info.getUpack()));
    }
  }

  /**
   * The first call creates the Toast and later calls only change its text, so quick messages
   * replace each other on screen rather than queueing. The duration is reset to short on every
   * call.
   */
  void showToast(String str) {
    if (toast != null) {
      toast.setText(str);
    } else {
      toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
    }
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.show();
  }
}
