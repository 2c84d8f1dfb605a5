/*
 * Binds the user info response for a page opened with a UserInfo extra. A non-empty response
 * overwrites the name, title, signature, counts, follow icon and verified badge, and replaces the
 * activity's userInfo. Failure or an empty list shows the values already held in the extra
 * instead. Every path calls registerLayoutListener first, so the header height is recomputed after
 * the text changes.
 */
package com.cm.gags.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.cm.gags.R;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.model_cn.SubscribeListMan;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.request.response_cn.UserInfoResponse;
import com.cm.gags.util.NumberFormatUtils;

import java.util.List;

class PersonalPageUserInfoListener implements BaseRequest.Listener<UserInfoResponse> {
    final PersonalPageActivity activity;
    final ImageView avatarImage;
    final TextView countView;
    final TextView titleView;

    PersonalPageUserInfoListener(PersonalPageActivity activity, ImageView imageView, TextView textView, TextView textView2) {
        this.activity = activity;
        this.avatarImage = imageView;
        this.titleView = textView;
        this.countView = textView2;
    }

    @Override
    public void onSuccess(UserInfoResponse response) {
        bindUserInfo(response);
    }

    @Override
    public void onFailure(Throwable e) {
        this.activity.registerLayoutListener();
        // Uses activity.userInfo without a null check; only the user branch of loadAuthorHeader
        // creates this listener, and that branch runs only when userInfo is set.
        this.activity.signatureView.setText(this.activity.userInfo.getPersonalSingure());
        this.countView.setText(NumberFormatUtils.formatCount(this.activity.userInfo.getVideos()));
        this.activity.followCountView.setText(this.activity.getString(R.string.personal_following,
                NumberFormatUtils.formatCount(this.activity.userInfo.getFollowedByCount())));
        PersonalPageActivity.updateFollowIconFor(this.activity, this.activity.userInfo.getIsFollowed());
    }

    public void bindUserInfo(UserInfoResponse response) {
        List<UserInfo> userInfos = response.data;

        this.activity.registerLayoutListener();

        if (null != userInfos && !userInfos.isEmpty()) {
            UserInfo _userInfo = userInfos.get(0);

            // The avatars are loaded from the response only when the extra had no user name.
            // Otherwise loadAuthorHeader has already loaded them from the extra's image, if it had
            // one.
            if (TextUtils.isEmpty(this.activity.userInfo.getUserName())) {
                Glide.with(this.activity.getApplicationContext())
                        .load(_userInfo.getImage())
                        .centerCrop()
                        .bitmapTransform(new Transformation[]{new jp.a.a.a.a_2(this.activity.getApplicationContext(), 40),
                                new com.bumptech.glide.load.resource.bitmap.CenterCrop(this.activity.getApplicationContext())})
                        .into(this.activity.avatarView);

                Glide.with(this.activity.getApplicationContext())
                        .load(_userInfo.getImage())
                        .asBitmap()
                        .placeholder(R.mipmap.img_defaultavatar)
                        .into(this.avatarImage);
            }

            // The name goes to both the header name view and the toolbar title.
            this.titleView.setText(_userInfo.getUserName());
            this.activity.titleView.setText(_userInfo.getUserName());
            this.activity.signatureView.setText(_userInfo.getPersonalSingure());
            this.countView.setText(NumberFormatUtils.formatCount(_userInfo.getVideos()));
            this.activity.followCountView.setText(this.activity.getString(R.string.personal_following,
                    NumberFormatUtils.formatCount(_userInfo.getFollowedByCount())));

            PersonalPageActivity.updateFollowIconFor(this.activity, _userInfo.getIsFollowed());
            if (_userInfo.getIsVerified()) {
                this.activity.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                this.activity.verifiedIcon.setVisibility(View.GONE);
            }
            // Later follow taps and follower counts work on this server copy.
            this.activity.userInfo = _userInfo;

            SubscribeListMan.getInstance().updateLastWatchedTime(this.activity.userInfo);
        } else {
            // An empty response gets the same fallback as onFailure and leaves userInfo unchanged.
            this.activity.signatureView.setText(this.activity.userInfo.getPersonalSingure());
            this.countView.setText(NumberFormatUtils.formatCount(this.activity.userInfo.getVideos()));
            this.activity.followCountView.setText(this.activity.getString(R.string.personal_following,
                    NumberFormatUtils.formatCount(this.activity.userInfo.getFollowedByCount())));

            PersonalPageActivity.updateFollowIconFor(this.activity, this.activity.userInfo.getIsFollowed());
        }
    }
}
