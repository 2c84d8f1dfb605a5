/*
 * A list row for one user: avatar, name, fan count, follow button, rank and verified icons, and
 * previews of up to two of the user's videos. bindUser fills the views and attaches click
 * listeners that capture the bound UserInfo. Video taps send a click report and play through the
 * host BaseActivity, while avatar and profile taps open the personal page. The follow button flips
 * its icon at once and sends a FollowRequest, and boundInfo records which user the holder shows
 * now, so an async reply changes views only if the holder was not rebound meanwhile. A successful
 * reply updates the model, the subscription list, the toast and a local broadcast.
 */
package com.cm.gags.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.activity.BaseActivity;
import com.cm.gags.activity.PersonalPageActivity;
import com.cm.gags.util.TimeFormatUtils;
import com.cm.gags.report.ListViewReport;
import com.cm.gags.report.PlayerReportHelper;
import com.cm.gags.report.PublisherClickReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.StartVideoReport;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.SubscribeListMan;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.request_cn.FollowRequest;
import com.cm.gags.request.response_cn.FollowResponse;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.NumberFormatUtils;
import com.cm.gags.view.GGYouTubePlayerView;

import java.util.List;

public class ZoneleeItemHolder extends RecyclerView.ViewHolder {

    View rootView;

    ImageView avatar;
    TextView nameText;
    TextView followCountText;
    ImageView followButton;
    View profileArea;

    ImageView rankIcon;
    ImageView verifiedIcon;

    View firstVideoArea;
    ImageView firstThumbnail;
    TextView firstViewCount;
    TextView firstDuration;
    TextView firstTitle;

    View secondVideoArea;
    ImageView secondThumbnail;
    TextView secondViewCount;
    TextView secondDuration;
    TextView secondTitle;


    /**
     * Source code passed to the list-view, publisher-click and player reports built by this
     * holder.
     */
    final String sourcePage;
    /**
     * Shared with other holders by the adapter, so showing a message replaces any message already
     * on screen.
     */
    private final Toast toast;
    Context context;
    /**
     * Reset at the start of every bindUser; reply callbacks compare against it by reference to
     * know whether their user is still on screen.
     */
    private UserInfo boundInfo;

    /**
     * Inflates the same row layout as the adapter's createItemHolder, for callers that build
     * holders without that adapter.
     */
    public static ZoneleeItemHolder create(Context context, ViewGroup parent, Toast toast, String page){
        View view = LayoutInflater.from(context).inflate(R.layout.zonelee_bank_item, parent, false);
        ZoneleeItemHolder holder = new ZoneleeItemHolder(view,context,toast,page);
        return holder;
    }

    public ZoneleeItemHolder(View itemView,Context context,Toast toast,String sourcePage) {
        super(itemView);
        this.sourcePage = sourcePage;
        this.toast = toast;
        rootView = itemView;
        this.context = context;

        avatar = (ImageView)rootView.findViewById(R.id.avatar);
        nameText = (TextView)rootView.findViewById(R.id.name_text);
        followCountText = (TextView)rootView.findViewById(R.id.fans_count);

        followButton = (ImageView)rootView.findViewById(R.id.station_follow_button);
        profileArea = rootView.findViewById(R.id.profile);
        rankIcon = (ImageView)rootView.findViewById(R.id.rank_icon);
        verifiedIcon = (ImageView)rootView.findViewById(R.id.verified_icon);

        firstVideoArea = rootView.findViewById(R.id.video_container_1);
        firstThumbnail = (ImageView)rootView.findViewById(R.id.thumbnail_1);
        firstViewCount = (TextView)rootView.findViewById(R.id.hot_thumb_up_count_1);
        firstDuration = (TextView)rootView.findViewById(R.id.video_length_1);
        firstTitle = (TextView)rootView.findViewById(R.id.title_1);

        secondVideoArea = rootView.findViewById(R.id.video_container_2);
        secondThumbnail = (ImageView)rootView.findViewById(R.id.thumbnail_2);
        secondViewCount = (TextView)rootView.findViewById(R.id.hot_thumb_up_count_2);
        secondDuration = (TextView)rootView.findViewById(R.id.video_length_2);
        secondTitle = (TextView)rootView.findViewById(R.id.title_2);
    }

    /**
     * Changes the existing params object in place; the item's layout params must be
     * MarginLayoutParams, which RecyclerView.LayoutParams is.
     */
    public void setBottomMargin(int margin){
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        layoutParams.bottomMargin = margin;
    }

    /**
     * Positions 0, 1 and 2 show the first, second and third place icons; any other position, for
     * example 3, hides the icon.
     */
    public void setRank(int position){
        if(position == 0){
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setImageResource(R.mipmap.rating_first);
        }else if(position == 1){
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setImageResource(R.mipmap.rating_second);
        }else if(position == 2){
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setImageResource(R.mipmap.rating_third);
        }else {
            rankIcon.setVisibility(View.GONE);
        }
    }

