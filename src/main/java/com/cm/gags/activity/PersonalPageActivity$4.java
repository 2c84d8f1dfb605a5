package com.cm.gags.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cm.gags.R;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.model_cn.SubscribeListMan;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.response_cn.FollowResponse;
import com.cm.gags.util.NumberFormatUtils;

/**
 * Completes a follow toggle whose icon was already flipped optimistically in onClick.
 */
class PersonalPageActivity$4 implements BaseRequest.Listener<FollowResponse> {
    final PersonalPageActivity activity;
    final boolean isFollow;
    final UserInfo targetUser;

    PersonalPageActivity$4(PersonalPageActivity activity, boolean z, UserInfo userInfo) {
        this.activity = activity;
        this.isFollow = z;
        this.targetUser = userInfo;
    }

    @Override
    public void onSuccess(FollowResponse response) {
        onFollowResult(response);
    }

    @Override
    public void onFailure(Throwable e) {
        // Restores the icon to the state before the tap. userInfo was not changed, so the
        // broadcast below tells other screens the unchanged state.
        PersonalPageActivity.updateFollowIconFor(this.activity, !this.isFollow);
        PersonalPageActivity.showToastFor(this.activity, this.isFollow ?
                this.activity.getString(R.string.homepage_feedvideo_subscribe_to_publisher_failed)
                : this.activity.getString(R.string.homepage_feedvideo_unsubscribe_to_publisher_failed));

        Intent intent = new Intent("action_subject_change");
        intent.putExtra("key_id", this.activity.userInfo.getUserID());
        intent.putExtra("key_is_follow", this.activity.userInfo.getIsFollowed());
        intent.putExtra("key_follow_count", this.activity.userInfo.getFollowedByCount());
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
    }

    public void onFollowResult(FollowResponse response) {
        PersonalPageActivity.updateFollowIconFor(this.activity, this.isFollow);
        if (this.isFollow) {
            SubscribeListMan.getInstance().addSubscribe(this.targetUser);
        } else {
            SubscribeListMan.getInstance().delSubscribe(this.targetUser);
        }

        // Keeps the video model's flag in sync, so callers that still hold it see the new state.
        if (null != this.activity.videoInfo) {
            this.activity.videoInfo.setAuthorfollowed(this.isFollow);
        }
        // The follower count is adjusted locally by one, not re-read from the server. For example,
        // 41 becomes 42 on follow or 40 on unfollow.
        int count = this.activity.userInfo.getFollowedByCount();
        if (this.isFollow) {
            count++;
        } else {
            count--;
        }

        this.activity.userInfo.setFollowedByCount(count);
        this.activity.followCountView.setText(this.activity.getString(R.string.personal_following,
                NumberFormatUtils.formatCount(count)));
        // userInfo is updated before the broadcast, so the extras carry the new state.
        this.activity.userInfo.setIsFollowed(this.isFollow);
        PersonalPageActivity.showToastFor(this.activity, this.isFollow ?
                this.activity.getString(R.string.homepage_feedvideo_subscribe_to_publisher_success)
                : this.activity.getString(R.string.homepage_feedvideo_unsubscribe_to_publisher_success));

        // This activity's own receiver also gets this broadcast. It re-applies the same state.
        Intent intent = new Intent("action_subject_change");
        intent.putExtra("key_id", this.activity.userInfo.getUserID());
        intent.putExtra("key_is_follow", this.activity.userInfo.getIsFollowed());
        intent.putExtra("key_follow_count", this.activity.userInfo.getFollowedByCount());
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
    }
}
