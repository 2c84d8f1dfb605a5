/*
 * Binds one followed user to a recycler row: the avatar is loaded through Glide with a default
 * placeholder, then the name, a "new" badge and a verified badge are set. A click opens the user's
 * personal page. The adapter supplies the context, which the click casts to Activity. The adapter
 * also receives a publisher-click report after each tap.
 */
package com.cm.gags.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.activity.PersonalPageActivity;
import com.cm.gags.request.model_cn.SubscribeListMan;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.stats.ReportManager;

class FollowedMemberViewHolder extends RecyclerView.ViewHolder {

    final FollowedMembersListAdapter adapter;
    public ImageView avatar;
    public TextView nameView;
    public ImageView newBadge;
    public ImageView verifiedBadge;
    public View rootView;

    public FollowedMemberViewHolder(FollowedMembersListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        nameView = (TextView) itemView.findViewById(R.id.name_view);
        newBadge = (ImageView) itemView.findViewById(R.id.item_new);
        verifiedBadge = (ImageView) itemView.findViewById(R.id.verified_badge);
        this.rootView = itemView;
    }

    public void bind(final UserInfo info) {
        // The application context is passed to Glide, so the load is not bound to the Activity's
        // lifecycle.
        Glide.with(adapter.context.getApplicationContext())
                .load(info.getImage())
                .asBitmap()
                .placeholder(R.drawable.default_avatar)
                .into(avatar);
        nameView.setText(info.getUserName());
        // A value of -1 suppresses the badge. Otherwise the badge shows when the user published
        // after that time; for example, watched 100 and last published 150 gives VISIBLE.
        int followTime = SubscribeListMan.getInstance().getLastWatchedTime(info);
        if (followTime != -1 && followTime < info.getLastPubTime()) {
            newBadge.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space in the row, unlike the verified badge, which uses
            // GONE.
            newBadge.setVisibility(View.INVISIBLE);
        }

        if (info.getIsVerified()) {
            verifiedBadge.setVisibility(View.VISIBLE);
        } else {
            verifiedBadge.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled row opens whichever user was bound to
        // it last.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the badge in this row at once, before the page opens.
                newBadge.setVisibility(View.INVISIBLE);
                PersonalPageActivity.launch((Activity) adapter.context, info);
                ReportManager.reportAction("ac", "105", "pid", info.getUserID(), "pos", "902");
                adapter.reportPublisherClick(info);
            }
        });
    }
}
