/*
 * Shows one user row: avatar, name, verified badge, follower count, signature, follow icon and
 * first medal. A tap on the row opens that user's personal page and sends a click report. A tap on
 * the follow icon requests the opposite of the current follow state. The request callbacks update
 * the shared UserInfo, redraw the icon only if this holder still shows that user, reuse one toast,
 * and on success send a local broadcast. bind must run before any tap, since onClick reads the
 * stored userInfo.
 */
package com.cm.gags.adapter;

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
import com.cm.gags.GGApplication;
import com.cm.gags.R;
import com.cm.gags.activity.PersonalPageActivity;
import com.cm.gags.report.PublisherClickReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.model_cn.UserMedalModel;
import com.cm.gags.request.request_cn.FollowRequest;
import com.cm.gags.request.response_cn.FollowResponse;
import com.cm.gags.util.NumberFormatUtils;

public class FansItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView avatar;
    private TextView nameView;
    private ImageView verifiedIcon;
    private TextView fansCountView;
    private TextView signatureView;
    private ImageView followButton;
    /**
     * Shows only the first medal of the user's list.
     */
    ImageView medalIcon;

    Context context;
    /**
     * The user bound last. The request callbacks compare against it by reference to tell whether
     * the holder has since been recycled for another user.
     */
    UserInfo userInfo;
    /**
     * Created on first use and reused, so quick repeated taps replace the shown message instead of
     * queuing new toasts.
     */
    private Toast toast;

    public static FansItemViewHolder create(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.subject_item_layout, parent, false);
        return new FansItemViewHolder(context, v);
    }

    public FansItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        nameView = (TextView) itemView.findViewById(R.id.name);
        verifiedIcon = (ImageView) itemView.findViewById(R.id.verified);
        fansCountView = (TextView) itemView.findViewById(R.id.fans_count);
        signatureView = (TextView) itemView.findViewById(R.id.signature);
        followButton = (ImageView) itemView.findViewById(R.id.follow_status);
        itemView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        medalIcon = (ImageView) itemView.findViewById(R.id.medal_icon);
    }

    /**
     * A null user leaves every view, and the stored userInfo, as the previous bind set them.
     */
    public void bind(UserInfo user) {
        if (user != null) {
            this.userInfo = user;
            // The placeholder is shown while Glide loads the avatar into the recycled ImageView.
            Glide.with(context).load(user.getImage()).asBitmap().placeholder(R.drawable.ic_user_avatar_new).into(avatar);

            if (user.getIsVerified()) {
                verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                verifiedIcon.setVisibility(View.GONE);
            }
            nameView.setText(user.getUserName());
            // The follower count is shortened by NumberFormatUtils and then placed into the
            // tab_concern_fans format string.
            fansCountView.setText(String.format(GGApplication.getInstance().getResources().getString(R.string.tab_concern_fans), NumberFormatUtils.formatCount(user.getFollowedByCount())));
            signatureView.setText(user.getPersonalSingure());
            if (user.getIsFollowed()) {
                followButton.setImageResource(R.drawable.ic_followed);
            } else {
                followButton.setImageResource(R.drawable.ic_follow);
            }

            // A null or empty medal list hides the icon, so a recycled row does not keep the
            // previous user's medal.
            if (user.mUserMedal != null && user.mUserMedal.size() > 0) {
                medalIcon.setVisibility(View.VISIBLE);
                UserMedalModel medalModel = user.mUserMedal.get(0);
                Glide.with(context.getApplicationContext()).load(medalModel.getMedalIcon()).into(medalIcon);
            } else {
                medalIcon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * following is the state being requested: true follows, false unfollows. The icon only changes
     * in the callbacks, so it keeps its old look while the request runs. On failure it is set back
     * to the state from before the tap, if the row still shows that user.
     */
    private void requestFollow(final boolean following, final UserInfo user, final ImageView followIcon) {
        FollowRequest request = new FollowRequest(following, user.getUserID());
        request.request(new BaseRequest.Listener<FollowResponse>() {
            @Override
            public void onSuccess(FollowResponse followResponse) {
                // The flag is written on the shared UserInfo even when this holder now shows
                // someone else, so the adapter's list keeps the new state for later binds.
                user.setIsFollowed(following);
                if (userInfo == user) {
                    followIcon.setImageResource(following ? R.drawable.ic_followed : R.drawable.ic_follow);
                }

                showToast(following ? context.getString(R.string.tag_user_follow_finish) : context.getString(R.string.tag_user_unfollow_finish));

                // Other listeners learn the new follow state through this local broadcast.
                // key_follow_count is the follower count held in the local UserInfo; the response
                // does not refresh it.
                Intent intent = new Intent("action_subject_change");
                intent.putExtra("key_id", user.getUserID());
                intent.putExtra("key_is_follow", user.getIsFollowed());
                intent.putExtra("key_follow_count", user.getFollowedByCount());
                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
            }

            @Override
            public void onFailure(Throwable e) {
                if (userInfo == user) {
                    followIcon.setImageResource(following ? R.drawable.ic_follow : R.drawable.ic_followed);
                }
                showToast(following ? context.getString(R.string.tag_user_follow_failed) : context.getString(R.string.tag_user_unfollow_failed));
            }
        });
    }

    /**
     * setDuration is set again on each call because the same toast object is reused for every
     * message.
     */
    private void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        // A tap on the row opens the page for the bound user. reportClick skips the report when
        // that user is null.
        if (v == itemView) {
            PersonalPageActivity.launch(context, userInfo);
            reportClick(userInfo);

        } else if (v == followButton) {
            // The requested state is the inverse of the bound user's flag. For example, a user
            // shown as followed (true) gets a request with following false, which is an unfollow.
            requestFollow(!userInfo.getIsFollowed(), userInfo, followButton);
        }
    }

    private void reportClick(UserInfo userInfo) {
        if (userInfo != null) {
            // The click report carries the user's ID and UPack. It is sent through the
            // two-argument report call with true, unlike the adapter's show report.
            PublisherClickReport clickReport = PublisherClickReport.createPublisherClickReport("110", userInfo.getUserID(), "", userInfo.getUPack());
            ReportMan.getInstance().report(clickReport, true);
        }
    }
}
