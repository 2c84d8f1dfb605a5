/*
 * Holds the avatar and verified-badge views of one item and binds a UserInfo to them. bindViews
 * must run before bindUser, which loads the avatar through Glide with a default placeholder and
 * shows the badge only for verified users.
 */
package com.cm.gags.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.request.model_cn.UserInfo;

class TouPaiViewHolder {
    final HomeTouPaiHolder touPaiHolder;
    ImageView avatarView;
    ImageView verifiedBadge;
    int position;

    TouPaiViewHolder(HomeTouPaiHolder holder) {
        touPaiHolder = holder;
    }

    public void bindViews(View itemView) {
        avatarView = (ImageView) itemView.findViewById(R.id.avatar_image);
        verifiedBadge = (ImageView) itemView.findViewById(R.id.toupai_verified_badge);
    }

    public void bindUser(UserInfo user, int position) {
        // The position is stored even when the user is null.
        this.position = position;

        // A null user leaves the avatar and badge as they were last bound.
        if (user != null)
        {
            Glide.with(touPaiHolder.context.getApplicationContext())
                    .load(user.getImage())
                    .asBitmap().dontTransform()
                    .placeholder(R.drawable.user_default_thumbnail)
                    .into(avatarView);

            if (user.getIsVerified()) {
                verifiedBadge.setVisibility(View.VISIBLE);
            } else {
                verifiedBadge.setVisibility(View.GONE);
            }
        }
    }

}
