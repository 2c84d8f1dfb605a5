/*
 * Binds the user info response for a page opened from a video, where the header already shows the
 * name and icon from the video extra. On success, the first returned user fills the signature,
 * video count, follower count, follow button and verified badge, and then replaces the activity's
 * userInfo. Every path calls registerLayoutListener first, so the header is measured again after
 * its text changes.
 */
package com.cm.gags.activity;

import android.view.View;
import android.widget.TextView;

import com.cm.gags.R;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.base.user.UserPreference;
import com.cm.gags.request.model_cn.SubscribeListMan;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.response_cn.UserInfoResponse;
import com.cm.gags.util.NumberFormatUtils;

import java.util.List;

class PersonalPageAuthorInfoListener implements BaseRequest.Listener<UserInfoResponse> {
    final PersonalPageActivity activity;
    final TextView countView;

    PersonalPageAuthorInfoListener(PersonalPageActivity activity, TextView textView) {
        this.activity = activity;
        this.countView = textView;
    }

    @Override
    public void onSuccess(UserInfoResponse response) {
        bindUserInfo(response);
    }

    @Override
    public void onFailure(Throwable e) {
        // Failure and an empty response both blank the signature and counts and clear the follow
        // icon image.
        this.activity.registerLayoutListener();
        this.activity.signatureView.setText("");
        this.countView.setText("");
        this.activity.followCountView.setText("");
        this.activity.followButton.setImageResource(0);
    }

    public void bindUserInfo(UserInfoResponse response) {
        List<UserInfo> userInfos = response.data;

        this.activity.registerLayoutListener();

        if (null == userInfos || userInfos.isEmpty()) {
            this.activity.signatureView.setText("");
            this.countView.setText("");
            this.activity.followCountView.setText("");
            this.activity.followButton.setImageResource(0);
            return;
        }
        UserInfo userInfo = userInfos.get(0);
        this.activity.signatureView.setText(userInfo.getPersonalSingure());
        this.countView.setText(NumberFormatUtils.formatCount(userInfo.getVideos()));
        this.activity.followCountView.setText(this.activity.getString(R.string.personal_following,
                NumberFormatUtils.formatCount(userInfo.getFollowedByCount())));
        // Hides the follow button on the logged-in user's own page.
        if (UserPreference.getCurrentUser().hasLogin()) {
            com.cm.gags.request.base.user.UserInfo user = UserPreference.getCurrentUser();
            if (null != user) {
                String id = user.getUID();
                if (id.equals(userInfo.getUserID())) {
                    this.activity.followButton.setVisibility(View.INVISIBLE);
                } else {
                    this.activity.followButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.activity.followButton.setVisibility(View.VISIBLE);
        }
        PersonalPageActivity.updateFollowIconFor(this.activity, userInfo.getIsFollowed());
        if (userInfo.getIsVerified()) {
            this.activity.verifiedIcon.setVisibility(View.VISIBLE);
        } else {
            this.activity.verifiedIcon.setVisibility(View.GONE);
        }
        // From here on, the activity uses the server's copy, including its follow flag and
        // follower count, and the visit time is recorded for it.
        this.activity.userInfo = userInfo;
        SubscribeListMan.getInstance().updateLastWatchedTime(this.activity.userInfo);
    }
}