    public void bindUser(final UserInfo info){
        // Set before anything else, so a pending follow reply for the previous user stops touching
        // these views.
        boundInfo = info;
        if(info != null){
            nameText.setText(info.getUserName());
            followCountText.setText(context.getResources().getString(R.string.zonelee_user_fans_count,NumberFormatUtils.formatCount(info.getFollowedByCount())));
            Glide.with(context.getApplicationContext()).load(info.getImage()).asBitmap().placeholder(R.mipmap.default_avatar).into(avatar);
            final boolean isFollow = info.getIsFollowed();
            // When logged in, the button is INVISIBLE rather than GONE for the user's own row, so
            // the row keeps its layout.
            if(UserPreference.getCurrentUser().hasLogin()){
                com.cm.gags.request.base.user.UserInfo userInfo = UserPreference.getCurrentUser();
                if(userInfo != null){
                    if (userInfo.getUID().equals(info.getUserID())) {  //自己的id不展示关注按钮
                        followButton.setVisibility(View.INVISIBLE);
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                followButton.setVisibility(View.VISIBLE);
            }
            // The icon follows the model flag even when the button is hidden.
            if(isFollow){
                followButton.setImageResource(R.mipmap.zone_shark_follow_is);
            }else {
                followButton.setImageResource(R.mipmap.zone_shark_follow_index);
            }

            if(info.getIsVerified()){
                verifiedIcon.setVisibility(View.VISIBLE);
            }else {
                verifiedIcon.setVisibility(View.GONE);
            }
        }
        // A null user or empty video list hides both preview areas while keeping their space.
        List<ChannelVideoInfo> infos = info != null ? info.getData() : null;
        if(infos != null && !infos.isEmpty()){
            firstVideoArea.setVisibility(View.VISIBLE);
            final ChannelVideoInfo info1 = infos.get(0);
            // Only the first image of each video is loaded, center-cropped; getImages must be
            // non-empty here.
            Glide.with(context.getApplicationContext()).load(info1.getImages().get(0)).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context.getApplicationContext())}).into(firstThumbnail);
            firstViewCount.setText(NumberFormatUtils.formatCount(info1.getViews()));
            firstDuration.setText(TimeFormatUtils.formatDuration(info1.getDuration()));
            firstTitle.setText(info1.getTitle());
            firstVideoArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportMan.getInstance().report(StartVideoReport.createListClickRequest("32","",info1.getVideoID(),info1.getCPack(),info1.getVideoID(),"",info1.getUpack(),false),true);
                    // Only a BaseActivity host can play the video; with any other context the tap
                    // only sends the click report.
                    if (context instanceof BaseActivity) {
                        GGYouTubePlayerView playerView = ((BaseActivity) context).getPlayerView();
                        if (playerView != null) {
                            // The player cover is shown before playVideo is asked to start the new
                            // video.
                            playerView.showCover();
                        }
                        PlayerReportHelper playerReportHelper = PlayerReportHelper.create(sourcePage,info1,"2");
                        ((BaseActivity) context).playVideo(info1, true, true, playerReportHelper, false);
                    }
                }
            });
            // A view report goes out for each preview bound, on every bind.
            ReportMan.getInstance().report(ListViewReport.createVideoReport(sourcePage,"",info1.getVideoID(),info1.getCPack(),"01",info1.getUpack()));
            // Videos after the second are ignored.
            if(infos.size() >= 2){
                secondVideoArea.setVisibility(View.VISIBLE);
                final ChannelVideoInfo info2 = infos.get(1);
                Glide.with(context.getApplicationContext()).load(info2.getImages().get(0)).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context.getApplicationContext())}).into(secondThumbnail);
                secondViewCount.setText(NumberFormatUtils.formatCount(info2.getViews()));
                secondDuration.setText(TimeFormatUtils.formatDuration(info2.getDuration()));
                secondTitle.setText(info2.getTitle());
                secondVideoArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReportMan.getInstance().report(StartVideoReport.createListClickRequest("32","",info2.getVideoID(),info2.getCPack(),info2.getVideoID(),"",info2.getUpack(),false),true);
                        if (context instanceof BaseActivity) {
                            GGYouTubePlayerView playerView = ((BaseActivity) context).getPlayerView();
                            if (playerView != null) {
                                playerView.showCover();
                            }
                            PlayerReportHelper playerReportHelper = PlayerReportHelper.create(sourcePage,info2,"2");
                            ((BaseActivity) context).playVideo(info2, true, true, playerReportHelper, false);
                        }
                    }
                });
                ReportMan.getInstance().report(ListViewReport.createVideoReport(sourcePage,"",info2.getVideoID(),info2.getCPack(),"01",info2.getUpack()));
            }else {
                secondVideoArea.setVisibility(View.INVISIBLE);
            }
        }else {
            firstVideoArea.setVisibility(View.INVISIBLE);
            secondVideoArea.setVisibility(View.INVISIBLE);
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to Activity, so this holder must be created with an Activity
                // context.
                PersonalPageActivity.launch((Activity) context, info);
                // Two reports per tap: a stats action through ReportManager and a publisher click
                // through ReportMan.
                ReportManager.reportAction("ac", "105", "pid", info.getUserID(),
                        "pos", "602");
                reportPublisherClick(info);
            }
        });
        profileArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalPageActivity.launch((Activity) context, info);
                ReportManager.reportAction("ac", "105", "pid", info.getUserID(),
                        "pos", "602");
                reportPublisherClick(info);
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target state is the inverse of the model flag. The flag itself changes only
                // after a successful reply, so the icon set here is a prediction that onFailure
                // reverts.
                boolean follow = !info.getIsFollowed();
                if(follow){
                    followButton.setImageResource(R.mipmap.zone_shark_follow_is);
                }else {
                    followButton.setImageResource(R.mipmap.zone_shark_follow_index);
                }
                requestFollow(follow,info);
            }
        });
    }
    /**
     * Sends a follow or unfollow for the user and applies the result to the model, this row, the
     * subscription list and a local broadcast.
     */
    final void requestFollow(final boolean follow,final UserInfo info) {
        new FollowRequest(follow, info.getUserID()).request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object o) {
                onFollowResponse((FollowResponse) o);
            }

            public void onFollowResponse(FollowResponse response) {
                // Skips a reply whose target state the model already has. For example, two follow
                // taps before any reply send two requests; the first success moves the count from
                // 10 to 11 and sets the flag, and the second sees the flag already true and
                // returns, leaving 11.
                if (info.getIsFollowed() == follow) {
                    return;
                }
                // Reference check that this holder still shows the user the request was made for;
                // the model and the subscription list are updated either way.
                boolean shown = boundInfo == info;
                if (follow) {
                    if (shown) {
                        followButton.setImageResource(R.mipmap.zone_shark_follow_is);
                    }
                    SubscribeListMan.getInstance().addSubscribe(info);
                } else {
                    if (shown) {
                        followButton.setImageResource(R.mipmap.zone_shark_follow_index);
                    }
                    SubscribeListMan.getInstance().delSubscribe(info);
                }
                // The count is changed locally by one in the request's direction, not read from
                // the response.
                int followCount = info.getFollowedByCount();
                if (follow) {
                    followCount = followCount + 1;
                } else {
                    followCount = followCount - 1;
                }
                info.setFollowedByCount(followCount);
                if (shown) {
                    followCountText.setText(context.getResources().getString(R.string.zonelee_user_fans_count,NumberFormatUtils.formatCount(followCount)));
                }
                info.setIsFollowed(follow);
                showToast(follow ? context.getString(R.string.station_follow_success) :
                        context.getString(R.string.station_follow_cancel_success));
                // Sent in-process with the user id and the already updated flag and count, so
                // other screens can show the same follow state.
                Intent intent = new Intent("action_subject_change");
                intent.putExtra("key_id", info.getUserID());
                intent.putExtra("key_is_follow", info.getIsFollowed());
                intent.putExtra("key_follow_count", info.getFollowedByCount());
                LocalBroadcastManager.getInstance(context.getApplicationContext()).
                        sendBroadcast(intent);
            }

            @Override
            public void onFailure(Throwable error) {
                // restore the button state shown before the click
                if (boundInfo == info) {
                    if (follow) {
                        followButton.setImageResource(R.mipmap.zone_shark_follow_index);
                    } else {
                        followButton.setImageResource(R.mipmap.zone_shark_follow_is);
                    }
                }
                showToast(follow ? context.getString(R.string.station_follow_fail) :
                        context.getString(R.string.station_follow_cancel_fail));
            }
        });
        // Reported as soon as the request is sent, before its result, with status 1 for follow and
        // 0 for unfollow.
        ReportManager.reportAction("ac", "111", "status", follow ? "1" : "0",
                "pos", "602", "pid", info.getUserID());
    }

    /**
     * Resets the text and duration on the shared Toast before showing it, whichever holder used it
     * last.
     */
    private void showToast(String msg){
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


    private void reportPublisherClick(UserInfo info){
        if(info != null){
            ReportMan.getInstance().report(PublisherClickReport.createPublisherClickReport(sourcePage,info.getUserID(),"", info.getUPack()),true);
        }
    }

}
